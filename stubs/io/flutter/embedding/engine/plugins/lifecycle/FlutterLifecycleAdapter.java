// Stand-in for the Flutter embedding's FlutterLifecycleAdapter, doing the host's part in-process.
package io.flutter.embedding.engine.plugins.lifecycle;

import androidx.lifecycle.Lifecycle;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

/** Turns the opaque lifecycle reference of an {@link ActivityPluginBinding} into a Lifecycle. */
public final class FlutterLifecycleAdapter {
    private FlutterLifecycleAdapter() {
    }

    public static Lifecycle getActivityLifecycle(ActivityPluginBinding binding) {
        return (Lifecycle) binding.getLifecycle();
    }
}
