/*
 * Accumulates circle settings into one CircleOptions for TencentMap.addCircle, receiving them
 * through the TencentCircleOptionsSink callbacks. Unlike the live controller, it applies dash
 * pattern and border type, which is why a change to either one rebuilds the circle.
 */
package com.tencent.map.flutter_tencent_map.overlay.circle;

import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.Arrays;
import java.util.List;

/**
 * Tencent SDK 的 Circle 构建器，接收 Dart 侧传来的参数并构建出 {@link CircleOptions}
 */
public class TencentCircleBuilder implements TencentCircleOptionsSink {
    private final CircleOptions options = new CircleOptions();

    // build 出的 CircleOptions 会被添加到 map 上
    public CircleOptions build() {
        return options;
    }

    @Override
    public void setCenter(LatLng latLng) {
        // A null center is ignored, leaving any center already set.
        if (latLng != null) {
            options.center(latLng);
        }
    }

    @Override
    public void setRadius(double radius) {
        options.radius(radius);
    }

    @Override
    public void setFillColor(int fillColor) {
        options.fillColor(fillColor);
    }

    @Override
    public void setStrokeColor(int strokeColor) {
        options.strokeColor(strokeColor);
    }

    @Override
    public void setStrokeWidth(float strokeWidth) {
        options.strokeWidth(strokeWidth);
    }

    @Override
    public void setDashPattern(List<Integer> dashPattern) {
        // Example: [10, 5] is used as given and [8] becomes [8, 8]. Null, an empty list, or three
        // or more values leave the pattern unset.
        if (dashPattern != null && dashPattern.size() == 2) {
            options.pattern(dashPattern);
        } else if (dashPattern != null && dashPattern.size() == 1) {
            // 单值列表时，虚线长度和空白长度相同
            options.pattern(Arrays.asList(dashPattern.get(0), dashPattern.get(0)));
        }
        // 其余情况不设置 pattern
    }

    @Override
    public void setBorderType(int borderType) {
        // 按枚举序号取 CircleBorderType，越界时忽略
        CircleOptions.CircleBorderType[] types = CircleOptions.CircleBorderType.values();
        // Example: -1, or any index not below the number of enum constants, leaves the border type
        // unset.
        if (borderType >= 0 && borderType < types.length) {
            options.borderType(types[borderType]);
        }
    }

    @Override
    public void setDisplayLevel(int displayLevel) {
        options.level(displayLevel);
    }

    @Override
    public void setVisible(boolean visible) {
        options.visible(visible);
    }

    @Override
    public void setZIndex(int zIndex) {
        options.zIndex(zIndex);
    }

    @Override
    public void setClickable(boolean clickable) {
        options.clickable(clickable);
    }
}
