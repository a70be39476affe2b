// Stand-in for the native map SDK's Marker: writes its setters into its MarkerOptions and keeps the
// rest (scale, fixing point, info window shown); tells the map of changes that move its icon.
package com.tencent.tencentmap.mapsdk.maps.model;

import com.tencent.tencentmap.mapsdk.maps.interfaces.Collision;

import java.util.List;

/**
 * A marker on the map, made by {@code TencentMap.addMarker}.
 */
public class Marker extends BaseOverlay<MarkerOptions> {
    private float scaleX = 1f;
    private float scaleY = 1f;
    private boolean fixingPointEnable;
    private int fixingPointY;
    private boolean infoWindowShown;
    private final Runnable iconChanged;

    /** iconChanged runs whenever the icon's place, size, visibility, zIndex or collisions change. */
    public Marker(List<Object> overlays, MarkerOptions options, Runnable iconChanged) {
        super(overlays, options);
        this.iconChanged = iconChanged;
        iconChanged.run();
    }

    public LatLng getPosition() { return options.position; }

    public void setPosition(LatLng position) {
        options.position = position;
        iconChanged.run();
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon = icon;
        iconChanged.run();
    }

    public void setAnchor(float u, float v) {
        options.anchor(u, v);
        iconChanged.run();
    }

    public void setAlpha(float alpha) {
        options.alpha = alpha;
    }

    public void setRotation(float rotation) {
        options.rotation = rotation;
    }

    public void setDraggable(boolean draggable) {
        options.draggable = draggable;
    }

    public void setZIndex(float zIndex) {
        options.zIndex = zIndex;
        iconChanged.run();
    }

    public void setTitle(String title) {
        options.title = title;
    }

    public void setSnippet(String snippet) {
        options.snippet = snippet;
    }

    public void setInfoWindowEnable(boolean enable) {
        options.infoWindowEnable = enable;
    }

    public void setInfoWindowAnchor(float u, float v) {
        options.infoWindowAnchor(u, v);
    }

    public void setCollisions(Collision... collisions) {
        options.collisions = collisions;
        iconChanged.run();
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        iconChanged.run();
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        iconChanged.run();
    }

    @Override
    public void remove() {
        super.remove();
        iconChanged.run();
    }

    public void setFixingPointEnable(boolean enable) {
        fixingPointEnable = enable;
    }

    /**
     * This stub ignores x and keeps only y, whereas the SDK uses both as the screen point the
     * marker is fixed to.
     */
    public void setFixingPoint(int x, int y) {
        fixingPointY = y;
    }

    /**
     * This stub only sets a flag, whereas the SDK opens the marker's info window on the map.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() { return infoWindowShown; }

    public float getScaleX() { return scaleX; }

    public float getScaleY() { return scaleY; }

    public boolean isFixingPointEnable() { return fixingPointEnable; }

    public int getFixingPointY() { return fixingPointY; }
}
