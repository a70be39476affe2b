/*
 * Applies batched arc edits from the Dart side to one TencentMap. Each call may carry lists to
 * add, change and remove, which are processed in that order, and the call answers success with
 * null once all three are done. Each added arc is turned into ArcOptions through TencentArcBuilder
 * and drawn with addArc. The resulting Arc is wrapped in a TencentArcController and kept under its
 * Dart arcId. Changes and removals look that controller up by id, and a change removes the old Arc
 * and rebuilds it from the full new data through addArcs.
 */
package com.tencent.map.flutter_tencent_map.overlay.arc;

import com.tencent.map.flutter_tencent_map.MyMethodCallHandler;
import com.tencent.map.flutter_tencent_map.utils.ConvertUtil;
import com.tencent.map.flutter_tencent_map.utils.PluginLog;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Arc;
import com.tencent.tencentmap.mapsdk.maps.model.ArcOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Arc 图层控制器，接收 Dart 侧的圆弧增加、修改和删除调用
 */
public class ArcsController implements MyMethodCallHandler {
    private final MethodChannel methodChannel;
    private final TencentMap tencentMap;
    /**
     * Maps each Dart arcId to the controller of the Arc currently drawn for it; put replaces any
     * earlier entry with the same id.
     */
    private final Map<String, TencentArcController> idToController = new HashMap<>();
    private final int mapId;

    public ArcsController(MethodChannel methodChannel, TencentMap tencentMap, int mapId) {
        this.methodChannel = methodChannel;
        this.tencentMap = tencentMap;
        this.mapId = mapId;
    }

    @Override
    public void doMethodCall(MethodCall call, MethodChannel.Result result) {
        Object arcsToAdd = call.argument("arcsToAdd");
        Object arcsToChange = call.argument("arcsToChange");
        Object arcIdsToRemove = call.argument("arcIdsToRemove");
        // Because adds run before removals, an id listed in both arcsToAdd and arcIdsToRemove of
        // one call is drawn and then removed again. A key that is missing or is not a List is
        // skipped.
        if (arcsToAdd instanceof List) {
            addArcs((List<Map<String, Object>>) arcsToAdd);
        }
        if (arcsToChange instanceof List) {
            changeArcs((List<Map<String, Object>>) arcsToChange);
        }
        if (arcIdsToRemove instanceof List) {
            removeArcs((List<String>) arcIdsToRemove);
        }
        // Success is reported even when entries were skipped for a missing id or a null Arc.
        result.success(null);
    }

    public void addArcs(List<Map<String, Object>> arcsData) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Android addArcs: mapId=" + mapId + ", count=" + arcsData.size());
        }
        for (final Map<String, Object> arcData : arcsData) {
            final String arcId = (String) arcData.get("arcId");
            if (arcId == null) {
                // Arc ID is required
                continue;
            }

            // Build ArcOptions using TencentArcBuilder
            TencentArcBuilder arcOptionsBuilder = new TencentArcBuilder();

            // Handle start/end points
            Object startObj = arcData.get("start");
            Object endObj = arcData.get("end");
            LatLng start = null;
            LatLng end = null;
            if (startObj instanceof List) {
                start = ConvertUtil.toLatLng((List<?>) startObj);
            }
            if (endObj instanceof List) {
                end = ConvertUtil.toLatLng((List<?>) endObj);
            }
            // The builder applies the endpoints only when both converted to a non-null LatLng;
            // otherwise the ArcOptions gets no endpoints.
            arcOptionsBuilder.setPoints(start, end);

            // Handle passedPoint / angle (mutually exclusive)
            Object passedPointObj = arcData.get("passedPoint");
            LatLng passedPoint = null;
            if (passedPointObj instanceof List) {
                passedPoint = ConvertUtil.toLatLng((List<?>) passedPointObj);
            }
            if (passedPoint != null) {
                // passedPoint takes priority; ignore angle
                arcOptionsBuilder.setPassedPoint(passedPoint);
            } else if (arcData.containsKey("angle")) {
                // Only use angle when passedPoint is absent
                Object angleObj = arcData.get("angle");
                // Example: with {passedPoint: [..], angle: 30} only the passed point is used.
                // Angle 30 is read only when passedPoint is absent or does not convert, and only
                // if it is a Number.
                if (angleObj instanceof Number) {
                    arcOptionsBuilder.setAngle(((Number) angleObj).floatValue());
                }
            }

            // Handle showArrow
            Object showArrowObj = arcData.get("showArrow");
            if (showArrowObj instanceof Boolean) {
                arcOptionsBuilder.setShowArrow((Boolean) showArrowObj);
            }

            // 使用公共的样式属性解析方法
            ConvertUtil.interpretArcOptions(arcData, arcOptionsBuilder);

            // Add Arc to map
            ArcOptions arcOptions = arcOptionsBuilder.build();
            // TencentArcBuilder ignores display level, visibility and z-index, so those three are
            // applied on the created Arc below. If addArc returns null, the entry is skipped and
            // no id is stored.
            Arc arc = tencentMap.addArc(arcOptions);
            if (arc == null) {
                continue;
            }

            // Apply additional properties that need the Arc object after creation
            Object displayLevelObj = arcData.get("displayLevel");
            if (displayLevelObj instanceof Number) {
                arc.setLevel(((Number) displayLevelObj).intValue());
            }
            Object visibleObj = arcData.get("visible");
            if (visibleObj instanceof Boolean) {
                arc.setVisible((Boolean) visibleObj);
            }
            Object zIndexObj = arcData.get("zIndex");
            if (zIndexObj instanceof Number) {
                arc.setZIndex(((Number) zIndexObj).intValue());
            }

            // Create controller and store it
            TencentArcController controller = new TencentArcController(arc);
            idToController.put(arcId, controller);
        }
    }

    public void changeArcs(List<Map<String, Object>> arcsData) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Android changeArcs: mapId=" + mapId + ", count=" + arcsData.size());
        }
        // 圆弧改动通过 remove + re-add 简单实现
        for (Map<String, Object> arcData : arcsData) {
            String arcId = (String) arcData.get("arcId");
            if (arcId == null) continue;
            TencentArcController controller = idToController.get(arcId);
            // Ids that are not currently mapped are skipped, so a change never creates an arc.
            if (controller == null) continue;
            // 删除旧圆弧
            controller.remove();
            // The mapping is dropped before addArcs runs, so the rebuilt arc gets a fresh
            // controller under the same arcId. If addArc then returns null, the id stays unmapped
            // and the arc is no longer on the map.
            idToController.remove(arcId);
            // 用新数据重新添加（复用 addArcs 的解析逻辑）
            List<Map<String, Object>> singleList = new ArrayList<>();
            singleList.add(arcData);
            addArcs(singleList);
        }
    }

    public void removeArcs(List<String> arcIds) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Android removeArcs: mapId=" + mapId + ", count=" + arcIds.size());
        }
        for (String arcId : arcIds) {
            // Map.remove both drops the id and returns its controller, so unknown or repeated ids
            // find null and are ignored.
            TencentArcController controller = idToController.remove(arcId);
            if (controller != null) {
                controller.remove();
            }
        }
    }
}
