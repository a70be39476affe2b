/*
 * Keeps one map's native polylines in step with Dart-side polyline lists and forwards taps to
 * Dart. doMethodCall applies a message's additions, changes and removals in that order. All three
 * share idToController, keyed by Dart id, and sdkIdToDartId, which maps the SDK's polyline id back
 * for onPolylineClick. For each change, changePolylines compares the controller's cached values
 * with those in the update. A difference in any listed property, or non-empty segment styles or
 * colors on both sides, removes the polyline and adds a new one; otherwise the update is applied
 * in place.
 */
package com.tencent.map.flutter_tencent_map.overlay.polyline;

import com.tencent.map.flutter_tencent_map.MyMethodCallHandler;
import com.tencent.map.flutter_tencent_map.utils.ConvertUtil;
import com.tencent.map.flutter_tencent_map.utils.PluginLog;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PolylinesController implements MyMethodCallHandler {
    private final MethodChannel methodChannel;
    private final TencentMap tencentMap;
    private final Map<String, TencentPolylineController> idToController;
    /**
     * Reverse lookup for taps; it must be rewritten with the new SDK id on every recreate, or taps
     * on the new polyline are dropped.
     */
    private final Map<String, String> sdkIdToDartId;
    private final int mapId;

    public PolylinesController(MethodChannel methodChannel, TencentMap tencentMap, int mapId) {
        this.idToController = new HashMap<>();
        this.sdkIdToDartId = new HashMap<>();
        this.methodChannel = methodChannel;
        this.tencentMap = tencentMap;
        this.mapId = mapId;
    }

    @Override
    public void doMethodCall(MethodCall call, MethodChannel.Result result) {
        // addPolylines
        Object polylinesToAdd = call.argument("polylinesToAdd");
        
        // changePolylines
        Object polylinesToChange = call.argument("polylinesToChange");
        
        // removePolylines
        Object polylineIdsToRemove = call.argument("polylineIdsToRemove");

        // Each part runs only if its argument is a List, in add, change, remove order, so one
        // message can add an id and change it too.
        if (polylinesToAdd instanceof List) {
            addPolylines((List<Map<String, Object>>) polylinesToAdd);
        }
        if (polylinesToChange instanceof List) {
            changePolylines((List<Map<String, Object>>) polylinesToChange);
        }
        if (polylineIdsToRemove instanceof List) {
            removePolylines((List<String>) polylineIdsToRemove);
        }

        // A single empty success reply is sent after all parts; skipped entries raise no error.
        result.success(null);
    }

    public void addPolylines(List<Map<String, Object>> polylinesToAdd) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Android addPolylines: mapId="
                + mapId + ", count=" + polylinesToAdd.size());
        }
        for (Map<String, Object> polylineToAdd : polylinesToAdd) {
            String polylineId = (String) polylineToAdd.get("polylineId");
            if (polylineId == null) continue;

            TencentPolylineBuilder builder = new TencentPolylineBuilder();
            ConvertUtil.interpretPolylineOptions(polylineToAdd, builder);

            PolylineOptions polylineOptions = builder.build();
            Polyline polyline = 
                tencentMap.addPolyline(polylineOptions);

            // A polyline the SDK did not create is not recorded, so later changes and removals for
            // its id are ignored.
            if (polyline == null) continue;

            TencentPolylineController controller = new TencentPolylineController(polyline);
            // The map is applied twice: to the builder to create the polyline, then to its
            // controller, the same call changePolylines uses for in-place updates.
            ConvertUtil.interpretPolylineOptions(polylineToAdd, controller);
            
            idToController.put(polylineId, controller);
            sdkIdToDartId.put(polyline.getId(), polylineId);
        }
    }

    public void changePolylines(List<Map<String, Object>> polylinesToChange) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Android changePolylines: mapId="
                + mapId + ", count=" + polylinesToChange.size());
        }
        for (Map<String, Object> polylineToChange : polylinesToChange) {
            String polylineId = (String) polylineToChange.get("polylineId");
            if (polylineId == null) continue;

            TencentPolylineController controller = idToController.get(polylineId);
            // Changes for ids not tracked, including ones dropped after a failed recreate, are
            // ignored.
            if (controller == null) continue;

            // 以下属性变化时需要 remove+re-add 重建，否则直接更新现有 polyline
            
            boolean requiresRecreate = false;
            
            // 获取当前属性值
            boolean oldLineCap = controller.getCachedLineCap();
            // The old values come from the controller's cached getters, not from the SDK polyline.
            int oldLineType = controller.getCachedLineType();
            float oldAlpha = controller.getCachedAlpha();
            float oldBorderWidth = controller.getCachedBorderWidth();
            boolean oldHasArrowTex = controller.getCachedHasArrowTexture();
            boolean oldHasColorTex = controller.getCachedHasColorTexture();
            int oldArrowSpacing = controller.getCachedArrowSpacing();
            int oldTextureLineType = controller.getCachedTextureLineType();
            boolean oldHasSegmentStyles = controller.getCachedHasSegmentStyles();
            boolean oldGradient = controller.getCachedGradient();
            boolean oldHasSegmentColors = controller.getCachedHasSegmentColors();

            // 获取新属性值
            boolean newLineCap = polylineToChange.containsKey("lineCap")
                && Boolean.TRUE.equals(polylineToChange.get("lineCap"));
            // Absent keys fall back to fixed defaults: alpha 1.0, border width 0, arrow spacing 0,
            // texture line type 0, flags false. Example: a line added with alpha 0.5 that gets an
            // update without alpha compares 0.5 with 1.0 and is recreated.
            int newLineType = ConvertUtil.toInt(polylineToChange.get("lineType"));
            float newAlpha = polylineToChange.containsKey("alpha")
                ? ConvertUtil.toFloat(polylineToChange.get("alpha")) : 1.0f;
            float newBorderWidth = polylineToChange.containsKey("borderWidth")
                ? ConvertUtil.toPhysicalPixels(polylineToChange.get("borderWidth")) : 0f;
            boolean newHasArrowTex = polylineToChange.containsKey("arrowTexture")
                && polylineToChange.get("arrowTexture") != null;
            // A texture counts as on only when its key holds a non-null value; the texture content
            // itself is never compared.
            boolean newHasColorTex = polylineToChange.containsKey("colorTexture")
                && polylineToChange.get("colorTexture") != null;
            int newArrowSpacing = polylineToChange.containsKey("arrowSpacing")
                ? ConvertUtil.toPhysicalPixelsInt(polylineToChange.get("arrowSpacing")) : 0;
            // A non-numeric textureLineType counts as 0 and is not converted.
            int newTextureLineType = (polylineToChange.containsKey("textureLineType")
                && polylineToChange.get("textureLineType") instanceof Number)
                ? ((Number) polylineToChange.get("textureLineType")).intValue() : 0;
            // A non-List value or an empty list counts as off, so [] behaves the same as no key.
            boolean newHasSegmentStyles = polylineToChange.get("segmentStyles") instanceof List
                && !((List<?>) polylineToChange.get("segmentStyles")).isEmpty();
            boolean newGradient = polylineToChange.containsKey("gradient")
                && Boolean.TRUE.equals(polylineToChange.get("gradient"));
            boolean newHasSegmentColors = polylineToChange.get("segmentColors") instanceof List
                && !((List<?>) polylineToChange.get("segmentColors")).isEmpty();

            // 检查纹理效果开关是否变化（开启或关闭都需要 remove+re-add）
            if (oldHasArrowTex != newHasArrowTex || oldHasColorTex != newHasColorTex) {
                requiresRecreate = true;
            }

            // arrowSpacing 变化时需要重建
            if (oldArrowSpacing != newArrowSpacing) {
                requiresRecreate = true;
            }

            // textureLineType 变化时需要重建
            if (oldTextureLineType != newTextureLineType) {
                requiresRecreate = true;
            }
            
            // segmentStyles 开关变化（开启或关闭都需要 remove+re-add）
            if (oldHasSegmentStyles != newHasSegmentStyles) {
                requiresRecreate = true;
            }
            // segmentStyles 新旧均开启时不比较内容，总是重建
            if (oldHasSegmentStyles && newHasSegmentStyles) {
                requiresRecreate = true;
            }

            // gradient 变化时需要重建
            if (oldGradient != newGradient) {
                requiresRecreate = true;
            }

            // segmentColors 开关变化（开启或关闭都需要 remove+re-add）
            if (oldHasSegmentColors != newHasSegmentColors) {
                requiresRecreate = true;
            }
            // segmentColors 新旧均开启时不比较内容，总是重建
            if (oldHasSegmentColors && newHasSegmentColors) {
                requiresRecreate = true;
            }
            
            // 检查不可修改属性是否变化（直接从 controller 读取缓存值）
            if (oldLineCap != newLineCap || oldLineType != newLineType 
                || Float.compare(oldAlpha, newAlpha) != 0 
                || Float.compare(oldBorderWidth, newBorderWidth) != 0) {
                // Float.compare is used for alpha and border width, so 0.0 and -0.0 count as
                // different.
                requiresRecreate = true;
            }

            if (requiresRecreate) {
                // 保存旧 SDK ID
                String oldSdkId = controller.getPolyline().getId();

                // The old polyline leaves the map before the new one is added, so both never show
                // at once; if the add then fails, the line is simply gone.
                controller.remove();

                // 清理旧 SDK ID 映射
                sdkIdToDartId.remove(oldSdkId);

                // 使用 tencentMap.addPolyline 重新创建
                TencentPolylineBuilder builder = new TencentPolylineBuilder();
                // The new polyline is built from the update map alone, so properties the message
                // omits are not carried over from the old polyline.
                ConvertUtil.interpretPolylineOptions(polylineToChange, builder);

                PolylineOptions polylineOptions = builder.build();
                Polyline newPolyline = 
                    tencentMap.addPolyline(polylineOptions);

                if (newPolyline == null) {
                    // The Dart id is forgotten, so it must be added again before changes or
                    // removals take effect.
                    idToController.remove(polylineId);
                    continue;
                }

                TencentPolylineController newController = new TencentPolylineController(newPolyline);
                // As in addPolylines, the map also goes through the new controller before it
                // replaces the old entry.
                ConvertUtil.interpretPolylineOptions(polylineToChange, newController);
                
                idToController.put(polylineId, newController);
                sdkIdToDartId.put(newPolyline.getId(), polylineId);
            } else {
                // 直接修改现有 polyline 的属性
                ConvertUtil.interpretPolylineOptions(polylineToChange, controller);
            }
        }
    }

    public void removePolylines(List<String> polylineIdsToRemove) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Android removePolylines: mapId="
                + mapId + ", count=" + polylineIdsToRemove.size());
        }
        for (String polylineId : polylineIdsToRemove) {
            // Removing first means a repeated id finds nothing the second time and is skipped; the
            // SDK id is read before the polyline leaves the map.
            TencentPolylineController controller = 
                idToController.remove(polylineId);
            
            if (controller != null) {
                sdkIdToDartId.remove(controller.getPolyline().getId());
                controller.remove();
            }
        }
    }

    public void onPolylineClick(Polyline polyline) {
        // Taps on polylines not tracked here, such as removed ones, send nothing.
        String dartId = sdkIdToDartId.get(polyline.getId());
        if (dartId == null) return;

        Map<String, Object> data = new HashMap<>();
        data.put("polylineId", dartId);

        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Event Android→Dart: mapId="
                + mapId + ", polyline#onTap, polylineId=" + dartId);
        }
        methodChannel.invokeMethod("polyline#onTap", data);
    }
}
