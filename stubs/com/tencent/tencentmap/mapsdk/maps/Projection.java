// Stand-in for the native map SDK's Projection: Web Mercator over 256-pixel tiles, the camera target
// at the view's centre, bearing and tilt ignored.
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Point;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.VisibleRegion;

/**
 * Converts between positions and the view's pixels for one camera. The world is
 * {@code 256 * 2^zoom} pixels wide.
 */
public class Projection {
    private static final double MAX_LATITUDE = 85.05112878;

    final int width;
    final int height;
    private final double worldSize;
    private final double[] centre;

    Projection(CameraPosition camera, int width, int height) {
        this.width = width;
        this.height = height;
        worldSize = worldSize(camera.zoom);
        centre = toWorld(camera.target, worldSize);
    }

    public Point toScreenLocation(LatLng latLng) {
        double[] p = toScreen(latLng);
        return new Point((int) Math.round(p[0]), (int) Math.round(p[1]));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromScreen(point.x, point.y);
    }

    /** The bounds of the view's bottom-left and top-right corners. */
    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(fromScreen(0, height), fromScreen(width, 0)));
    }

    double[] toScreen(LatLng latLng) {
        double[] p = toWorld(latLng, worldSize);
        return new double[]{p[0] - centre[0] + width / 2.0, p[1] - centre[1] + height / 2.0};
    }

    LatLng fromScreen(double x, double y) {
        return fromWorld(x - width / 2.0 + centre[0], y - height / 2.0 + centre[1], worldSize);
    }

    static double worldSize(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    static double[] toWorld(LatLng latLng, double size) {
        double latitude = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latLng.latitude));
        double sin = Math.sin(Math.toRadians(latitude));
        return new double[]{
                (latLng.longitude + 180) / 360 * size,
                (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
    }

    static LatLng fromWorld(double x, double y, double size) {
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(latitude, x / size * 360 - 180);
    }
}
