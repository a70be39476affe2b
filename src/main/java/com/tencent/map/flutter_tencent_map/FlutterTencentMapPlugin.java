/*
 * Registers the map plugin with the Flutter engine: on engine attach it creates the initializer
 * method channel and registers a platform-view factory under the view type
 * "com.tencent.map/tencent_map", and on engine detach it disposes that channel. The activity
 * callbacks keep the current activity Lifecycle in a field that the factory reads through a
 * lambda, so views get whatever lifecycle is current when they ask, or null when no activity is
 * attached.
 */
package com.tencent.map.flutter_tencent_map;

import androidx.lifecycle.Lifecycle;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.plugins.lifecycle.FlutterLifecycleAdapter;

/**
 * Flutter Tencent Map Plugin
 * <p>
 * 注册初始化 Method Channel 和地图原生视图工厂。
 */
public class FlutterTencentMapPlugin implements FlutterPlugin, ActivityAware {
    private FlutterPlugin.FlutterPluginBinding flutterPluginBinding;
    private Lifecycle lifecycle;
    private TencentMapInitializerChannel initializerChannel;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        flutterPluginBinding = binding;
        initializerChannel = new TencentMapInitializerChannel(
                binding.getBinaryMessenger(),
                binding.getApplicationContext());
        TencentMapFactory factory = new TencentMapFactory(binding.getBinaryMessenger(),
                () -> lifecycle);
        binding.getPlatformViewRegistry().registerViewFactory(
                "com.tencent.map/tencent_map", factory);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // The null check makes a second detach, or one with no matching attach, do nothing.
        if (initializerChannel != null) {
            initializerChannel.dispose();
            initializerChannel = null;
        }
        flutterPluginBinding = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        lifecycle = FlutterLifecycleAdapter.getActivityLifecycle(binding);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // Config-change detach and reattach reuse the plain paths, clearing the lifecycle and then
        // setting it again from the new binding.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        lifecycle = null;
    }
}
