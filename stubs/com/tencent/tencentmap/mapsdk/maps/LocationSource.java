// Stand-in for the native map SDK's LocationSource: what feeds the map its current location.
package com.tencent.tencentmap.mapsdk.maps;

import android.location.Location;

/**
 * A source of locations, activated while the map's my-location layer is on.
 */
public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    /**
     * Takes each new location into the map.
     */
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
