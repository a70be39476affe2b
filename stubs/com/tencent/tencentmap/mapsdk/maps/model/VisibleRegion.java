// Stand-in for the native map SDK's VisibleRegion: only the bounds of what the view shows.
package com.tencent.tencentmap.mapsdk.maps.model;

/**
 * What the map view shows, as the bounds of its bottom-left and top-right corners.
 */
public class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
