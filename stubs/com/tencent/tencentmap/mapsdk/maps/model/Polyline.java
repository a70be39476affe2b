// Stand-in for the native map SDK's Polyline: writes its setters into its PolylineOptions.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A polyline on the map, made by {@code TencentMap.addPolyline}.
 */
public class Polyline extends BaseOverlay<PolylineOptions> {
    public Polyline(List<Object> overlays, PolylineOptions options) {
        super(overlays, options);
    }

    public void setPoints(List<LatLng> points) {
        options.points = new ArrayList<>(points);
    }

    public void setWidth(float width) {
        options.width = width;
    }

    public void setColor(int color) {
        options.color = color;
    }

    public void setBorderColors(int[] borderColors) {
        options.borderColors = borderColors;
    }

    public void setZIndex(int zIndex) {
        options.zIndex = zIndex;
    }

    public void setArrow(boolean arrow) {
        options.arrow = arrow;
    }
}
