// Stand-in for the native map SDK's Collision: the marker type for what a marker may collide with.
package com.tencent.tencentmap.mapsdk.maps.interfaces;

/**
 * Something a marker can be set to collide with; {@code MarkerCollisionItem} is one.
 */
public interface Collision {
}
