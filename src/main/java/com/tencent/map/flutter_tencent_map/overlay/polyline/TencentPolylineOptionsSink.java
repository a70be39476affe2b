/*
 * Receives polyline properties. Unlike the other sinks, line type, cap, alpha, border width, arrow
 * spacing, texture line type, gradient, both textures and both segment settings are set on every
 * interpret call, with defaults when a key is missing.
 */
package com.tencent.map.flutter_tencent_map.overlay.polyline;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.List;

/**
 * Polyline 属性接收方：TencentPolylineBuilder 与 TencentPolylineController 共同实现，
 * 由 ConvertUtil.interpretPolylineOptions 填充。
 */
public interface TencentPolylineOptionsSink {
    void setPoints(List<LatLng> points);

    void setWidth(float width);

    void setColor(int color);

    void setBorderWidth(float borderWidth);

    void setBorderColor(int borderColor);

    void setAlpha(float alpha);

    void setVisible(boolean visible);

    void setZIndex(int zIndex);

    void setClickable(boolean clickable);

    void setPattern(List<Integer> pattern);

    void setArrow(boolean arrow);

    void setLineType(int lineType);

    /**
     * False unless Dart sent true.
     */
    void setLineCap(boolean showCap);

    /** 纹理以 Object 传递，由实现方判断是否为 BitmapDescriptor */
    void setColorTexture(Object colorTexture);

    void setArrowTexture(Object arrowTexture);

    /**
     * Physical pixels, rounded; 0 when missing.
     */
    void setArrowSpacing(int spacing);

    void setDisplayLevel(int level);

    void setGradient(boolean gradient);

    /**
     * Parallel arrays of equal length, or all null when segments are off; borderColors alone is
     * null when no segment named a border colour.
     */
    void setSegmentColors(int[] startIndexes, int[] colors, int[] borderColors);

    void setTextureLineType(int textureLineType);

    /**
     * Parallel arrays; for example, two style maps give three arrays of length 2, and an empty or
     * missing list gives three nulls.
     */
    void setSegmentStyles(int[] startIndexes, int[] endIndexes, int[] imageIndexes);
}
