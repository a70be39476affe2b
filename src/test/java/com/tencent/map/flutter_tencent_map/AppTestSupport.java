package com.tencent.map.flutter_tencent_map;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.quanenix.app.MainActivity;
import com.tencent.map.flutter_tencent_map.utils.PluginLog;
import com.tencent.tencentmap.mapsdk.maps.BaseMapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Launches the app as a user does (MainActivity under Robolectric, the plug-in registered by the
 * engine stand-in) and plays Dart's part: calls sent on the channels, calls to Dart recorded.
 * The display is xhdpi, so logical and physical pixels differ by a factor of 2.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public abstract class AppTestSupport {
    protected static final String INITIALIZER = "com.tencent.map/initializer";
    protected static final String MAP_CHANNEL = "com.tencent.map/tencent_map_0";
    protected static final String VIEW_TYPE = "com.tencent.map/tencent_map";

    protected ActivityController<MainActivity> activity;
    protected DartExecutor dart;
    /** Every call the plug-in sent to Dart, in order. */
    protected final List<MethodCall> toDart = new ArrayList<>();

    @Before
    public void launchApp() {
        // Plug-in and SDK log settings are process-wide; each test starts with them off.
        PluginLog.setEnabled(false);
        SdkLogConfig.configure(new HashMap<>());
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        dart = activity.get().getFlutterEngine().getDartExecutor();
        dart.setDartListener((channel, call) -> toDart.add(call));
    }

    /** Sends a call as Dart does, runs the main looper and returns the reply. */
    protected DartExecutor.Reply send(String channel, String method, Object args) {
        DartExecutor.Reply reply = dart.send(channel, method, args);
        idle();
        return reply;
    }

    /** Sends a call on map 0's channel and returns its value, asserting that it succeeded. */
    protected Object call(String method, Object args) {
        DartExecutor.Reply reply = send(MAP_CHANNEL, method, args);
        assertTrue(method + " answered", reply.done);
        assertNull(method + " error", reply.errorCode);
        assertTrue(method + " implemented", !reply.notImplemented);
        return reply.value;
    }

    /** Creates map view 0 through flutter/platform_views and lets it load. */
    protected BaseMapView createMap(Map<String, Object> params) {
        send("flutter/platform_views", "create", map("id", 0, "viewType", VIEW_TYPE, "params", params));
        return mapView();
    }

    protected BaseMapView createMap() {
        return createMap(map("androidKey", "test-key", "initialCameraPosition",
                map("target", list(39.9, 116.4), "zoom", 14)));
    }

    protected BaseMapView mapView() {
        return (BaseMapView) activity.get().getFlutterEngine().getPlatformViewsController().getPlatformViewById(0);
    }

    protected TencentMap tencentMap() {
        return mapView().getMap();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The arguments of the calls to Dart named method, in order. */
    protected List<Object> sentToDart(String method) {
        return toDart.stream().filter(c -> c.method.equals(method)).map(c -> c.arguments).collect(Collectors.toList());
    }

    protected void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        mapView().dispatchTouchEvent(event);
        event.recycle();
    }

    protected void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    protected void longPress(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        touch(MotionEvent.ACTION_UP, x, y);
    }

    protected static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> out = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            out.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return out;
    }

    protected static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
