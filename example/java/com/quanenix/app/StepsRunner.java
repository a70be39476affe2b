/*
 * Replays a JSON list of steps against the app under Robolectric and prints what happens. run()
 * launches the activity, then sends each step either as a channel call through the engine's
 * DartExecutor or to act() as a host action. Sent calls wait in pending and pendingNames until
 * they finish. idle() drains the main looper after every step, prints each finished reply and
 * drops it. view() and touch() reach platform views by id through the engine, and toJava() and
 * show() convert values between JSON, codec values and printed text.
 */
package com.quanenix.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.tencentmap.mapsdk.maps.BaseMapView;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MapPoi;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The example: launches the app (MainActivity) under Robolectric, so the engine stand-in registers
 * the plug-in, then plays Dart's part from a JSON steps file (-Dsteps=..., example/steps.json by
 * default), printing every step, every reply and every call the plug-in sends to Dart.
 * <p>
 * A step is either a method call {"channel", "method", "args"} sent as Dart would, or a host action
 * {"action": "tap" | "longPress" | "drag" | "poi" | "idle" | "pause" | "resume" | "destroy"}; tap and
 * long press take {"view", "x", "y"}, drag takes {"view", "from": [x, y], "to": [x, y]}, in the view's
 * pixels; poi places a POI on the view's base map (the map SDK stand-in has no map data), with
 * {"view", "id", "name", "position": [lat, lng]}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StepsRunner {

    /**
     * Set once in run() before any step is read; view() and the lifecycle actions in act() read
     * it.
     */
    private ActivityController<MainActivity> activity;
    /**
     * Replies in the order they were sent and not yet printed; whatever idle() never finds done is
     * listed as "no reply" at the end.
     */
    private final List<DartExecutor.Reply> pending = new ArrayList<>();
    /**
     * The "channel method" label for each pending reply, removed together with it in idle().
     */
    private final Map<DartExecutor.Reply, String> pendingNames = new HashMap<>();

    @Test
    public void run() throws Exception {
        // The "steps" system property overrides the default path, which is resolved against the
        // working directory.
        String path = System.getProperty("steps", "example/steps.json");
        // The whole file must be one JSON array, and a malformed file fails the test before the
        // activity is launched.
        JSONArray steps = new JSONArray(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        // Sends Android log output to stdout, so the plug-in's logs interleave with the printed
        // steps.
        ShadowLog.stream = System.out;
        System.out.println("== launching MainActivity, steps from " + path);
        // setup() takes the activity through create, start and resume, so the plug-in is
        // registered before the first step.
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        DartExecutor dart = activity.get().getFlutterEngine().getDartExecutor();
        // Registered only after launch, so calls the plug-in sends to Dart before this line are
        // not printed.
        dart.setDartListener((channel, call) ->
                System.out.println("<- Dart " + channel + " " + call.method + " " + show(call.arguments)));

        for (int i = 0; i < steps.length(); i++) {
            JSONObject step = steps.getJSONObject(i);
            if (step.has("channel")) {
                String name = step.getString("channel") + " " + step.getString("method");
                // A step with no "args" sends null; otherwise the JSON is turned into the maps,
                // lists and numbers the codec carries.
                Object args = step.has("args") ? toJava(step.get("args")) : null;
                System.out.println("-> " + name + " " + show(args));
                // send() returns at once with a Reply that may finish later, so it is recorded
                // rather than awaited.
                DartExecutor.Reply reply = dart.send(step.getString("channel"), step.getString("method"), args);
                pending.add(reply);
                pendingNames.put(reply, name);
            } else {
                act(step);
            }
            // idle(0) runs main-looper tasks that are already due without moving the clock, so
            // replies posted during the step print right after it.
            idle(0);
        }
        for (DartExecutor.Reply reply : pending) {
            System.out.println("   (no reply) " + pendingNames.get(reply));
        }
        System.out.println("== done");
    }

    private void act(JSONObject step) throws Exception {
        String action = step.getString("action");
        System.out.println("** " + action + " " + step);
        switch (action) {
            case "tap":
                // Down and up go out with no idle between them, so both carry the same uptime and
                // the long-press timeout never passes.
                touch(step.getInt("view"), MotionEvent.ACTION_DOWN, step.getInt("x"), step.getInt("y"));
                touch(step.getInt("view"), MotionEvent.ACTION_UP, step.getInt("x"), step.getInt("y"));
                break;
            case "longPress":
                touch(step.getInt("view"), MotionEvent.ACTION_DOWN, step.getInt("x"), step.getInt("y"));
                // Waits past the long-press timeout so the long-press callback queued on DOWN runs
                // before UP.
                idle(ViewConfiguration.getLongPressTimeout() + 100);
                touch(step.getInt("view"), MotionEvent.ACTION_UP, step.getInt("x"), step.getInt("y"));
                break;
            case "drag": {
                JSONArray from = step.getJSONArray("from");
                JSONArray to = step.getJSONArray("to");
                int view = step.getInt("view");
                touch(view, MotionEvent.ACTION_DOWN, from.getInt(0), from.getInt(1));
                // Four MOVE events at quarter steps; for example, from [0,0] to [100,40] they land
                // at (25,10), (50,20), (75,30) and (100,40), and UP then repeats the end point.
                for (int k = 1; k <= 4; k++) {
                    float x = from.getInt(0) + (to.getInt(0) - from.getInt(0)) * k / 4f;
                    float y = from.getInt(1) + (to.getInt(1) - from.getInt(1)) * k / 4f;
                    touch(view, MotionEvent.ACTION_MOVE, x, y);
                }
                touch(view, MotionEvent.ACTION_UP, to.getInt(0), to.getInt(1));
                break;
            }
            case "poi": {
                // "position" is read before the null check, so a step without it throws even when
                // the view is absent.
                View view = view(step.getInt("view"));
                JSONArray at = step.getJSONArray("position");
                // The view is cast to BaseMapView, so the id must name a map view.
                if (view != null) {
                    ((BaseMapView) view).getMap().addPoi(new MapPoi(step.getString("id"), step.getString("name"),
                            new LatLng(at.getDouble(0), at.getDouble(1))));
                }
                break;
            }
            case "idle":
                // A missing "ms" is 0, which only drains tasks that are already due.
                idle(step.optLong("ms", 0));
                break;
            case "pause":
                activity.pause();
                break;
            case "resume":
                activity.resume();
                break;
            case "destroy":
                // Pause and stop run before destroy so the activity passes through each lifecycle
                // state in order.
                activity.pause().stop().destroy();
                break;
            default:
                // The unknown step is skipped, but run() still idles after it.
                System.out.println("   unknown action");
        }
    }

    /** The open platform view viewId, or null (printed) when there is none. */
    private View view(int viewId) {
        // Looks the id up in the engine's PlatformViewsController, where a view exists only after
        // Dart's create call for that id.
        View view = activity.get().getFlutterEngine().getPlatformViewsController().getPlatformViewById(viewId);
        if (view == null) {
            System.out.println("   no view " + viewId);
        }
        return view;
    }

    private void touch(int viewId, int action, float x, float y) {
        View view = view(viewId);
        if (view == null) {
            return;
        }
        // Uptime is the Robolectric clock, which moves only in idle(), so the events of a tap
        // share one timestamp.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // Dispatched straight to the view, so x and y are in the view's own pixels, not the
        // window's.
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Runs the main looper (for ms more milliseconds), then prints the replies that came. */
    private void idle(long ms) {
        // Advances the looper clock by ms and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // An explicit iterator lets finished replies be removed while the list is walked.
        for (Iterator<DartExecutor.Reply> it = pending.iterator(); it.hasNext(); ) {
            DartExecutor.Reply reply = it.next();
            // A reply that has not finished stays pending for a later idle().
            if (!reply.done) {
                continue;
            }
            it.remove();
            String name = pendingNames.remove(reply);
            // notImplemented is checked first, then an error code; only a reply with neither
            // prints its value.
            if (reply.notImplemented) {
                System.out.println("   " + name + " = notImplemented");
            } else if (reply.errorCode != null) {
                System.out.println("   " + name + " = error " + reply.errorCode + ": " + reply.errorMessage);
            } else {
                System.out.println("   " + name + " = " + show(reply.value));
            }
        }
    }

    /** JSON to the plain values Flutter's standard codec carries. */
    private static Object toJava(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            JSONObject object = (JSONObject) json;
            // Nested objects and arrays are converted recursively, so a JSON position [39.9,
            // 116.4] reaches the plug-in as a List of two Doubles.
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(toJava(((JSONArray) json).get(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes null; strings, numbers and booleans pass through as org.json
        // parsed them.
        return json == JSONObject.NULL ? null : json;
    }

    private static String show(Object value) {
        if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            // Only the size is printed; the PNG tag needs more than 8 bytes and a match on the
            // first four signature bytes.
            boolean png = bytes.length > 8 && bytes[0] == (byte) 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
            return "<" + bytes.length + " bytes" + (png ? ", PNG>" : ">");
        }
        if (value instanceof double[]) {
            return Arrays.toString((double[]) value);
        }
        if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // The separator goes in once the builder holds more than its opening bracket, that
                // is, before every entry after the first.
                out.append(out.length() > 1 ? ", " : "").append(entry.getKey()).append(": ").append(show(entry.getValue()));
            }
            return out.append("}").toString();
        }
        if (value instanceof List) {
            StringBuilder out = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                out.append(out.length() > 1 ? ", " : "").append(show(item));
            }
            return out.append("]").toString();
        }
        // Everything else prints through String.valueOf, so null prints as "null".
        return String.valueOf(value);
    }
}
