// Stand-in for the native map SDK's Polygon: writes its setters into its PolygonOptions.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A polygon on the map, made by {@code TencentMap.addPolygon}.
 */
public class Polygon extends BaseOverlay<PolygonOptions> {
    public Polygon(List<Object> overlays, PolygonOptions options) {
        super(overlays, options);
    }

    public void setPoints(List<LatLng> points) {
        options.points = new ArrayList<>(points);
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
