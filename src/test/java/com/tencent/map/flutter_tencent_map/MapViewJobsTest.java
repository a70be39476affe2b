/*
 * Creates map view 0 with given params and checks that its channel calls change the SDK map and
 * view as Dart expects. Each call goes through call, which also asserts a non-error reply, and the
 * SDK state is then read directly from the TencentMap. The view runs on an xhdpi display, 640 by
 * 828 physical px, so logical values double on the way in and halve on the way out. The last test
 * follows the view through activity pauses and its disposal.
 */
package com.tencent.map.flutter_tencent_map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Location;

import com.tencent.tencentmap.mapsdk.maps.BaseMapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.TextureMapView;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Jobs 6-13 and 21: one map view created, driven on its channel and following the activity. */
public class MapViewJobsTest extends AppTestSupport {

    @Test
    public void job6_createMakesTheViewPerModeWithKeyCameraAndOptions() {
        // androidViewMode 2 selects a TextureMapView, and mapType 1 becomes MAP_TYPE_SATELLITE.
        BaseMapView view = createMap(map("androidKey", "key-6", "androidViewMode", 2,
                "initialCameraPosition", map("target", list(31.2, 121.5), "zoom", 12, "bearing", 45, "tilt", 30),
                "options", map("mapType", 1, "trafficEnabled", true)));
        assertTrue(view instanceof TextureMapView);
        assertEquals("key-6", view.getMapOptions().getMapKey());
        assertCamera(31.2, 121.5, 12, 45, 30);
        assertEquals(TencentMap.MAP_TYPE_SATELLITE, tencentMap().getMapType());
        assertTrue(tencentMap().isTrafficEnabled());
        // Once the view has loaded, waitForMap is answered without error.
        call("map#waitForMap", null);
    }

    @Test
    public void job7_waitForMapIsAnsweredOnceLoadedThenAtOnce() {
        // dart.send skips the looper run that send does, so the view has not loaded yet when
        // waitForMap arrives.
        dart.send("flutter/platform_views", "create", map("id", 0, "viewType", VIEW_TYPE, "params", map()));
        DartExecutor.Reply early = dart.send(MAP_CHANNEL, "map#waitForMap", null);
        // The reply is held back until the map loads, which only happens once the looper runs.
        assertFalse(early.done);
        idle();
        assertTrue(early.done);
        assertEquals(1, sentToDart("map#onLoaded").size());
        // After loading, a new waitForMap is answered at once, without running the looper.
        assertTrue(dart.send(MAP_CHANNEL, "map#waitForMap", null).done);
    }

    @Test
    public void job8_mapUpdateChangesPresentKeysAndLeavesAbsentOnes() {
        createMap();
        // mapType 2 becomes MAP_TYPE_NIGHT, styleId 5 becomes the map style, the zoom pair gives
        // min then max, and limitBounds gives southwest then northeast.
        call("map#update", map("options", map("mapType", 2, "compassEnabled", true, "scaleEnabled", true,
                "rotateGesturesEnabled", false, "scrollGesturesEnabled", false, "zoomGesturesEnabled", false,
                "tiltGesturesEnabled", false, "trafficEnabled", true, "buildingsEnabled", false,
                "labelsEnabled", false, "customStyleOptions", map("enabled", true, "styleId", 5),
                "minMaxZoomPreference", list(5, 15), "limitBounds", list(list(39.0, 116.0), list(41.0, 117.0)))));
        // This update carries only trafficEnabled, so every other setting from the first update
        // must survive it.
        call("map#update", map("options", map("trafficEnabled", false)));

        TencentMap m = tencentMap();
        UiSettings ui = m.getUiSettings();
        assertFalse(m.isTrafficEnabled());
        assertEquals(TencentMap.MAP_TYPE_NIGHT, m.getMapType());
        assertTrue(ui.isCompassEnabled() && ui.isScaleViewEnabled());
        assertFalse(ui.isRotateGesturesEnabled() || ui.isScrollGesturesEnabled()
                || ui.isZoomGesturesEnabled() || ui.isTiltGesturesEnabled());
        // buildingsEnabled false turns off both the 3D effect and building display, and
        // labelsEnabled false turns off POIs.
        assertFalse(m.isBuilding3dEffectEnabled() || m.isBuildingShown() || m.isPoisEnabled());
        assertEquals(5, m.getMapStyle());
        assertEquals(5f, m.getMinZoomLevel(), 0);
        assertEquals(15f, m.getMaxZoomLevel(), 0);
        LatLngBounds limit = m.getRestrictBounds();
        assertEquals(39.0, limit.southwest.latitude, 0);
        assertEquals(117.0, limit.northeast.longitude, 0);
    }

