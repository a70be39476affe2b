/*
 * Receives arc styles. ConvertUtil calls each setter only when Dart's map has its key, with widths
 * already in physical pixels and colours as ARGB ints.
 */
package com.tencent.map.flutter_tencent_map.overlay.arc;

/**
 * Arc 样式属性接收方：TencentArcBuilder 与 TencentArcController 共同实现，
 * 由 ConvertUtil.interpretArcOptions 填充。
 */
public interface TencentArcOptionsSink {
    void setColor(int color);

    void setWidth(float width);

    void setStrokeWidth(float strokeWidth);

    void setStrokeColor(int strokeColor);

    void setDisplayLevel(int displayLevel);

    void setVisible(boolean visible);

    void setZIndex(int zIndex);
}
