/*
 * Collects polyline style values through the sink setters and turns them into a new
 * PolylineOptions each time build is called. The setters only overwrite fields, so they can be
 * called in any order and as often as needed; build reads the fields without changing them, so it
 * can be called again. build turns the line type and texture sub-type into flags, maps those flags
 * to the SDK's line type and color type, and then applies the shared properties, arrows, dash
 * pattern, border, texture and per-segment colors. In color-slice texture mode, two helpers expand
 * start/end ranges into matching color and start-index arrays, inserting the value 0 for any gap
 * between ranges.
 */
package com.tencent.map.flutter_tencent_map.overlay.polyline;

import android.util.Log;

import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Polyline 构建器
 * 缓存各项属性，每次 build 时创建新的 PolylineOptions
 */
public class TencentPolylineBuilder implements TencentPolylineOptionsSink {
    private static final String TAG = "TencentPolylineBuilder";

    // 缓存当前状态
    private List<LatLng> cachedPoints;
    private float cachedWidth = 10f;
    private int cachedColor = 0xC600A3FF;
    private float cachedBorderWidth = 0f;
    private int cachedBorderColor = 0x00000000;
    private float cachedAlpha = 1.0f;
    private boolean cachedVisible = true;
    private int cachedZIndex = 0;
    private boolean cachedClickable = true;
    private boolean cachedArrow = false;
    private Object cachedArrowTexture;
    private List<Integer> cachedPattern;
    private int cachedLineType = 0;
    private boolean cachedLineCap = true;
    private Object cachedColorTexture;
    private int cachedArrowSpacing = 0;
    /**
     * Boxed so that null means no level was ever set; build then skips level() entirely instead of
     * sending a default.
     */
    private Integer cachedDisplayLevel;
    private boolean cachedGradient = false;
    /**
     * Written together by setSegmentColors; build tests only this start array for null before
     * passing colors and starts to the options.
     */
    private int[] cachedSegStartIndexes;
    private int[] cachedSegColors;
    private int[] cachedSegBorderColors;
    private int cachedTextureLineType = 0;
    /**
     * Written together by setSegmentStyles; the gap helpers read ends and imageIndexes at the same
     * positions as starts, so those arrays need matching lengths or the loops throw
     * ArrayIndexOutOfBoundsException.
     */
    private int[] cachedStyleStartIndexes;
    private int[] cachedStyleEndIndexes;
    private int[] cachedColorImageIndexes;

