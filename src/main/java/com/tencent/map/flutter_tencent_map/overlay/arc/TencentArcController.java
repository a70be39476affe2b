/*
 * Holds one Arc already on the map and forwards each TencentArcOptionsSink setter straight to it,
 * so style changes reach the drawn arc without rebuilding it.
 */
package com.tencent.map.flutter_tencent_map.overlay.arc;

import com.tencent.tencentmap.mapsdk.maps.model.Arc;

/**
 * 单个 Arc 的控制器
 * 实现 TencentArcOptionsSink 接口，将属性更新透传给 SDK Arc 对象
 */
public class TencentArcController implements TencentArcOptionsSink {
    private final Arc arc;

    public TencentArcController(Arc arc) {
        this.arc = arc;
    }

    public Arc getArc() {
        return arc;
    }

    /**
     * Takes the Arc off the map; dropping this controller from the id map is left to
     * ArcsController.
     */
    public void remove() {
        arc.remove();
    }

    @Override
    public void setColor(int color) {
        arc.setColor(color);
    }

    @Override
    public void setWidth(float width) {
        arc.setWidth(width);
    }

    @Override
    public void setStrokeWidth(float strokeWidth) {
        arc.setStrokeWidth(strokeWidth);
    }

    @Override
    public void setStrokeColor(int strokeColor) {
        arc.setStrokeColor(strokeColor);
    }

    @Override
    public void setDisplayLevel(int displayLevel) {
        arc.setLevel(displayLevel);
    }

    @Override
    public void setVisible(boolean visible) {
        arc.setVisible(visible);
    }

    @Override
    public void setZIndex(int zIndex) {
        arc.setZIndex(zIndex);
    }
}
