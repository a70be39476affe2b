// Stand-in for the native map SDK's MarkerOptions: keeps a marker's values, read back by getters.
package com.tencent.tencentmap.mapsdk.maps.model;

import com.tencent.tencentmap.mapsdk.maps.interfaces.Collision;

/**
 * The values of a marker. Anchors are fractions of the icon (default 0.5, 1.0: bottom centre).
 */
public class MarkerOptions extends BaseOptions<MarkerOptions> {
    LatLng position;
    BitmapDescriptor icon;
    float anchorU = 0.5f;
    float anchorV = 1f;
    float alpha = 1f;
    /**
     * rotation has no getter in this class.
     */
    float rotation;
    private boolean clockwise = true;
    boolean draggable;
    float zIndex;
    Collision[] collisions;
    private MarkerCollisionItem[] infoWindowCollisions;
    private MarkerCollisionRelation collisionRelation = MarkerCollisionRelation.ALONE;
    String title;
    String snippet;
    boolean infoWindowEnable = true;
    float infoWindowAnchorU = 0.5f;
    float infoWindowAnchorV = 1f;

    public MarkerOptions(LatLng position) {
        this.position = position;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public MarkerOptions rotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    public MarkerOptions clockwise(boolean clockwise) {
        this.clockwise = clockwise;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    /**
     * The varargs array is kept as passed, not copied, so getCollisions gives back that same
     * array.
     */
    public MarkerOptions collisionBy(MarkerCollisionItem... items) {
        collisions = items;
        return this;
    }

    public MarkerOptions infoWindowCollisionBy(MarkerCollisionItem... items) {
        infoWindowCollisions = items;
        return this;
    }

    public MarkerOptions setCollisionRelation(MarkerCollisionRelation relation) {
        collisionRelation = relation;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions infoWindowEnable(boolean enable) {
        infoWindowEnable = enable;
        return this;
    }

    public MarkerOptions infoWindowAnchor(float u, float v) {
        infoWindowAnchorU = u;
        infoWindowAnchorV = v;
        return this;
    }

    public LatLng getPosition() { return position; }

    public BitmapDescriptor getIcon() { return icon; }

    public float getAnchorU() { return anchorU; }

    public float getAnchorV() { return anchorV; }

    public float getAlpha() { return alpha; }

    public boolean isClockwise() { return clockwise; }

    public boolean isDraggable() { return draggable; }

    public float getZIndex() { return zIndex; }

    public Collision[] getCollisions() { return collisions; }

    public MarkerCollisionItem[] getInfoWindowCollisions() { return infoWindowCollisions; }

    public MarkerCollisionRelation getCollisionRelation() { return collisionRelation; }

    public String getTitle() { return title; }

    public boolean isInfoWindowEnable() { return infoWindowEnable; }

    public float getInfoWindowAnchorU() { return infoWindowAnchorU; }

    public float getInfoWindowAnchorV() { return infoWindowAnchorV; }
}
