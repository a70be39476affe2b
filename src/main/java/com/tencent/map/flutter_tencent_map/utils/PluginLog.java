/*
 * Gates the plug-in's debug and warning output behind one process-wide switch that d and w check
 * before writing under a fixed tag.
 */
package com.tencent.map.flutter_tencent_map.utils;

import android.util.Log;

/**
 * 插件日志：Dart 侧调用 enableFlutterPluginLog 后开启，关闭时不输出任何内容。
 */
public final class PluginLog {

    private static final String TAG = "FlutterTencentMap";

    /**
     * Volatile so a switch flipped from one thread is seen by logging calls made on any other.
     */
    private static volatile boolean sEnabled = false;

    private PluginLog() {}

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static boolean isEnabled() {
        return sEnabled;
    }

    public static void d(String message) {
        if (sEnabled) {
            Log.d(TAG, message);
        }
    }

    public static void w(String message) {
        if (sEnabled) {
            Log.w(TAG, message);
        }
    }
}
