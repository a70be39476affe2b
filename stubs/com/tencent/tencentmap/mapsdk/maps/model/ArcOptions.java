// Stand-in for the native map SDK's ArcOptions: keeps an arc's values, read back by getters.
package com.tencent.tencentmap.mapsdk.maps.model;

/**
 * The values of an arc from a start to an end point, bent through a passed point or by an angle.
 */
public class ArcOptions extends BaseOptions<ArcOptions> {
    private LatLng startPoint;
    private LatLng endPoint;
    private LatLng passedPoint;
    private float angle;
    private boolean showArrow;
    int color = 0xFF0000FF;
    float width = 10f;
    float strokeWidth;
    int strokeColor;
    int zIndex;

    public ArcOptions points(LatLng start, LatLng end) {
        startPoint = start;
        endPoint = end;
        return this;
    }

    public ArcOptions pass(LatLng point) {
        passedPoint = point;
        return this;
    }

    public ArcOptions angle(float angle) {
        this.angle = angle;
        return this;
    }

    public ArcOptions showArrow(boolean showArrow) {
        this.showArrow = showArrow;
        return this;
    }

    public ArcOptions color(int color) {
        this.color = color;
        return this;
    }

    public ArcOptions width(float width) {
        this.width = width;
        return this;
    }

    public ArcOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public ArcOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public LatLng getEndPoint() { return endPoint; }

    public LatLng getPassedPoint() { return passedPoint; }

    public float getAngle() { return angle; }

    public boolean isShowArrow() { return showArrow; }

    public int getColor() { return color; }

    public float getWidth() { return width; }

    public int getZIndex() { return zIndex; }
}
