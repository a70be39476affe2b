/*
 * Receives circle properties. ConvertUtil calls each setter only when its key is present, or for
 * booleans, position and radius only when the value has the right type.
 */
package com.tencent.map.flutter_tencent_map.overlay.circle;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.List;

/**
 * Circle 属性接收方：TencentCircleBuilder 与 TencentCircleController 共同实现，
 * 由 ConvertUtil.interpretCircleOptions 填充。
 */
public interface TencentCircleOptionsSink {
    void setCenter(LatLng latLng);

    /**
     * Passed as Dart sent it and not scaled by density, unlike strokeWidth.
     */
    void setRadius(double radius);

    void setFillColor(int fillColor);

    void setStrokeColor(int strokeColor);

    void setStrokeWidth(float strokeWidth);

    void setDashPattern(List<Integer> dashPattern);

    /**
     * Called only when Dart sent a number.
     */
    void setBorderType(int borderType);

    void setDisplayLevel(int displayLevel);

    void setVisible(boolean visible);

    void setZIndex(int zIndex);

    void setClickable(boolean clickable);
}