    /**
     * 根据缓存的属性构建 PolylineOptions 对象
     * <p>线型说明：
     * <ul>
     *   <li>lineType 0：实线，可带分段颜色与渐变</li>
     *   <li>lineType 1：虚线</li>
     *   <li>lineType 2：纹理线，按 textureLineType 细分为色彩切片(0) / 虚线纹理(1) / 其他纹理(2)</li>
     * </ul>
     */
    public PolylineOptions build() {
        // A fresh object per call means options returned earlier are not changed by later setter
        // calls or builds.
        PolylineOptions options = new PolylineOptions();

        // ---- 提取意图标志（每个 flag 只描述一件事）----
        boolean isSolid         = cachedLineType == 0;                       // 线型索引 0
        boolean isDotted        = cachedLineType == 1;                       // 线型索引 1
        boolean isTexture       = cachedLineType == 2;                       // 线型索引 2
        boolean isColorSliceStyle   = isTexture && cachedTextureLineType == 0;   // 纹理子类型 0：色彩切片
        boolean isTextureDotted     = isTexture && cachedTextureLineType == 1;   // 纹理子类型 1：虚线纹理
        boolean isTextureCarTrack   = isTexture && cachedTextureLineType == 2;   // 纹理子类型 2
        boolean hasSegmentColors = cachedSegStartIndexes != null;
        boolean hasSegmentStyles = cachedStyleStartIndexes != null;
        // Gradient applies only to solid lines that also have segment colors; setGradient(true) on
        // any other configuration has no effect.
        boolean isGradientSegments = isSolid && cachedGradient && hasSegmentColors;  // 实线分段渐变

        // ---- lineType / colorType ----
        if (isSolid) {
            // 实线：有分段颜色时使用 ARGB 着色
            options.lineType(0);
            // Segment colors require ARGB coloring; without them the line uses the single color
            // set below.
            options.colorType(hasSegmentColors
                    ? PolylineOptions.ColorType.LINE_COLOR_ARGB
                    : PolylineOptions.ColorType.LINE_COLOR_NONE);
        } else if (isDotted) {
            options.lineType(1);
            options.colorType(PolylineOptions.ColorType.LINE_COLOR_NONE);
        } else if (isColorSliceStyle) {
            // 色彩切片：纹理着色，分段由 colors 数组决定
            options.lineType(0);
            options.colorType(PolylineOptions.ColorType.LINE_COLOR_TEXTURE);
        } else if (isTextureDotted) {
            options.lineType(1);
            options.colorType(PolylineOptions.ColorType.LINE_COLOR_NONE);
        } else {
            options.lineType(2);
            options.colorType(PolylineOptions.ColorType.LINE_COLOR_TEXTURE);
        }

        // ---- 基础属性 ----
        if (cachedPoints != null) {
            options.latLngs(cachedPoints);
        }

        options.width(cachedWidth);
        options.alpha(cachedAlpha);
        options.zIndex(cachedZIndex);
        options.visible(cachedVisible);
        options.lineCap(cachedLineCap);
        if (cachedDisplayLevel != null) {
            options.level(cachedDisplayLevel);
        }
        options.clickable(cachedClickable);

        // 色彩切片由 colors 数组分段着色，不设置单色
        if (!isColorSliceStyle) {
            // cachedColor has a default, so every other mode always receives a color, even if
            // setColor was never called.
            options.color(cachedColor);
        }

        // ---- 箭头：虚线与纹理子类型 1、2 不使用 ----
        if (!isDotted && !isTextureDotted && !isTextureCarTrack && cachedArrow) {
            options.arrow(true);
            if (cachedArrowTexture instanceof BitmapDescriptor) {
                options.arrowTexture((BitmapDescriptor) cachedArrowTexture);
            }
            options.arrowSpacing(cachedArrowSpacing > 0 ? cachedArrowSpacing : 150);
        }
        // 纹理子类型 2：仅设置间距
        if (isTextureCarTrack) {
            // Sub-type 2 gets a spacing even when cachedArrow is false, but arrow(true) is never
            // called for it.
            options.arrowSpacing(cachedArrowSpacing > 0 ? cachedArrowSpacing : 150);
        }

        // ---- 虚线样式：未设置时使用默认 30/20 ----
        if (isDotted) {
            // Only null falls back to 30/20; an empty list is passed through unchanged.
            List<Integer> pattern = cachedPattern;
            if (pattern == null) {
                pattern = Arrays.asList(30, 20);
            }
            options.pattern(pattern);
        }

        // ---- 边框：仅非渐变实线使用；虚线强制 borderWidth=0 ----
        if (isSolid && !isGradientSegments) {
            options.borderWidth(cachedBorderWidth);
            if (!hasSegmentColors && cachedBorderColor != 0) {
                options.borderColors(new int[]{cachedBorderColor});
            }
        } else if (isDotted) {
            options.borderWidth(0f);
        }

        // ---- 纹理类型：设置底色纹理 ----
        if (isTexture && cachedColorTexture instanceof BitmapDescriptor) {
            options.colorTexture((BitmapDescriptor) cachedColorTexture);
        }

        // ---- 实线多色分段 ----
        if (isSolid && hasSegmentColors) {
            options.colors(cachedSegColors, cachedSegStartIndexes);
            // Gradient segment lines also reach this point, so they receive per-segment border
            // colors even though they skipped the border width above.
            if (cachedSegBorderColors != null) {
                options.borderColors(cachedSegBorderColors);
            }
        }
        // 色彩切片：注入 colors + 索引
        if (isColorSliceStyle && hasSegmentStyles) {
            // Example: starts [0,5], ends [2,9], images [3,4] give colors [3,0,4] and indexes
            // [0,3,5], because ends[0]+1=3 is below 5 and leaves a gap starting at 3.
            int[] fullColors = fillGapColors(cachedStyleStartIndexes, cachedStyleEndIndexes, cachedColorImageIndexes);
            int[] fullIndexes = fillGapIndexes(cachedStyleStartIndexes, cachedStyleEndIndexes);
            options.colors(fullColors, fullIndexes);
        } else if (isColorSliceStyle && !hasSegmentStyles) {
            // 兜底：未设置分段样式时注入默认值
            List<LatLng> pts = cachedPoints;
            if (pts != null && pts.size() >= 2) {
                Log.w(TAG, "colorSlice mode but segmentStyles is null, auto-injecting default");
                options.colors(new int[]{0}, new int[]{0});
            }
        }

        if (isGradientSegments) {
            options.gradient(true);
        }

        return options;
    }

