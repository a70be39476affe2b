/*
 * Wraps one live SDK Marker so that property updates parsed from Dart can be applied in place
 * through TencentMarkerOptionsSink. Most setters forward directly to the Marker. Clockwise and
 * collision relation are only stored, and collision items are both stored and applied through
 * CollisionCompat. MarkersController compares an update against these stored values to decide
 * whether to edit this marker or replace it.
 */
package com.tencent.map.flutter_tencent_map.overlay.marker;

import com.tencent.map.flutter_tencent_map.compat.CollisionCompat;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerCollisionItem;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerCollisionRelation;

import java.util.Arrays;

/**
 * Dart 侧通过 MethodCall 发来 markers#update 指令时，MarkersController 逐个操作每一个 Marker。
 * TencentMarkerController 是单个标记在控制器层的代理，将 TencentMarkerOptionsSink 接口的属性
 * 逐一转发到 Marker 对象。
 * 支持碰撞相关属性查询（getClockwise、getCollisionRelation、getCollisionItems）以及
 * collisionItemsEquals() 比较，后者供 MarkersController 在属性变更时判断是否需要重建标记。
 */
public class TencentMarkerController implements TencentMarkerOptionsSink {
  private final Marker marker;
  /**
   * Defaults are clockwise true and relation ALONE. A marker created without these keys needs a
   * rebuild only when an update sets a different value.
   */
  private boolean clockwise = true;
  private MarkerCollisionRelation collisionRelation = MarkerCollisionRelation.ALONE;
  /**
   * Null until setCollisions runs; collisionItemsEquals treats null as [NONE].
   */
  private MarkerCollisionItem[] collisionItems;

  public TencentMarkerController(Marker marker) {
    this.marker = marker;
  }

  public Marker getMarker() {
    return this.marker;
  }

  public boolean getClockwise() {
    return this.clockwise;
  }

  public MarkerCollisionRelation getCollisionRelation() {
    return this.collisionRelation;
  }

  public MarkerCollisionItem[] getCollisionItems() {
    return this.collisionItems;
  }

  public void remove() {
    this.marker.remove();
  }

  @Override
  public void setPosition(LatLng position) {
    if (position != null) {
      this.marker.setPosition(position);
    }
  }

  @Override
  public void setIcon(BitmapDescriptor icon) {
    if (icon != null) {
      this.marker.setIcon(icon);
    }
  }

  @Override
  public void setAnchor(float u, float v) {
    this.marker.setAnchor(u, v);
  }

  @Override
  public void setAlpha(float alpha) {
    this.marker.setAlpha(alpha);
  }

  @Override
  public void setRotation(float rotation) {
    this.marker.setRotation(rotation);
  }

  @Override
  public void setClockwise(boolean clockwise) {
    // Only recorded, not sent to the Marker; a different value in a later update makes
    // MarkersController rebuild the marker instead.
    this.clockwise = clockwise;
  }

  @Override
  public void setDraggable(boolean draggable) {
    this.marker.setDraggable(draggable);
  }

  @Override
  public void setVisible(boolean visible) {
    this.marker.setVisible(visible);
  }

  @Override
  public void setClickable(boolean clickable) {
    this.marker.setClickable(clickable);
  }

  @Override
  public void setZIndex(float zIndex) {
    this.marker.setZIndex(zIndex);
  }

  @Override
  public void setLevel(int floor) {
    this.marker.setLevel(floor);
  }

  @Override
  public void setScale(float scaleX, float scaleY) {
    this.marker.setScale(scaleX, scaleY);
  }

  @Override
  public void setCollisions(MarkerCollisionItem... markerCollisionItems) {
    // Null or empty becomes [NONE], the same form parseCollisionTypes returns for an empty list,
    // so later comparisons see equal values.
    if (markerCollisionItems != null && markerCollisionItems.length != 0) {
      this.collisionItems = markerCollisionItems;
    } else {
      this.collisionItems = new MarkerCollisionItem[]{MarkerCollisionItem.NONE};
    }
    // 通过 CollisionCompat 将碰撞项设置到 Marker 上
    CollisionCompat.setCollisions(this.marker, this.collisionItems);
  }

  @Override
  public void setCollisionRelation(MarkerCollisionRelation relation) {
    if (relation != null) {
      // A null relation leaves the stored value unchanged. Like clockwise, the relation is not
      // applied to the Marker here.
      this.collisionRelation = relation;
    }
  }

  @Override
  public void setFixingPointEnable(boolean enable) {
    this.marker.setFixingPointEnable(enable);
  }

  @Override
  public void setFixingPoint(int x, int y) {
    this.marker.setFixingPoint(x, y);
  }

  @Override
  public void setTitle(String title) {
    this.marker.setTitle(title);
  }

  @Override
  public void setSnippet(String snippet) {
    this.marker.setSnippet(snippet);
  }

  @Override
  public void setInfoWindowEnable(boolean enable) {
    this.marker.setInfoWindowEnable(enable);
  }

  @Override
  public void setInfoWindowAnchor(float u, float v) {
    this.marker.setInfoWindowAnchor(u, v);
  }

  /**
   * 比较两组碰撞参与项是否等价（忽略顺序）。
   *
   * 先将两侧的 null 统一归一化为仅含 NONE 的数组——NONE 的语义为"该标记不参与碰撞"，
   * 可与真实碰撞项列表正常比较。
   * 归一化后对两侧各自的副本排序再逐元素比较。
   * MarkersController 在修改标记时依赖此方法判断是否需要重建标记。
   */
  public boolean collisionItemsEquals(MarkerCollisionItem[] other) {
    MarkerCollisionItem[] current = this.collisionItems != null
        ? this.collisionItems
        : new MarkerCollisionItem[]{MarkerCollisionItem.NONE};

    MarkerCollisionItem[] otherItems = other != null
        ? other
        : new MarkerCollisionItem[]{MarkerCollisionItem.NONE};

    // Arrays of different length are unequal even when they hold the same distinct types, for
    // example [POI] and [POI, POI].
    if (current.length != otherItems.length) {
      return false;
    }

    // Sorting copies leaves both input arrays in their original order. [MARKER, POI] and [POI,
    // MARKER] sort into the same sequence and compare equal, while [POI, POI] and [POI, MARKER] do
    // not.
    MarkerCollisionItem[] sortedCurrent = Arrays.copyOf(current, current.length);
    MarkerCollisionItem[] sortedOther = Arrays.copyOf(otherItems, otherItems.length);
    Arrays.sort(sortedCurrent);
    Arrays.sort(sortedOther);
    return Arrays.equals(sortedCurrent, sortedOther);
  }
}
