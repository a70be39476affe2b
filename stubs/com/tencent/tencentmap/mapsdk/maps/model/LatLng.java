// Stand-in for the native map SDK's LatLng: an immutable position compared by value.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.Objects;

/**
 * A geographic position in degrees.
 */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LatLng p
                && Double.compare(latitude, p.latitude) == 0
                && Double.compare(longitude, p.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(latitude, longitude);
    }

    @Override
    public String toString() {
        return "LatLng(" + latitude + ", " + longitude + ")";
    }
}
