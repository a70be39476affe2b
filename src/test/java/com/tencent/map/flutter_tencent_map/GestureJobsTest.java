/*
 * Turns touches on map view 0 into Dart events and checks which event each touch produces, with
 * what ids and positions. Positions are compared with the map's own projection. screen turns a
 * coordinate into a physical pixel, latLngAt does the reverse, and position reads an event's
 * position array. Overlays and markers are added through the map channel first, so each tap is
 * placed relative to where they are drawn.
 */
package com.tencent.map.flutter_tencent_map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Point;
import android.view.MotionEvent;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MapPoi;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** Jobs 19-20: touches on the map view, its overlays and POIs reach Dart as events carrying Dart's ids. */
public class GestureJobsTest extends AppTestSupport {
    /**
     * Physical-pixel point of a coordinate under the current camera, ready to feed to tap or
     * touch.
     */
    private Point screen(double latitude, double longitude) {
        return tencentMap().getProjection().toScreenLocation(new LatLng(latitude, longitude));
    }

    /**
     * Events carry their position as a double[] of latitude then longitude under the key position.
     */
    private double[] position(Object eventArgs) {
        return (double[]) ((Map<?, ?>) eventArgs).get("position");
    }

    /**
     * Inverse of screen, used to predict the exact coordinate an event should report for a touch
     * point.
     */
    private double[] latLngAt(int x, int y) {
        LatLng at = tencentMap().getProjection().fromScreenLocation(new Point(x, y));
        return new double[]{at.latitude, at.longitude};
    }

    @Test
    public void job19_mapTapLongPressPolygonPolylineAndPoiTapsSentToDart() {
        createMap();
        // The rectangle spans 39.905 to 39.91 latitude and 116.39 to 116.41 longitude, so
        // (39.9075, 116.4) below is its centre.
        call("polygons#update", map("polygonsToAdd", list(map("polygonId", "area", "points", list(
                list(39.905, 116.39), list(39.905, 116.41), list(39.91, 116.41), list(39.91, 116.39))))));
        call("polylines#update", map("polylinesToAdd", list(map("polylineId", "road",
                "points", list(list(39.89, 116.39), list(39.89, 116.41))))));
        Point inArea = screen(39.9075, 116.4);
        Point onRoad = screen(39.89, 116.4);
        tap(inArea.x, inArea.y);
        // Tapping 4 physical px below the line still counts as a tap on the polyline.
        tap(onRoad.x, onRoad.y + 4);
        tap(100, 100);
        longPress(600, 800);
        tencentMap().addPoi(new MapPoi("p1", "Library", new LatLng(39.88, 116.4)));
        Point onPoi = screen(39.88, 116.4);
        // The tap lands 10 px right of and 10 px above the POI's point and is still taken as
        // touching it.
        tap(onPoi.x + 10, onPoi.y - 10);

        assertEquals(list(map("polygonId", "area")), sentToDart("polygon#onTap"));
        assertEquals(list(map("polylineId", "road")), sentToDart("polyline#onTap"));
        List<Object> taps = sentToDart("map#onTap");
        // The overlay and POI taps produce no map#onTap of their own, so only the tap at (100,
        // 100) is reported.
        assertEquals("only the bare map tap", 1, taps.size());
        // The reported position is the projection of the touch point itself, checked to 1e-9.
        assertArrayEquals(latLngAt(100, 100), position(taps.get(0)), 1e-9);
        List<Object> presses = sentToDart("map#onLongPress");
        assertEquals(1, presses.size());
        assertArrayEquals(latLngAt(600, 800), position(presses.get(0)), 1e-9);
        List<Object> pois = sentToDart("map#onPoiTouched");
        assertEquals(1, pois.size());
        assertEquals("p1", ((Map<?, ?>) pois.get(0)).get("id"));
        assertEquals("Library", ((Map<?, ?>) pois.get(0)).get("name"));
        // The POI event carries the POI's own coordinate exactly, not the coordinate under the
        // finger.
        assertArrayEquals(new double[]{39.88, 116.4}, position(pois.get(0)), 0);

        call("map#update", map("options", map("touchPoiEnabled", false)));
        int sent = toDart.size();
        tap(onPoi.x, onPoi.y);
        // With touchPoiEnabled off nothing at all is sent to Dart for a tap on the POI, not even a
        // map tap.
        assertEquals("a POI tap while touchPoiEnabled is off", sent, toDart.size());
    }

    @Test
    public void job20_markerTapInfoWindowTapAndDragSentToDart() {
        createMap();
        call("markers#update", map("markersToAdd", list(map("markerId", "pin", "position", list(39.9, 116.4),
                "draggable", true, "title", "Pin"))));
        Point foot = screen(39.9, 116.4);
        // 24 px above the marker's foot is on its icon, which is what a tap or drag must hit.
        int iconY = foot.y - 24;
        tap(foot.x, iconY);
        call("markers#showInfoWindow", map("markerId", "pin"));
        // 78 px above the foot falls on the info window shown by the preceding call rather than on
        // the icon.
        tap(foot.x, foot.y - 48 - 30);
        assertEquals(list(map("markerId", "pin")), sentToDart("marker#onTap"));
        assertEquals(list(map("markerId", "pin")), sentToDart("infoWindow#onTap"));

        touch(MotionEvent.ACTION_DOWN, foot.x, iconY);
        touch(MotionEvent.ACTION_MOVE, foot.x + 40, iconY);
        touch(MotionEvent.ACTION_MOVE, foot.x + 80, iconY + 10);
        // One down, two moves and an up should yield one drag start, one onDrag per move and one
        // drag end.
        touch(MotionEvent.ACTION_UP, foot.x + 80, iconY + 10);
        List<Object> starts = sentToDart("marker#onDragStart");
        List<Object> drags = sentToDart("marker#onDrag");
        List<Object> ends = sentToDart("marker#onDragEnd");
        assertEquals(1, starts.size());
        assertEquals(2, drags.size());
        assertEquals(1, ends.size());
        assertEquals("pin", ((Map<?, ?>) starts.get(0)).get("markerId"));
        assertEquals("pin", ((Map<?, ?>) ends.get(0)).get("markerId"));
        // The start reports where the marker stood before the drag.
        assertArrayEquals(new double[]{39.9, 116.4}, position(starts.get(0)), 1e-9);
        // Each onDrag and the end report the coordinate under the finger, not under the marker's
        // foot.
        assertArrayEquals(latLngAt(foot.x + 40, iconY), position(drags.get(0)), 1e-9);
        assertArrayEquals(latLngAt(foot.x + 80, iconY + 10), position(ends.get(0)), 1e-9);
    }
}
