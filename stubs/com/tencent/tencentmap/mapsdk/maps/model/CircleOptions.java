// Stand-in for the native map SDK's CircleOptions: keeps a circle's values, read back by getters.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.List;

/**
 * The values of a circle. The radius is in metres.
 */
public class CircleOptions extends BaseOptions<CircleOptions> {
    /**
     * How the circle's border is drawn.
     */
    public enum CircleBorderType {
        SOLID, DOTTED
    }

    LatLng center;
    double radius;
    int fillColor;
    int strokeColor = 0xFF000000;
    float strokeWidth = 1f;
    private List<Integer> pattern;
    private CircleBorderType borderType = CircleBorderType.SOLID;
    int zIndex;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    /**
     * The pattern and border type are only kept for the getters here, and the stub draws nothing,
     * so unlike the SDK neither changes how a circle looks.
     */
    public CircleOptions pattern(List<Integer> pattern) {
        this.pattern = pattern;
        return this;
    }

    public CircleOptions borderType(CircleBorderType type) {
        borderType = type;
        return this;
    }

    public CircleOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public LatLng getCenter() { return center; }

    public double getRadius() { return radius; }

    public float getStrokeWidth() { return strokeWidth; }

    public List<Integer> getPattern() { return pattern; }

    public CircleBorderType getBorderType() { return borderType; }
}
