/*
 * Collects marker properties into one MarkerOptions before the SDK marker exists; it is the sink
 * MarkersController uses when creating or rebuilding a marker. Most setters write straight into
 * the options. Clickable and scale are dropped, and the fixing point is held in fields that
 * MarkersController reads after addMarker and applies to the created Marker.
 */
package com.tencent.map.flutter_tencent_map.overlay.marker;

import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerCollisionItem;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerCollisionRelation;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

/** TencentMarkerBuilder 在标记创建前收集标记属性，最终通过 build() 产出 MarkerOptions，用于 addMarker() 调用。
 *
 * 与 TencentMarkerController 的区别：Controller 操作已创建的 Marker 对象；Builder 在创建前收集属性。
 *
 * 碰撞相关：collisionBy（控制标记图标碰撞）与 infoWindowCollisionBy（控制 InfoWindow 碰撞）同时设置，
 * 使二者碰撞行为保持一致。碰撞相关调用使用 try-catch 做兼容性保护，防止旧版 SDK 不支持该方法时崩溃。
 */
public class TencentMarkerBuilder implements TencentMarkerOptionsSink {
  private final MarkerOptions options;
  /**
   * Fixing-point state is kept outside the options, because it is applied to the Marker only after
   * creation.
   */
  private boolean fixingPointEnable = false;
  private int fixingPointX = 0;
  private int fixingPointY = 0;
  /**
   * Tells an explicitly set point from the default 0,0, so setFixingPoint(0, 0) still counts as
   * set.
   */
  private boolean fixingPointSet = false;

  public TencentMarkerBuilder() {
    // MarkerOptions needs a position at construction, so 0,0 is used until setPosition supplies a
    // non-null one. A marker whose data has no position is placed there.
    this.options = new MarkerOptions(new LatLng(0.0, 0.0));
  }

  public MarkerOptions build() {
    // Returns the same instance each time, so setters called after build still change it.
    return this.options;
  }

  public boolean isFixingPointEnable() {
    return this.fixingPointEnable;
  }

  public boolean hasFixingPoint() {
    return this.fixingPointSet;
  }

  public int getFixingPointX() {
    return this.fixingPointX;
  }

  public int getFixingPointY() {
    return this.fixingPointY;
  }

  @Override
  public void setPosition(LatLng latLng) {
    // Null is skipped so an absent value keeps the option's current one.
    if (latLng != null) {
      this.options.position(latLng);
    }
  }

  @Override
  public void setIcon(BitmapDescriptor bitmapDescriptor) {
    if (bitmapDescriptor != null) {
      this.options.icon(bitmapDescriptor);
    }
  }

  @Override
  public void setAnchor(float u, float v) {
    this.options.anchor(u, v);
  }

  @Override
  public void setAlpha(float alpha) {
    this.options.alpha(alpha);
  }

  @Override
  public void setRotation(float rotation) {
    this.options.rotation(rotation);
  }

  @Override
  public void setClockwise(boolean clockwise) {
    this.options.clockwise(clockwise);
  }

  @Override
  public void setDraggable(boolean draggable) {
    this.options.draggable(draggable);
  }

  @Override
  public void setVisible(boolean visible) {
    this.options.visible(visible);
  }

  @Override
  public void setClickable(boolean clickable) {
    // clickable 由 MarkersController 在 Marker 创建后单独设置
  }

  @Override
  public void setZIndex(float zIndex) {
    this.options.zIndex(zIndex);
  }

  @Override
  public void setLevel(int floor) {
    this.options.level(floor);
  }

  @Override
  public void setScale(float scaleX, float scaleY) {
    // scale 由 MarkersController 在 Marker 创建后单独设置
  }

  @Override
  public void setCollisions(MarkerCollisionItem... markerCollisionItems) {
    // NoSuchMethodError is an Error, so only this explicit catch lets SDKs without these option
    // methods still build the marker.
    try {
      // Null or empty means no collision participation, written as NONE for both the icon and the
      // info window.
      if (markerCollisionItems == null || markerCollisionItems.length == 0) {
        this.options.collisionBy(MarkerCollisionItem.NONE);
        this.options.infoWindowCollisionBy(MarkerCollisionItem.NONE);
      } else {
        this.options.collisionBy(markerCollisionItems);
        this.options.infoWindowCollisionBy(markerCollisionItems);
      }
    } catch (NoSuchMethodError ignored) {}
  }

  @Override
  public void setCollisionRelation(MarkerCollisionRelation relation) {
    try {
      if (relation != null) {
        this.options.setCollisionRelation(relation);
      }
    } catch (NoSuchMethodError ignored) {}
  }

  @Override
  public void setFixingPointEnable(boolean enable) {
    this.fixingPointEnable = enable;
  }

  @Override
  public void setFixingPoint(int x, int y) {
    this.fixingPointX = x;
    this.fixingPointY = y;
    this.fixingPointSet = true;
  }

  @Override
  public void setTitle(String title) {
    if (title != null) {
      this.options.title(title);
    }
  }

  @Override
  public void setSnippet(String snippet) {
    if (snippet != null) {
      this.options.snippet(snippet);
    }
  }

  @Override
  public void setInfoWindowEnable(boolean enable) {
    this.options.infoWindowEnable(enable);
  }

  @Override
  public void setInfoWindowAnchor(float u, float v) {
    this.options.infoWindowAnchor(u, v);
  }
}
