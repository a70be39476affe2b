// Stand-in for the native map SDK's TextureMapView (a TextureView-backed map there): the plain
// BaseMapView.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;

/**
 * The map view the plug-in uses for texture mode.
 */
public class TextureMapView extends BaseMapView {
    public TextureMapView(Context context, TencentMapOptions options) {
        super(context, options);
    }
}
