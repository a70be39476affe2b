// Stand-in for the Flutter embedding's ActivityAware, doing the host's part in-process.
package io.flutter.embedding.engine.plugins.activity;

/** A plug-in that wants to know the activity the engine is attached to. */
public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
