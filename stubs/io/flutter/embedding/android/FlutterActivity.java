// Stand-in for the Flutter embedding's FlutterActivity, doing the host's part in-process.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Lifecycling;

import io.flutter.embedding.engine.FlutterEngine;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An activity that hosts a Flutter engine: a FrameLayout as content view for platform views,
 * the app's plug-ins registered through GeneratedPluginRegistrant, and a Lifecycle that
 * follows the activity.
 */
public class FlutterActivity extends Activity implements LifecycleOwner {
    private static final String TAG = "FlutterActivity";

    private final ActivityLifecycle lifecycle = new ActivityLifecycle();
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Flutter's FlutterActivity shows a FlutterView that draws the Dart UI, but this content
        // view is an empty FrameLayout.
        setContentView(new FrameLayout(this));
        // The engine is always new and runs no Dart entrypoint; Flutter's FlutterActivity can take
        // a cached engine instead.
        flutterEngine = new FlutterEngine(this);
        registerPlugins(flutterEngine);
        flutterEngine.attachToActivity(this, lifecycle);
        lifecycle.handle(Lifecycle.Event.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.handle(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.handle(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        lifecycle.handle(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycle.handle(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // This always detaches fully, whereas Flutter's FlutterActivity calls
        // onDetachedFromActivityForConfigChanges when only the configuration changes.
        lifecycle.handle(Lifecycle.Event.ON_DESTROY);
        // destroy() detaches the engine from this activity first.
        flutterEngine.destroy();
        super.onDestroy();
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /** Calls io.flutter.plugins.GeneratedPluginRegistrant.registerWith when the app has it. */
    private static void registerPlugins(FlutterEngine engine) {
        Class<?> registrant;
        try {
            registrant = Class.forName("io.flutter.plugins.GeneratedPluginRegistrant");
        } catch (ClassNotFoundException e) {
            return;
        }
        try {
            registrant.getMethod("registerWith", FlutterEngine.class).invoke(null, engine);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "Registering the app's plug-ins failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "Registering the app's plug-ins failed", e);
        }
    }

    /** The activity's Lifecycle: tells each observer of each event, in order. */
    private final class ActivityLifecycle extends Lifecycle {
        private final Map<LifecycleObserver, LifecycleEventObserver> observers = new LinkedHashMap<>();
        private State state = State.INITIALIZED;

        @Override
        public void addObserver(LifecycleObserver observer) {
            if (observers.containsKey(observer)) {
                return;
            }
            LifecycleEventObserver target = Lifecycling.lifecycleEventObserver(observer);
            observers.put(observer, target);
            // A late observer catches up to the current state.
            State reached = State.INITIALIZED;
            while (reached.compareTo(state) < 0 && observers.containsKey(observer)) {
                Event event = Event.upFrom(reached);
                target.onStateChanged(FlutterActivity.this, event);
                reached = event.getTargetState();
            }
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            observers.remove(observer);
        }

        @Override
        public State getCurrentState() {
            return state;
        }

        /**
         * Observers hear every event in the order they were added; androidx's LifecycleRegistry
         * tells them newest first when the state goes down.
         */
        void handle(Event event) {
            state = event.getTargetState();
            for (Map.Entry<LifecycleObserver, LifecycleEventObserver> entry
                    : new ArrayList<>(observers.entrySet())) {
                if (observers.containsKey(entry.getKey())) {
                    entry.getValue().onStateChanged(FlutterActivity.this, event);
                }
            }
        }
    }
}
