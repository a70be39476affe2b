package com.tencent.map.flutter_tencent_map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * One handler in a map view's method table: TencentMapPlatformView looks it up by the Dart method
 * name and hands it the whole call.
 */
@FunctionalInterface
public interface MyMethodCallHandler {
    void doMethodCall(MethodCall call, MethodChannel.Result result);
}
