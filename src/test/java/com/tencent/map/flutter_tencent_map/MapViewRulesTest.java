/*
 * Pins down the rules the map view's jobs depend on. These cover how camera updates treat padding
 * and malformed input, how present nulls act on switch options, how logo options turn into SDK
 * anchor and margins, and that a view disposed twice is torn down once. Every check goes through
 * map view 0's channel or flutter/platform_views, and results are read back from the SDK map or,
 * for disposals, from the plug-in log.
 */
package com.tencent.map.flutter_tencent_map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tencent.tencentmap.mapsdk.maps.BaseMapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules the map view's jobs rest on: camera updates, null options, the logo position and teardown. */
public class MapViewRulesTest extends AppTestSupport {
    /** Bounds whose centre is (0, 110) on the Mercator plane too. */
    private static final List<Object> BOUNDS = list(list(-10.0, 100.0), list(10.0, 120.0));

    @Test
    @SuppressWarnings("unchecked")
    public void cameraBoundsPaddingIsTopLeftBottomRightAndMalformedUpdatesAreIgnored() {
        createMap();
        // Padding in logical px [top 10, left 20, bottom 30, right 60]: in physical px the centre lands
        // at ((640 + 40 - 120) / 2, (828 + 20 - 60) / 2) = (280, 394), i.e. (140, 197) logical.
        move(list("newLatLngBounds", BOUNDS, list(10, 20, 30, 60)));
        Map<String, Double> centre = (Map<String, Double>) call("map#getScreenCoordinate", list(0.0, 110.0));
        assertEquals(140, centre.get("x"), 1);
        assertEquals(197, centre.get("y"), 1);

        // With three padding entries no padding applies, so the centre stays at the view's middle,
        // (160, 207) logical.
        move(list("newLatLngBounds", BOUNDS, list(10, 20, 30)));
        centre = (Map<String, Double>) call("map#getScreenCoordinate", list(0.0, 110.0));
        assertEquals("other than four entries: no padding", 160, centre.get("x"), 1);
        assertEquals(207, centre.get("y"), 1);

        CameraPosition before = tencentMap().getCameraPosition();
        int events = sentToDart("camera#onMoveEnd").size();
        // Each update here is either missing, empty, of a wrong type, unknown, or short of a
        // coordinate. Each is answered without error and changes nothing.
        for (Object update : list(null, list(), list(7), list("spin"), list("newLatLng", "x"),
                list("newCameraPosition", map("target", list(1.0))), list("newLatLngBounds", list(list(0.0, 0.0))))) {
            move(update);
        }
        // assertSame shows the camera was not even set to an equal position.
        assertSame(before, tencentMap().getCameraPosition());
        assertEquals(events, sentToDart("camera#onMoveEnd").size());

        // A missing argument makes the handler throw: the host answers an error and the view goes on.
        DartExecutor.Reply reply = send(MAP_CHANNEL, "camera#move", map("cameraUpdate", list("newLatLng"), "animated", false));
        // The handler's failure comes back to Dart with error code "error".
        assertEquals("error", reply.errorCode);
        // The camera still places (0, 110) where the last good update left it.
        assertEquals(centre, call("map#getScreenCoordinate", list(0.0, 110.0)));
    }

    @Test
    public void presentNullsTurnSwitchesOnExceptCompassAndTrafficOffAndLabelsUnchanged() {
        createMap();
        String[] keys = {"scaleEnabled", "rotateGesturesEnabled", "scrollGesturesEnabled", "zoomGesturesEnabled",
                "tiltGesturesEnabled", "buildingsEnabled", "compassEnabled", "trafficEnabled", "labelsEnabled"};
        Map<String, Object> flipped = new HashMap<>();
        Map<String, Object> nulls = new HashMap<>();
        for (int i = 0; i < keys.length; i++) {
            // Indices 6 and 7 are compassEnabled and trafficEnabled, so this turns those two on
            // and every other switch off.
            flipped.put(keys[i], i == 6 || i == 7);
            nulls.put(keys[i], null);
        }
        call("map#update", map("options", flipped));
        // Every key is present with a null value.
        call("map#update", map("options", nulls));

        TencentMap m = tencentMap();
        UiSettings ui = m.getUiSettings();
        assertTrue(ui.isScaleViewEnabled() && ui.isRotateGesturesEnabled() && ui.isScrollGesturesEnabled()
                && ui.isZoomGesturesEnabled() && ui.isTiltGesturesEnabled());
        assertTrue(m.isBuilding3dEffectEnabled() && m.isBuildingShown());
        assertFalse(ui.isCompassEnabled() || m.isTrafficEnabled());
        // labelsEnabled was turned off before and the null leaves it unchanged.
        assertFalse("labels stay off", m.isPoisEnabled());
    }

