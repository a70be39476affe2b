// Stand-in for the Flutter embedding's ActivityPluginBinding, doing the host's part in-process.
package io.flutter.embedding.engine.plugins.activity;

/** What an {@link ActivityAware} plug-in gets from the activity it is attached to: its lifecycle. */
public interface ActivityPluginBinding {
    /** An opaque reference to the activity's lifecycle; read it with FlutterLifecycleAdapter. */
    Object getLifecycle();
}
