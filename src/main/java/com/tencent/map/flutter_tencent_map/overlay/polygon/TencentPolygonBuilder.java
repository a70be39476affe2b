/*
 * Collects polygon settings through the shared sink interface into a PolygonOptions that
 * PolygonsController passes to TencentMap.addPolygon. Null or empty inputs leave the options
 * untouched, so the SDK's defaults apply.
 */
package com.tencent.map.flutter_tencent_map.overlay.polygon;

import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;

import java.util.List;

public class TencentPolygonBuilder implements TencentPolygonOptionsSink {
    private final PolygonOptions options;

    public TencentPolygonBuilder() {
        options = new PolygonOptions();
    }

    /**
     * Returns the options object itself; PolygonsController creates one builder per polygon and
     * calls build once after ConvertUtil has filled it.
     */
    public PolygonOptions build() {
        return options;
    }

    @Override
    public void setPoints(List<LatLng> points) {
        if (points != null) {
            options.addAll(points);
        }
    }

    @Override
    public void setHolePoints(List<List<LatLng>> holePoints) {
        // An empty hole list is treated like null, so no hole setting reaches the options.
        if (holePoints != null && !holePoints.isEmpty()) {
            options.setHolePoints(holePoints);
        }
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
        // A pattern with fewer than two entries is ignored; for example [10] leaves the pattern
        // unset.
        if (dashPattern != null && dashPattern.size() >= 2) {
            options.pattern(dashPattern);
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

    @Override
    public void setStrokeTexture(BitmapDescriptor strokeTexture) {
        if (strokeTexture != null) {
            options.texture(strokeTexture);
        }
    }

    @Override
    public void setStrokeTextureSpacing(int strokeTextureSpacing) {
        // Only a positive spacing is passed on, so the 0 that callers use for an absent value
        // leaves the SDK's own spacing in place.
        if (strokeTextureSpacing > 0) {
            options.textureSpacing(strokeTextureSpacing);
        }
    }
}
