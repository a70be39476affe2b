// Stand-in for the native map SDK's MyLocationStyle: keeps the location layer's style values.
package com.tencent.tencentmap.mapsdk.maps.model;

/**
 * How the my-location layer looks.
 */
public class MyLocationStyle {
    private int myLocationType;
    /**
     * This stub stores fillColor, strokeColor and icon but gives no getter for them.
     */
    private int fillColor;
    private int strokeColor;
    private int strokeWidth;
    private BitmapDescriptor icon;

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public MyLocationStyle fillColor(int color) {
        fillColor = color;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(int width) {
        strokeWidth = width;
        return this;
    }

    public MyLocationStyle icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public int getMyLocationType() {
        return myLocationType;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }
}
