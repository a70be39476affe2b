// Stand-in for the native map SDK's RestrictBoundsFitMode: kept with the restrict bounds.
package com.tencent.tencentmap.mapsdk.maps.model;

/**
 * Which side of the view the restrict bounds are fitted to.
 */
public enum RestrictBoundsFitMode {
    FIT_WIDTH
}