    @Test
    public void job9_cameraMoveEndsWhereTheUpdateSaysAndTellsDart() {
        createMap();
        move("newCameraPosition", map("target", list(30.0, 120.0), "zoom", 12, "bearing", 30, "tilt", 20));
        assertCamera(30.0, 120.0, 12, 30, 20);
        // An animated move with a duration still reaches its end once send runs the looper,
        // zooming in by one level from 12 to 13.
        call("camera#move", map("cameraUpdate", list("zoomIn"), "animated", true, "duration", 300));
        assertEquals(13f, camera().zoom, 0);
        move("zoomOut");
        assertEquals(12f, camera().zoom, 0);
        move("zoomTo", 8);
        assertEquals(8f, camera().zoom, 0);
        move("newLatLng", list(31.0, 121.0));
        // newLatLng changes only the target, keeping the zoom of 8 and the bearing and tilt of 30
        // and 20.
        assertCamera(31.0, 121.0, 8, 30, 20);
        move("newLatLngZoom", list(32.0, 122.0), 9);
        // newLatLngZoom changes target and zoom but keeps bearing and tilt.
        assertCamera(32.0, 122.0, 9, 30, 20);

        LatLng before = camera().target;
        // scrollBy takes logical px, doubled to 100 right and 40 up on screen.
        move("scrollBy", 50, -20);
        Point old = tencentMap().getProjection().toScreenLocation(before);
        // The old target sat at the centre (320, 414) and ends up at (320 - 100, 414 + 40) = (220,
        // 454).
        assertEquals("50 logical px right", 640 / 2 - 100, old.x, 1);
        assertEquals("20 logical px up", 828 / 2 + 40, old.y, 1);

        // The last move started from the camera left by newLatLngZoom, while onMove and onMoveEnd
        // report where it ended.
        assertArrayEquals(new double[]{32.0, 122.0}, lastTarget("camera#onMoveStarted"), 1e-9);
        double[] now = {camera().target.latitude, camera().target.longitude};
        assertArrayEquals(now, lastTarget("camera#onMove"), 1e-9);
        assertArrayEquals(now, lastTarget("camera#onMoveEnd"), 1e-9);
    }

