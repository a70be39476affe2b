/*
 * Checks that overlay calls arriving on the map channel build markers, polylines, polygons,
 * circles and arcs on the map, then change and remove them. Each test creates a map, sends calls
 * through call(), and reads the live overlays back from tencentMap().getOverlays() to inspect
 * their options. Markers, polygons and circles keep the same object across a change, a polyline is
 * replaced by a new one, and a changed arc is removed and added again at the end of the list.
 * Widths, stroke widths, texture spacing and fixing points come back doubled, as logical values
 * turned into physical pixels.
 */
package com.tencent.map.flutter_tencent_map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tencent.tencentmap.mapsdk.maps.model.Arc;
import com.tencent.tencentmap.mapsdk.maps.model.ArcOptions;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** Jobs 14-18: overlays sent by Dart on the map channel appear on the map, change and go. */
public class OverlayJobsTest extends AppTestSupport {
    /**
     * Four corners of a small square, each as a [latitude, longitude] list in the shape Dart sends
     * positions.
     */
    private static final List<Object> SQUARE = list(list(39.9, 116.4), list(39.9, 116.41),
            list(39.91, 116.41), list(39.91, 116.4));

    /**
     * Fails with a message naming the class unless exactly one overlay of that kind is live, then
     * returns it so a test can compare identity before and after a change.
     */
    private <T> T only(Class<T> kind) {
        List<T> live = tencentMap().getOverlays(kind);
        assertEquals(kind.getSimpleName() + "s on the map", 1, live.size());
        return live.get(0);
    }

    /**
     * Passes only when no overlay of the kind is left, and is used after each remove call.
     */
    private void assertNone(Class<?> kind) {
        assertTrue(kind.getSimpleName() + "s removed", tencentMap().getOverlays(kind).isEmpty());
    }

    @Test
    public void job14_markersAddedChangedInPlaceInfoWindowShownHiddenRemovedAndColliding() {
        // The add call sets every field in one map: the icon as an ["asset", name] pair, scale as
        // [x, y], and the fixing point as [x, y] in logical pixels.
        createMap();
        call("markers#update", map("markersToAdd", list(map("markerId", "m", "position", list(39.9, 116.4),
                "icon", list("asset", "pin.png"), "alpha", 0.8, "draggable", true, "clickable", false,
                "scale", list(2, 3), "title", "T", "fixingPointEnable", true, "fixingPoint", list(10, 20)))));
        Marker marker = only(Marker.class);
        MarkerOptions o = marker.getOptions();
        assertEquals(new LatLng(39.9, 116.4), marker.getPosition());
        // An asset icon pair must give a descriptor equal to one built straight from the same
        // asset name.
        assertEquals(BitmapDescriptorFactory.fromAsset("pin.png"), o.getIcon());
        assertEquals(0.8f, o.getAlpha(), 1e-6f);
        assertTrue(o.isDraggable());
        assertFalse(o.isClickable());
        // The second entry of the scale list becomes the Y scale, 3.
        assertEquals(3f, marker.getScaleY(), 0f);
        assertTrue(marker.isFixingPointEnable());
        // The fixing point's Y of 20 arrives as 40, doubled on the way to physical pixels.
        assertEquals("fixing point in physical px", 40, marker.getFixingPointY());

        // The change carries only the id, position and title, and keys left out must not reset the
        // other fields.
        call("markers#update", map("markersToChange", list(map("markerId", "m",
                "position", list(39.91, 116.41), "title", "T2"))));
        // The same Marker object is still the only one, so these keys are applied in place.
        assertSame(marker, only(Marker.class));
        assertEquals(new LatLng(39.91, 116.41), marker.getPosition());
        // The options captured before the change already show the new title, so the change writes
        // into that same options object.
        assertEquals("T2", o.getTitle());
        call("markers#showInfoWindow", map("markerId", "m"));
        assertTrue(marker.isInfoWindowShown());
        call("markers#hideInfoWindow", map("markerId", "m"));
        assertFalse(marker.isInfoWindowShown());
        call("markers#update", map("markerIdsToRemove", list("m")));
        assertNone(Marker.class);

        // Colliding icons: the lower zIndex is hidden, and shown again once zooming in parts them.
        call("markers#update", map("markersToAdd", list(
                map("markerId", "low", "position", list(39.9, 116.4), "collisionTypes", list(1)),
                map("markerId", "high", "position", list(39.9001, 116.4001), "collisionTypes", list(1), "zIndex", 1))));
        // The two points lie about 0.0001 degrees apart; only "low", which has no zIndex and so
        // sits below "high", reports being hidden, and "high" sends nothing.
        assertEquals(list(map("markerId", "low", "isHidden", true)), sentToDart("marker#onCollisionStatus"));
        // At zoom 20 the icons no longer overlap, and a second status for "low" reports it shown
        // again; sentToDart lists both calls in the order they were sent.
        call("camera#move", map("cameraUpdate", list("zoomTo", 20), "animated", false));
        assertEquals(list(map("markerId", "low", "isHidden", true), map("markerId", "low", "isHidden", false)),
                sentToDart("marker#onCollisionStatus"));
    }

