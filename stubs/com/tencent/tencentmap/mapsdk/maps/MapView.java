// Stand-in for the native map SDK's MapView (a SurfaceView-backed map there): the plain BaseMapView.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;

/**
 * The map view the plug-in uses for surface mode.
 */
public class MapView extends BaseMapView {
    public MapView(Context context, TencentMapOptions options) {
        super(context, options);
    }
}
