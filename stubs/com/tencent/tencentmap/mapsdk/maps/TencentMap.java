// Stand-in for the native map SDK's TencentMap: keeps the map's state and overlays, moves the camera,
// and turns the view's gestures into the SDK's callbacks. It has no map data: its POIs are the ones
// placed with addPoi. Marker collisions are worked out on screen from the icons' rectangles.
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.tencentmap.mapsdk.maps.model.Arc;
import com.tencent.tencentmap.mapsdk.maps.model.ArcOptions;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.MapPoi;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerCollisionItem;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerCollisionRelationUnit;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;
import com.tencent.tencentmap.mapsdk.maps.model.RestrictBoundsFitMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;
import java.util.stream.Stream;

/**
 * The map of one {@link BaseMapView}. Once the view is destroyed it does nothing more: no
 * callbacks, no camera moves, and adds return null.
 */
public class TencentMap {
    public static final int MAP_TYPE_NORMAL = 1000;
    public static final int MAP_TYPE_SATELLITE = 1001;
    public static final int MAP_TYPE_NIGHT = 1002;
    public static final int MAP_TYPE_NEW_3D_IMMERSIVE = 1003;

    /** Size in pixels of a marker's info window, placed above the icon by its info-window anchor. */
    static final int INFO_WINDOW_WIDTH = 160;
    static final int INFO_WINDOW_HEIGHT = 60;
    /** Least distance in pixels from a polyline that still taps it. */
    static final float LINE_TAP_TOLERANCE = 10f;
    private static final ToDoubleFunction<Marker> MARKER_Z_INDEX = m -> m.getOptions().getZIndex();

    private final BaseMapView view;
    private final TencentMapOptions options;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Object> overlays = new ArrayList<>();
    private final List<OnMapLoadedCallback> loadedCallbacks = new ArrayList<>();
    private final List<MapPoi> pois = new ArrayList<>();
    private Set<Marker> hiddenByCollision = new HashSet<>();
    private boolean collisionsPending;
    private boolean loaded;
    private CameraPosition camera = new CameraPosition(new LatLng(39.9, 116.4), 10f, 0f, 0f);
    private int minZoom = 3;
    private int maxZoom = 20;
    private LatLngBounds restrictBounds;
    private int mapType = MAP_TYPE_NORMAL;
    private int mapStyle;
    private boolean trafficEnabled;
    private boolean building3dEffectEnabled = true;
    private boolean buildingShown = true;
    private boolean poisEnabled = true;
    private boolean tapHidesInfoWindows;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle;
    private Location myLocation;

    private OnCameraChangeListener cameraChangeListener;
    private OnCameraChangeFullyListener cameraChangeFullyListener;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMapPoiClickListener poiClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnPolygonClickListener polygonClickListener;
    private OnPolylineClickListener polylineClickListener;
    private OnMarkerCollisionStatusListener collisionStatusListener;

    TencentMap(BaseMapView view, TencentMapOptions options) {
        this.view = view;
        this.options = options;
        log("map created");
        handler.post(this::load);
    }

    // ---- Loading, lifecycle, logging ----

    private void load() {
        if (isDestroyed()) {
            return;
        }
        loaded = true;
        log("map loaded");
        for (OnMapLoadedCallback callback : loadedCallbacks) {
            callback.onMapLoaded();
        }
        loadedCallbacks.clear();
    }

