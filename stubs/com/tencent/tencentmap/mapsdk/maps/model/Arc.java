// Stand-in for the native map SDK's Arc: writes its setters into its ArcOptions.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.List;

/**
 * An arc on the map, made by {@code TencentMap.addArc}.
 */
public class Arc extends BaseOverlay<ArcOptions> {
    public Arc(List<Object> overlays, ArcOptions options) {
        super(overlays, options);
    }

    public void setColor(int color) {
        options.color = color;
    }

    public void setWidth(float width) {
        options.width = width;
    }

    public void setStrokeWidth(float width) {
        options.strokeWidth = width;
    }

    public void setStrokeColor(int color) {
        options.strokeColor = color;
    }

    public void setZIndex(int zIndex) {
        options.zIndex = zIndex;
    }
}