    @Test
    public void job15_polylineBuiltWithSegmentColoursRecreatedOnChangeAndRemoved() {
        createMap();
        // The route map is kept and edited for the change below; ARGB colours above 2^31 are sent
        // as Long values.
        Map<String, Object> route = map("polylineId", "route", "width", 4, "color", 0xFF0000FFL,
                "points", list(list(39.9, 116.4), list(39.91, 116.41), list(39.92, 116.4)),
                "segmentColors", list(map("startIndex", 0, "color", 0xFFFF0000L),
                        map("startIndex", 2, "color", 0xFF00FF00L, "borderColor", 0xFF000000L)));
        call("polylines#update", map("polylinesToAdd", list(route)));
        Polyline line = only(Polyline.class);
        PolylineOptions o = line.getOptions();
        assertEquals(new LatLng(39.92, 116.4), o.getPoints().get(2));
        // Width 4 is doubled to 8.
        assertEquals(8f, o.getWidth(), 0f);
        assertEquals(PolylineOptions.ColorType.LINE_COLOR_ARGB, o.getColorType());
        // The segment list is split into parallel arrays: colours here, start indexes next, border
        // colours last.
        assertArrayEquals(new int[]{0xFFFF0000, 0xFF00FF00}, o.getColors());
        assertArrayEquals(new int[]{0, 2}, o.getColorIndexes());
        // The first segment has no borderColor, so its slot holds 0 while the second keeps black.
        assertArrayEquals(new int[]{0, 0xFF000000}, o.getBorderColors());

        route.put("width", 6);
        call("polylines#update", map("polylinesToChange", list(route)));
        // A width change yields a new Polyline object, so the old reference is stale after any
        // change.
        assertNotSame(line, only(Polyline.class));
        // Width 6 becomes 12 on the new polyline.
        assertEquals(12f, only(Polyline.class).getOptions().getWidth(), 0f);
        call("polylines#update", map("polylineIdsToRemove", list("route")));
        assertNone(Polyline.class);
    }

    @Test
    public void job16_polygonBuiltWithHolesDashAndTextureChangedInPlaceAndRemoved() {
        createMap();
        // One triangular hole inside SQUARE; holePoints takes a list of such rings.
        List<Object> hole = list(list(39.902, 116.402), list(39.902, 116.404), list(39.904, 116.404));
        Map<String, Object> area = map("polygonId", "area", "points", SQUARE, "holePoints", list(hole),
                "fillColor", 0x8000FF00L, "strokeWidth", 2, "dashPattern", list(6, 3),
                "strokeTexture", list("asset", "stroke.png"), "strokeTextureSpacing", 10);
        call("polygons#update", map("polygonsToAdd", list(area)));
        Polygon polygon = only(Polygon.class);
        PolygonOptions o = polygon.getOptions();
        assertEquals(4, o.getPoints().size());
        // The third vertex of the first hole ring survives the conversion in order.
        assertEquals(new LatLng(39.904, 116.404), o.getHolePoints().get(0).get(2));
        // Stroke width 2 becomes 4, while the dash pattern below is kept as sent.
        assertEquals(4f, o.getStrokeWidth(), 0f);
        assertEquals(List.of(6, 3), o.getPattern());
        assertEquals(BitmapDescriptorFactory.fromAsset("stroke.png"), o.getTexture());
        // Texture spacing 10 is doubled to 20.
        assertEquals(20, o.getTextureSpacing());

        // This fill colour fits in an int, so it is sent as an Integer rather than a Long.
        area.put("fillColor", 0x400000FF);
        call("polygons#update", map("polygonsToChange", list(area)));
        // A fill colour change keeps the same Polygon, and the options captured earlier show the
        // new colour.
        assertSame(polygon, only(Polygon.class));
        assertEquals(0x400000FF, o.getFillColor());
        call("polygons#update", map("polygonIdsToRemove", list("area")));
        assertNone(Polygon.class);
    }

