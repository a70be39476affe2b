// Stand-in for the native map SDK's MapPoi: a point of interest on the base map. The stand-in has no
// map data, so its POIs are the ones placed with TencentMap.addPoi.
package com.tencent.tencentmap.mapsdk.maps.model;

/**
 * A point of interest on the base map: id, name and position.
 */
public class MapPoi {
    private final String poiId;
    private final String name;
    private final LatLng position;

    public MapPoi(String poiId, String name, LatLng position) {
        this.poiId = poiId;
        this.name = name;
        this.position = position;
    }

    public String getPoiId() { return poiId; }

    public String getName() { return name; }

    public LatLng getPosition() { return position; }
}
