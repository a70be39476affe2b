/*
 * Wraps one SDK Polygon and serves as the sink for updates to a polygon already on the map.
 * Points, fill, stroke, level, visibility, z-index and clickability are pushed straight onto the
 * polygon. Dash pattern, holes, stroke texture and its spacing are only stored in fields.
 * PolygonsController reads those fields back to detect changes that force it to recreate the
 * polygon.
 */
package com.tencent.map.flutter_tencent_map.overlay.polygon;

import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;

import java.util.List;

public class TencentPolygonController implements TencentPolygonOptionsSink {
    private final Polygon polygon;
    /**
     * Cached values that nothing in this class sends to the polygon; they stay null, or 0 for the
     * spacing, until set.
     */
    private List<Integer> dashPattern;
    private List<List<LatLng>> holePoints;
    private BitmapDescriptor strokeTexture;
    private int strokeTextureSpacing;

    public TencentPolygonController(Polygon polygon) {
        this.polygon = polygon;
    }

    public Polygon getPolygon() {
        return polygon;
    }

    public List<Integer> getDashPattern() {
        return dashPattern;
    }

    public List<List<LatLng>> getHolePoints() {
        return holePoints;
    }

    public BitmapDescriptor getStrokeTexture() {
        return strokeTexture;
    }

    public int getStrokeTextureSpacing() {
        return strokeTextureSpacing;
    }

    /**
     * Takes the polygon off the map; the owner must drop its own id mappings, since this object
     * holds no reference to them.
     */
    public void remove() {
        polygon.remove();
    }

    @Override
    public void setPoints(List<LatLng> points) {
        // Null points are ignored, so an update without points keeps the current shape.
        if (points != null) {
            polygon.setPoints(points);
        }
    }

    @Override
    public void setHolePoints(List<List<LatLng>> holePoints) {
        // Only recorded; changing holes on the drawn polygon needs the owner to recreate it.
        this.holePoints = holePoints;
    }

    @Override
    public void setFillColor(int fillColor) {
        polygon.setFillColor(fillColor);
    }

    @Override
    public void setStrokeColor(int strokeColor) {
        polygon.setStrokeColor(strokeColor);
    }

    @Override
    public void setStrokeWidth(float strokeWidth) {
        polygon.setStrokeWidth(strokeWidth);
    }

    @Override
    public void setDashPattern(List<Integer> dashPattern) {
        this.dashPattern = dashPattern;
    }

    @Override
    public void setDisplayLevel(int displayLevel) {
        polygon.setLevel(displayLevel);
    }

    @Override
    public void setVisible(boolean visible) {
        polygon.setVisible(visible);
    }

    @Override
    public void setZIndex(int zIndex) {
        polygon.setZIndex(zIndex);
    }

    @Override
    public void setClickable(boolean clickable) {
        polygon.setClickable(clickable);
    }

    @Override
    public void setStrokeTexture(BitmapDescriptor strokeTexture) {
        this.strokeTexture = strokeTexture;
    }

    @Override
    public void setStrokeTextureSpacing(int strokeTextureSpacing) {
        this.strokeTextureSpacing = strokeTextureSpacing;
    }
}
