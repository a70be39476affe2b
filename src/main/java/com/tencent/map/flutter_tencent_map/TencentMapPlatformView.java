/*
 * Hosts one native map view inside Flutter and connects it to Dart over a channel that belongs to
 * this view alone. The constructor chooses a surface-backed or texture-backed view and applies the
 * initial camera and options. It then registers for lifecycle events, sets the channel handler,
 * fills a name-to-handler table and attaches map event listeners. Calls from Dart are routed
 * through that table, and native map events go back through invokeEvent. Overlay updates are
 * passed to one controller per overlay type, each sharing the same channel and map. Any waitForMap
 * call made before the map loads is held until the load callback answers it.
 */
package com.tencent.map.flutter_tencent_map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.tencent.map.flutter_tencent_map.compat.CameraListenerCompat;
import com.tencent.map.flutter_tencent_map.compat.LogCompat;
import com.tencent.map.flutter_tencent_map.overlay.arc.ArcsController;
import com.tencent.map.flutter_tencent_map.overlay.circle.CirclesController;
import com.tencent.map.flutter_tencent_map.overlay.marker.MarkersController;
import com.tencent.map.flutter_tencent_map.overlay.polygon.PolygonsController;
import com.tencent.map.flutter_tencent_map.overlay.polyline.PolylinesController;
import com.tencent.map.flutter_tencent_map.utils.ConvertUtil;
import com.tencent.map.flutter_tencent_map.utils.PluginLog;
import com.tencent.tencentmap.mapsdk.maps.BaseMapView;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.Projection;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.TencentMapOptions;
import com.tencent.tencentmap.mapsdk.maps.TextureMapView;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;
import com.tencent.tencentmap.mapsdk.maps.model.RestrictBoundsFitMode;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance plays four roles: lifecycle observer, Flutter platform view, channel call handler
 * and map location source. The same object is therefore registered with the lifecycle, the method
 * channel and the map, and dispose must detach it from each of them.
 */
