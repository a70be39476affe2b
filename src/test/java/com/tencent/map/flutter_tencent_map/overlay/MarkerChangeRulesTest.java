/*
 * Checks which marker change keys rebuild the native marker and which are applied in place. pin()
 * builds one base marker map with two collision types, change() sends it as a change with extra
 * keys and returns the only live marker, and the tests compare the marker's identity or native id.
 * A rebuilt marker must reopen an info window that was shown and still report taps under the Dart
 * id.
 */
package com.tencent.map.flutter_tencent_map.overlay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.tencent.map.flutter_tencent_map.AppTestSupport;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerCollisionItem;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerCollisionRelation;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** Marker changes: clockwise and collision keys recreate the marker, the other keys apply in place. */
public class MarkerChangeRulesTest extends AppTestSupport {
    /**
     * Extra arguments are key-value pairs; putAll lets them override the base keys, with collision
     * types 0 and 1 as the default.
     */
    private Map<String, Object> pin(Object... more) {
        Map<String, Object> pin = map("markerId", "pin", "position", list(39.9, 116.4), "collisionTypes", list(0, 1));
        pin.putAll(map(more));
        return pin;
    }

    /**
     * Sends the merged map as a change and insists that exactly one marker remains, since a
     * rebuild must remove the old one.
     */
    private Marker change(Object... more) {
        call("markers#update", map("markersToChange", list(pin(more))));
        List<Marker> live = tencentMap().getOverlays(Marker.class);
        assertEquals(1, live.size());
        return live.get(0);
    }

    @Test
    public void reorderedCollisionTypesWithClockwiseAndRelationUnchangedAreNoChange() {
        createMap();
        call("markers#update", map("markersToAdd", list(pin())));
        Marker added = tencentMap().getOverlays(Marker.class).get(0);
        // Reordered collision types, together with clockwise true and relation 0, compare as no
        // change, so those values match the marker the add built and the same object comes back.
        assertSame(added, change("collisionTypes", list(1, 0), "clockwise", true, "collisionRelation", 0));
    }

    @Test
    public void clockwiseRelationAndTypesRecreateKeepingTheShownInfoWindowAndDartId() {
        createMap();
        call("markers#update", map("markersToAdd", list(pin())));
        call("markers#showInfoWindow", map("markerId", "pin"));
        Marker first = tencentMap().getOverlays(Marker.class).get(0);

        // Setting clockwise false rebuilds the marker under a new native id, and the info window
        // shown before is opened again on it.
        Marker second = change("clockwise", false);
        assertNotEquals(first.getId(), second.getId());
        assertFalse(second.getOptions().isClockwise());
        assertTrue("info window reopened", second.isInfoWindowShown());

        // Relation 1 alone also forces a rebuild and gives the TOGETHER relation.
        Marker third = change("clockwise", false, "collisionRelation", 1);
        assertNotEquals(second.getId(), third.getId());
        assertEquals(MarkerCollisionRelation.TOGETHER, third.getOptions().getCollisionRelation());

        call("markers#hideInfoWindow", map("markerId", "pin"));
        // Collision types [1] give MARKER for both the marker and its info window collisions.
        Marker fourth = change("clockwise", false, "collisionRelation", 1, "collisionTypes", list(1));
        assertNotEquals(third.getId(), fourth.getId());
        assertArrayEquals(new Object[]{MarkerCollisionItem.MARKER}, fourth.getOptions().getCollisions());
        assertArrayEquals(new Object[]{MarkerCollisionItem.MARKER}, fourth.getOptions().getInfoWindowCollisions());
        // The window was hidden before the rebuild, so it is not reopened.
        assertFalse("a hidden info window stays hidden", fourth.isInfoWindowShown());

        // The tap lands 24 pixels above the marker's screen position, on its icon, and must report
        // the Dart id "pin" even though the native id changed three times.
        Point foot = tencentMap().getProjection().toScreenLocation(new LatLng(39.9, 116.4));
        tap(foot.x, foot.y - 24);
        assertEquals(list(map("markerId", "pin")), sentToDart("marker#onTap"));
    }
}
