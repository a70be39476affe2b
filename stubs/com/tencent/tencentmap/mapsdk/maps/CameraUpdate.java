// Stand-in for the native map SDK's CameraUpdate: a step from the current camera to the new one.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

/**
 * A camera change, made by {@link CameraUpdateFactory} and applied by the map.
 */
public final class CameraUpdate {
    /**
     * Computes the new camera from the current one; the map then holds it within its zoom limits
     * and restrict bounds.
     */
    interface Step {
        CameraPosition apply(TencentMap map, CameraPosition current);
    }

    final Step step;

    CameraUpdate(Step step) {
        this.step = step;
    }
}