public class TencentMapPlatformView implements
        DefaultLifecycleObserver,
        PlatformView,
        MethodChannel.MethodCallHandler,
        LocationSource {
    /**
     * Set from the Flutter view id. It is used in the channel name and in log lines, and it is
     * handed to every overlay controller.
     */
    private final int mapId;
    /**
     * Asked for the Lifecycle both in the constructor and in dispose. If it returns null, no
     * observer is added, and the map view then gets no resume, pause or stop calls from this
     * class.
     */
    private final LifecycleProvider lifecycleProvider;
    /**
     * Its concrete type is fixed in the constructor from androidViewMode, and getView returns this
     * same instance for the whole life of the view.
     */
    private final BaseMapView mapView;
    /**
     * Fetched once from mapView. Every handler, listener and controller below works on this same
     * instance.
     */
    private final TencentMap tencentMap;
    /**
     * Named from a fixed prefix plus the view id, so each map view has its own channel. The
     * overlay controllers receive it too, so their events go out on it as well.
     */
    private final MethodChannel methodChannel;

    /**
     * Keyed by exact method name. Several keys can point to one handler (the markers controller is
     * stored under three names), and the full call, including its method name, is passed through.
     */
    private final Map<String, MyMethodCallHandler> methodHandlers = new HashMap<>();
    /**
     * Becomes true only inside the map-loaded callback and is never set back to false. From then
     * on, waitForMap answers at once.
     */
    private boolean mapReady = false;
    /**
     * Holds the waitForMap callers until the map has loaded.
     */
    private final List<MethodChannel.Result> mapReadyResults = new ArrayList<>();
    /**
     * Set by activate and cleared by deactivate and dispose. While it is null, location#update
     * still answers success but does not forward the location.
     */
    private LocationSource.OnLocationChangedListener locationChangedListener;
    /**
     * Ensures setLocationSource(this) runs only once while my-location stays enabled. Later option
     * updates only rebuild the style. dispose resets it.
     */
    private boolean locationSourceSet = false;
    /**
     * Makes dispose run only once, for example when the owner's onDestroy and Flutter's own
     * dispose both reach it.
     */
    private boolean disposed = false;

    // Overlay controllers
    private MarkersController markersController;
    /**
     * Along with the markers field above, these are assigned in registerMethodHandlers. The
     * polygon and polyline controllers also get click callbacks from registerMapListeners.
     */
    private PolylinesController polylinesController;
    private PolygonsController polygonsController;
    private CirclesController circlesController;
    private ArcsController arcsController;

    /**
     * Starts as true. It is read each time a POI is tapped, so when it is false the tap is dropped
     * and no map#onPoiTouched is sent. It is changed only through the touchPoiEnabled option.
     */
    private boolean touchPoiEnabled = true;


    /**
     * Constructs a TencentMapPlatformView.
     *
     * @param context           The context.
     * @param viewId            The view ID.
     * @param messenger         The binary messenger.
     * @param lifecycleProvider The lifecycle provider.
     * @param androidKey        The Android API key.
     * @param creationParams    The creation parameters.
     */
    public TencentMapPlatformView(Context context, int viewId, BinaryMessenger messenger, LifecycleProvider lifecycleProvider, String androidKey, Map<String, Object> creationParams) {
        mapId = viewId;
        this.lifecycleProvider = lifecycleProvider;

        // Initialize MapView
        TencentMapOptions options = LogCompat.applyLogConfig(new TencentMapOptions());
        // SDK key: from Dart param
        if (androidKey != null && !androidKey.isEmpty()) {
            // The key is set only when it is non-null and non-empty. Otherwise the options carry
            // no key, and the warning below records that.
            options.setMapKey(androidKey);
        } else {
            Log.w("TencentMap-Flutter", "androidKey not provided from Dart, will fallback to AndroidManifest <meta-data android:name=\"TencentMapSDK\"/>");
        }
        // androidViewMode is optional. A missing or non-numeric value leaves mode at 0.
        Object modeObj = creationParams.get("androidViewMode");
        int mode = 0;
        if (modeObj instanceof Number) {
            mode = ((Number) modeObj).intValue(); // 0: AUTO, 1: SURFACE, 2: TEXTURE
        }
        // Any value other than 1 or 2, such as 5 or -1, is handled the same as 0 and goes to the
        // API-level choice below.
        if (mode == 1) {
            // SurfaceView
            this.mapView = new MapView(context, options);
        } else if (mode == 2) {
            // TextureView
            this.mapView = new TextureMapView(context, options);
        } else {
            // AUTO: Android 10+ uses SurfaceView, below uses TextureView
            this.mapView = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ? new MapView(context, options) : new TextureMapView(context, options);
        }
        // Taken right after the view is created so the initial camera and options below can be
        // applied to it straight away.
        tencentMap = mapView.getMap();

        // Parse initial camera position
        Map<?, ?> initialCameraPosition = creationParams.get("initialCameraPosition") instanceof Map ? (Map<?, ?>) creationParams.get("initialCameraPosition") : null;
        // The initial camera is applied only when target is a list of exactly two elements.
        // Otherwise the map keeps its default position, and zoom, bearing and tilt are ignored as
        // well.
        if (initialCameraPosition != null) {
            List<?> target = initialCameraPosition.get("target") instanceof List ? (List<?>) initialCameraPosition.get("target") : null;
            if (target != null && target.size() == 2) {
                // Each coordinate falls back separately. For example, target [null, 121.5] gives
                // latitude 39.9 and longitude 121.5.
                double lat = target.get(0) instanceof Number ? ((Number) target.get(0)).doubleValue() : 39.9;
                double lng = target.get(1) instanceof Number ? ((Number) target.get(1)).doubleValue() : 116.4;
                // Missing or non-numeric values default to zoom 10, bearing 0 and tilt 0, the same
                // defaults that convertCameraUpdate uses for newCameraPosition.
                float zoom = initialCameraPosition.get("zoom") instanceof Number ? ((Number) initialCameraPosition.get("zoom")).floatValue() : 10f;
                float bearing = initialCameraPosition.get("bearing") instanceof Number ? ((Number) initialCameraPosition.get("bearing")).floatValue() : 0f;
                float tilt = initialCameraPosition.get("tilt") instanceof Number ? ((Number) initialCameraPosition.get("tilt")).floatValue() : 0f;
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(lat, lng))
                        .zoom(zoom)
                        .bearing(bearing)
                        .tilt(tilt)
                        .build();
                // Uses moveCamera rather than animateCamera, so the view starts at the given
                // position without an animation.
                tencentMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }

        // Parse initial options (such as mapType, gesture, etc.)
        Map<?, ?> initialOptions = creationParams.get("options") instanceof Map ? (Map<?, ?>) creationParams.get("options") : null;
        if (initialOptions != null) {
            // Runs through the same key-presence rules as map#update, so creation options and
            // later updates behave the same way.
            applyRuntimeOptions(initialOptions);
        }

        // Register lifecycle watch
        Lifecycle lifecycle = lifecycleProvider.getLifecycle();
        if (lifecycle != null) {
            // With the androidx LifecycleRegistry, adding an observer replays events up to the
            // owner's current state, so onResume may run here. That is safe because onResume uses
            // only mapView and mapId, and both are already set.
            lifecycle.addObserver(this);
        }
        // Register MethodChannel
        methodChannel = new MethodChannel(messenger, "com.tencent.map/tencent_map_" + viewId);
        methodChannel.setMethodCallHandler(this);
        // Must run after methodChannel is assigned, because the controllers created inside it are
        // given methodChannel. If it ran earlier, they would receive null.
        registerMethodHandlers();
        // Runs after the controllers exist, so the polygon and polyline click listeners can reach
        // them.
        registerMapListeners();

        // The isEnabled check avoids building the log string when plugin logging is off.
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Lifecycle Android MapView created: mapId=" + mapId);
        }
    }

    /**
     * Returns the root view of the platform view.
     *
     * @return The platform view's root {@link View}.
     */
    @Override
    public View getView() {
        // Returns the same view chosen in the constructor. Flutter embeds this view, and its
        // lifecycle calls go through the methods below.
        return mapView;
    }

    /**
     * Disposes of the platform view, releasing resources and unbinding listeners.
     */
    @Override
    public void dispose() {
        // Repeated calls return at once, so the teardown below runs only once.
        if (disposed) return;
        disposed = true;

        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Lifecycle Android MapView disposed: mapId=" + mapId);
        }

        // Unbind all listeners before destroying MapView
        locationChangedListener = null;
        // With the listener dropped, location#update forwards nothing. The source flag is reset
        // with it.
        locationSourceSet = false;

        if (tencentMap != null) {
            // All the setters share one try block, so an exception from one skips the setters
            // after it. It does not stop the lifecycle, channel and view teardown that follows.
            try {
                tencentMap.setOnCameraChangeListener(null);
                tencentMap.setOnMapClickListener(null);
                tencentMap.setOnMapLongClickListener(null);
                tencentMap.setOnMapPoiClickListener(null);
                // This also clears marker, drag and info-window listeners, which this class never
                // sets itself.
                tencentMap.setOnMarkerClickListener(null);
                tencentMap.setOnMarkerDragListener(null);
                tencentMap.setOnInfoWindowClickListener(null);
                tencentMap.setOnPolygonClickListener(null);
                tencentMap.setOnPolylineClickListener(null);
            } catch (Exception ignored) {
                // Ignore cleanup errors
            }
        }

        // Unbind lifecycle observer
        Lifecycle lifecycle = lifecycleProvider.getLifecycle();
        // Mirrors the registration in the constructor. Once the observer is removed, no further
        // lifecycle calls reach the map view after it is destroyed.
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }

        // Clear MethodChannel handler
        methodChannel.setMethodCallHandler(null);

        // Destroy MapView
        mapView.onDestroy();
    }

    /**
     * Activates the specified {@link LocationSource.OnLocationChangedListener}.
     *
     * This method is typically used to register a listener to receive location updates.
     *
     * @param listener The listener to be activated.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The stored listener is the only path by which locations sent through location#update
        // reach the map.
        this.locationChangedListener = listener;
    }

    /**
     * Deactivates the location source, removing the registered listener.
     */
    @Override
    public void deactivate() {
        // After this, location#update still answers success but delivers nothing until activate is
        // called again.
        this.locationChangedListener = null;
    }

    /**
     * Called when the lifecycle is resumed.
     *
     * @param owner The lifecycle owner.
     */
    @Override
    public void onResume(LifecycleOwner owner) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Lifecycle Android MapView resumed: mapId=" + mapId);
        }
        // The map view's resume, pause and stop are driven only through these observer callbacks,
        // not by Flutter itself.
        mapView.onResume();
    }

    /**
     * Called when the lifecycle is paused.
     *
     * @param owner The lifecycle owner.
     */
    @Override
    public void onPause(LifecycleOwner owner) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Lifecycle Android MapView paused: mapId=" + mapId);
        }
        mapView.onPause();
    }

    /**
     * Called when the lifecycle owner calls the onStop method.
     *
     * @param owner The lifecycle owner.
     */
    @Override
    public void onStop(LifecycleOwner owner) {
        // onCreate and onStart are not overridden, so the map view gets only resume, pause, stop
        // and destroy from the lifecycle.
        mapView.onStop();
    }

    /**
     * Called when the lifecycle is in the destroyed state.
     *
     * @param owner The lifecycle owner.
     */
    @Override
    public void onDestroy(LifecycleOwner owner) {
        // The owner's destroy triggers the full teardown. Because of the disposed flag, Flutter's
        // later dispose call does nothing.
        dispose();
    }

    /**
     * Called when a method call is made.
     *
     * @param call   The {@link MethodCall} object representing the method call.
     * @param result The {@link MethodChannel.Result} object used to send the result back to the caller.
     */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Android onMethodCall: mapId=" + mapId + ", method=" + call.method);
        }

        // Looks up the handler by exact method name. A handler stored under several names receives
        // the whole call and can tell which name was used.
        MyMethodCallHandler handler = methodHandlers.get(call.method);
        if (handler != null) {
            handler.doMethodCall(call, result);
            return;
        }

        // Names not in the table are answered with notImplemented, which Flutter turns into a
        // MissingPluginException on the Dart side.
        result.notImplemented();
    }

    /**
     * Register method handlers. This method initializes the method call handlers and controllers.
     */
    private void registerMethodHandlers() {
        // Basic map method handlers
        methodHandlers.put("map#waitForMap", (call, result) -> {
            // After the map has loaded, the call is answered at once. Before that, the Result is
            // kept in mapReadyResults.
            if (mapReady) {
                result.success(null);
            } else {
                // The answer is deferred until the map-loaded callback, which answers every caller.
                mapReadyResults.add(result);
            }
        });
        methodHandlers.put("map#update", (call, result) -> {
            // If options is absent, nothing is applied, but the call is still answered with
            // success.
            Map<?, ?> options = (Map<?, ?>) call.argument("options");
            if (options != null) {
                applyRuntimeOptions(options);
            }
            result.success(null);
        });
        methodHandlers.put("camera#move", (call, result) -> {
            List<?> cameraUpdate = (List<?>) call.argument("cameraUpdate");
            // A missing cameraUpdate is answered with success and the camera does not move.
            if (cameraUpdate == null) {
                result.success(null);
                return;
            }
            Boolean animatedFlag = (Boolean) call.argument("animated");
            // Defaults to animated. Null gives true, true gives true, and only an explicit false
            // gives a plain move.
            boolean animated = animatedFlag == null || animatedFlag;
            Integer duration = (Integer) call.argument("duration");

            // An unknown or malformed update comes back as null. The call still succeeds, and the
            // camera does not change.
            CameraUpdate update = convertCameraUpdate(cameraUpdate);
            if (update != null) {
                if (animated) {
                    // A missing duration defaults to 250. The null callback means the result is
                    // sent before the animation ends.
                    tencentMap.animateCamera(update, duration != null ? duration.longValue() : 250L, null);
                } else {
                    tencentMap.moveCamera(update);
                }
            }
            result.success(null);
        });
        // The result is answered later, from the snapshot callback, not from this handler. A null
        // bitmap is answered with null.
        methodHandlers.put("map#takeSnapshot", (call, result) -> tencentMap.snapshot(bitmap -> {
            if (bitmap == null) {
                result.success(null);
                return;
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG compression is lossless, and Android ignores the quality argument for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            result.success(stream.toByteArray());
        }));
        methodHandlers.put("map#getVisibleRegion", (call, result) -> {
            // Reads the bounds of the current projection, so the answer reflects the camera at the
            // moment of the call.
            LatLngBounds bounds = tencentMap.getProjection().getVisibleRegion().latLngBounds;
            Map<String, double[]> payload = new HashMap<>();
            // Each corner is sent as a [latitude, longitude] double array. Flutter's standard
            // codec delivers it as a Float64List.
            payload.put("southwest", new double[]{bounds.southwest.latitude, bounds.southwest.longitude});
            payload.put("northeast", new double[]{bounds.northeast.latitude, bounds.northeast.longitude});
            result.success(payload);
        });
        methodHandlers.put("map#getScreenCoordinate", (call, result) -> {
            // The arguments are expected to be a bare [lat, lng] list, not a map. A missing or
            // non-numeric part becomes 0.0.
            List<?> latLng = call.arguments instanceof List ? (List<?>) call.arguments : null;
            double lat = latLng != null && latLng.size() > 0 && latLng.get(0) instanceof Number ? ((Number) latLng.get(0)).doubleValue() : 0.0;
            double lng = latLng != null && latLng.size() > 1 && latLng.get(1) instanceof Number ? ((Number) latLng.get(1)).doubleValue() : 0.0;
            Point point = tencentMap.getProjection().toScreenLocation(new LatLng(lat, lng));
            Map<String, Double> payload = new HashMap<>();
            // Projected pixel values are divided by ConvertUtil.density. For example, x 300 with
            // density 3.0 gives 100.0.
            payload.put("x", (double) point.x / ConvertUtil.density);
            payload.put("y", (double) point.y / ConvertUtil.density);
            result.success(payload);
        });
        methodHandlers.put("map#getLatLng", (call, result) -> {
            Map<?, ?> screen = call.arguments instanceof Map ? (Map<?, ?>) call.arguments : null;
            // This is the reverse conversion. The logical value is multiplied by density and
            // rounded, so x 10.5 at density 2.0 gives 21. A missing coordinate becomes 0.
            int x = screen != null && screen.get("x") instanceof Number ? Math.round(((Number) screen.get("x")).floatValue() * ConvertUtil.density) : 0;
            int y = screen != null && screen.get("y") instanceof Number ? Math.round(((Number) screen.get("y")).floatValue() * ConvertUtil.density) : 0;
            LatLng latLng = tencentMap.getProjection().fromScreenLocation(new Point(x, y));
            result.success(new double[]{latLng.latitude, latLng.longitude});
        });
        methodHandlers.put("map#getScreenCoordinates", (call, result) -> {
            List<?> latLngs = call.arguments instanceof List ? (List<?>) call.arguments : null;
            // A null, non-list or empty argument is answered with an empty list, not an error.
            if (latLngs == null || latLngs.isEmpty()) {
                result.success(new ArrayList<>());
                return;
            }
            // The projection is fetched once for the whole batch, so every point is converted
            // against the same camera state.
            Projection projection = tencentMap.getProjection();
            List<Map<String, Double>> out = new ArrayList<>(latLngs.size());
            for (Object pair : latLngs) {
                // A malformed entry does not stop the batch. It is treated as 0.0, 0.0, so the
                // output stays the same length as the input and lines up with it by index.
                List<?> p = pair instanceof List ? (List<?>) pair : null;
                double lat = p != null && p.size() > 0 && p.get(0) instanceof Number ? ((Number) p.get(0)).doubleValue() : 0.0;
                double lng = p != null && p.size() > 1 && p.get(1) instanceof Number ? ((Number) p.get(1)).doubleValue() : 0.0;
                Point pt = projection.toScreenLocation(new LatLng(lat, lng));
                Map<String, Double> item = new HashMap<>();
                item.put("x", (double) pt.x / ConvertUtil.density);
                item.put("y", (double) pt.y / ConvertUtil.density);
                out.add(item);
            }
            result.success(out);
        });
        methodHandlers.put("map#getLatLngs", (call, result) -> {
            List<?> points = call.arguments instanceof List ? (List<?>) call.arguments : null;
            // A null, non-list or empty argument is answered with an empty list.
            if (points == null || points.isEmpty()) {
                result.success(new ArrayList<>());
                return;
            }
            Projection projection = tencentMap.getProjection();
            List<double[]> out = new ArrayList<>(points.size());
            for (Object pair : points) {
                Map<?, ?> p = pair instanceof Map ? (Map<?, ?>) pair : null;
                // Each entry is converted like map#getLatLng: the logical value times density,
                // rounded, with a non-map entry or missing key giving 0.
                int x = p != null && p.get("x") instanceof Number ? Math.round(((Number) p.get("x")).floatValue() * ConvertUtil.density) : 0;
                int y = p != null && p.get("y") instanceof Number ? Math.round(((Number) p.get("y")).floatValue() * ConvertUtil.density) : 0;
                LatLng latLng = projection.fromScreenLocation(new Point(x, y));
                out.add(new double[]{latLng.latitude, latLng.longitude});
            }
            result.success(out);
        });
        methodHandlers.put("location#update", (call, result) -> {
            // If no listener has been activated, the update is dropped and the call still
            // succeeds.
            if (locationChangedListener != null) {
                Map<?, ?> locationMap = (Map<?, ?>) call.argument("location");
                if (locationMap != null) {
                    // The provider string only labels the Location object.
                    Location location = new Location("flutter");
                    List<?> latLng = locationMap.get("latLng") instanceof List ? (List<?>) locationMap.get("latLng") : null;
                    // If latLng has fewer than two items, latitude and longitude keep the Location
                    // default of 0.0, and the location is still delivered.
                    if (latLng != null && latLng.size() >= 2) {
                        location.setLatitude(((Number) latLng.get(0)).doubleValue());
                        location.setLongitude(((Number) latLng.get(1)).doubleValue());
                    }
                    // Optional fields are set only when numeric. A missing accuracy, bearing,
                    // speed or altitude stays unset on the Location.
                    if (locationMap.get("accuracy") instanceof Number) {
                        location.setAccuracy(((Number) locationMap.get("accuracy")).floatValue());
                    }
                    if (locationMap.get("bearing") instanceof Number) {
                        location.setBearing(((Number) locationMap.get("bearing")).floatValue());
                    }
                    if (locationMap.get("speed") instanceof Number) {
                        location.setSpeed(((Number) locationMap.get("speed")).floatValue());
                    }
                    if (locationMap.get("altitude") instanceof Number) {
                        location.setAltitude(((Number) locationMap.get("altitude")).doubleValue());
                    }
                    // Delivered directly to the listener stored by activate, inside this call.
                    locationChangedListener.onLocationChanged(location);
                }
            }
            result.success(null);
        });

        // Init controllers
        polygonsController = new PolygonsController(methodChannel, tencentMap, mapId);
        circlesController = new CirclesController(methodChannel, tencentMap, mapId);
        // Each overlay type has its own update method name, routed straight to its controller.
        methodHandlers.put("polygons#update", polygonsController);
        methodHandlers.put("circles#update", circlesController);

        arcsController = new ArcsController(methodChannel, tencentMap, mapId);
        methodHandlers.put("arcs#update", arcsController);

        polylinesController = new PolylinesController(methodChannel, tencentMap, mapId);
        methodHandlers.put("polylines#update", polylinesController);
        markersController = new MarkersController(methodChannel, tencentMap, mapId);
        methodHandlers.put("markers#update", markersController);
        // The single markers controller instance handles all three marker method names.
        methodHandlers.put("markers#showInfoWindow", markersController);
        methodHandlers.put("markers#hideInfoWindow", markersController);
    }

    /**
     * Invokes an event with the given method and data.
     *
     * @param method The method name to invoke.
     * @param data   The data to pass with the event.
     */
    private void invokeEvent(String method, Object data) {
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Event Android→Dart: mapId=" + mapId + ", " + method);
        }
        // Sent without a Result callback, so Dart's reply or any failure on the Dart side is not
        // observed here.
        methodChannel.invokeMethod(method, data);
    }

    /**
     * Register map listeners for various map events.
     */
    private void registerMapListeners() {
        // Map loaded
        tencentMap.addOnMapLoadedCallback(() -> {
            // mapReady is set first so any later waitForMap answers at once. The pending results
            // are cleared after answering so none is completed twice.
            mapReady = true;
            for (MethodChannel.Result pending : mapReadyResults) {
                pending.success(null);
            }
            mapReadyResults.clear();

            // Sent after the pending waitForMap results have been answered.
            invokeEvent("map#onLoaded", Collections.emptyMap());
        });
        // Camera move start, move and finish
        CameraListenerCompat.registerCameraListener(tencentMap, new CameraListenerCompat.CameraCallback() {
            // All three camera callbacks send the same {position: {...}} payload under different
            // event names. A position with no target is dropped without an event.
            @Override
            public void onCameraWillChange(CameraPosition pos) {
                try {
                    Map<String, Object> p = cameraPositionToMap(pos);
                    // A null here means the camera position or its target was null, so no
                    // move-start event is sent.
                    if (p == null) return;
                    Map<String, Object> value = new HashMap<>();
                    value.put("position", p);
                    invokeEvent("camera#onMoveStarted", value);
                } catch (Exception e) {
                    if (PluginLog.isEnabled()) {
                        PluginLog.w("[FlutterTencentMap] Error in event camera#onMoveStarted: " + e.getMessage());
                    }
                }
            }

            @Override
            public void onCameraChange(CameraPosition position) {
                try {
                    Map<String, Object> p = cameraPositionToMap(position);
                    // The same null guard as the start callback applies, so no move event is sent
                    // for a position without a target.
                    if (p == null) return;
                    Map<String, Object> value = new HashMap<>();
                    value.put("position", p);
                    invokeEvent("camera#onMove", value);
                } catch (Exception e) {
                    if (PluginLog.isEnabled()) {
                        PluginLog.w("[FlutterTencentMap] Error in event camera#onMove: " + e.getMessage());
                    }
                }
            }

            @Override
            public void onCameraChangeFinished(CameraPosition position) {
                try {
                    Map<String, Object> p = cameraPositionToMap(position);
                    // The same null guard applies before camera#onMoveEnd.
                    if (p == null) return;
                    Map<String, Object> value = new HashMap<>();
                    value.put("position", p);
                    invokeEvent("camera#onMoveEnd", value);
                } catch (Exception e) {
                    if (PluginLog.isEnabled()) {
                        PluginLog.w("[FlutterTencentMap] Error in event camera#onMoveEnd: " + e.getMessage());
                    }
                }
            }
        });

        // Tap
        tencentMap.setOnMapClickListener(point -> {
            try {
                Map<String, Object> value = new HashMap<>();
                // The tapped point is sent as [latitude, longitude].
                value.put("position", new double[]{point.latitude, point.longitude});
                invokeEvent("map#onTap", value);
            } catch (Exception e) {
                if (PluginLog.isEnabled()) {
                    PluginLog.w("[FlutterTencentMap] Error in event map#onTap: " + e.getMessage());
                }
            }
        });
        tencentMap.setOnMapLongClickListener(point -> {
            try {
                Map<String, Object> value = new HashMap<>();
                // Uses the same payload shape as map#onTap, under a different event name.
                value.put("position", new double[]{point.latitude, point.longitude});
                invokeEvent("map#onLongPress", value);
            } catch (Exception e) {
                if (PluginLog.isEnabled()) {
                    PluginLog.w("[FlutterTencentMap] Error in event map#onLongPress: " + e.getMessage());
                }
            }
        });
        tencentMap.setOnMapPoiClickListener(poi -> {
            try {
                // The flag is read at event time, so turning it on or off through map#update takes
                // effect at once without registering the listener again.
                if (!touchPoiEnabled) return;
                Map<String, Object> data = new HashMap<>();
                // A null id or name is replaced with an empty string, so Dart always receives
                // strings.
                data.put("id", poi.getPoiId() != null ? poi.getPoiId() : "");
                data.put("name", poi.getName() != null ? poi.getName() : "");
                // If getPosition returns null, the exception is caught below and logged, and no
                // event is sent.
                data.put("position", new double[]{poi.getPosition().latitude, poi.getPosition().longitude});
                invokeEvent("map#onPoiTouched", data);
            } catch (Exception e) {
                if (PluginLog.isEnabled()) {
                    PluginLog.w("[FlutterTencentMap] Error in event map#onPoiTouched: " + e.getMessage());
                }
            }
        });
        // The tapped LatLng is not used. Only the polygon object is passed to the controller.
        tencentMap.setOnPolygonClickListener(((polygon, latLng) -> {
            try {
                if (polygonsController != null) {
                    polygonsController.onPolygonClick(polygon);
                }
            } catch (Exception e) {
                if (PluginLog.isEnabled()) {
                    PluginLog.w("[FlutterTencentMap] Error in event polygon#onTap: " + e.getMessage());
                }
            }
        }));
        // As with polygons, the tap point is ignored and only the polyline is passed on.
        tencentMap.setOnPolylineClickListener(((polyline, latLng) -> {
            try {
                if (polylinesController != null) {
                    polylinesController.onPolylineClick(polyline);
                }
            } catch (Exception e) {
                if (PluginLog.isEnabled()) {
                    PluginLog.w("[FlutterTencentMap] Error in event polyline#onTap: " + e.getMessage());
                }
            }
        }));

    }


    /**
     * Apply runtime options to the map based on the provided options.
     *
     * @param options The options to apply.
     */
    private void applyRuntimeOptions(Map<?, ?> options) {
        // Each option is applied only when its key is present, so a partial map changes only those
        // settings. A key that is present with a null value still counts as present.
        if (options.containsKey("mapType")) {
            Object mt = options.get("mapType");
            // A non-numeric mapType is passed to toNativeMapType as 0.
            int type = (mt instanceof Number) ? ((Number) mt).intValue() : 0;
            tencentMap.setMapType(ConvertUtil.toNativeMapType(type));
        }
        if (options.containsKey("compassEnabled")) {
            // Compass and traffic treat null or non-boolean values as false. The scale, gesture,
            // building and touchPoi flags treat null as true.
            tencentMap.getUiSettings().setCompassEnabled(Boolean.TRUE.equals(options.get("compassEnabled")));
        }
        if (options.containsKey("scaleEnabled")) {
            // Null gives true, false gives false, and any non-boolean value such as a string gives
            // false.
            boolean enabled = options.get("scaleEnabled") == null ? true : Boolean.TRUE.equals(options.get("scaleEnabled"));
            tencentMap.getUiSettings().setScaleViewEnabled(enabled);
        }
        if (options.containsKey("rotateGesturesEnabled")) {
            boolean enabled = options.get("rotateGesturesEnabled") == null ? true : Boolean.TRUE.equals(options.get("rotateGesturesEnabled"));
            tencentMap.getUiSettings().setRotateGesturesEnabled(enabled);
        }
        if (options.containsKey("scrollGesturesEnabled")) {
            boolean enabled = options.get("scrollGesturesEnabled") == null ? true : Boolean.TRUE.equals(options.get("scrollGesturesEnabled"));
            tencentMap.getUiSettings().setScrollGesturesEnabled(enabled);
        }
        if (options.containsKey("zoomGesturesEnabled")) {
            boolean enabled = options.get("zoomGesturesEnabled") == null ? true : Boolean.TRUE.equals(options.get("zoomGesturesEnabled"));
            tencentMap.getUiSettings().setZoomGesturesEnabled(enabled);
        }
        if (options.containsKey("tiltGesturesEnabled")) {
            boolean enabled = options.get("tiltGesturesEnabled") == null ? true : Boolean.TRUE.equals(options.get("tiltGesturesEnabled"));
            tencentMap.getUiSettings().setTiltGesturesEnabled(enabled);
        }
        // Whether to show traffic
        if (options.containsKey("trafficEnabled")) {
            tencentMap.setTrafficEnabled(Boolean.TRUE.equals(options.get("trafficEnabled")));
        }
        // 3D buildings
        if (options.containsKey("buildingsEnabled")) {
            // One flag drives both the 3D building effect and building display.
            boolean enabled = options.get("buildingsEnabled") == null ? true : Boolean.TRUE.equals(options.get("buildingsEnabled"));
            tencentMap.setBuilding3dEffectEnable(enabled);
            tencentMap.showBuilding(enabled);
        }
        // Whether to display labels; a null value leaves them unchanged
        if (options.containsKey("labelsEnabled")) {
            Object v = options.get("labelsEnabled");
            if (v != null) {
                // A non-null value that is not true, such as a string, turns POI labels off.
                tencentMap.setPoisEnabled(Boolean.TRUE.equals(v));
            }
        }
        if (options.containsKey("customStyleOptions")) {
            Object styleOpt = options.get("customStyleOptions");
            if (styleOpt instanceof Map) {
                Map<?, ?> cfg = (Map<?, ?>) styleOpt;
                // A style id is applied only when enabled is exactly true and styleId is present.
                // Every other case, including a non-map value, falls back to setMapStyle(0).
                if (Boolean.TRUE.equals(cfg.get("enabled")) && cfg.containsKey("styleId")) {
                    Object sid = cfg.get("styleId");
                    // A styleId that is present but non-numeric also falls back to 0.
                    if (sid instanceof Number) {
                        tencentMap.setMapStyle(((Number) sid).intValue());
                    } else {
                        tencentMap.setMapStyle(0);
                    }
                } else {
                    tencentMap.setMapStyle(0);
                }
            } else {
                tencentMap.setMapStyle(0);
            }
        }
        if (options.containsKey("touchPoiEnabled")) {
            // The value is only stored here. The POI tap listener reads it.
            touchPoiEnabled = options.get("touchPoiEnabled") == null ? true : Boolean.TRUE.equals(options.get("touchPoiEnabled"));
        }
        if (options.containsKey("minMaxZoomPreference")) {
            Object mm = options.get("minMaxZoomPreference");
            if (mm instanceof List) {
                List<?> zooms = (List<?>) mm;
                // A list of any size other than two leaves the zoom limits unchanged. Non-numeric
                // entries default to 3 and 22, so [null, 18] gives min 3 and max 18. A non-list
                // value such as null sets 3 and 20.
                if (zooms.size() == 2) {
                    int min = zooms.get(0) instanceof Number ? ((Number) zooms.get(0)).intValue() : 3;
                    int max = zooms.get(1) instanceof Number ? ((Number) zooms.get(1)).intValue() : 22;
                    tencentMap.setMinZoomLevel(min);
                    tencentMap.setMaxZoomLevel(max);
                }
            } else {
                tencentMap.setMinZoomLevel(3);
                tencentMap.setMaxZoomLevel(20);
            }
        }

        if (options.containsKey("limitBounds")) {
            Object lb = options.get("limitBounds");
            if (lb instanceof List) {
                List<?> bounds = (List<?>) lb;
                // A list of the wrong shape leaves the current restriction as it is. A null or
                // non-list value goes to the branch below and passes null bounds.
                if (bounds.size() == 2 && bounds.get(0) instanceof List && bounds.get(1) instanceof List) {
                    List<?> sw = (List<?>) bounds.get(0);
                    List<?> ne = (List<?>) bounds.get(1);
                    LatLngBounds restrict = new LatLngBounds(
                            new LatLng(((Number) sw.get(0)).doubleValue(), ((Number) sw.get(1)).doubleValue()),
                            new LatLng(((Number) ne.get(0)).doubleValue(), ((Number) ne.get(1)).doubleValue())
                    );
                    // The bounds are read as [[swLat, swLng], [neLat, neLng]] and applied in
                    // FIT_WIDTH mode.
                    tencentMap.setRestrictBounds(restrict, RestrictBoundsFitMode.FIT_WIDTH);
                }
            } else {
                tencentMap.setRestrictBounds(null, RestrictBoundsFitMode.FIT_WIDTH);
            }
        }
        if (options.containsKey("myLocationStyleOptions")) {
            Object opt = options.get("myLocationStyleOptions");
            if (opt instanceof Map) {
                Map<?, ?> cfg = (Map<?, ?>) opt;
                // Only an exact Boolean true enables my-location. Null or any other value counts
                // as disabled.
                boolean enabled = Boolean.TRUE.equals(cfg.get("enabled"));
                if (enabled) {
                    // The view registers itself as location source only on the first enabling.
                    // After that, only the style is rebuilt.
                    if (!locationSourceSet) {
                        tencentMap.setLocationSource(this);
                        locationSourceSet = true;
                    }
                    // myLocationType
                    MyLocationStyle style = new MyLocationStyle();
                    // A missing or non-numeric myLocationType defaults to 1.
                    Object t = cfg.get("myLocationType");
                    if (t instanceof Number) {
                        style.myLocationType(((Number) t).intValue());
                    } else {
                        style.myLocationType(1);
                    }

                    Object fillColor = cfg.get("circleFillColor");
                    // Colours are passed through as integers, and only when numeric. Otherwise the
                    // style's own defaults stay.
                    if (fillColor instanceof Number) {
                        style.fillColor(((Number) fillColor).intValue());
                    }

                    // strokeColor strokeWidth
                    Object strokeColor = cfg.get("circleStrokeColor");
                    if (strokeColor instanceof Number) {
                        style.strokeColor(((Number) strokeColor).intValue());
                    }
                    Object strokeWidth = cfg.get("circleStrokeWidth");
                    if (strokeWidth instanceof Number) {
                        // The stroke width goes through toPhysicalPixelsInt, like the other
                        // logical sizes in this class.
                        style.strokeWidth(ConvertUtil.toPhysicalPixelsInt(strokeWidth));
                    }
                    // BitmapDescriptor
                    Object iconId = cfg.get("icon");
                    if (iconId != null) {
                        // If no descriptor can be built from the icon value, the style keeps its
                        // default icon.
                        BitmapDescriptor d = ConvertUtil.toBitmapDescriptor(iconId);
                        if (d != null) {
                            style.icon(d);
                        }
                    }
                    // The style is set before setMyLocationEnabled below, so the enabled layer
                    // uses it.
                    tencentMap.setMyLocationStyle(style);
                }
                // When disabled, only the layer is turned off. The location source and the last
                // style are left in place.
                tencentMap.setMyLocationEnabled(enabled);
            } else {
                // A non-map value turns my-location off.
                tencentMap.setMyLocationEnabled(false);
            }
        }
        if (options.containsKey("logoPositionOptions")) {
            Object opt = options.get("logoPositionOptions");
            if (opt instanceof Map) {
                Map<?, ?> cfg = (Map<?, ?>) opt;
                // A missing or non-numeric anchor defaults to 1.
                int anchor = cfg.get("anchor") instanceof Number ? ((Number) cfg.get("anchor")).intValue() : 1;
                int androidAnchor;
                // Anchors 0 and 1 pass through unchanged, 2 and 3 are swapped, and any other value
                // becomes 1. For example, anchor 2 is sent to the map as 3.
                switch (anchor) {
                    case 0:
                        androidAnchor = 0;
                        break;
                    case 1:
                        androidAnchor = 1;
                        break;
                    case 2:
                        androidAnchor = 3;
                        break;
                    case 3:
                        androidAnchor = 2;
                        break;
                    default:
                        androidAnchor = 1;
                        break;
                }
                Object off = cfg.get("offset");
                // Offsets default to 0. A list shorter than two is ignored, and each element is
                // converted only if it is numeric.
                int offX = 0, offY = 0;
                if (off instanceof List) {
                    List<?> offList = (List<?>) off;
                    if (offList.size() >= 2) {
                        if (offList.get(0) instanceof Number) {
                            offX = ConvertUtil.toPhysicalPixelsInt(offList.get(0));
                        }
                        if (offList.get(1) instanceof Number) {
                            offY = ConvertUtil.toPhysicalPixelsInt(offList.get(1));
                        }
                    }
                }
                // The offset array holds the vertical value first. An offset of [10, 4] is sent as
                // {converted 4, converted 10}.
                tencentMap.getUiSettings().setLogoPosition(androidAnchor, new int[]{offY, offX});
            } else {
                // A non-map value sets anchor 1 with zero offset.
                tencentMap.getUiSettings().setLogoPosition(1, new int[]{0, 0});
            }
        }

    }

    /**
     * Converts a TencentMap CameraPosition to a map representation.
     *
     * @param cp The CameraPosition object to convert.
     * @return A map containing the camera position details, or null if the input is null or invalid.
     */
    private Map<String, Object> cameraPositionToMap(CameraPosition cp) {
        // A null position or null target gives null, which each camera callback treats as "send
        // nothing".
        if (cp == null || cp.target == null) return null;
        Map<String, Object> m = new HashMap<>();
        // Float fields are widened to double so Dart always receives doubles.
        m.put("bearing", (double) cp.bearing);
        // The target is sent as a [latitude, longitude] double array, the same shape used by the
        // tap events.
        m.put("target", new double[]{cp.target.latitude, cp.target.longitude});
        m.put("tilt", (double) cp.tilt);
        m.put("zoom", (double) cp.zoom);
        return m;
    }

    /**
     * Converts a list of parameters into a CameraUpdate object based on the specified update type.
     *
     * @param param A list containing the update type and relevant parameters.
     * @return A CameraUpdate object, or null if the input parameters are invalid.
     */
    private CameraUpdate convertCameraUpdate(List<?> param) {
        // The first element names the update type. An empty list or a non-string first element
        // gives null.
        if (param.isEmpty() || !(param.get(0) instanceof String)) {
            return null;
        }
        String type = (String) param.get(0);
        switch (type) {
            case "zoomIn":
                return CameraUpdateFactory.zoomIn();
            case "zoomOut":
                return CameraUpdateFactory.zoomOut();
            case "zoomTo":
                // A missing or non-numeric zoom defaults to 10, so ["zoomTo"] zooms to 10.
                float zoom = param.size() > 1 && param.get(1) instanceof Number ? ((Number) param.get(1)).floatValue() : 10f;
                return CameraUpdateFactory.zoomTo(zoom);
            case "newCameraPosition":
                // The second element must be a map whose target has at least two entries.
                // Otherwise null is returned.
                if (!(param.get(1) instanceof Map)) return null;
                Map<?, ?> posMap = (Map<?, ?>) param.get(1);
                List<?> target = posMap.get("target") instanceof List ? (List<?>) posMap.get("target") : null;
                if (target == null || target.size() < 2) return null;
                // Missing values default to zoom 10, bearing 0 and tilt 0, the same as the initial
                // camera in the constructor.
                float zoom0 = posMap.get("zoom") instanceof Number ? ((Number) posMap.get("zoom")).floatValue() : 10f;
                float bearing = posMap.get("bearing") instanceof Number ? ((Number) posMap.get("bearing")).floatValue() : 0f;
                float tilt = posMap.get("tilt") instanceof Number ? ((Number) posMap.get("tilt")).floatValue() : 0f;
                CameraPosition pos = new CameraPosition.Builder()
                        .target(new LatLng(((Number) target.get(0)).doubleValue(), ((Number) target.get(1)).doubleValue()))
                        .zoom(zoom0).bearing(bearing).tilt(tilt).build();
                return CameraUpdateFactory.newCameraPosition(pos);
            case "newLatLng":
                // The second element must be a [lat, lng] list.
                if (!(param.get(1) instanceof List)) return null;
                List<?> ll = (List<?>) param.get(1);
                return CameraUpdateFactory.newLatLng(new LatLng(((Number) ll.get(0)).doubleValue(), ((Number) ll.get(1)).doubleValue()));
            case "newLatLngZoom":
                if (!(param.get(1) instanceof List)) return null;
                List<?> ll2 = (List<?>) param.get(1);
                // The optional third element is the zoom, which defaults to 10 when missing or
                // non-numeric.
                float z = param.size() > 2 && param.get(2) instanceof Number ? ((Number) param.get(2)).floatValue() : 10f;
                return CameraUpdateFactory.newLatLngZoom(new LatLng(((Number) ll2.get(0)).doubleValue(), ((Number) ll2.get(1)).doubleValue()), z);
            case "scrollBy":
                // Each logical offset is converted with toPhysicalPixels. A missing or non-numeric
                // value scrolls by 0 on that axis.
                float x = param.size() > 1 && param.get(1) instanceof Number ? ConvertUtil.toPhysicalPixels(param.get(1)) : 0f;
                float y = param.size() > 2 && param.get(2) instanceof Number ? ConvertUtil.toPhysicalPixels(param.get(2)) : 0f;
                return CameraUpdateFactory.scrollBy(x, y);
            case "newLatLngBounds":
                if (!(param.get(1) instanceof List)) return null;
                List<?> area = (List<?>) param.get(1);
                // Bounds must be [[swLat, swLng], [neLat, neLng]]. A shorter or wrongly typed list
                // gives null.
                if (area.size() < 2 || !(area.get(0) instanceof List) || !(area.get(1) instanceof List)) return null;
                List<?> sw = (List<?>) area.get(0);
                List<?> ne = (List<?>) area.get(1);
                LatLngBounds bounds = new LatLngBounds(
                        new LatLng(((Number) sw.get(0)).doubleValue(), ((Number) sw.get(1)).doubleValue()),
                        new LatLng(((Number) ne.get(0)).doubleValue(), ((Number) ne.get(1)).doubleValue())
                );
                if (param.size() > 2 && param.get(2) instanceof List) {
                    List<?> padding = (List<?>) param.get(2);
                    // The padding list is read as top, left, bottom, right and passed on as left,
                    // right, top, bottom. For example, [10, 20, 30, 40] gives left 20, right 40,
                    // top 10 and bottom 30 before conversion.
                    if (padding.size() == 4) {
                        int left = ConvertUtil.toPhysicalPixelsInt(padding.get(1));
                        int right = ConvertUtil.toPhysicalPixelsInt(padding.get(3));
                        int top = ConvertUtil.toPhysicalPixelsInt(padding.get(0));
                        int bottom = ConvertUtil.toPhysicalPixelsInt(padding.get(2));
                        return CameraUpdateFactory.newLatLngBoundsRect(bounds, left, right, top, bottom);
                    }
                }
                // Without a four-element padding list, the bounds are fitted with 0 padding.
                return CameraUpdateFactory.newLatLngBounds(bounds, 0);
            default:
                // An unknown type gives null, so camera#move skips the move but still answers
                // success.
                return null;
        }
    }


}
