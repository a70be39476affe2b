// Stand-in for the native map SDK's LatLngBounds: a south-west / north-east pair.
package com.tencent.tencentmap.mapsdk.maps.model;

/**
 * A rectangle of positions given by its south-west and north-east corners.
 */
public class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
