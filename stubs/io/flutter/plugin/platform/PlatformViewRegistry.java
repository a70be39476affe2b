// Stand-in for the Flutter embedding's PlatformViewRegistry, doing the host's part in-process.
package io.flutter.plugin.platform;

/** Where plug-ins register their platform view factories by view type. */
public interface PlatformViewRegistry {
    /** Returns false when {@code viewTypeId} was already registered. */
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
