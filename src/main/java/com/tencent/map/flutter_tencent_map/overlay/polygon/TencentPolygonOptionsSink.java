/*
 * Receives polygon properties. Each setter is called only when its key is present, and booleans
 * only when the value is a Boolean.
 */
package com.tencent.map.flutter_tencent_map.overlay.polygon;

import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.List;

/**
 * Receives polygon properties from ConvertUtil.interpretPolygonOptions. Implemented by
 * TencentPolygonBuilder (a new polygon) and TencentPolygonController (a live one).
 */
public interface TencentPolygonOptionsSink {
    /**
     * Malformed positions are dropped; a value that is not a list arrives as null.
     */
    void setPoints(List<LatLng> points);

    /**
     * One list of positions per hole; null when Dart did not send a list.
     */
    void setHolePoints(List<List<LatLng>> holePoints);

    void setFillColor(int fillColor);

    void setStrokeColor(int strokeColor);

    /**
     * Already scaled to physical pixels.
     */
    void setStrokeWidth(float strokeWidth);

    void setDashPattern(List<Integer> dashPattern);

    void setDisplayLevel(int displayLevel);

    void setVisible(boolean visible);

    void setZIndex(int zIndex);

    void setClickable(boolean clickable);

    void setStrokeTexture(BitmapDescriptor strokeTexture);

    /**
     * Physical pixels, rounded to an int.
     */
    void setStrokeTextureSpacing(int strokeTextureSpacing);
}
