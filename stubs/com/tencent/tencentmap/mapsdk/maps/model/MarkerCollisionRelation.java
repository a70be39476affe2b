// Stand-in for the native map SDK's MarkerCollisionRelation: how a marker and its info window collide.
package com.tencent.tencentmap.mapsdk.maps.model;

/**
 * Whether a marker's parts collide alone or together.
 */
public enum MarkerCollisionRelation {
    ALONE, TOGETHER
}
