// Stand-in for the Flutter embedding's ActivityPluginBinding, doing the host's part in-process.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

/** The activity an {@link ActivityAware} plug-in is attached to, and its lifecycle. */
public interface ActivityPluginBinding {
    Activity getActivity();

    /** An opaque reference to the activity's lifecycle; read it with FlutterLifecycleAdapter. */
    Object getLifecycle();
}
