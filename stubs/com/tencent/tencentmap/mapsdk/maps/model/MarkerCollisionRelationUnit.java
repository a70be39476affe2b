// Stand-in for the native map SDK's MarkerCollisionRelationUnit: only named by the collision callbacks,
// which the stand-in never fires (it computes no collisions).
package com.tencent.tencentmap.mapsdk.maps.model;

/**
 * One party to a marker collision.
 */
public class MarkerCollisionRelationUnit {
}
