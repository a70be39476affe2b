/*
 * Keeps the Dart-side markers of one map in step with Tencent map SDK markers, and reports marker
 * events back over the method channel. doMethodCall routes update and info-window calls. Markers
 * are built through TencentMarkerBuilder, wrapped in a TencentMarkerController and recorded in two
 * maps: Dart id to controller, and SDK id to Dart id. The listeners registered in the constructor
 * use the second map to turn an SDK marker id back into a Dart id. Both maps must change together
 * whenever a marker is created, rebuilt or removed.
 */
package com.tencent.map.flutter_tencent_map.overlay.marker;

import android.os.Handler;
import android.os.Looper;

import com.tencent.map.flutter_tencent_map.MyMethodCallHandler;
import com.tencent.map.flutter_tencent_map.utils.ConvertUtil;
import com.tencent.map.flutter_tencent_map.utils.PluginLog;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerCollisionItem;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerCollisionRelation;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerCollisionRelationUnit;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * MarkersController 管理地图上所有 Marker 的生命周期，处理 Dart 侧发来的标记操作指令，
 * 并将 SDK 侧的标记交互事件（点击、拖拽等）回传给 Dart 侧。
 */
public class MarkersController implements MyMethodCallHandler {
  // ── 状态字段 ──────────────────────────────────────────────────────────────

  private final Map<String, TencentMarkerController> idToController = new HashMap<>();
  /**
   * Maps the SDK marker id to the Dart marker id. Every listener looks markers up here, so a
   * marker with no entry sends no event to Dart. This map must be updated whenever idToController
   * is. The collision listener may read it off the main thread, so it is a concurrent map.
   */
  private final Map<String, String> sdkIdToDartId = new ConcurrentHashMap<>();
  /**
   * Used only to tag log lines, so messages from several maps can be told apart.
   */
  private final int mapId;
  private final MethodChannel methodChannel;
  private final TencentMap tencentMap;

  // ── 构造 & 初始化 ─────────────────────────────────────────────────────────

  public MarkersController(MethodChannel methodChannel, TencentMap tencentMap, int mapId) {
    this.methodChannel = methodChannel;
    this.tencentMap = tencentMap;
    this.mapId = mapId;
    // Listeners are registered once, at construction. They read sdkIdToDartId, which stays empty
    // until addMarkers runs, so no event reaches Dart before then.
    setupListeners();
  }

