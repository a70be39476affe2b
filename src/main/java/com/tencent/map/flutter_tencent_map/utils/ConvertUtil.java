package com.tencent.map.flutter_tencent_map.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.map.flutter_tencent_map.compat.SdkCompat;
import com.tencent.map.flutter_tencent_map.overlay.arc.TencentArcOptionsSink;
import com.tencent.map.flutter_tencent_map.overlay.circle.TencentCircleOptionsSink;
import com.tencent.map.flutter_tencent_map.overlay.marker.MarkersController;
import com.tencent.map.flutter_tencent_map.overlay.marker.TencentMarkerOptionsSink;
import com.tencent.map.flutter_tencent_map.overlay.polygon.TencentPolygonOptionsSink;
import com.tencent.map.flutter_tencent_map.overlay.polyline.TencentPolylineOptionsSink;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Converts the plain values Dart sends (numbers, lists, maps) into SDK values, and fills the
 * overlay sinks from Dart's option maps.
 * <p>
 * Positions are [latitude, longitude] lists; colours are ARGB ints; sizes are Flutter logical
 * pixels, scaled by {@link #density}. A missing or non-numeric number is 0, so that the values
 * the controllers compare and the values they cache come out the same.
 */
public final class ConvertUtil {

    /**
     * Physical pixels per logical pixel, set by TencentMapFactory from the display metrics.
     */
    public static float density = 1f;

    private ConvertUtil() {}

    public static float toFloat(Object value) {
        return value instanceof Number ? ((Number) value).floatValue() : 0f;
    }

    public static int toInt(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /**
     * A non-list is null, so an absent pattern compares equal to an absent one.
     */
    public static List<Integer> toIntList(Object value) {
        if (!(value instanceof List)) {
            return null;
        }
        List<Integer> out = new ArrayList<>();
        for (Object item : (List<?>) value) {
            out.add(toInt(item));
        }
        return out;
    }

    /**
     * [latitude, longitude] to a LatLng; null when the list is short or not numeric.
     */
    public static LatLng toLatLng(List<?> list) {
        if (list == null || list.size() < 2
                || !(list.get(0) instanceof Number) || !(list.get(1) instanceof Number)) {
            return null;
        }
        return new LatLng(((Number) list.get(0)).doubleValue(), ((Number) list.get(1)).doubleValue());
    }

    /**
     * A list of positions; malformed positions are skipped. A non-list is null.
     */
    private static List<LatLng> toLatLngList(Object value) {
        if (!(value instanceof List)) {
            return null;
        }
        List<LatLng> out = new ArrayList<>();
        for (Object item : (List<?>) value) {
            LatLng latLng = item instanceof List ? toLatLng((List<?>) item) : null;
            if (latLng != null) {
                out.add(latLng);
            }
        }
        return out;
    }

    /**
     * A list of holes, each a list of positions. A non-list is null.
     */
    public static List<List<LatLng>> toHolePoints(Object value) {
        if (!(value instanceof List)) {
            return null;
        }
        List<List<LatLng>> holes = new ArrayList<>();
        for (Object hole : (List<?>) value) {
            List<LatLng> points = toLatLngList(hole);
            if (points != null) {
                holes.add(points);
            }
        }
        return holes;
    }

    public static float toPhysicalPixels(Object value) {
        return toFloat(value) * density;
    }

    public static int toPhysicalPixelsInt(Object value) {
        return Math.round(toPhysicalPixels(value));
    }

    /**
     * An image as Dart names it: ["asset", assetName] or ["bytes", PNG bytes]. Null when it cannot
     * be read.
     */
    public static BitmapDescriptor toBitmapDescriptor(Object value) {
        if (!(value instanceof List) || ((List<?>) value).size() < 2) {
            return null;
        }
        Object type = ((List<?>) value).get(0);
        Object data = ((List<?>) value).get(1);
        if ("asset".equals(type) && data instanceof String) {
            return BitmapDescriptorFactory.fromAsset((String) data);
        }
        if ("bytes".equals(type) && data instanceof byte[]) {
            byte[] bytes = (byte[]) data;
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            return bitmap != null ? BitmapDescriptorFactory.fromBitmap(bitmap) : null;
        }
        return null;
    }

    /**
     * Dart's map type index (0 normal, 1 satellite, 2 dark, 3 immersive 3D) to the SDK's type.
     * Without the immersive type in the SDK, 3 falls back to normal, as do unknown indexes.
     */
    public static int toNativeMapType(int type) {
        switch (type) {
            case 1:
                return TencentMap.MAP_TYPE_SATELLITE;
            case 2:
                return TencentMap.MAP_TYPE_NIGHT;
            case 3:
                if (SdkCompat.HAS_IMMERSIVE_3D) {
                    try {
                        // Read by name, so SDKs without the constant still link.
                        return TencentMap.class.getField("MAP_TYPE_NEW_3D_IMMERSIVE").getInt(null);
                    } catch (Exception e) {
                        PluginLog.w("[FlutterTencentMap] Error ConvertUtil: MAP_TYPE_NEW_3D_IMMERSIVE: " + e.getMessage());
                    }
                }
                return TencentMap.MAP_TYPE_NORMAL;
            default:
                return TencentMap.MAP_TYPE_NORMAL;
        }
    }

    private static boolean isBoolean(Map<String, Object> map, String key) {
        return map.get(key) instanceof Boolean;
    }

    private static boolean isPair(Map<String, Object> map, String key) {
        return map.get(key) instanceof List && ((List<?>) map.get(key)).size() >= 2;
    }

    private static Object first(Map<String, Object> map, String key) {
        return ((List<?>) map.get(key)).get(0);
    }

    private static Object second(Map<String, Object> map, String key) {
        return ((List<?>) map.get(key)).get(1);
    }

    public static void interpretMarkerOptions(Map<String, Object> map, TencentMarkerOptionsSink sink) {
        if (map.get("position") instanceof List) {
            sink.setPosition(toLatLng((List<?>) map.get("position")));
        }
        if (map.containsKey("icon")) {
            sink.setIcon(toBitmapDescriptor(map.get("icon")));
        }
        if (isPair(map, "anchor")) {
            sink.setAnchor(toFloat(first(map, "anchor")), toFloat(second(map, "anchor")));
        }
        if (map.containsKey("alpha")) {
            sink.setAlpha(toFloat(map.get("alpha")));
        }
        if (map.containsKey("rotation")) {
            sink.setRotation(toFloat(map.get("rotation")));
        }
        if (isBoolean(map, "clockwise")) {
            sink.setClockwise((Boolean) map.get("clockwise"));
        }
        if (isBoolean(map, "draggable")) {
            sink.setDraggable((Boolean) map.get("draggable"));
        }
        if (isBoolean(map, "visible")) {
            sink.setVisible((Boolean) map.get("visible"));
        }
        if (isBoolean(map, "clickable")) {
            sink.setClickable((Boolean) map.get("clickable"));
        }
        if (map.containsKey("zIndex")) {
            sink.setZIndex(toFloat(map.get("zIndex")));
        }
        if (map.containsKey("level")) {
            sink.setLevel(toInt(map.get("level")));
        }
        if (isPair(map, "scale")) {
            sink.setScale(toFloat(first(map, "scale")), toFloat(second(map, "scale")));
        }
        // The same parsing MarkersController uses when it compares, so a change compares equal.
        if (map.containsKey("collisionTypes")) {
            sink.setCollisions(MarkersController.parseCollisionTypes(map.get("collisionTypes")));
        }
        if (map.containsKey("collisionRelation")) {
            sink.setCollisionRelation(MarkersController.parseCollisionRelation(map.get("collisionRelation")));
        }
        if (isBoolean(map, "fixingPointEnable")) {
            sink.setFixingPointEnable((Boolean) map.get("fixingPointEnable"));
        }
        if (isPair(map, "fixingPoint")) {
            sink.setFixingPoint(toPhysicalPixelsInt(first(map, "fixingPoint")),
                    toPhysicalPixelsInt(second(map, "fixingPoint")));
        }
        if (map.containsKey("title")) {
            sink.setTitle(map.get("title") instanceof String ? (String) map.get("title") : null);
        }
        if (map.containsKey("snippet")) {
            sink.setSnippet(map.get("snippet") instanceof String ? (String) map.get("snippet") : null);
        }
        if (isBoolean(map, "infoWindowEnable")) {
            sink.setInfoWindowEnable((Boolean) map.get("infoWindowEnable"));
        }
        if (isPair(map, "infoWindowAnchor")) {
            sink.setInfoWindowAnchor(toFloat(first(map, "infoWindowAnchor")), toFloat(second(map, "infoWindowAnchor")));
        }
    }

    /**
     * The keys PolylinesController compares are always given to the sink, a missing key as the
     * default the controller compares it with (lineCap false, alpha 1.0, widths and spacing 0,
     * textures and segments off), so an unchanged polyline is not recreated.
     */
    public static void interpretPolylineOptions(Map<String, Object> map, TencentPolylineOptionsSink sink) {
        if (map.containsKey("points")) {
            sink.setPoints(toLatLngList(map.get("points")));
        }
        if (map.containsKey("width")) {
            sink.setWidth(toPhysicalPixels(map.get("width")));
        }
        if (map.containsKey("color")) {
            sink.setColor(toInt(map.get("color")));
        }
        if (map.containsKey("borderColor")) {
            sink.setBorderColor(toInt(map.get("borderColor")));
        }
        if (isBoolean(map, "visible")) {
            sink.setVisible((Boolean) map.get("visible"));
        }
        if (map.containsKey("zIndex")) {
            sink.setZIndex(toInt(map.get("zIndex")));
        }
        if (isBoolean(map, "clickable")) {
            sink.setClickable((Boolean) map.get("clickable"));
        }
        if (map.containsKey("pattern")) {
            sink.setPattern(toIntList(map.get("pattern")));
        }
        if (isBoolean(map, "arrow")) {
            sink.setArrow((Boolean) map.get("arrow"));
        }
        if (map.containsKey("displayLevel")) {
            sink.setDisplayLevel(toInt(map.get("displayLevel")));
        }
        sink.setLineType(toInt(map.get("lineType")));
        sink.setLineCap(Boolean.TRUE.equals(map.get("lineCap")));
        sink.setAlpha(map.containsKey("alpha") ? toFloat(map.get("alpha")) : 1.0f);
        sink.setBorderWidth(toPhysicalPixels(map.get("borderWidth")));
        sink.setArrowSpacing(toPhysicalPixelsInt(map.get("arrowSpacing")));
        sink.setTextureLineType(toInt(map.get("textureLineType")));
        sink.setGradient(Boolean.TRUE.equals(map.get("gradient")));
        // A texture that cannot be read is passed as it came: the builder uses only a
        // BitmapDescriptor, and the controller records only that one was given, as it compares.
        Object arrowTexture = map.get("arrowTexture");
        BitmapDescriptor arrowDescriptor = toBitmapDescriptor(arrowTexture);
        sink.setArrowTexture(arrowDescriptor != null ? arrowDescriptor : arrowTexture);
        Object colorTexture = map.get("colorTexture");
        BitmapDescriptor colorDescriptor = toBitmapDescriptor(colorTexture);
        sink.setColorTexture(colorDescriptor != null ? colorDescriptor : colorTexture);

        // segmentStyles: [{startIndex, endIndex, imageIndex}, ...]; a missing or empty list is off.
        List<Map<?, ?>> styles = toMapList(map.get("segmentStyles"));
        if (styles.isEmpty()) {
            sink.setSegmentStyles(null, null, null);
        } else {
            int[] starts = new int[styles.size()];
            int[] ends = new int[styles.size()];
            int[] images = new int[styles.size()];
            for (int i = 0; i < styles.size(); i++) {
                starts[i] = toInt(styles.get(i).get("startIndex"));
                ends[i] = toInt(styles.get(i).get("endIndex"));
                images[i] = toInt(styles.get(i).get("imageIndex"));
            }
            sink.setSegmentStyles(starts, ends, images);
        }

        // segmentColors: [{startIndex, color, borderColor}, ...]; border colours only when any
        // segment names one.
        List<Map<?, ?>> segments = toMapList(map.get("segmentColors"));
        if (segments.isEmpty()) {
            sink.setSegmentColors(null, null, null);
        } else {
            int[] starts = new int[segments.size()];
            int[] colors = new int[segments.size()];
            int[] borderColors = new int[segments.size()];
            boolean hasBorderColors = false;
            for (int i = 0; i < segments.size(); i++) {
                starts[i] = toInt(segments.get(i).get("startIndex"));
                colors[i] = toInt(segments.get(i).get("color"));
                borderColors[i] = toInt(segments.get(i).get("borderColor"));
                hasBorderColors |= segments.get(i).get("borderColor") instanceof Number;
            }
            sink.setSegmentColors(starts, colors, hasBorderColors ? borderColors : null);
        }
    }

    /**
     * A list of segment maps; an entry that is not a map counts as one with every key missing, so
     * a non-empty list is on, as PolylinesController compares it.
     */
    private static List<Map<?, ?>> toMapList(Object value) {
        List<Map<?, ?>> out = new ArrayList<>();
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                out.add(item instanceof Map ? (Map<?, ?>) item : Collections.emptyMap());
            }
        }
        return out;
    }

    public static void interpretPolygonOptions(Map<String, Object> map, TencentPolygonOptionsSink sink) {
        if (map.containsKey("points")) {
            sink.setPoints(toLatLngList(map.get("points")));
        }
        if (map.containsKey("holePoints")) {
            sink.setHolePoints(toHolePoints(map.get("holePoints")));
        }
        if (map.containsKey("fillColor")) {
            sink.setFillColor(toInt(map.get("fillColor")));
        }
        if (map.containsKey("strokeColor")) {
            sink.setStrokeColor(toInt(map.get("strokeColor")));
        }
        if (map.containsKey("strokeWidth")) {
            sink.setStrokeWidth(toPhysicalPixels(map.get("strokeWidth")));
        }
        if (map.containsKey("dashPattern")) {
            sink.setDashPattern(toIntList(map.get("dashPattern")));
        }
        if (map.containsKey("displayLevel")) {
            sink.setDisplayLevel(toInt(map.get("displayLevel")));
        }
        if (isBoolean(map, "visible")) {
            sink.setVisible((Boolean) map.get("visible"));
        }
        if (map.containsKey("zIndex")) {
            sink.setZIndex(toInt(map.get("zIndex")));
        }
        if (isBoolean(map, "clickable")) {
            sink.setClickable((Boolean) map.get("clickable"));
        }
        if (map.containsKey("strokeTexture")) {
            sink.setStrokeTexture(toBitmapDescriptor(map.get("strokeTexture")));
        }
        if (map.containsKey("strokeTextureSpacing")) {
            sink.setStrokeTextureSpacing(toPhysicalPixelsInt(map.get("strokeTextureSpacing")));
        }
    }

    public static void interpretCircleOptions(Map<String, Object> map, TencentCircleOptionsSink sink) {
        if (map.get("center") instanceof List) {
            sink.setCenter(toLatLng((List<?>) map.get("center")));
        }
        if (map.get("radius") instanceof Number) {
            sink.setRadius(((Number) map.get("radius")).doubleValue());
        }
        if (map.containsKey("fillColor")) {
            sink.setFillColor(toInt(map.get("fillColor")));
        }
        if (map.containsKey("strokeColor")) {
            sink.setStrokeColor(toInt(map.get("strokeColor")));
        }
        if (map.containsKey("strokeWidth")) {
            sink.setStrokeWidth(toPhysicalPixels(map.get("strokeWidth")));
        }
        if (map.containsKey("dashPattern")) {
            sink.setDashPattern(toIntList(map.get("dashPattern")));
        }
        // Only a number, as CirclesController caches and compares it.
        if (map.get("borderType") instanceof Number) {
            sink.setBorderType(toInt(map.get("borderType")));
        }
        if (map.containsKey("displayLevel")) {
            sink.setDisplayLevel(toInt(map.get("displayLevel")));
        }
        if (isBoolean(map, "visible")) {
            sink.setVisible((Boolean) map.get("visible"));
        }
        if (map.containsKey("zIndex")) {
            sink.setZIndex(toInt(map.get("zIndex")));
        }
        if (isBoolean(map, "clickable")) {
            sink.setClickable((Boolean) map.get("clickable"));
        }
    }

    /**
     * Style keys only; ArcsController reads the points, passedPoint, angle and showArrow itself.
     */
    public static void interpretArcOptions(Map<String, Object> map, TencentArcOptionsSink sink) {
        if (map.containsKey("color")) {
            sink.setColor(toInt(map.get("color")));
        }
        if (map.containsKey("width")) {
            sink.setWidth(toPhysicalPixels(map.get("width")));
        }
        if (map.containsKey("strokeWidth")) {
            sink.setStrokeWidth(toPhysicalPixels(map.get("strokeWidth")));
        }
        if (map.containsKey("strokeColor")) {
            sink.setStrokeColor(toInt(map.get("strokeColor")));
        }
        if (map.containsKey("displayLevel")) {
            sink.setDisplayLevel(toInt(map.get("displayLevel")));
        }
        if (isBoolean(map, "visible")) {
            sink.setVisible((Boolean) map.get("visible"));
        }
        if (map.containsKey("zIndex")) {
            sink.setZIndex(toInt(map.get("zIndex")));
        }
    }
}