    /**
     * 填补样式索引之间的间隙（色彩切片用）
     * 间隙使用 0
     */
    private int[] fillGapColors(int[] starts, int[] ends, int[] imageIndexes) {
        // build only calls this helper with a non-null start array, so in practice this branch
        // handles an empty array, which yields the single value 0.
        if (starts == null || starts.length == 0) {
            return new int[]{ 0 };
        }

        List<Integer> colors = new ArrayList<>();

        for (int i = 0; i < starts.length; i++) {
            // A gap entry is added only when the previous range ends more than one index before
            // the next start; adjacent or overlapping ranges add none. This test must match the
            // one in fillGapIndexes so that both arrays keep the same length.
            if (i > 0 && ends[i - 1] + 1 < starts[i]) {
                colors.add(0);
            }
            colors.add(imageIndexes[i]);
        }

        // Unboxes the list into the primitive array that PolylineOptions.colors expects.
        int[] result = new int[colors.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = colors.get(i);
        }
        return result;
    }

    /**
     * 生成与 colors 对应的起始索引数组（含间隙起点）
     */
    private int[] fillGapIndexes(int[] starts, int[] ends) {
        if (starts == null || starts.length == 0) {
            return new int[]{ 0 };
        }

        List<Integer> indexes = new ArrayList<>();

        for (int i = 0; i < starts.length; i++) {
            // The first range never gets a gap before it, even if starts[0] is above 0.
            if (i > 0) {
                int gapStart = ends[i - 1] + 1;
                if (gapStart < starts[i]) {
                    indexes.add(gapStart);
                }
            }
            indexes.add(starts[i]);
        }

        int[] result = new int[indexes.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = indexes.get(i);
        }
        return result;
    }

    // TencentPolylineOptionsSink 实现

    @Override
    public void setPoints(List<LatLng> points) {
        this.cachedPoints = points;
    }

    @Override
    public void setWidth(float width) {
        this.cachedWidth = width;
    }

    @Override
    public void setColor(int color) {
        this.cachedColor = color;
    }

    @Override
    public void setBorderWidth(float borderWidth) {
        this.cachedBorderWidth = borderWidth;
    }

    @Override
    public void setBorderColor(int borderColor) {
        this.cachedBorderColor = borderColor;
    }

    @Override
    public void setAlpha(float alpha) {
        this.cachedAlpha = alpha;
    }

    @Override
    public void setVisible(boolean visible) {
        this.cachedVisible = visible;
    }

    @Override
    public void setZIndex(int zIndex) {
        this.cachedZIndex = zIndex;
    }

    @Override
    public void setClickable(boolean clickable) {
        this.cachedClickable = clickable;
    }

    @Override
    public void setPattern(List<Integer> pattern) {
        this.cachedPattern = pattern;
    }

    @Override
    public void setArrow(boolean arrow) {
        this.cachedArrow = arrow;
    }

    @Override
    public void setLineType(int lineType) {
        this.cachedLineType = lineType;
    }

    @Override
    public void setLineCap(boolean showCap) {
        this.cachedLineCap = showCap;
    }

    @Override
    public void setColorTexture(Object colorTexture) {
        this.cachedColorTexture = colorTexture;
    }

    @Override
    public void setArrowTexture(Object arrowTexture) {
        this.cachedArrowTexture = arrowTexture;
    }

    @Override
    public void setArrowSpacing(int spacing) {
        this.cachedArrowSpacing = spacing;
    }

    @Override
    public void setDisplayLevel(int level) {
        this.cachedDisplayLevel = level;
    }

    @Override
    public void setGradient(boolean gradient) {
        this.cachedGradient = gradient;
    }

    @Override
    public void setSegmentColors(int[] startIndexes, int[] colors, int[] borderColors) {
        this.cachedSegStartIndexes = startIndexes;
        this.cachedSegColors = colors;
        this.cachedSegBorderColors = borderColors;
    }

    @Override
    public void setTextureLineType(int textureLineType) {
        this.cachedTextureLineType = textureLineType;
    }

    @Override
    public void setSegmentStyles(int[] startIndexes, int[] endIndexes, int[] imageIndexes) {
        this.cachedStyleStartIndexes = startIndexes;
        this.cachedStyleEndIndexes = endIndexes;
        this.cachedColorImageIndexes = imageIndexes;
    }
}
