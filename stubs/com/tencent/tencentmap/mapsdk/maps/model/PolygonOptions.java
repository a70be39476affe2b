// Stand-in for the native map SDK's PolygonOptions: keeps a polygon's values, read back by getters.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The values of a polygon: its outline, holes, colours and stroke.
 */
public class PolygonOptions extends BaseOptions<PolygonOptions> {
    List<LatLng> points = new ArrayList<>();
    private List<List<LatLng>> holePoints;
    int fillColor;
    /**
     * strokeColor has no public getter in this stub.
     */
    int strokeColor = 0xFF000000;
    float strokeWidth = 1f;
    private List<Integer> pattern;
    int zIndex;
    private BitmapDescriptor texture;
    private int textureSpacing;

    /**
     * addAll appends to the list these options already hold, so repeated calls join point lists,
     * while Polygon.setPoints swaps in a fresh copy.
     */
    public PolygonOptions addAll(List<LatLng> points) {
        this.points.addAll(points);
        return this;
    }

    public PolygonOptions setHolePoints(List<List<LatLng>> holePoints) {
        this.holePoints = holePoints;
        return this;
    }

    public PolygonOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public PolygonOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public PolygonOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public PolygonOptions pattern(List<Integer> pattern) {
        this.pattern = pattern;
        return this;
    }

    public PolygonOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public PolygonOptions texture(BitmapDescriptor texture) {
        this.texture = texture;
        return this;
    }

    public PolygonOptions textureSpacing(int spacing) {
        textureSpacing = spacing;
        return this;
    }

    public List<LatLng> getPoints() { return points; }

    public List<List<LatLng>> getHolePoints() { return holePoints; }

    public int getFillColor() { return fillColor; }

    public float getStrokeWidth() { return strokeWidth; }

    public List<Integer> getPattern() { return pattern; }

    public int getZIndex() { return zIndex; }

    public BitmapDescriptor getTexture() { return texture; }

    public int getTextureSpacing() { return textureSpacing; }
}
