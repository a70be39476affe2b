// Stand-in for the Flutter embedding's PlatformView, doing the host's part in-process.
package io.flutter.plugin.platform;

import android.view.View;

/** An Android view shown inside the Flutter UI. */
public interface PlatformView {
    View getView();

    void dispose();
}
