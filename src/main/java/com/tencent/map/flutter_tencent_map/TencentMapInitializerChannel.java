/*
 * Answers Dart calls on the initializer method channel by dispatching on the method name to
 * InitCompat, SdkCompat, PluginLog and SdkLogConfig. The constructor installs the handler and
 * dispose removes it. Each handled method replies with null except clearCache, which returns the
 * result of InitCompat.clearCacheIfAvailable; unknown names get notImplemented. The instance keeps
 * the application context for SDK calls and a flag so that start reaches the SDK at most once per
 * instance.
 */
package com.tencent.map.flutter_tencent_map;

import android.content.Context;

import com.tencent.map.flutter_tencent_map.compat.InitCompat;
import com.tencent.map.flutter_tencent_map.compat.SdkCompat;
import com.tencent.map.flutter_tencent_map.utils.PluginLog;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * 处理初始化相关的 Method Channel 调用
 *
 * Channel: com.tencent.map/initializer
 *
 * 支持的方法：
 * - setAgreePrivacy: 设置隐私协议状态
 * - start: 启动 SDK 初始化
 * - enableFlutterPluginLog: 开启插件日志
 * - enableSdkLog: 保存 SDK 日志配置
 * - clearCache: 清除缓存
 */
public class TencentMapInitializerChannel implements MethodChannel.MethodCallHandler {

    private final MethodChannel channel;
    private final Context applicationContext;
    /**
     * The flag belongs to this instance, so a channel built on a later engine attach starts with
     * it false.
     */
    private volatile boolean sdkStarted = false;

    public TencentMapInitializerChannel(BinaryMessenger messenger, Context applicationContext) {
        this.applicationContext = applicationContext;
        this.channel = new MethodChannel(messenger, "com.tencent.map/initializer");
        this.channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // The check skips building the message string while plugin logging is off.
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Android initializer: method=" + call.method);
        }
        switch (call.method) {
            // ---- Core Init ----
            case "setAgreePrivacy": {
                // A missing or non-Boolean argument counts as false, so privacy is recorded as not
                // agreed.
                boolean agreePrivacy = Boolean.TRUE.equals(call.argument("agreePrivacy"));
                InitCompat.setAgreePrivacy(applicationContext, agreePrivacy);
                result.success(null);
                break;
            }

            case "start": {
                // Start the SDK only once
                if (!sdkStarted) {
                    InitCompat.startIfAvailable(applicationContext);
                    // The flag is set only after the call returns, so if startIfAvailable throws
                    // it stays false and a later start tries again.
                    sdkStarted = true;
                }
                result.success(null);
                break;
            }

            // ---- Logging ----
            case "enableFlutterPluginLog": {
                // For flutter tencent map plugin log, called by Dart
                PluginLog.setEnabled(true);
                SdkCompat.printDetectLogIfNeeded();
                PluginLog.d("[FlutterTencentMap] Android initializer: enableFlutterPluginLog applied");
                result.success(null);
                break;
            }

            case "enableSdkLog": {
                // Only the "android" part of the payload is used here
                Object payloadObj = call.argument("android");
                // An absent or non-map "android" entry leaves the stored config unchanged, yet the
                // call still replies success.
                if (payloadObj instanceof Map) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> config = (Map<String, Object>) payloadObj;
                    SdkLogConfig.configure(config);
                }
                result.success(null);
                break;
            }

            case "clearCache": {
                result.success(InitCompat.clearCacheIfAvailable());
                break;
            }

            default:
                result.notImplemented();
                break;
        }
    }

    public void dispose() {
        // Clearing the handler stops further calls from reaching this instance; nothing else is
        // released here.
        channel.setMethodCallHandler(null);
    }
}
