// Stand-in for the native map SDK's MarkerCollisionItem: what a marker collides with.
package com.tencent.tencentmap.mapsdk.maps.model;

import com.tencent.tencentmap.mapsdk.maps.interfaces.Collision;

/**
 * The kinds of map content a marker can collide with; NONE takes no part in collisions.
 */
public enum MarkerCollisionItem implements Collision {
    NONE, POI, MARKER
}