    @Test
    public void job17_circleBuiltWithDashAndBorderTypeChangedInPlaceAndRemoved() {
        createMap();
        // The single dash value, the stroke width of 1.5 and borderType 1 are each converted
        // below.
        Map<String, Object> zone = map("circleId", "zone", "center", list(39.9, 116.4), "radius", 500,
                "fillColor", 0x3300FF00, "strokeWidth", 1.5, "dashPattern", list(8),
                "borderType", 1);
        call("circles#update", map("circlesToAdd", list(zone)));
        Circle circle = only(Circle.class);
        CircleOptions o = circle.getOptions();
        assertEquals(new LatLng(39.9, 116.4), o.getCenter());
        // The radius is passed through without the pixel doubling applied to the stroke width.
        assertEquals(500, o.getRadius(), 0);
        assertEquals(3f, o.getStrokeWidth(), 0f);
        assertEquals("one value dashes and gaps alike", List.of(8, 8), o.getPattern());
        // Border type 1 selects the dotted border.
        assertEquals(CircleOptions.CircleBorderType.DOTTED, o.getBorderType());

        // A fractional radius is kept exactly, not rounded to an int.
        zone.put("radius", 800.5);
        call("circles#update", map("circlesToChange", list(zone)));
        assertSame(circle, only(Circle.class));
        assertEquals(800.5, o.getRadius(), 0);
        call("circles#update", map("circleIdsToRemove", list("zone")));
        assertNone(Circle.class);
    }

    @Test
    public void job18_arcsAddedWithPassedPointOrAngleReaddedOnChangeAndRemoved() {
        createMap();
        // "bow" sends both a passed point and an angle, while the second arc added below sends
        // only an angle.
        Map<String, Object> bow = map("arcId", "bow", "start", list(39.9, 116.4), "end", list(39.95, 116.5),
                "passedPoint", list(39.94, 116.45), "angle", 30, "showArrow", true, "color", 0xFFFF0000L,
                "width", 3, "displayLevel", 2, "visible", false,
                "zIndex", 5);
        call("arcs#update", map("arcsToAdd", list(bow,
                map("arcId", "bent", "start", list(39.9, 116.4), "end", list(39.8, 116.3), "angle", 40))));
        // Arcs come back in the order they were added, so index 0 is "bow".
        List<Arc> arcs = tencentMap().getOverlays(Arc.class);
        assertEquals(2, arcs.size());
        ArcOptions o = arcs.get(0).getOptions();
        assertEquals(new LatLng(39.95, 116.5), o.getEndPoint());
        assertEquals(new LatLng(39.94, 116.45), o.getPassedPoint());
        // When a passed point is given, the angle of 30 is not applied and reads as 0.
        assertEquals("a passed point overrides the angle", 0f, o.getAngle(), 0f);
        assertTrue(o.isShowArrow());
        assertEquals(0xFFFF0000, o.getColor());
        // Width 3 becomes 6 physical pixels.
        assertEquals(6f, o.getWidth(), 0f);
        assertEquals(2, o.getLevel());
        assertFalse(o.isVisible());
        assertEquals(5, o.getZIndex());
        // With no passed point the arc keeps its angle of 40.
        assertNull(arcs.get(1).getOptions().getPassedPoint());
        assertEquals(40f, arcs.get(1).getOptions().getAngle(), 0f);

        bow.put("color", 0xFF00FF00L);
        call("arcs#update", map("arcsToChange", list(bow)));
        // The list is fetched again because a changed arc is a new object.
        arcs = tencentMap().getOverlays(Arc.class);
        assertEquals(2, arcs.size());
        // The changed "bow" is now second in the list, behind "bent", because it was removed and
        // added again.
        assertEquals("changed arc re-added", 0xFF00FF00, arcs.get(1).getOptions().getColor());
        // The re-added arc still carries visible=false from the same map.
        assertFalse(arcs.get(1).getOptions().isVisible());
        // One call may remove several ids.
        call("arcs#update", map("arcIdsToRemove", list("bow", "bent")));
        assertNone(Arc.class);
    }
}