    public void addOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (loaded) {
            handler.post(() -> {
                if (!isDestroyed()) {
                    callback.onMapLoaded();
                }
            });
        } else {
            loadedCallbacks.add(callback);
        }
    }

    private boolean isDestroyed() {
        return view.getState() == BaseMapView.State.DESTROYED;
    }

    /** Writes an INFO line to Logcat when the options' logger lets it through. */
    void log(String message) {
        TencentDebugMap.LoggerOptions logger = options.getLoggerOptions();
        if (logger == null || !logger.isEnable() || !logger.isToConsole()
                || logger.getLevel().compareTo(TencentDebugMap.LoggerOptions.Level.INFO) > 0) {
            return;
        }
        String[] tags = logger.getTags().length > 0 ? logger.getTags() : new String[]{"MapSdk"};
        for (String tag : tags) {
            Log.i(tag, message);
        }
    }

    // ---- Camera ----

    public CameraPosition getCameraPosition() { return camera; }

    public void moveCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /** Applies the update at once, tells the camera listeners, then the callback. */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        if (isDestroyed()) {
            return;
        }
        CameraPosition old = camera;
        camera = clamp(update.step.apply(this, old));
        if (cameraChangeFullyListener != null) {
            cameraChangeFullyListener.onCameraWillChange(old);
        }
        List<OnCameraChangeListener> listeners =
                Stream.of(cameraChangeListener, cameraChangeFullyListener).filter(Objects::nonNull).toList();
        listeners.forEach(l -> l.onCameraChange(camera));
        listeners.forEach(l -> l.onCameraChangeFinished(camera));
        if (callback != null) {
            callback.onFinish();
        }
        markerIconsChanged();
    }

    public void setMinZoomLevel(int zoom) {
        minZoom = zoom;
        camera = clamp(camera);
        markerIconsChanged();
    }

    public void setMaxZoomLevel(int zoom) {
        maxZoom = zoom;
        camera = clamp(camera);
        markerIconsChanged();
    }

    /** Keeps the camera target inside the bounds; null lifts the restriction. */
    public void setRestrictBounds(LatLngBounds bounds, RestrictBoundsFitMode fitMode) {
        restrictBounds = bounds;
        camera = clamp(camera);
        markerIconsChanged();
    }

    float clampZoom(float zoom) {
        return Math.max(minZoom, Math.min(maxZoom, zoom));
    }

    private CameraPosition clamp(CameraPosition c) {
        LatLng target = c.target;
        if (restrictBounds != null) {
            LatLng sw = restrictBounds.southwest;
            LatLng ne = restrictBounds.northeast;
            target = new LatLng(Math.max(sw.latitude, Math.min(ne.latitude, target.latitude)),
                    Math.max(sw.longitude, Math.min(ne.longitude, target.longitude)));
        }
        return new CameraPosition(target, clampZoom(c.zoom), c.tilt, c.bearing);
    }

    public Projection getProjection() {
        return projection(camera);
    }

    Projection projection(CameraPosition c) {
        return new Projection(c, view.getWidth(), view.getHeight());
    }

    public float getMinZoomLevel() { return minZoom; }

    public float getMaxZoomLevel() { return maxZoom; }

    public LatLngBounds getRestrictBounds() { return restrictBounds; }

    // ---- Overlays ----

    public Marker addMarker(MarkerOptions options) {
        return isDestroyed() ? null : new Marker(overlays, options, this::markerIconsChanged);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return isDestroyed() ? null : new Polyline(overlays, options);
    }

    public Polygon addPolygon(PolygonOptions options) {
        return isDestroyed() ? null : new Polygon(overlays, options);
    }

    public Circle addCircle(CircleOptions options) {
        return isDestroyed() ? null : new Circle(overlays, options);
    }

    public Arc addArc(ArcOptions options) {
        return isDestroyed() ? null : new Arc(overlays, options);
    }

    /**
     * Stand-in only, in place of the map data a real map downloads: puts a POI on the base map,
     * where a tap on its label (a square of the marker placeholder's size) reaches the POI listener.
     */
    public void addPoi(MapPoi poi) {
        pois.add(poi);
    }

    /** The live (added, not removed) overlays of one kind, in the order they were added. */
    public <T> List<T> getOverlays(Class<T> kind) {
        return overlays.stream().filter(kind::isInstance).map(kind::cast).toList();
    }

    // ---- Map state ----

    public void setMapType(int type) {
        mapType = type;
    }

    public void setMapStyle(int style) {
        mapStyle = style;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void setBuilding3dEffectEnable(boolean enabled) {
        building3dEffectEnabled = enabled;
    }

    public void showBuilding(boolean shown) {
        buildingShown = shown;
    }

    public void setPoisEnabled(boolean enabled) {
        poisEnabled = enabled;
    }

    /** Whether a tap on the bare map also hides the open info windows. */
    public void setOnTapMapViewInfoWindowHidden(boolean hidden) {
        tapHidesInfoWindows = hidden;
    }

    public UiSettings getUiSettings() { return uiSettings; }

    public int getMapType() { return mapType; }

    public int getMapStyle() { return mapStyle; }

    public boolean isTrafficEnabled() { return trafficEnabled; }

    public boolean isBuilding3dEffectEnabled() { return building3dEffectEnabled; }

    public boolean isBuildingShown() { return buildingShown; }

    public boolean isPoisEnabled() { return poisEnabled; }

    // ---- My location ----

    /** The source is active while the my-location layer is on. */
    public void setLocationSource(LocationSource source) {
        if (myLocationEnabled && locationSource != null) {
            locationSource.deactivate();
        }
        locationSource = source;
        if (myLocationEnabled && source != null) {
            source.activate(this::onLocationChanged);
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource != null && enabled) {
            locationSource.activate(this::onLocationChanged);
        } else if (locationSource != null) {
            locationSource.deactivate();
        }
    }

    private void onLocationChanged(Location location) {
        if (!isDestroyed()) {
            myLocation = location;
        }
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    public MyLocationStyle getMyLocationStyle() { return myLocationStyle; }

    /** The last location the source handed over, or null. */
    public Location getMyLocation() { return myLocation; }

    // ---- Snapshot ----

    /** Draws the view into a bitmap of its size; null when the view has no size. */
    public void snapshot(SnapshotReadyCallback callback) {
        if (isDestroyed()) {
            return;
        }
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            callback.onSnapshotReady(null);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        callback.onSnapshotReady(bitmap);
    }

    // ---- Listeners ----

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnCameraChangeFullyListener(OnCameraChangeFullyListener listener) {
        cameraChangeFullyListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMapPoiClickListener(OnMapPoiClickListener listener) {
        poiClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnPolygonClickListener(OnPolygonClickListener listener) {
        polygonClickListener = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        polylineClickListener = listener;
    }

    public void setOnMarkerCollisionStatusListener(OnMarkerCollisionStatusListener listener) {
        collisionStatusListener = listener;
    }

    // ---- Marker collisions ----

    /** Works the collisions out again once the main thread is free, as a frame would. */
    private void markerIconsChanged() {
        if (!collisionsPending) {
            collisionsPending = true;
            handler.post(this::workOutCollisions);
        }
    }

    /**
     * From the highest zIndex down (the later-added first on ties), a taking-part marker whose icon
     * overlaps one already kept is hidden by collision. Markers whose state changed are reported.
     */
    private void workOutCollisions() {
        collisionsPending = false;
        if (isDestroyed()) {
            return;
        }
        Projection p = getProjection();
        List<Marker> markers = new ArrayList<>(getOverlays(Marker.class));
        Collections.reverse(markers);
        markers.sort(Comparator.comparingDouble(MARKER_Z_INDEX).reversed());
        List<RectF> kept = new ArrayList<>();
        Set<Marker> hidden = new HashSet<>();
        for (Marker marker : markers) {
            MarkerOptions o = marker.getOptions();
            if (!o.isVisible() || o.getCollisions() == null
                    || !Arrays.asList(o.getCollisions()).contains(MarkerCollisionItem.MARKER)) {
                continue;
            }
            RectF icon = iconRect(p, marker);
            if (kept.stream().anyMatch(k -> RectF.intersects(k, icon))) {
                hidden.add(marker);
            } else {
                kept.add(icon);
            }
        }
        Set<Marker> before = hiddenByCollision;
        hiddenByCollision = hidden;
        for (Marker marker : markers) {
            if (collisionStatusListener == null || hidden.contains(marker) == before.contains(marker)) {
                continue;
            }
            if (hidden.contains(marker)) {
                collisionStatusListener.onCollisionHidden(marker, new ArrayList<>());
            } else {
                collisionStatusListener.onCollisionShown(marker, new ArrayList<>());
            }
        }
    }

    // ---- Gestures, from BaseMapView ----

    /**
     * A tap goes to the topmost open info window, else the topmost marker, polyline, polygon, else
     * the latest POI label while labels are shown, else the map.
     */
    void tap(float x, float y) {
        if (isDestroyed()) {
            return;
        }
        Projection p = getProjection();
        Marker owner = topmost(Marker.class, m -> infoWindowRect(p, m).contains(x, y), MARKER_Z_INDEX);
        if (owner != null) {
            if (infoWindowClickListener != null) {
                RectF window = infoWindowRect(p, owner);
                infoWindowClickListener.onInfoWindowClick(owner);
                infoWindowClickListener.onInfoWindowClickLocation((int) (x - window.left),
                        (int) (y - window.top), INFO_WINDOW_WIDTH, INFO_WINDOW_HEIGHT);
            }
            return;
        }
        Marker marker = topmost(Marker.class, m -> m.getOptions().isClickable() && onIcon(p, m, x, y),
                MARKER_Z_INDEX);
        if (marker != null) {
            if (markerClickListener != null) {
                markerClickListener.onMarkerClick(marker);
            }
            return;
        }
        LatLng at = p.fromScreen(x, y);
        Polyline line = topmost(Polyline.class, l -> nearLine(p, l.getOptions(), x, y),
                l -> l.getOptions().getZIndex());
        if (line != null) {
            if (polylineClickListener != null) {
                polylineClickListener.onPolylineClick(line, at);
            }
            return;
        }
        Polygon polygon = topmost(Polygon.class, g -> inPolygon(p, g.getOptions(), x, y),
                g -> g.getOptions().getZIndex());
        if (polygon != null) {
            if (polygonClickListener != null) {
                polygonClickListener.onPolygonClick(polygon, at);
            }
            return;
        }
        int half = BitmapDescriptor.PLACEHOLDER_SIZE / 2;
        for (int i = pois.size() - 1; poisEnabled && i >= 0; i--) {
            double[] s = p.toScreen(pois.get(i).getPosition());
            if (Math.abs(x - s[0]) <= half && Math.abs(y - s[1]) <= half) {
                if (poiClickListener != null) {
                    poiClickListener.onClicked(pois.get(i));
                }
                return;
            }
        }
        if (tapHidesInfoWindows) {
            getOverlays(Marker.class).forEach(Marker::hideInfoWindow);
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(at);
        }
    }

    void longPress(float x, float y) {
        if (!isDestroyed() && mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(getProjection().fromScreen(x, y));
        }
    }

    /** The topmost visible draggable marker whose icon holds the point, or null. */
    Marker draggableMarkerAt(float x, float y) {
        Projection p = getProjection();
        return topmost(Marker.class, m -> m.getOptions().isDraggable() && onIcon(p, m, x, y), MARKER_Z_INDEX);
    }

    void dragStart(Marker marker) {
        if (!isDestroyed() && markerDragListener != null) {
            markerDragListener.onMarkerDragStart(marker);
        }
    }

    void dragTo(Marker marker, float x, float y) {
        if (isDestroyed()) {
            return;
        }
        marker.setPosition(getProjection().fromScreen(x, y));
        if (markerDragListener != null) {
            markerDragListener.onMarkerDrag(marker);
        }
    }

    void dragEnd(Marker marker) {
        if (!isDestroyed() && markerDragListener != null) {
            markerDragListener.onMarkerDragEnd(marker);
        }
    }

    /** Of the overlays of a kind that the test hits, the one of highest zIndex (the latest on ties). */
    private <T> T topmost(Class<T> kind, Predicate<T> hit, ToDoubleFunction<T> zIndex) {
        T best = null;
        for (T overlay : getOverlays(kind)) {
            if (hit.test(overlay)
                    && (best == null || zIndex.applyAsDouble(overlay) >= zIndex.applyAsDouble(best))) {
                best = overlay;
            }
        }
        return best;
    }

    /** Whether the point is on the icon of a marker that is visible and not hidden by collision. */
    private boolean onIcon(Projection p, Marker marker, float x, float y) {
        return marker.getOptions().isVisible() && !hiddenByCollision.contains(marker)
                && iconRect(p, marker).contains(x, y);
    }

    /** The icon's rectangle: its size times the marker's scale, placed by the anchor. */
    private static RectF iconRect(Projection p, Marker marker) {
        MarkerOptions o = marker.getOptions();
        BitmapDescriptor icon = o.getIcon();
        int size = BitmapDescriptor.PLACEHOLDER_SIZE;
        float width = (icon != null ? icon.getWidth() : size) * marker.getScaleX();
        float height = (icon != null ? icon.getHeight() : size) * marker.getScaleY();
        double[] s = p.toScreen(o.getPosition());
        float left = (float) s[0] - o.getAnchorU() * width;
        float top = (float) s[1] - o.getAnchorV() * height;
        return new RectF(left, top, left + width, top + height);
    }

    /**
     * The open info window's rectangle: its point at the info-window anchor (fractions of its size)
     * sits at the top centre of the icon. Empty while the window is closed or disabled, or the
     * marker hidden.
     */
    private static RectF infoWindowRect(Projection p, Marker marker) {
        MarkerOptions o = marker.getOptions();
        if (!marker.isInfoWindowShown() || !o.isInfoWindowEnable() || !o.isVisible()) {
            return new RectF();
        }
        RectF icon = iconRect(p, marker);
        float left = icon.centerX() - o.getInfoWindowAnchorU() * INFO_WINDOW_WIDTH;
        float top = icon.top - o.getInfoWindowAnchorV() * INFO_WINDOW_HEIGHT;
        return new RectF(left, top, left + INFO_WINDOW_WIDTH, top + INFO_WINDOW_HEIGHT);
    }

    /** Whether a visible, clickable line passes within max(width / 2, the tolerance) of the point. */
    private static boolean nearLine(Projection p, PolylineOptions o, float x, float y) {
        if (!o.isVisible() || !o.isClickable()) {
            return false;
        }
        double tolerance = Math.max(o.getWidth() / 2, LINE_TAP_TOLERANCE);
        List<LatLng> points = o.getPoints();
        for (int i = 1; i < points.size(); i++) {
            double[] a = p.toScreen(points.get(i - 1));
            double[] b = p.toScreen(points.get(i));
            double dx = b[0] - a[0];
            double dy = b[1] - a[1];
            double length2 = dx * dx + dy * dy;
            double t = length2 == 0 ? 0
                    : Math.max(0, Math.min(1, ((x - a[0]) * dx + (y - a[1]) * dy) / length2));
            if (Math.hypot(x - a[0] - t * dx, y - a[1] - t * dy) <= tolerance) {
                return true;
            }
        }
        return false;
    }

    /** Whether the point is inside a visible, clickable polygon's outline and outside its holes. */
    private static boolean inPolygon(Projection p, PolygonOptions o, float x, float y) {
        if (!o.isVisible() || !o.isClickable() || !inRing(p, o.getPoints(), x, y)) {
            return false;
        }
        return o.getHolePoints() == null || o.getHolePoints().stream().noneMatch(hole -> inRing(p, hole, x, y));
    }

    /** Even-odd ray casting in screen pixels. */
    private static boolean inRing(Projection p, List<LatLng> ring, float x, float y) {
        boolean inside = false;
        for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
            double[] a = p.toScreen(ring.get(i));
            double[] b = p.toScreen(ring.get(j));
            if ((a[1] > y) != (b[1] > y) && x < (b[0] - a[0]) * (y - a[1]) / (b[1] - a[1]) + a[0]) {
                inside = !inside;
            }
        }
        return inside;
    }

    // ---- Listener and callback types ----

    /** Told of every camera move and its end. */
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinished(CameraPosition position);
    }

    /** Also told, with the old position, that the camera is about to move. */
    public interface OnCameraChangeFullyListener extends OnCameraChangeListener {
        void onCameraWillChange(CameraPosition position);
    }

    /** A tap on the bare map. */
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    /** A long press on the map. */
    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    /** A tap on a base-map POI's label. */
    public interface OnMapPoiClickListener {
        void onClicked(MapPoi poi);
    }

    /** A tap on a marker; true consumes it. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** A marker's drag. */
    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    /** A tap on an open info window, and where in it (x, y, width, height in pixels). */
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);

        void onInfoWindowClickLocation(int x, int y, int width, int height);
    }

    /** A tap inside a polygon. */
    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon, LatLng latLng);
    }

    /** A tap on a polyline. */
    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline, LatLng latLng);
    }

    /** A marker shown or hidden by collision. */
    public interface OnMarkerCollisionStatusListener {
        void onCollisionShown(Marker marker, List<MarkerCollisionRelationUnit> units);

        void onCollisionHidden(Marker marker, List<MarkerCollisionRelationUnit> units);
    }

    /** The map has loaded. */
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    /** The end of an animated camera move. */
    public interface CancelableCallback {
        void onFinish();
    }

    /** A snapshot of the view, or null. */
    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap bitmap);
    }
}
