// Stand-in for the native map SDK's MapPoi: the POI the POI listener is handed. The stand-in draws
// no POIs, so it never makes one.
package com.tencent.tencentmap.mapsdk.maps.model;

/**
 * A point of interest on the base map.
 */
public interface MapPoi {
    String getPoiId();

    String getName();

    LatLng getPosition();
}
