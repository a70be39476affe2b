// Stand-in for the native map SDK's CameraUpdateFactory: zoom, position, scroll and fit-bounds updates.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;

/**
 * Makes {@link CameraUpdate}s. Updates other than newCameraPosition keep tilt and bearing.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate((map, c) -> with(c, c.target, c.zoom + 1));
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate((map, c) -> with(c, c.target, c.zoom - 1));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((map, c) -> with(c, c.target, zoom));
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate((map, c) -> position);
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate((map, c) -> with(c, target, c.zoom));
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate((map, c) -> with(c, target, zoom));
    }

    /** Moves the target by pixels of the view (positive x right, positive y down). */
    public static CameraUpdate scrollBy(float xPixels, float yPixels) {
        return new CameraUpdate((map, c) -> {
            Projection p = map.projection(c);
            return with(c, p.fromScreen(p.width / 2.0 + xPixels, p.height / 2.0 + yPixels), c.zoom);
        });
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBoundsRect(bounds, padding, padding, padding, padding);
    }

    /**
     * Fits the bounds into the view less the padding, at the largest zoom that holds them, centred
     * in the padded area. A view too small for the padding only centres the bounds.
     */
    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int left, int right, int top,
                                                   int bottom) {
        return new CameraUpdate((map, c) -> {
            double[] sw = Projection.toWorld(bounds.southwest, 256);
            double[] ne = Projection.toWorld(bounds.northeast, 256);
            LatLng centre = Projection.fromWorld((sw[0] + ne[0]) / 2, (sw[1] + ne[1]) / 2, 256);
            Projection view = map.projection(c);
            double width = view.width - left - right;
            double height = view.height - top - bottom;
            if (width <= 0 || height <= 0) {
                return with(c, centre, c.zoom);
            }
            double scale = Math.min(width / Math.abs(ne[0] - sw[0]), height / Math.abs(ne[1] - sw[1]));
            float zoom = map.clampZoom((float) (Math.log(scale) / Math.log(2)));
            Projection fitted = map.projection(with(c, centre, zoom));
            // The target sits where the bounds' centre must move to reach the padded area's centre.
            LatLng target = fitted.fromScreen((view.width - left + right) / 2.0,
                    (view.height - top + bottom) / 2.0);
            return with(c, target, zoom);
        });
    }

    private static CameraPosition with(CameraPosition c, LatLng target, float zoom) {
        return new CameraPosition(target, zoom, c.tilt, c.bearing);
    }
}
