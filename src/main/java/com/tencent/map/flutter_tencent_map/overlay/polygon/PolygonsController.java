/*
 * Keeps one map's native polygons in step with Dart-side polygon lists and forwards taps to Dart.
 * doMethodCall applies a message's additions, changes and removals in that order. All three share
 * idToController, keyed by Dart id, and sdkIdToDartId, which maps the SDK's polygon id back for
 * onPolygonClick. Dash pattern, holes, stroke texture and its spacing are only cached on the
 * controller, so changePolygons removes and re-adds the polygon when any of them differs, and
 * otherwise applies the update in place.
 */
package com.tencent.map.flutter_tencent_map.overlay.polygon;

import com.tencent.map.flutter_tencent_map.MyMethodCallHandler;
import com.tencent.map.flutter_tencent_map.utils.ConvertUtil;
import com.tencent.map.flutter_tencent_map.utils.PluginLog;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PolygonsController implements MyMethodCallHandler {
    private final MethodChannel methodChannel;
    private final TencentMap tencentMap;
    private final Map<String, TencentPolygonController> idToController;
    /**
     * Reverse lookup from SDK polygon id to Dart id; every recreate must swap the old SDK id for
     * the new one here, or taps on the new polygon find no Dart id and are ignored.
     */
    private final Map<String, String> sdkIdToDartId;
    private final int mapId;

    public PolygonsController(MethodChannel methodChannel, TencentMap tencentMap, int mapId) {
        this.idToController = new HashMap<>();
        this.sdkIdToDartId = new HashMap<>();
        this.methodChannel = methodChannel;
        this.tencentMap = tencentMap;
        this.mapId = mapId;
    }

    @Override
    public void doMethodCall(MethodCall call, MethodChannel.Result result) {
        // addPolygons
        Object polygonsToAdd = call.argument("polygonsToAdd");
        
        // changePolygons
        Object polygonsToChange = call.argument("polygonsToChange");
        
        // removePolygons
        Object polygonIdsToRemove = call.argument("polygonIdsToRemove");

        // Each part runs only if its argument is a List, and additions run first, so one message
        // can add an id and also change it.
        if (polygonsToAdd instanceof List) {
            addPolygons((List<Map<String, Object>>) polygonsToAdd);
        }
        if (polygonsToChange instanceof List) {
            changePolygons((List<Map<String, Object>>) polygonsToChange);
        }
        if (polygonIdsToRemove instanceof List) {
            removePolygons((List<String>) polygonIdsToRemove);
        }

        // One empty success reply follows all three parts; skipped entries raise no error.
        result.success(null);
    }

    public void addPolygons(List<Map<String, Object>> polygonsToAdd) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Android addPolygons: mapId="
                + mapId + ", count=" + polygonsToAdd.size());
        }
        for (Map<String, Object> polygonToAdd : polygonsToAdd) {
            String polygonId = (String) polygonToAdd.get("polygonId");
            if (polygonId == null) continue;

            TencentPolygonBuilder builder = new TencentPolygonBuilder();
            // The Dart map is passed to ConvertUtil.interpretPolygonOptions with the builder as
            // the sink, so the options are set before the polygon exists.
            ConvertUtil.interpretPolygonOptions(polygonToAdd, builder);

            // 使用 addPolygon
            PolygonOptions polygonOptions = builder.build();
            Polygon polygon = 
                tencentMap.addPolygon(polygonOptions);

            // If the SDK returns no polygon, the id is never recorded, so later changes and
            // removals for it are ignored.
            if (polygon == null) continue;

            // The cached properties are stored from the same map; changePolygons compares against
            // them to decide whether to recreate.
            TencentPolygonController controller = new TencentPolygonController(polygon);
            controller.setDashPattern(ConvertUtil.toIntList(polygonToAdd.get("dashPattern")));
            controller.setHolePoints(ConvertUtil.toHolePoints(polygonToAdd.get("holePoints")));
            Object strokeTextureInit = polygonToAdd.get("strokeTexture");
            if (strokeTextureInit != null) {
                controller.setStrokeTexture(ConvertUtil.toBitmapDescriptor(strokeTextureInit));
            }
            Object strokeTextureSpacingInit = polygonToAdd.get("strokeTextureSpacing");
            // Spacing is cached only for numeric values; otherwise the field keeps its default of
            // 0, which is also what changePolygons assumes when the key is absent.
            if (strokeTextureSpacingInit instanceof Number) {
                controller.setStrokeTextureSpacing(
                    ConvertUtil.toPhysicalPixelsInt(strokeTextureSpacingInit));
            }
            
            idToController.put(polygonId, controller);
            sdkIdToDartId.put(polygon.getId(), polygonId);
        }
    }

    public void changePolygons(List<Map<String, Object>> polygonsToChange) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Android changePolygons: mapId="
                + mapId + ", count=" + polygonsToChange.size());
        }
        for (Map<String, Object> polygonToChange : polygonsToChange) {
            String polygonId = (String) polygonToChange.get("polygonId");
            if (polygonId == null) continue;

            TencentPolygonController controller = idToController.get(polygonId);
            // Changes for ids never added, or dropped after a failed recreate, are ignored.
            if (controller == null) continue;

            // 比较 polygonOptions 中的变更项
            // dashPattern
            List<Integer> newDashPattern = ConvertUtil.toIntList(polygonToChange.get("dashPattern"));
            List<Integer> oldDashPattern = controller.getDashPattern();
            // Objects.equals treats two nulls as equal, so a polygon with no dash pattern stays
            // unchanged when the update also has none.
            boolean dashPatternChanged = !Objects.equals(newDashPattern, oldDashPattern);

            // strokeTexture
            Object strokeTextureObj = polygonToChange.get("strokeTexture");
            BitmapDescriptor newStrokeTexture =
                strokeTextureObj != null
                    ? ConvertUtil.toBitmapDescriptor(strokeTextureObj)
                    : null;
            BitmapDescriptor oldStrokeTexture =
                controller.getStrokeTexture();
            boolean strokeTextureChanged =
                !Objects.equals(newStrokeTexture, oldStrokeTexture);

            // An absent key means spacing 0. Example: a polygon added with spacing 8 that gets an
            // update without strokeTextureSpacing compares 0 with 8 and is recreated.
            int newStrokeTextureSpacing =
                polygonToChange.containsKey("strokeTextureSpacing")
                    ? ConvertUtil.toPhysicalPixelsInt(
                        polygonToChange.get("strokeTextureSpacing"))
                    : 0;
            int oldStrokeTextureSpacing = controller.getStrokeTextureSpacing();
            boolean strokeTextureSpacingChanged =
                newStrokeTextureSpacing != oldStrokeTextureSpacing;

            // holePoints：任何变化都走删除+重建
            List<List<LatLng>> newHolePoints =
                ConvertUtil.toHolePoints(polygonToChange.get("holePoints"));
            List<List<LatLng>> oldHolePoints = controller.getHolePoints();
            boolean holesChanged = !Objects.equals(newHolePoints, oldHolePoints);

            // These four values live only in the controller's fields and are never set on the
            // drawn polygon, so a new value takes effect through a new polygon.
            boolean requiresRecreate =
                dashPatternChanged || strokeTextureChanged
                    || strokeTextureSpacingChanged || holesChanged;

            if (requiresRecreate) {
                // The old SDK id is read before removal so its reverse mapping can be dropped.
                String oldSdkId = controller.getPolygon().getId();

                controller.remove();
                sdkIdToDartId.remove(oldSdkId);

                TencentPolygonBuilder builder = new TencentPolygonBuilder();
                // The new polygon is built from the update map alone, so nothing is carried over
                // from the old polygon.
                ConvertUtil.interpretPolygonOptions(polygonToChange, builder);
                Polygon polygon =
                    tencentMap.addPolygon(builder.build());

                if (polygon == null) {
                    // The old polygon is already gone, so the Dart id is forgotten; changes or
                    // removals for it do nothing until it is added again.
                    idToController.remove(polygonId);
                    continue;
                }

                TencentPolygonController newController = new TencentPolygonController(polygon);
                newController.setDashPattern(newDashPattern);
                newController.setStrokeTexture(newStrokeTexture);
                newController.setStrokeTextureSpacing(newStrokeTextureSpacing);
                newController.setHolePoints(newHolePoints);

                idToController.put(polygonId, newController);
                sdkIdToDartId.put(polygon.getId(), polygonId);
                if (PluginLog.isEnabled()) {
                    PluginLog.d("[FlutterTencentMap] Android polygon recreate (remove+re-add): mapId="
                        + mapId + ", polygonId=" + polygonId
                        + ", holesChanged=" + holesChanged);
                }
            } else {
                // Nothing needing recreation changed, so the update goes straight to the live
                // controller, whose setters act on the existing polygon.
                ConvertUtil.interpretPolygonOptions(polygonToChange, controller);
            }
        }
    }

    public void removePolygons(List<String> polygonIdsToRemove) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Android removePolygons: mapId="
                + mapId + ", count=" + polygonIdsToRemove.size());
        }
        for (String polygonId : polygonIdsToRemove) {
            // Removing from idToController first means a repeated id in the list finds nothing the
            // second time and is skipped.
            TencentPolygonController controller = 
                idToController.remove(polygonId);
            
            if (controller != null) {
                sdkIdToDartId.remove(controller.getPolygon().getId());
                controller.remove();
            }
        }
    }

    public void onPolygonClick(Polygon polygon) {
        // Taps on polygons not tracked here, such as removed ones, find no Dart id and send
        // nothing.
        String dartId = sdkIdToDartId.get(polygon.getId());
        if (dartId == null) return;

        Map<String, Object> data = new HashMap<>();
        data.put("polygonId", dartId);

        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Event Android→Dart: mapId="
                + mapId + ", polygon#onTap, polygonId=" + dartId);
        }
        methodChannel.invokeMethod("polygon#onTap", data);
    }
}