  /**
   * 注册所有标记事件监听器：点击、拖拽、InfoWindow 点击以及碰撞状态回调。
   * Dart 侧通过 methodChannel 接收事件，事件 method 名称遵循 Dart 侧协议约定。
   */
  private void setupListeners() {
    // 1. marker 点击监听器：将点击事件转发给 Dart，返回 false 允许 SDK 继续处理
    tencentMap.setOnTapMapViewInfoWindowHidden(true);
    tencentMap.setOnMarkerClickListener(marker -> {
      try {
        // Markers not created through this controller, or already removed, have no entry and are
        // left to the SDK without notifying Dart.
        String dartId = sdkIdToDartId.get(marker.getId());
        if (dartId == null) {
          return false;
        }
        Map<String, String> argsMap = new HashMap<>();
        argsMap.put("markerId", dartId);
        if (PluginLog.isEnabled()) {
          PluginLog.d("[FlutterTencentMap] Event Android→Dart: mapId=" + mapId + ", marker#onTap, markerId=" + dartId);
        }
        methodChannel.invokeMethod("marker#onTap", argsMap);
        return false;
      } catch (Exception e) {
        if (PluginLog.isEnabled()) {
          PluginLog.w("[FlutterTencentMap] Error in event marker#onTap: " + e.getMessage());
        }
        return false;
      }
    });

    // 2. marker 拖拽监听器：转发 marker#onDragStart / marker#onDrag / marker#onDragEnd 三种拖拽事件
    tencentMap.setOnMarkerDragListener(new TencentMap.OnMarkerDragListener() {
      @Override
      public void onMarkerDragStart(Marker marker) {
        // All three drag phases share one sender and differ only in the event name Dart receives.
        sendDragEvent("marker#onDragStart", marker);
      }

      @Override
      public void onMarkerDrag(Marker marker) {
        sendDragEvent("marker#onDrag", marker);
      }

      @Override
      public void onMarkerDragEnd(Marker marker) {
        sendDragEvent("marker#onDragEnd", marker);
      }
    });

    // 3. InfoWindow 点击监听器：用户点击 InfoWindow 时将事件转发给 Dart 侧
    tencentMap.setOnInfoWindowClickListener(new TencentMap.OnInfoWindowClickListener() {
      @Override
      public void onInfoWindowClick(Marker marker) {
        try {
          // Taps on the info window of an untracked marker are dropped without any message to
          // Dart.
          String dartId = sdkIdToDartId.get(marker.getId());
          if (dartId != null) {
            Map<String, String> argsMap = new HashMap<>();
            argsMap.put("markerId", dartId);
            if (PluginLog.isEnabled()) {
              PluginLog.d("[FlutterTencentMap] Event Android→Dart: mapId=" + mapId + ", infoWindow#onTap, markerId=" + dartId);
            }
            methodChannel.invokeMethod("infoWindow#onTap", argsMap);
          }
        } catch (Exception e) {
          if (PluginLog.isEnabled()) {
            PluginLog.w("[FlutterTencentMap] Error in event infoWindow#onTap: " + e.getMessage());
          }
        }
      }

      @Override
      public void onInfoWindowClickLocation(int x, int y, int titleWidth, int titleHeight) {
        // 不将 InfoWindow 内部点击坐标上报给 Dart 侧
      }
    });

    // 4. 标记碰撞状态监听器：try/catch 包裹，因为并非所有腾讯地图 SDK 版本都支持碰撞回调。
    //    碰撞事件切换到主线程后再通过 MethodChannel 发送。
    try {
      // NoSuchMethodError is an Error rather than an Exception, so it must be named here. It is
      // thrown when the installed SDK lacks this setter, and catching it lets the map work without
      // collision events.
      this.tencentMap.setOnMarkerCollisionStatusListener(new TencentMap.OnMarkerCollisionStatusListener() {
        @Override
        public void onCollisionShown(Marker marker, List<MarkerCollisionRelationUnit> list) {
          // Shown maps to isHidden=false and hidden to isHidden=true; the relation-unit list is
          // not forwarded.
          sendCollisionEvent(marker, false);
        }

        @Override
        public void onCollisionHidden(Marker marker, List<MarkerCollisionRelationUnit> list) {
          sendCollisionEvent(marker, true);
        }
      });
    } catch (NoSuchMethodError ignored) {
      // 旧版 SDK 不支持碰撞回调，忽略
    }
  }

  // ── 事件发送辅助方法 ──────────────────────────────────────────────────────

  /** 根据拖拽事件名（marker#onDragStart / marker#onDrag / marker#onDragEnd）向 Dart 侧发送对应的 MethodChannel 事件消息。 */
  private void sendDragEvent(String eventName, Marker marker) {
    try {
      // Drag events carry the marker's current position, so Dart can follow the drag without
      // asking back.
      String dartId = sdkIdToDartId.get(marker.getId());
      if (dartId != null) {
        Map<String, Object> argsMap = new HashMap<>();
        argsMap.put("markerId", dartId);
        // Sent as a two-element array, latitude first; a marker at 39.9, 116.4 gives [39.9,
        // 116.4].
        argsMap.put("position", new double[]{marker.getPosition().latitude, marker.getPosition().longitude});
        if (PluginLog.isEnabled()) {
          PluginLog.d("[FlutterTencentMap] Event Android→Dart: mapId=" + mapId + ", " + eventName + ", markerId=" + dartId);
        }
        methodChannel.invokeMethod(eventName, argsMap);
      }
    } catch (Exception e) {
      if (PluginLog.isEnabled()) {
        PluginLog.w("[FlutterTencentMap] Error in event " + eventName + ": " + e.getMessage());
      }
    }
  }

