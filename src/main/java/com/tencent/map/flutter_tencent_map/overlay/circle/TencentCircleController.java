/*
 * Wraps one Circle already on the map and applies TencentCircleOptionsSink values to it directly,
 * so most properties change without a rebuild. Dash pattern and border type are only stored and
 * never sent to the Circle. CirclesController reads them back through the getters to decide
 * whether a payload needs a rebuild.
 */
package com.tencent.map.flutter_tencent_map.overlay.circle;

import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.List;

/**
 * 管理单个 Circle 的 Controller 类
 */
public class TencentCircleController implements TencentCircleOptionsSink {
    private final Circle circle;
    // 缓存 dashPattern，供 changeCircles 判断是否需要重建
    private List<Integer> dashPattern;
    // 缓存 borderType，供 changeCircles 判断是否需要重建
    private Integer borderType;

    public TencentCircleController(Circle circle) {
        this.circle = circle;
    }

    public Circle getCircle() {
        return circle;
    }

    /**
     * Both getters return null until set; borderType stays null when the add payload had no
     * numeric borderType.
     */
    public List<Integer> getDashPattern() { return dashPattern; }
    public Integer getBorderType() { return borderType; }

    /**
     * Removes the drawn Circle; dropping this controller from both id maps is left to
     * CirclesController.
     */
    public void remove() {
        circle.remove();
    }

    @Override
    public void setDashPattern(List<Integer> dashPattern) {
        // 仅缓存值供 changeCircles 比较使用，实际生效需重建 Circle
        this.dashPattern = dashPattern;
    }

    @Override
    public void setBorderType(int borderType) {
        // 仅缓存值供 changeCircles 比较使用，实际生效需重建 Circle
        this.borderType = borderType;
    }

    @Override
    public void setCenter(LatLng latLng) {
        // A null center leaves the circle where it is.
        if (latLng != null) {
            circle.setCenter(latLng);
        }
    }

    @Override
    public void setRadius(double radius) {
        circle.setRadius(radius);
    }

    @Override
    public void setFillColor(int fillColor) {
        circle.setFillColor(fillColor);
    }

    @Override
    public void setStrokeColor(int strokeColor) {
        circle.setStrokeColor(strokeColor);
    }

    @Override
    public void setStrokeWidth(float strokeWidth) {
        circle.setStrokeWidth(strokeWidth);
    }

    @Override
    public void setDisplayLevel(int displayLevel) {
        circle.setLevel(displayLevel);
    }

    @Override
    public void setVisible(boolean visible) {
        circle.setVisible(visible);
    }

    @Override
    public void setZIndex(int zIndex) {
        circle.setZIndex(zIndex);
    }

    @Override
    public void setClickable(boolean clickable) {
        circle.setClickable(clickable);
    }
}
