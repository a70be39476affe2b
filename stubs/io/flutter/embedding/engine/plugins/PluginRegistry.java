// Stand-in for the Flutter embedding's PluginRegistry, doing the host's part in-process.
package io.flutter.embedding.engine.plugins;

/** The engine's plug-ins. */
public interface PluginRegistry {
    /** Adds and attaches {@code plugin}; also to the activity when one is attached. */
    void add(FlutterPlugin plugin);
}
