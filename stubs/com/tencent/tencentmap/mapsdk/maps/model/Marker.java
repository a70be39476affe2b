// Stand-in for the native map SDK's Marker: writes its setters into its MarkerOptions and keeps the
// rest (scale, fixing point, info window shown).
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
    private int fixingPointX;
    private int fixingPointY;
    private boolean infoWindowShown;

    public Marker(List<Object> overlays, MarkerOptions options) {
        super(overlays, options);
    }

    public LatLng getPosition() { return options.position; }

    public void setPosition(LatLng position) {
        options.position = position;
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon = icon;
    }

    public void setAnchor(float u, float v) {
        options.anchor(u, v);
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
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public void setFixingPointEnable(boolean enable) {
        fixingPointEnable = enable;
    }

    public void setFixingPoint(int x, int y) {
        fixingPointX = x;
        fixingPointY = y;
    }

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

    public int getFixingPointX() { return fixingPointX; }

    public int getFixingPointY() { return fixingPointY; }
}
