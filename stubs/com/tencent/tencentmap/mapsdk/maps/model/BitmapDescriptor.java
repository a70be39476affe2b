// Stand-in for the native map SDK's BitmapDescriptor: an asset name or a bitmap, compared by content.
package com.tencent.tencentmap.mapsdk.maps.model;

import android.graphics.Bitmap;

/**
 * An image for the map. Two descriptors are equal when they name the same asset, or when their
 * bitmaps are {@link Bitmap#sameAs}. An asset is not loaded (there is no context here), so it
 * measures a fixed {@link #PLACEHOLDER_SIZE} pixels square.
 */
public final class BitmapDescriptor {
    /** The size in pixels of an asset image, and of a marker without an icon. */
    public static final int PLACEHOLDER_SIZE = 48;

    private final String assetName;
    private final Bitmap bitmap;

    BitmapDescriptor(String assetName, Bitmap bitmap) {
        this.assetName = assetName;
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return bitmap != null ? bitmap.getWidth() : PLACEHOLDER_SIZE;
    }

    public int getHeight() {
        return bitmap != null ? bitmap.getHeight() : PLACEHOLDER_SIZE;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BitmapDescriptor d)) {
            return false;
        }
        return assetName != null
                ? assetName.equals(d.assetName)
                : d.assetName == null && bitmap.sameAs(d.bitmap);
    }

    @Override
    public int hashCode() {
        return assetName != null ? assetName.hashCode() : 31 * bitmap.getWidth() + bitmap.getHeight();
    }
}
