/*
 * Applies batched circle edits from the Dart side to one TencentMap, handling adds, then changes,
 * then removals from a single call, and answers success with null. New circles are built through
 * TencentCircleBuilder and wrapped in a TencentCircleController, which also caches the dash
 * pattern and border type each circle was built with. A change compares the new values with that
 * cache: if either differs, the circle is removed and rebuilt from the full data. Otherwise the
 * data is applied to the live circle through the controller. Both id maps are updated together on
 * every add, rebuild and removal.
 */
package com.tencent.map.flutter_tencent_map.overlay.circle;

import com.tencent.map.flutter_tencent_map.MyMethodCallHandler;
import com.tencent.map.flutter_tencent_map.utils.ConvertUtil;
import com.tencent.map.flutter_tencent_map.utils.PluginLog;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 圆（Circle）控制器
 * 负责响应 Dart 侧的 addCircles / changeCircles / removeCircles 调用
 */
public class CirclesController implements MyMethodCallHandler {
    private final MethodChannel methodChannel;
    private final TencentMap tencentMap;
    /** 记录 dartID → TencentCircleController 的映射 */
    private final Map<String, TencentCircleController> idToController = new HashMap<>();
    /** 记录腾讯SDK circleID → dartID 的反向映射 */
    private final Map<String, String> sdkIdToDartId = new HashMap<>();

    /**
     * The reverse map is keyed by each Circle's SDK id and filled and cleared in step with
     * idToController; a rebuild yields a new SDK id, so the old key is removed first.
     */
    private final int mapId;

    public CirclesController(MethodChannel methodChannel, TencentMap tencentMap, int mapId) {
        this.methodChannel = methodChannel;
        this.tencentMap = tencentMap;
        this.mapId = mapId;
    }

    @Override
    public void doMethodCall(MethodCall call, MethodChannel.Result result) {
        Object circlesToAdd = call.argument("circlesToAdd");
        Object circlesToChange = call.argument("circlesToChange");
        Object circleIdsToRemove = call.argument("circleIdsToRemove");
        if (circlesToAdd instanceof List) {
            addCircles((List<Map<String, Object>>) circlesToAdd);
        }
        if (circlesToChange instanceof List) {
            changeCircles((List<Map<String, Object>>) circlesToChange);
        }
        if (circleIdsToRemove instanceof List) {
            removeCircles((List<String>) circleIdsToRemove);
        }
        result.success(null);
    }

    public void addCircles(List<Map<String, Object>> circlesData) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Android addCircles: mapId=" + mapId + ", count=" + circlesData.size());
        }
        for (Map<String, Object> data : circlesData) {
            String dartId = (String) data.get("circleId");
            // Entries without a circleId are skipped and never drawn.
            if (dartId == null) {
                continue;
            }

            // 用 TencentCircleBuilder 创建 CircleOptions
            TencentCircleBuilder circleBuilder = new TencentCircleBuilder();
            ConvertUtil.interpretCircleOptions(data, circleBuilder);
            CircleOptions circleOptions = circleBuilder.build();

            Circle circle = tencentMap.addCircle(circleOptions);
            // A null Circle skips the entry, leaving no mapping for its id.
            if (circle == null) {
                continue;
            }

            // 用 TencentCircleController 包装腾讯 SDK 的 Circle 对象
            TencentCircleController controller = new TencentCircleController(circle);
            // 记录 dashPattern 与 borderType，供 changeCircles 判断是否需要重建
            Object dashPatternObj = data.get("dashPattern");
            // The cached dash pattern is whatever toIntList returns for this payload, and
            // borderType stays null unless the payload value is a Number. These are the baselines
            // changeCircles compares against.
            controller.setDashPattern(ConvertUtil.toIntList(dashPatternObj));
            Object borderTypeObj = data.get("borderType");
            if (borderTypeObj instanceof Number) {
                controller.setBorderType(((Number) borderTypeObj).intValue());
            }

            idToController.put(dartId, controller);
            sdkIdToDartId.put(circle.getId(), dartId);
        }
    }

    public void changeCircles(List<Map<String, Object>> circlesData) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Android changeCircles: mapId=" + mapId + ", count=" + circlesData.size());
        }
        for (Map<String, Object> data : circlesData) {
            String dartId = (String) data.get("circleId");
            if (dartId == null) {
                continue;
            }
            TencentCircleController controller = idToController.get(dartId);
            // Unknown ids are skipped, so a change never creates a circle.
            if (controller == null) {
                continue;
            }

            // dashPattern 或 borderType 变化时重建 Circle
            List<Integer> newDash = ConvertUtil.toIntList(data.get("dashPattern"));
            List<Integer> curDash = controller.getDashPattern();
            Object borderTypeObj = data.get("borderType");
            Integer newBorder = (borderTypeObj instanceof Number) ? ((Number) borderTypeObj).intValue() : null;
            Integer curBorder = controller.getBorderType();
            // Objects.equals treats two nulls as equal. Example: a cached dash of [10, 5] and a
            // new dash of [10, 5] keep the circle. A cached border type of 1 and a payload without
            // borderType give newBorder null, which differs, so the circle is rebuilt.
            boolean dashChanged = !Objects.equals(newDash, curDash);
            boolean borderChanged = !Objects.equals(newBorder, curBorder);
            if (dashChanged || borderChanged) {
                // 保留旧 SDK ID
                String oldSdkId = controller.getCircle().getId();
                // 删除旧 Circle，用全量新属性重建
                controller.remove();
                sdkIdToDartId.remove(oldSdkId);
                TencentCircleBuilder cb = new TencentCircleBuilder();
                ConvertUtil.interpretCircleOptions(data, cb);
                Circle newCircle = tencentMap.addCircle(cb.build());
                // If the rebuilt Circle is null, the Dart id is dropped, so later changes and
                // removals skip it.
                if (newCircle != null) {
                    TencentCircleController newCtrl = new TencentCircleController(newCircle);
                    newCtrl.setDashPattern(newDash);
                    if (newBorder != null) newCtrl.setBorderType(newBorder);
                    idToController.put(dartId, newCtrl);
                    sdkIdToDartId.put(newCircle.getId(), dartId);
                } else {
                    idToController.remove(dartId);
                }
                // The live update is skipped here because the new circle already holds every
                // property from this payload.
                continue;
            }

            // 仅更新运行时可变属性
            ConvertUtil.interpretCircleOptions(data, controller);
        }
    }

    public void removeCircles(List<String> circleIds) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Android removeCircles: mapId=" + mapId + ", count=" + circleIds.size());
        }
        for (String dartId : circleIds) {
            // The SDK id is read before the circle is removed so that its reverse entry can be
            // dropped; unknown ids return null and are ignored.
            TencentCircleController controller = idToController.remove(dartId);
            if (controller != null) {
                String sdkId = controller.getCircle().getId();
                sdkIdToDartId.remove(sdkId);
                controller.remove();
            }
        }
    }
}