    @Test
    public void job10_snapshotIsPngOfTheMapView() {
        BaseMapView view = createMap();
        byte[] png = (byte[]) call("map#takeSnapshot", null);
        // The reply starts with the PNG signature, and the decoded bitmap matches the view's size
        // in physical px.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(view.getWidth(), bitmap.getWidth());
        assertEquals(view.getHeight(), bitmap.getHeight());
        assertTrue(view.getWidth() > 0);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void job11_visibleRegionIsWhatTheViewShows() {
        createMap();
        Map<String, double[]> region = (Map<String, double[]>) call("map#getVisibleRegion", null);
        LatLngBounds shown = tencentMap().getProjection().getVisibleRegion().latLngBounds;
        assertArrayEquals(new double[]{shown.southwest.latitude, shown.southwest.longitude}, region.get("southwest"), 1e-9);
        assertArrayEquals(new double[]{shown.northeast.latitude, shown.northeast.longitude}, region.get("northeast"), 1e-9);
        // The default camera target (39.9, 116.4) from createMap lies strictly inside the region.
        assertTrue(region.get("southwest")[0] < 39.9 && 39.9 < region.get("northeast")[0]);
        assertTrue(region.get("southwest")[1] < 116.4 && 116.4 < region.get("northeast")[1]);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void job12_screenAndMapCoordinatesAreLogicalAndConsistent() {
        createMap();
        Map<String, Double> centre = (Map<String, Double>) call("map#getScreenCoordinate", list(39.9, 116.4));
        // The camera target is at the view's centre, 640 / 2 / 2 = 160 and 828 / 2 / 2 = 207 in
        // logical px.
        assertEquals(640 / 2.0 / 2, centre.get("x"), 0.5);
        assertEquals(828 / 2.0 / 2, centre.get("y"), 0.5);
        // Turning the screen point back gives the coordinate within 1e-4.
        assertArrayEquals(new double[]{39.9, 116.4}, (double[]) call("map#getLatLng", centre), 1e-4);

        List<Object> positions = list(list(39.9, 116.4), list(39.91, 116.42));
        List<Object> points = (List<Object>) call("map#getScreenCoordinates", positions);
        // The batch calls round-trip a list in order, checked on its second entry.
        List<double[]> back = (List<double[]>) call("map#getLatLngs", points);
        assertEquals(2, back.size());
        assertArrayEquals(new double[]{39.91, 116.42}, back.get(1), 1e-4);
    }

    @Test
    public void job13_locationUpdateReachesTheSdkLocationSource() {
        createMap();
        call("map#update", map("options", map("myLocationStyleOptions",
                map("enabled", true, "myLocationType", 2, "circleStrokeWidth", 3))));
        assertTrue(tencentMap().isMyLocationEnabled());
        assertEquals(2, tencentMap().getMyLocationStyle().getMyLocationType());
        // A circleStrokeWidth of 3 logical px is stored as 6 physical px.
        assertEquals("stroke in physical px", 6, tencentMap().getMyLocationStyle().getStrokeWidth());

        call("location#update", map("location", map("latLng", list(30.5, 114.3), "accuracy", 8.0)));
        Location at = tencentMap().getMyLocation();
        assertEquals(30.5, at.getLatitude(), 0);
        assertEquals(114.3, at.getLongitude(), 0);
        assertEquals(8f, at.getAccuracy(), 0);

        // Turning the layer off makes later location updates be dropped rather than applied.
        call("map#update", map("options", map("myLocationStyleOptions", map("enabled", false))));
        call("location#update", map("location", map("latLng", list(1.0, 2.0))));
        // The last location sent while the layer was on is kept.
        assertEquals("dropped while the layer is off", 30.5, tencentMap().getMyLocation().getLatitude(), 0);
    }

    @Test
    public void job21_mapViewFollowsTheActivityAndDisposeTearsItDown() {
        BaseMapView view = createMap();
        // The view's state follows each step of the activity's lifecycle, from resumed through
        // paused and back to stopped.
        assertEquals(BaseMapView.State.RESUMED, view.getState());
        activity.pause();
        assertEquals(BaseMapView.State.PAUSED, view.getState());
        activity.resume();
        assertEquals(BaseMapView.State.RESUMED, view.getState());
        activity.pause().stop();
        assertEquals(BaseMapView.State.STOPPED, view.getState());

        DartExecutor.Reply disposed = send("flutter/platform_views", "dispose", map("id", 0));
        assertTrue(disposed.done);
        assertNull(disposed.errorCode);
        assertEquals(BaseMapView.State.DESTROYED, view.getState());
        // After dispose the map channel has no handler, so even waitForMap comes back
        // notImplemented.
        assertTrue("channel cleared", send(MAP_CHANNEL, "map#waitForMap", null).notImplemented);
    }

    /**
     * Wraps its arguments as one cameraUpdate list and moves without animation.
     */
    private void move(Object... update) {
        call("camera#move", map("cameraUpdate", list(update), "animated", false));
    }

    private CameraPosition camera() {
        return tencentMap().getCameraPosition();
    }

    /**
     * Target is checked to 1e-9, while zoom, bearing and tilt must match exactly.
     */
    private void assertCamera(double lat, double lng, float zoom, float bearing, float tilt) {
        CameraPosition c = camera();
        assertEquals(lat, c.target.latitude, 1e-9);
        assertEquals(lng, c.target.longitude, 1e-9);
        assertEquals(zoom, c.zoom, 0);
        assertEquals(bearing, c.bearing, 0);
        assertEquals(tilt, c.tilt, 0);
    }

    @SuppressWarnings("unchecked")
    private double[] lastTarget(String event) {
        List<Object> events = sentToDart(event);
        Map<String, Object> position = (Map<String, Object>) ((Map<String, Object>) events.get(events.size() - 1)).get("position");
        return (double[]) position.get("target");
    }
}