  /**
   * 将碰撞状态变化（显示/隐藏）发送给 Dart 侧，事件 method 名称为 marker#onCollisionStatus。
   * 通过 Handler 切到主线程以保证 MethodChannel 调用安全。
   */
  private void sendCollisionEvent(Marker marker, boolean hidden) {
    try {
      // The id lookup and argument map are built on the calling thread; only the log and the
      // channel call are deferred to the main looper.
      String dartId = sdkIdToDartId.get(marker.getId());
      if (dartId != null) {
        Map<String, Object> argsMap = new HashMap<>();
        argsMap.put("markerId", dartId);
        argsMap.put("isHidden", hidden);

        // 使用Handler发送事件到主线程，避免UI线程错误
        Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        // Handler.post always queues the task, even when already on the main thread, so this event
        // is delivered on a later loop iteration.
        mainThreadHandler.post(() -> {
          if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Event Android→Dart: mapId=" + mapId + ", marker#onCollisionStatus, markerId=" + dartId + ", hidden=" + hidden);
          }
          methodChannel.invokeMethod("marker#onCollisionStatus", argsMap);
        });
      }
    } catch (Exception e) {
      if (PluginLog.isEnabled()) {
        PluginLog.w("[FlutterTencentMap] Error in event marker#onCollisionStatus: " + e.getMessage());
      }
    }
  }

  // ── MethodCallHandler 实现 ──────────────────────────────────────────────

  /** 分发来自 Dart 侧的方法调用（markers#update、markers#showInfoWindow、markers#hideInfoWindow），根据 method 名路由到对应处理逻辑。 */
  @Override
  public void doMethodCall(MethodCall call, MethodChannel.Result result) {
    // Each case answers result exactly once. An unknown method name gets notImplemented, so the
    // Dart call fails instead of waiting forever.
    switch (call.method) {
      case "markers#update": {
        Object markersToAddValue = call.argument("markersToAdd");
        Object markersToChangeValue = call.argument("markersToChange");
        Object idsToRemoveValue = call.argument("markerIdsToRemove");

        // 依次添加、修改、移除标记
        if (markersToAddValue instanceof List) {
          // Add runs before change, and change before remove. A marker added and changed in one
          // call gets both, and an id in both the add and remove lists ends removed. A missing or
          // non-list argument just skips its step.
          this.addMarkers((List) markersToAddValue);
        }
        if (markersToChangeValue instanceof List) {
          this.changeMarkers((List) markersToChangeValue);
        }
        if (idsToRemoveValue instanceof List) {
          this.removeMarkers((List) idsToRemoveValue);
        }
        // Success is reported even when single entries were skipped for a missing id or a failed
        // addMarker.
        result.success(null);
        break;
      }
      case "markers#showInfoWindow": {
        // A null markerId is accepted here and ignored by showInfoWindow.
        String markerId = (String) call.argument("markerId");
        this.showInfoWindow(markerId);
        result.success(null);
        break;
      }
      case "markers#hideInfoWindow": {
        String markerId = (String) call.argument("markerId");
        this.hideInfoWindow(markerId);
        result.success(null);
        break;
      }
      default:
        result.notImplemented();
    }
  }

  // ── 标记添加 ──────────────────────────────────────────────────────────────

  /**
   * 添加标记：遍历 Dart 侧传来的标记配置数组，逐个构建 MarkerOptions 并注册到地图上。
   *
   * 对于每个标记，先通过 ConvertUtil.interpretMarkerOptions 将所有属性写入 Builder，
   * 然后处理腾讯地图特有的字段（clickable、scale、fixingPoint）。
   * 最后构建 TencentMarkerController 管理器保存标记引用，供后续修改和移除使用。
   */
  private void addMarkers(List<Map<String, Object>> markersToAdd) {
    if (PluginLog.isEnabled()) {
      PluginLog.d("[FlutterTencentMap] Android addMarkers: mapId=" + mapId + ", count=" + markersToAdd.size());
    }
    for (Map<String, Object> markerToAdd : markersToAdd) {
      // Entries without a markerId could not be tracked, so no SDK marker is created for them.
      String dartId = (String) markerToAdd.get("markerId");
      if (dartId == null) {
        continue;
      }
      TencentMarkerBuilder markerBuilder = new TencentMarkerBuilder();
      // interpretMarkerOptions writes through TencentMarkerOptionsSink, which
      // TencentMarkerController also implements, so the same parsing serves both creation and
      // in-place changes.
      ConvertUtil.interpretMarkerOptions(markerToAdd, markerBuilder);
      MarkerOptions markerOptions = markerBuilder.build();
      // If the SDK returns null, no map entry is written, so later changes for this id are ignored
      // as well.
      Marker marker = this.tencentMap.addMarker(markerOptions);
      if (marker == null) {
        continue;
      }
      // 处理腾讯地图特有的 clickable 属性
      if (markerToAdd.containsKey("clickable")) {
        // The builder drops clickable and scale, so they are set on the created Marker here; a
        // non-Boolean clickable is ignored.
        Object clickable = markerToAdd.get("clickable");
        if (clickable instanceof Boolean) {
          marker.setClickable((Boolean) clickable);
        }
      }
      // 处理腾讯地图特有的 scale 属性
      if (markerToAdd.containsKey("scale")) {
        Object scale = markerToAdd.get("scale");
        // Scale is read as [x, y]: [1.5, 2] calls setScale(1.5f, 2f), while [1.5] leaves the scale
        // untouched.
        if (scale instanceof List && ((List) scale).size() >= 2) {
          marker.setScale(
              ConvertUtil.toFloat(((List) scale).get(0)),
              ConvertUtil.toFloat(((List) scale).get(1))
          );
        }
      }
      // 处理腾讯地图特有的 fixingPoint 属性
      if (markerBuilder.isFixingPointEnable()) {
        // The builder only records fixing-point data, so it takes effect here. setFixingPoint is
        // called only when a point was explicitly set; enabling without coordinates enables alone.
        marker.setFixingPointEnable(true);
        if (markerBuilder.hasFixingPoint()) {
          marker.setFixingPoint(markerBuilder.getFixingPointX(), markerBuilder.getFixingPointY());
        }
      }
      // The controller records clockwise, collision relation and collision types so that
      // changeMarkers can later compare an update against them.
      TencentMarkerController controller = new TencentMarkerController(marker);
      // 解析碰撞属性，使用 MarkersController 自身的静态解析方法
      if (markerToAdd.containsKey("clockwise")) {
        Object clockwise = markerToAdd.get("clockwise");
        if (clockwise instanceof Boolean) {
          controller.setClockwise((Boolean) clockwise);
        }
      }
      if (markerToAdd.containsKey("collisionRelation")) {
        controller.setCollisionRelation(MarkersController.parseCollisionRelation(markerToAdd.get("collisionRelation")));
      }
      if (markerToAdd.containsKey("collisionTypes")) {
        controller.setCollisions(MarkersController.parseCollisionTypes(markerToAdd.get("collisionTypes")));
      }
      // Both maps are written only after the marker exists, so a listener never finds a Dart id
      // without its controller.
      idToController.put(dartId, controller);
      sdkIdToDartId.put(marker.getId(), dartId);
    }
  }

  // ── 标记修改 ──────────────────────────────────────────────────────────────

  /**
   * 修改标记：按 Dart 侧传来的标记 ID 定位到已有标记，并根据变更策略处理。
   *
   * 碰撞属性（clockwise、collisionRelation、collisionTypes）发生变化时，
   * 先移除旧标记再创建新标记。
   * 普通属性（position、icon、anchor、alpha 等）则直接在现有 Marker 上修改。
   */
  private void changeMarkers(List<Map<String, Object>> markersToChange) {
    if (PluginLog.isEnabled()) {
      PluginLog.d("[FlutterTencentMap] Android changeMarkers: mapId=" + mapId + ", count=" + markersToChange.size());
    }
    for (Map<String, Object> markerToChange : markersToChange) {
      String dartId = (String) markerToChange.get("markerId");
      if (dartId == null) {
        continue;
      }
      // Ids not currently tracked, including ones whose rebuild failed earlier, are skipped rather
      // than added.
      TencentMarkerController markerController = idToController.get(dartId);
      if (markerController == null) {
        continue;
      }

      // 1. 检测碰撞属性是否有变化，只有碰撞属性变化时才需要重新创建标记
      boolean clockwiseChanged = markerToChange.containsKey("clockwise") &&
              (markerToChange.get("clockwise") instanceof Boolean &&
                      (Boolean) markerToChange.get("clockwise") != markerController.getClockwise());

      // Each collision property counts as changed only when its key is present; an absent key
      // keeps the stored value. Relation values are parsed before comparing, so 0 and 2 both mean
      // ALONE and switching between them is no change.
      boolean collisionRelationChanged = markerToChange.containsKey("collisionRelation") &&
              MarkersController.parseCollisionRelation(markerToChange.get("collisionRelation")) != markerController.getCollisionRelation();

      boolean collisionsChanged = false;
      if (markerToChange.containsKey("collisionTypes")) {
        MarkerCollisionItem[] newCollisions = MarkersController.parseCollisionTypes(markerToChange.get("collisionTypes"));
        // Compared ignoring order, so reordering the same types does not cause a rebuild.
        collisionsChanged = !markerController.collisionItemsEquals(newCollisions);
      }

      // 碰撞属性无变化：直接修改现有标记的其余属性即可
      if (!clockwiseChanged && !collisionRelationChanged && !collisionsChanged) {
        // In-place path: every supplied property is written straight onto the existing Marker, and
        // both maps stay as they are.
        ConvertUtil.interpretMarkerOptions(markerToChange, markerController);
        continue;
      }

      // 2. 碰撞属性有变化：移除原标记，记下其 InfoWindow 是否显示
      String oldSdkId = markerController.getMarker().getId();
      boolean originalInfoWindowShown = markerController.getMarker().isInfoWindowShown();

      markerController.remove();
      // Dropping the old SDK id keeps the listeners from mapping the removed marker to this Dart
      // id.
      sdkIdToDartId.remove(oldSdkId);

      // 3. 使用传入的配置创建新标记
      TencentMarkerBuilder markerBuilder = new TencentMarkerBuilder();
      // The replacement is built only from the fields in this update. Clickable, scale and fixing
      // point are then applied after creation, as in addMarkers.
      ConvertUtil.interpretMarkerOptions(markerToChange, markerBuilder);
      MarkerOptions markerOptions = markerBuilder.build();
      Marker marker = this.tencentMap.addMarker(markerOptions);

      // On failure the Dart id is dropped from both maps, so later changes for it are skipped
      // until it is added again.
      if (marker == null) {
        // 创建失败，移除控制器
        idToController.remove(dartId);
        continue;
      }

      if (markerToChange.containsKey("clickable")) {
        Object clickable = markerToChange.get("clickable");
        if (clickable instanceof Boolean) {
          marker.setClickable((Boolean) clickable);
        }
      }
      if (markerToChange.containsKey("scale")) {
        Object scale = markerToChange.get("scale");
        if (scale instanceof List && ((List) scale).size() >= 2) {
          marker.setScale(
              ConvertUtil.toFloat(((List) scale).get(0)),
              ConvertUtil.toFloat(((List) scale).get(1))
          );
        }
      }
      if (markerBuilder.isFixingPointEnable()) {
        marker.setFixingPointEnable(true);
        if (markerBuilder.hasFixingPoint()) {
          marker.setFixingPoint(markerBuilder.getFixingPointX(), markerBuilder.getFixingPointY());
        }
      }

      // A fresh controller replaces the old one, so its clockwise and collision fields start from
      // defaults and take only what this update supplies.
      TencentMarkerController newController = new TencentMarkerController(marker);
      if (markerToChange.containsKey("clockwise")) {
        Object clockwise = markerToChange.get("clockwise");
        if (clockwise instanceof Boolean) {
          newController.setClockwise((Boolean) clockwise);
        }
      }
      if (markerToChange.containsKey("collisionRelation")) {
        newController.setCollisionRelation(MarkersController.parseCollisionRelation(markerToChange.get("collisionRelation")));
      }
      if (markerToChange.containsKey("collisionTypes")) {
        newController.setCollisions(MarkersController.parseCollisionTypes(markerToChange.get("collisionTypes")));
      }

      idToController.put(dartId, newController);
      sdkIdToDartId.put(marker.getId(), dartId);

      // Restored only after both maps point at the new marker.
      if (originalInfoWindowShown) {
        marker.showInfoWindow();
      }
    }
  }

  // ── 标记移除 ──────────────────────────────────────────────────────────────

  /**
   * 移除标记：根据 Dart 侧传来的标记 ID 列表逐个查找并移除标记。
   *
   * 从 idToController 和 sdkIdToDartId 两个映射中同时清理对应条目，
   * 然后调用 Marker.remove() 将标记从腾讯地图上删除。
   */
  private void removeMarkers(List<String> markerIdsToRemove) {
    if (PluginLog.isEnabled()) {
      PluginLog.d("[FlutterTencentMap] Android removeMarkers: mapId=" + mapId + ", count=" + markerIdsToRemove.size());
    }
    for (String markerId : markerIdsToRemove) {
      // Removing from idToController first also returns the controller, whose marker gives the SDK
      // id for the second map. Unknown or repeated ids find nothing and are skipped.
      TencentMarkerController markerController = idToController.remove(markerId);
      if (markerController != null) {
        sdkIdToDartId.remove(markerController.getMarker().getId());
        markerController.remove();
      }
    }
  }

  // ── InfoWindow 显示/隐藏 ──────────────────────────────────────────────────

  /** 显示指定标记的信息窗口：通过 Dart 侧标记 ID 找到对应标记并调用 showInfoWindow() */
  private void showInfoWindow(String markerId) {
    if (markerId == null) {
      return;
    }
    if (PluginLog.isEnabled()) {
      PluginLog.d("[FlutterTencentMap] Android markers#showInfoWindow: mapId=" + mapId + ", markerId=" + markerId);
    }
    // Unknown ids are ignored, and Dart still receives success.
    TencentMarkerController markerController = idToController.get(markerId);
    if (markerController != null) {
      markerController.getMarker().showInfoWindow();
    }
  }

  /** 隐藏指定标记的信息窗口：通过 Dart 侧标记 ID 找到对应标记并调用 hideInfoWindow() */
  private void hideInfoWindow(String markerId) {
    if (markerId == null) {
      return;
    }
    if (PluginLog.isEnabled()) {
      PluginLog.d("[FlutterTencentMap] Android markers#hideInfoWindow: mapId=" + mapId + ", markerId=" + markerId);
    }
    // Same lookup as showInfoWindow; an unknown id is ignored.
    TencentMarkerController markerController = idToController.get(markerId);
    if (markerController != null) {
      markerController.getMarker().hideInfoWindow();
    }
  }

  // ── 碰撞属性解析（静态方法） ──────────────────────────────────────────────

  /**
   * 将 Dart 侧传来的碰撞关系值转换为腾讯地图 SDK 的枚举常量。
   * Dart 侧 0 代表 ALONE（单独显示），1 代表 TOGETHER（一起显示），其余值默认 ALONE。
   */
  public static MarkerCollisionRelation parseCollisionRelation(Object value) {
    // For example, 1 gives TOGETHER, while 0, 2 or any other integer gives ALONE.
    return ConvertUtil.toInt(value) == 1 ? MarkerCollisionRelation.TOGETHER : MarkerCollisionRelation.ALONE;
  }

  /**
   * 将 Dart 侧传来的碰撞类型列表转换为腾讯地图 SDK 的枚举数组。
   *
   * Dart 侧 0 代表 POI（腾讯地图兴趣点），1 代表 MARKER（腾讯地图平面标记）。
   * 未识别的值默认映射为 POI。传入 null 或空列表时返回仅含 NONE 的数组，
   * NONE 表示该标记不参与任何碰撞计算。
   */
  public static MarkerCollisionItem[] parseCollisionTypes(Object value) {
    // A non-list, including null, yields [NONE], the same as an empty list.
    if (!(value instanceof List)) {
      return new MarkerCollisionItem[]{MarkerCollisionItem.NONE};
    }

    List<Object> collisionItemIntList = (List<Object>) value;
    if (collisionItemIntList.isEmpty()) {
      return new MarkerCollisionItem[]{MarkerCollisionItem.NONE};
    }

    MarkerCollisionItem[] collisionItems = new MarkerCollisionItem[collisionItemIntList.size()];
    for (int i = 0; i < collisionItemIntList.size(); i++) {
      // For example, [1, 0, 7] becomes [MARKER, POI, POI]. The output keeps the input order and
      // length, duplicates included.
      int collisionValue = ConvertUtil.toInt(collisionItemIntList.get(i));
      // Dart 侧协议：0=POI, 1=MARKER
      collisionItems[i] = collisionValue == 1 ? MarkerCollisionItem.MARKER : MarkerCollisionItem.POI;
    }

    return collisionItems;
  }

}
