/*
 * Wraps three static TencentMapInitializer calls that differ between SDK versions, each looked up
 * with getMethod at call time and invoked with a null receiver. SdkCompat's flags, fixed at class
 * load, decide whether a call is attempted at all. Every reflective failure is logged and
 * swallowed, so none of these methods throws to its caller. Privacy consent tries the Context
 * variant first and then the boolean-only one; start and clearCache are skipped when absent.
 */
package com.tencent.map.flutter_tencent_map.compat;

import android.content.Context;
import android.util.Log;

import com.tencent.map.flutter_tencent_map.utils.PluginLog;
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer;

import java.lang.reflect.Method;

/**
 * SDK 版本兼容封装：初始化
 *
 * TencentMapInitializer
 *   - setAgreePrivacy(Context, boolean)
 *   - clearCache(boolean)
 *   - start(Context)
 *
 * 5.x（兜底）：setAgreePrivacy(boolean)，无 start
 */
public final class InitCompat {

    private static final String TAG = "InitCompat";

    private InitCompat() {}

    /**
     * 设置隐私政策同意状态
     *
     * 优先：setAgreePrivacy(Context, boolean)
     * 5.x（兜底）：setAgreePrivacy(boolean)
     */
    public static void setAgreePrivacy(Context context, boolean agree) {
        if (SdkCompat.HAS_PRIVACY_WITH_CONTEXT) {
            try {
                Method m = TencentMapInitializer.class.getMethod("setAgreePrivacy",
                        Context.class, boolean.class);
                // A null receiver works because the method is static. A failure here, whether from
                // lookup or from inside the SDK, does not return, so control drops to the
                // boolean-only attempt below.
                m.invoke(null, context, agree);
                if (PluginLog.isEnabled()) {
                    PluginLog.d("[FlutterTencentMap] Compat InitCompat: setAgreePrivacy(" + agree + ") success");
                }
                return;
            } catch (Exception e) {
                Log.w(TAG, "setAgreePrivacy(Context, boolean) failed, fallback", e);
                PluginLog.w("[FlutterTencentMap] Error InitCompat: setAgreePrivacy(Context, " + agree
                        + ") failed: " + e.getMessage());
            }
        }
        // fallback：没有 Context 版本
        try {
            // Reached both when the Context variant is absent and when it threw. If this lookup
            // also fails, the error is only logged and this call leaves consent unset.
            Method fallback = TencentMapInitializer.class.getMethod("setAgreePrivacy",
                    boolean.class);
            fallback.invoke(null, agree);
            if (PluginLog.isEnabled()) {
                PluginLog.d("[FlutterTencentMap] Compat InitCompat: setAgreePrivacy(" + agree + ") success (5.x fallback)");
            }
        } catch (Exception e) {
            Log.e(TAG, "setAgreePrivacy fallback also failed!", e);
            PluginLog.w("[FlutterTencentMap] Error InitCompat: setAgreePrivacy(" + agree + ") failed: " + e.getMessage());
        }
    }

    /**
     * 启动初始化
     *
     * 存在时调用 TencentMapInitializer.start(Context)
     * 5.x：不存在 start 方法，此调用跳过
     */
    public static void startIfAvailable(Context context) {
        // The skip only logs at debug level and returns silently, so callers cannot tell a skipped
        // start from a successful one. Exceptions from start are likewise not rethrown.
        if (!SdkCompat.HAS_START_METHOD) {
            if (PluginLog.isEnabled()) {
                PluginLog.d("[FlutterTencentMap] Compat InitCompat: start() no-op (5.x)");
            }
            return;
        }
        try {
            Method m = TencentMapInitializer.class.getMethod("start",
                    Context.class);
            m.invoke(null, context);
            if (PluginLog.isEnabled()) {
                PluginLog.d("[FlutterTencentMap] Compat InitCompat: start() success");
            }
        } catch (Exception e) {
            Log.w(TAG, "start(Context) failed, ignored", e);
            PluginLog.w("[FlutterTencentMap] Error InitCompat: start() failed: " + e.getMessage());
        }
    }

    /**
     * 清除缓存
     *
     * 存在时调用 clearCache(boolean)，否则返回 false
     */
    public static boolean clearCacheIfAvailable() {
        if (!SdkCompat.HAS_CLEAR_CACHE) {
            if (PluginLog.isEnabled()) {
                PluginLog.d("[FlutterTencentMap] Compat InitCompat: clearCache() not supported");
            }
            return false;
        }
        try {
            Method m = TencentMapInitializer.class.getMethod("clearCache",
                    boolean.class);
            // The argument is always true here. The result is true only when the invocation
            // returned without throwing.
            m.invoke(null, true);
            if (PluginLog.isEnabled()) {
                PluginLog.d("[FlutterTencentMap] Compat InitCompat: clearCache() success");
            }
            return true;
        } catch (Exception e) {
            Log.w(TAG, "clearCache(boolean) failed", e);
            PluginLog.w("[FlutterTencentMap] Error InitCompat: clearCache() failed: " + e.getMessage());
            return false;
        }
    }
}
