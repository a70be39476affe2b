/*
 * Wraps an existing map Polyline and sends each sink setter either straight to it or into a cache
 * field. Points (when not null), width, color, single border color, visibility, z-index,
 * clickability, arrow flag and display level change the live polyline at once. Line type, cap,
 * alpha, border width, texture sub-type, arrow spacing and gradient are only stored. Textures,
 * segment colors and segment styles are reduced to presence flags, and the pattern is dropped. The
 * stored values are readable through the getters, while the polyline itself is fixed at
 * construction.
 */
package com.tencent.map.flutter_tencent_map.overlay.polyline;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;

import java.util.List;

/**
 * Polyline 控制器
 * 维护 Polyline 实例并应用属性更新，同时缓存不直接应用到 Polyline 的属性
 */
public class TencentPolylineController implements TencentPolylineOptionsSink {
    private final Polyline polyline;

    // 以下属性只缓存，不直接应用到 Polyline
    private boolean cachedLineCap = true;
    private int cachedLineType = 0;
    private float cachedAlpha = 1.0f;
    private float cachedBorderWidth = 0f;
    /**
     * Only records whether a texture was given; the descriptor object itself is not kept.
     */
    private boolean cachedHasArrowTexture = false;   // 是否设置了箭头纹理
    private boolean cachedHasColorTexture = false;   // 是否设置了底色纹理
    private int cachedArrowSpacing = 0;
    private int cachedTextureLineType = 0;
    private boolean cachedHasSegmentStyles = false;  // 是否设置了非空分段样式
    private boolean cachedGradient = false;
    private boolean cachedHasSegmentColors = false;  // 是否设置了分段颜色

    public TencentPolylineController(Polyline polyline) {
        this.polyline = polyline;
    }

    public Polyline getPolyline() {
        return polyline;
    }

    public void remove() {
        polyline.remove();
    }

    // ---- 缓存 getter ----
    public boolean getCachedLineCap() { return cachedLineCap; }
    public int getCachedLineType() { return cachedLineType; }
    public float getCachedAlpha() { return cachedAlpha; }
    public float getCachedBorderWidth() { return cachedBorderWidth; }
    public boolean getCachedHasArrowTexture() { return cachedHasArrowTexture; }
    public boolean getCachedHasColorTexture() { return cachedHasColorTexture; }
    public int getCachedArrowSpacing() { return cachedArrowSpacing; }
    public int getCachedTextureLineType() { return cachedTextureLineType; }
    public boolean getCachedHasSegmentStyles() { return cachedHasSegmentStyles; }
    public boolean getCachedGradient() { return cachedGradient; }
    public boolean getCachedHasSegmentColors() { return cachedHasSegmentColors; }

    @Override
    public void setPoints(List<LatLng> points) {
        // A null list is ignored, leaving the polyline's current points in place.
        if (points != null) {
            polyline.setPoints(points);
        }
    }

    @Override
    public void setWidth(float width) {
        polyline.setWidth(width);
    }

    @Override
    public void setColor(int color) {
        polyline.setColor(color);
    }

    @Override
    public void setBorderWidth(float width) {
        cachedBorderWidth = width;
    }

    @Override
    public void setBorderColor(int color) {
        // Wraps the single color in a one-element array, the same form the builder uses for a
        // non-segmented border.
        polyline.setBorderColors(new int[]{color});
    }

    @Override
    public void setAlpha(float alpha) {
        cachedAlpha = alpha;
    }

    @Override
    public void setVisible(boolean visible) {
        polyline.setVisible(visible);
    }

    @Override
    public void setZIndex(int zIndex) {
        polyline.setZIndex(zIndex);
    }

    @Override
    public void setClickable(boolean clickable) {
        polyline.setClickable(clickable);
    }

    @Override
    public void setPattern(List<Integer> pattern) {
        // 忽略
    }

    @Override
    public void setArrow(boolean arrow) {
        polyline.setArrow(arrow);
    }

    @Override
    public void setLineType(int lineType) {
        cachedLineType = lineType;
    }

    @Override
    public void setLineCap(boolean showCap) {
        cachedLineCap = showCap;
    }

    @Override
    public void setColorTexture(Object colorTexture) {
        // Passing null resets the flag to false.
        cachedHasColorTexture = (colorTexture != null);
    }

    @Override
    public void setArrowTexture(Object arrowTexture) {
        cachedHasArrowTexture = (arrowTexture != null);
    }

    @Override
    public void setArrowSpacing(int spacing) {
        cachedArrowSpacing = spacing;
    }

    @Override
    public void setDisplayLevel(int level) {
        polyline.setLevel(level);
    }

    @Override
    public void setGradient(boolean gradient) {
        cachedGradient = gradient;
    }

    /**
     * Border colors are not considered, and both start indexes and colors must be non-null for the
     * flag to be set, while the builder checks only the start array.
     */
    @Override
    public void setSegmentColors(int[] startIndexes, int[] colors, int[] borderColors) {
        // 只记录是否设置了分段颜色
        cachedHasSegmentColors = (startIndexes != null && colors != null);
    }

    @Override
    public void setTextureLineType(int lineType) {
        cachedTextureLineType = lineType;
    }

    @Override
    public void setSegmentStyles(int[] startIndexes, int[] endIndexes, int[] imageIndexes) {
        // 只记录是否设置了非空分段样式
        cachedHasSegmentStyles = (startIndexes != null && startIndexes.length > 0);
    }
}
