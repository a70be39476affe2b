// Stand-in for the native map SDK's MarkerCollisionRelationUnit: only named by the collision callbacks,
// which the stand-in hands an empty list.
package com.tencent.tencentmap.mapsdk.maps.model;

/**
 * One party to a marker collision.
 */
public final class MarkerCollisionRelationUnit {
    private MarkerCollisionRelationUnit() {
    }
}
