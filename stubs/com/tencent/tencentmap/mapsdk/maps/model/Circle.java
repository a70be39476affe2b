// Stand-in for the native map SDK's Circle: writes its setters into its CircleOptions.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.List;

/**
 * A circle on the map, made by {@code TencentMap.addCircle}.
 */
public class Circle extends BaseOverlay<CircleOptions> {
    public Circle(List<Object> overlays, CircleOptions options) {
        super(overlays, options);
    }

    public void setCenter(LatLng center) {
        options.center = center;
    }

    public void setRadius(double radius) {
        options.radius = radius;
    }

    public void setFillColor(int color) {
        options.fillColor = color;
    }

    public void setStrokeColor(int color) {
        options.strokeColor = color;
    }

    public void setStrokeWidth(float width) {
        options.strokeWidth = width;
    }

    public void setZIndex(int zIndex) {
        options.zIndex = zIndex;
    }
}