    @Test
    public void logoAnchorsMapToSdkOrderAndOffsetBecomesVerticalFirstPhysicalMargins() {
        createMap();
        UiSettings ui = tencentMap().getUiSettings();
        // Dart anchors 0 to 3 map to SDK positions 0, 1, 3, 2, so anchors 2 and 3 swap.
        int[] sdkAnchor = {0, 1, 3, 2};
        for (int anchor = 0; anchor < 4; anchor++) {
            call("map#update", map("options", map("logoPositionOptions", map("anchor", anchor, "offset", list(10, 4)))));
            assertEquals(sdkAnchor[anchor], ui.getLogoPosition());
            // Offset (10, 4) logical becomes margins vertical first in physical px: 4 × 2 = 8,
            // then 10 × 2 = 20.
            assertArrayEquals(new int[]{8, 20}, ui.getLogoMargins());
        }
        call("map#update", map("options", map("logoPositionOptions", map("anchor", 9))));
        // An unknown anchor with no offset gives position 1 and zero margins.
        assertEquals("unknown anchor", 1, ui.getLogoPosition());
        assertArrayEquals(new int[]{0, 0}, ui.getLogoMargins());
        call("map#update", map("options", map("logoPositionOptions", map("anchor", 0, "offset", list(10, 4)))));
        // After a set position, a value that is not a map resets to position 1 and zero margins.
        call("map#update", map("options", map("logoPositionOptions", "none")));
        assertEquals("non-map value resets", 1, ui.getLogoPosition());
        assertArrayEquals(new int[]{0, 0}, ui.getLogoMargins());
    }

    @Test
    public void viewDisposedTwiceOrByTheActivityIsDestroyedOnceWithoutError() {
        // Logging must be on, because disposals are counted from the plug-in log.
        send(INITIALIZER, "enableFlutterPluginLog", null);
        BaseMapView first = createMap();
        DartExecutor.Reply reply = send("flutter/platform_views", "dispose", map("id", 0));
        assertNull(reply.errorCode);
        // View 1 is created after view 0 is disposed, so only view 1 is left for the activity's
        // teardown.
        send("flutter/platform_views", "create", map("id", 1, "viewType", VIEW_TYPE, "params", map()));
        BaseMapView second = (BaseMapView) activity.get().getFlutterEngine().getPlatformViewsController()
                .getPlatformViewById(1);

        // Lifecycle's ON_DESTROY disposes view 1, then the engine's teardown disposes it again.
        activity.pause().stop().destroy();
        assertEquals(BaseMapView.State.DESTROYED, first.getState());
        assertEquals(BaseMapView.State.DESTROYED, second.getState());
        // Each view logs its disposal exactly once, even though view 1 goes through both teardown
        // paths.
        assertEquals(1, disposals(0));
        assertEquals(1, disposals(1));
    }

    private void move(Object cameraUpdate) {
        call("camera#move", map("cameraUpdate", cameraUpdate, "animated", false));
    }

    /**
     * Counts plug-in log lines ending with the disposal message for mapId, so it stays zero while
     * plug-in logging is off.
     */
    private long disposals(int mapId) {
        return ShadowLog.getLogsForTag("FlutterTencentMap").stream()
                .filter(l -> l.msg.endsWith("MapView disposed: mapId=" + mapId)).count();
    }
}
