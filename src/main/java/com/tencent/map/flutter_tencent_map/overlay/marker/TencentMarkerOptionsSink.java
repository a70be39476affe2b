/*
 * Receives marker properties one key at a time. ConvertUtil calls a setter only when its key is
 * present, and pair setters only when Dart sent a list of at least two.
 */
package com.tencent.map.flutter_tencent_map.overlay.marker;

import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerCollisionItem;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerCollisionRelation;

/**
 * Marker 属性接收方：TencentMarkerBuilder（创建前收集属性）与 TencentMarkerController（修改已创建的
 * Marker）共同实现，由 ConvertUtil.interpretMarkerOptions 按 Dart 侧的键逐一填充。
 */
public interface TencentMarkerOptionsSink {
  /**
   * May receive null when the position list is short or not numeric.
   */
  void setPosition(LatLng position);

  void setIcon(BitmapDescriptor icon);

  void setAnchor(float u, float v);

  void setAlpha(float alpha);

  void setRotation(float rotation);

  void setClockwise(boolean clockwise);

  void setDraggable(boolean draggable);

  void setVisible(boolean visible);

  void setClickable(boolean clickable);

  /**
   * A float here, while the other overlay sinks take an int zIndex.
   */
  void setZIndex(float zIndex);

  void setLevel(int floor);

  void setScale(float scaleX, float scaleY);

  /**
   * Receives the same parsed items that MarkersController builds when it compares.
   */
  void setCollisions(MarkerCollisionItem... markerCollisionItems);

  void setCollisionRelation(MarkerCollisionRelation relation);

  void setFixingPointEnable(boolean enable);

  /**
   * Already rounded to physical pixels.
   */
  void setFixingPoint(int x, int y);

  void setTitle(String title);

  /**
   * Null when Dart sent a value that is not a string.
   */
  void setSnippet(String snippet);

  void setInfoWindowEnable(boolean enable);

  void setInfoWindowAnchor(float u, float v);
}
