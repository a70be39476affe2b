// Stand-in for the Flutter embedding's PlatformViewFactory, doing the host's part in-process.
package io.flutter.plugin.platform;

import android.content.Context;

/** Makes the platform views of one view type; creation params arrive as plain Java values. */
public abstract class PlatformViewFactory {
    public PlatformViewFactory() {
    }

    public abstract PlatformView create(Context context, int viewId, Object args);
}
