/*
 * Checks which change keys make a polyline, polygon or circle controller replace the overlay
 * rather than update it. assertRecreatedOnlyBy adds a base map, sends it back unchanged, and then
 * for each listed key sends it changed and then restored, expecting a new overlay object each
 * time. Keys left out of the list, such as polyline colour and width, are checked to keep the same
 * object.
 */
package com.tencent.map.flutter_tencent_map.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.tencent.map.flutter_tencent_map.AppTestSupport;
import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Polyline, polygon and circle changes: only the keys their controllers compare recreate the overlay. */
public class OverlayRecreateRulesTest extends AppTestSupport {
    /**
     * Four [latitude, longitude] corners used as the outline in the polyline and polygon bases.
     */
    private static final List<Object> SQUARE = list(list(39.9, 116.4), list(39.9, 116.41),
            list(39.91, 116.41), list(39.91, 116.4));

    /**
     * Returns the only live overlay of the kind and fails if there are none or several.
     */
    private Object only(Class<?> kind) {
        List<?> live = tencentMap().getOverlays(kind);
        assertEquals(1, live.size());
        return live.get(0);
    }

    /**
     * Adds base; base sent again as a change keeps the overlay; base with each key changed, and then
     * base again, each replace it.
     */
    private void assertRecreatedOnlyBy(String kind, Class<?> type, Map<String, Object> base, Object... changes) {
        // The kind builds every name, so "polyline" gives "polylines#update", "polylinesToAdd" and
        // "polylinesToChange".
        String update = kind + "s#update";
        call(update, map(kind + "sToAdd", list(base)));
        Object live = only(type);
        call(update, map(kind + "sToChange", list(base)));
        assertSame("unchanged " + kind + " kept", live, only(type));
        // changes is a flat list of key, value pairs, so the loop steps by two.
        for (int i = 0; i < changes.length; i += 2) {
            // A copy is changed so that base stays as it was for the restore step.
            Map<String, Object> changed = new HashMap<>(base);
            changed.put((String) changes[i], changes[i + 1]);
            call(update, map(kind + "sToChange", list(changed)));
            assertNotSame(changes[i] + " set recreates", live, only(type));
            // The new overlay becomes the reference for the next comparison.
            live = only(type);
            // Sending base again is also a change to the compared key, for example removing
            // lineType from the map, so it must replace the overlay once more.
            call(update, map(kind + "sToChange", list(base)));
            assertNotSame(changes[i] + " reset recreates", live, only(type));
            live = only(type);
        }
    }

    @Test
    public void polylineRecreatedByItsComparedKeysOtherwiseChangedInPlace() {
        createMap();
        // The base holds null values and a text textureLineType, so each listed key is compared
        // against these starting forms.
        Map<String, Object> base = map("polylineId", "l", "points", SQUARE, "width", 3, "color", 0xFF0000FFL,
                "lineCap", null, "textureLineType", "solid", "arrowTexture", null);
        // Each of these eleven keys must cause a rebuild, both when it is set and when it is
        // restored.
        assertRecreatedOnlyBy("polyline", Polyline.class, base, "lineCap", true, "lineType", 1, "alpha", 0.5,
                "borderWidth", 1, "arrowTexture", list("asset", "a.png"), "colorTexture", list("asset", "c.png"),
                "arrowSpacing", 20, "textureLineType", 2, "gradient", true,
                "segmentStyles", list(map("startIndex", 0, "endIndex", 1, "imageIndex", 0)),
                "segmentColors", list(map("startIndex", 0, "color", 0xFFFF0000L)));

        Polyline line = (Polyline) only(Polyline.class);
        // Colour and width are not compared keys, so changing them must update the live polyline.
        base.put("color", 0xFFFF0000L);
        base.put("width", 5);
        call("polylines#update", map("polylinesToChange", list(base)));
        assertSame(line, only(Polyline.class));
        assertEquals(0xFFFF0000, line.getOptions().getColor());
        // Width 5 becomes 10 physical pixels on the same object.
        assertEquals(10f, line.getOptions().getWidth(), 0f);
    }

    @Test
    public void polygonRecreatedByDashHolesAndStrokeTexture() {
        createMap();
        Map<String, Object> base = map("polygonId", "g", "points", SQUARE, "dashPattern", list(4, 2),
                "holePoints", list(list(list(39.902, 116.402), list(39.902, 116.404), list(39.904, 116.404))),
                "strokeTexture", list("asset", "s.png"), "strokeTextureSpacing", 5);
        // An empty hole list counts as a change from one hole, and so does a new texture asset or
        // a new spacing.
        assertRecreatedOnlyBy("polygon", Polygon.class, base, "dashPattern", list(4, 4), "holePoints", list(),
                "strokeTexture", list("asset", "t.png"), "strokeTextureSpacing", 6);
    }

    @Test
    public void circleRecreatedByDashAndBorderType() {
        createMap();
        Map<String, Object> base = map("circleId", "c", "center", list(39.9, 116.4), "radius", 100,
                "dashPattern", list(8), "borderType", 0);
        // Only the dash pattern and the border type rebuild a circle; other circle keys are not
        // checked here.
        assertRecreatedOnlyBy("circle", Circle.class, base, "dashPattern", list(8, 4), "borderType", 1);
    }
}
