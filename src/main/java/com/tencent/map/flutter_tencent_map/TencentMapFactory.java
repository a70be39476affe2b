/*
 * Creates one TencentMapPlatformView for each map view Dart opens, and passes every view the same
 * messenger and lifecycle provider. Creation arguments are decoded with StandardMessageCodec, so
 * they arrive as a map. create() also writes the display density into ConvertUtil's static field,
 * so the last view created sets the scale that all later size conversions use.
 */
package com.tencent.map.flutter_tencent_map;

import android.content.Context;

import com.tencent.map.flutter_tencent_map.utils.ConvertUtil;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 地图原生视图工厂，由 FlutterTencentMapPlugin 以 "com.tencent.map/tencent_map" 注册。
 */
public class TencentMapFactory extends PlatformViewFactory {
    /**
     * Shared by every view this factory creates, for their channels.
     */
    private final BinaryMessenger messenger;
    private final LifecycleProvider lifecycleProvider;

    public TencentMapFactory(BinaryMessenger messenger, LifecycleProvider lifecycleProvider) {
        // Decodes the creation arguments Dart sends with the view.
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
        this.lifecycleProvider = lifecycleProvider;
    }

    @Override
    @SuppressWarnings("unchecked")
    public PlatformView create(Context context, int viewId, Object args) {
        // Null creation params are treated as an empty map.
        Map<String, Object> params = args instanceof Map ? (Map<String, Object>) args : new HashMap<>();
        // Sizes from Dart are logical pixels; every conversion to physical pixels reads this.
        ConvertUtil.density = context.getResources().getDisplayMetrics().density;
        // An absent or non-string androidKey is passed on as null.
        Object key = params.get("androidKey");
        String androidKey = key instanceof String ? (String) key : null;
        return new TencentMapPlatformView(context, viewId, messenger, lifecycleProvider, androidKey, params);
    }
}
