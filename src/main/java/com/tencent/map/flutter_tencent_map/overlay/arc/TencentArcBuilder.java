/*
 * Collects arc settings into one ArcOptions, which build hands back for TencentMap.addArc. As a
 * TencentArcOptionsSink, it also accepts the shared style values.
 */
package com.tencent.map.flutter_tencent_map.overlay.arc;

import com.tencent.tencentmap.mapsdk.maps.model.ArcOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

/**
 * 将属性传递给 ArcOptions
 */
public class TencentArcBuilder implements TencentArcOptionsSink {
    private final ArcOptions options;

    public TencentArcBuilder() {
        this.options = new ArcOptions();
    }

    /**
     * Returns the same instance each time, so setters called after build still change it.
     */
    public ArcOptions build() {
        return options;
    }

    public void setPoints(LatLng start, LatLng end) {
        // Endpoints are set only as a pair; if either one is null, neither is set.
        if (start != null && end != null) {
            options.points(start, end);
        }
    }

    public void setPassedPoint(LatLng passedPoint) {
        if (passedPoint != null) {
            options.pass(passedPoint);
        }
    }

    public void setAngle(float angle) {
        // No range check is done here; the value goes to ArcOptions as given.
        options.angle(angle);
    }

    public void setShowArrow(boolean showArrow) {
        options.showArrow(showArrow);
    }

    @Override
    public void setColor(int color) {
        options.color(color);
    }

    @Override
    public void setWidth(float width) {
        options.width(width);
    }

    @Override
    public void setStrokeWidth(float strokeWidth) {
        options.strokeWidth(strokeWidth);
    }

    @Override
    public void setStrokeColor(int strokeColor) {
        options.strokeColor(strokeColor);
    }

    // 以下属性在 Arc 创建后由 ArcsController 设置，Builder 层面为空实现
    @Override
    public void setDisplayLevel(int displayLevel) {
        // handled in ArcsController via Arc.setLevel()
    }

    @Override
    public void setVisible(boolean visible) {
        // handled in ArcsController via Arc.setVisible()
    }

    @Override
    public void setZIndex(int zIndex) {
        // handled in ArcsController via Arc.setZIndex()
    }
}
