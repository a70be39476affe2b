package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * The app's plug-in registrant, as Flutter's tool generates it for the plug-ins the app uses.
 * FlutterActivity calls registerWith when the engine is created.
 */
public final class GeneratedPluginRegistrant {
  private static final String TAG = "GeneratedPluginRegistrant";

  public static void registerWith(FlutterEngine flutterEngine) {
    try {
      flutterEngine.getPlugins().add(new com.tencent.map.flutter_tencent_map.FlutterTencentMapPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin flutter_tencent_map, com.tencent.map.flutter_tencent_map.FlutterTencentMapPlugin", e);
    }
  }
}
