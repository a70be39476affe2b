// Stand-in for the native map SDK's PolylineOptions: keeps a polyline's values, read back by getters.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The values of a polyline. Width and border width are in pixels.
 */
public class PolylineOptions extends BaseOptions<PolylineOptions> {
    /**
     * Where a line takes its colours from.
     */
    public enum ColorType {
        LINE_COLOR_NONE, LINE_COLOR_ARGB, LINE_COLOR_TEXTURE
    }

    List<LatLng> points = new ArrayList<>();
    float width = 10f;
    int color = 0xFF0000FF;
    private int lineType;
    private ColorType colorType = ColorType.LINE_COLOR_NONE;
    /**
     * This stub stores alpha, lineCap and arrowTexture but gives no getter for them, so they
     * change nothing that can be read back.
     */
    private float alpha = 1f;
    int zIndex;
    private boolean lineCap = true;
    boolean arrow;
    private BitmapDescriptor arrowTexture;
    private int arrowSpacing;
    private List<Integer> pattern;
    private float borderWidth;
    int[] borderColors;
    private BitmapDescriptor colorTexture;
    private int[] colors;
    private int[] colorIndexes;
    private boolean gradient;

    /**
     * latLngs copies the list, so a later change to the caller's list does not reach these
     * options.
     */
    public PolylineOptions latLngs(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions lineType(int lineType) {
        this.lineType = lineType;
        return this;
    }

    public PolylineOptions colorType(ColorType colorType) {
        this.colorType = colorType;
        return this;
    }

    public PolylineOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public PolylineOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public PolylineOptions lineCap(boolean lineCap) {
        this.lineCap = lineCap;
        return this;
    }

    public PolylineOptions arrow(boolean arrow) {
        this.arrow = arrow;
        return this;
    }

    public PolylineOptions arrowTexture(BitmapDescriptor texture) {
        arrowTexture = texture;
        return this;
    }

    public PolylineOptions arrowSpacing(int spacing) {
        arrowSpacing = spacing;
        return this;
    }

    public PolylineOptions pattern(List<Integer> pattern) {
        this.pattern = pattern;
        return this;
    }

    public PolylineOptions borderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        return this;
    }

    public PolylineOptions borderColors(int[] borderColors) {
        this.borderColors = borderColors;
        return this;
    }

    public PolylineOptions colorTexture(BitmapDescriptor texture) {
        colorTexture = texture;
        return this;
    }

    /**
     * Colours by segment: {@code colors[i]} from point {@code startIndexes[i]} on.
     */
    public PolylineOptions colors(int[] colors, int[] startIndexes) {
        this.colors = colors;
        this.colorIndexes = startIndexes;
        return this;
    }

    public PolylineOptions gradient(boolean gradient) {
        this.gradient = gradient;
        return this;
    }

    /**
     * Gives the held list itself, not a copy.
     */
    public List<LatLng> getPoints() { return points; }

    public float getWidth() { return width; }

    public int getColor() { return color; }

    public int getLineType() { return lineType; }

    public ColorType getColorType() { return colorType; }

    public int getZIndex() { return zIndex; }

    public boolean isArrow() { return arrow; }

    public int getArrowSpacing() { return arrowSpacing; }

    public List<Integer> getPattern() { return pattern; }

    public float getBorderWidth() { return borderWidth; }

    public int[] getBorderColors() { return borderColors; }

    public BitmapDescriptor getColorTexture() { return colorTexture; }

    public int[] getColors() { return colors; }

    public int[] getColorIndexes() { return colorIndexes; }

    public boolean isGradient() { return gradient; }
}
