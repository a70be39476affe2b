/*
 * Turns the plugin's SdkLogConfig settings into SDK log options by reflection, so one build serves
 * SDKs both with and without TencentDebugMap. applyLogConfig returns the given options unchanged
 * when logging is unconfigured or disabled. Otherwise it takes the 6.x path when SdkCompat found
 * TencentDebugMap, or the 5.x path, which attaches a LoggerConfig through initLogger. The 6.x path
 * does not use the passed options: it builds and returns a new instance, so callers must use the
 * return value. Reflection errors on either path are logged and swallowed.
 */
package com.tencent.map.flutter_tencent_map.compat;

import android.util.Log;

import com.tencent.map.flutter_tencent_map.SdkLogConfig;
import com.tencent.map.flutter_tencent_map.utils.PluginLog;
import com.tencent.tencentmap.mapsdk.maps.TencentMapOptions;

import java.lang.reflect.Method;

/**
 * SDK 版本兼容封装：日志配置
 *
 * 6.x TencentDebugMap.LoggerOptions
 *   -> 5.x initLogger()
 *
 * 采用反射方式兼容，TencentDebugMap 可用时自动切换。
 */
public final class LogCompat {

    private static final String TAG = "LogCompat";

    private LogCompat() {}

    /**
     * 应用日志配置
     *
     * fallback: 6.x TencentDebugMap.LoggerOptions -> 5.x initLogger()
     *
     * @param options 已有的 TencentMapOptions
     * @return 带日志配置的 TencentMapOptions（6.x 路径返回新建的实例）
     */
    public static TencentMapOptions applyLogConfig(TencentMapOptions options) {
        // Both conditions must hold to go on; for example, configured but disabled returns the
        // caller's options as given.
        if (!SdkLogConfig.isConfigured() || !SdkLogConfig.isEnable()) {
            return options;
        }
        // --- 6.x 路径 ---
        if (SdkCompat.HAS_TENCENT_DEBUG_MAP) {
            // This path takes precedence whenever the class exists, and the 5.x path is not tried
            // even if this one fails.
            return applyLogConfig6x();
        }
        // --- 5.x 反射兜底：通过 initLogger(LoggerConfig) ---
        applyLogConfig5x(options);
        return options;
    }

    /**
     * 5.x 反射方式设置 LoggerConfig
     */
    private static void applyLogConfig5x(TencentMapOptions options) {
        try {
            Class<?> loggerConfigClass = Class.forName(
                    "com.tencent.tencentmap.mapsdk.maps.model.LoggerConfig");
            // LoggerConfig.newBuilder()
            Method newBuilder = loggerConfigClass.getMethod("newBuilder");
            // newBuilder is static, hence the null receiver. The later setter lookups use the
            // builder's own runtime class.
            Object builder = newBuilder.invoke(null);
            // .toFile(boolean)
            Method toFile = builder.getClass().getMethod("toFile", boolean.class);
            // The return values of the setter calls are discarded, so the settings only stick if
            // the builder changes its own state.
            toFile.invoke(builder, SdkLogConfig.isToFile());
            // .toConsole(boolean)
            Method toConsole = builder.getClass().getMethod("toConsole", boolean.class);
            toConsole.invoke(builder, SdkLogConfig.isToConsole());
            // .level(int)
            Method setLevel = builder.getClass().getMethod("level", int.class);
            // The level int from SdkLogConfig is passed straight through here, while the 6.x path
            // converts it with fromAndroidLogLevel.
            setLevel.invoke(builder, SdkLogConfig.getLevel());
            // .tags(String[])
            String[] tags = SdkLogConfig.getTags();
            // Null or empty tags skip the call, leaving the builder's default tag setting.
            if (tags != null && tags.length > 0) {
                Method setTags = builder.getClass().getMethod("tags", String[].class);
                setTags.invoke(builder, (Object) tags);
            }
            // .build()
            Method build = builder.getClass().getMethod("build");
            Object config = build.invoke(builder);
            // TencentMapOptions.initLogger(config)
            Method initLogger = TencentMapOptions.class.getMethod("initLogger", loggerConfigClass);
            // Any exception before this point means initLogger is never called, and the options
            // stay without a logger.
            initLogger.invoke(options, config);
            if (PluginLog.isEnabled()) {
                PluginLog.d("[FlutterTencentMap] Compat LogCompat: applied 5.x log config");
            }
        } catch (Exception e) {
            Log.w(TAG, "applyLogConfig5x reflection failed, fallback to no-log", e);
            PluginLog.w("[FlutterTencentMap] Error LogCompat: applyLogConfig5x failed: " + e.getMessage());
        }
    }

    /**
     * 6.x 方式：通过 TencentDebugMap 构建带引擎日志配置的 TencentMapOptions。
     * LoggerOptions 通过 companion factory 创建。
     */
    private static TencentMapOptions applyLogConfig6x() {
        try {
            Class<?> tencentDebugMapCompanion = Class.forName(
                    "com.tencent.tencentmap.mapsdk.maps.TencentDebugMap$Companion");
            // Companion methods are instance methods: they are called on the object held in the
            // outer class's static Companion field.
            Object debugMapCompanion = tencentDebugMapCompanion.getDeclaringClass()
                    .getField("Companion").get(null);
            Object options = tencentDebugMapCompanion.getMethod("newMapOptions").invoke(debugMapCompanion);

            // Use companion factory for LoggerOptions
            Class<?> loggerOptionsCompanion = Class.forName(
                    "com.tencent.tencentmap.mapsdk.maps.TencentDebugMap$LoggerOptions$Companion");
            Object loggerCompanion = loggerOptionsCompanion.getDeclaringClass()
                    .getField("Companion").get(null);
            Object builder = loggerOptionsCompanion.getMethod("newBuilder").invoke(loggerCompanion);
            // Logging is switched on explicitly because this path is reached only after isEnable()
            // returned true.
            builder.getClass().getMethod("enable", boolean.class).invoke(builder, true);
            builder.getClass().getMethod("toConsole", boolean.class).invoke(
                    builder, SdkLogConfig.isToConsole());
            builder.getClass().getMethod("toFile", boolean.class).invoke(
                    builder, SdkLogConfig.isToFile());
            Class<?> levelClass = Class.forName(
                    "com.tencent.tencentmap.mapsdk.maps.TencentDebugMap$LoggerOptions$Level");
            Method fromAndroid = levelClass.getMethod("fromAndroidLogLevel", int.class);
            // A static factory on the Level type maps the Android log level int to the SDK's level
            // object.
            Object level = fromAndroid.invoke(null, SdkLogConfig.getLevel());
            builder.getClass().getMethod("level", levelClass).invoke(builder, level);
            String[] tags = SdkLogConfig.getTags();
            if (tags != null && tags.length > 0) {
                builder.getClass().getMethod("tags", String[].class).invoke(builder, (Object) tags);
            }
            // engineSizeTimeLimit(fileSizeLimitMB, fileCacheDays)
            int engineSizeLimit = SdkLogConfig.getFileSizeLimitMB();
            int engineTimeLimit = SdkLogConfig.getFileCacheDays();
            // The call is made when either limit is positive, and a non-positive one is replaced
            // by its default. For example, size 0 and days 7 pass (20, 7), while 0 and 0 skip the
            // call entirely.
            if (engineSizeLimit > 0 || engineTimeLimit > 0) {
                builder.getClass().getMethod("engineSizeTimeLimit", int.class, int.class).invoke(
                        builder,
                        engineSizeLimit > 0 ? engineSizeLimit : 20,      // 非正数用默认值 20 MB
                        engineTimeLimit > 0 ? engineTimeLimit : 2);      // 非正数用默认值 2 天
            }
            Object loggerOptions = builder.getClass().getMethod("build")
                    .invoke(builder);
            // options.setEngineLogger(loggerOptions).build()
            Class<?> loggerOptionsClass = Class.forName(
                    "com.tencent.tencentmap.mapsdk.maps.TencentDebugMap$LoggerOptions");
            Method setEngineLogger = options.getClass().getMethod("setEngineLogger", loggerOptionsClass);
            setEngineLogger.invoke(options, loggerOptions);
            // The return value of setEngineLogger is ignored and build() is called on the same
            // object, which yields the TencentMapOptions. A result of any other type fails the
            // cast and reaches the catch.
            Object finalOptions = options.getClass().getMethod("build").invoke(options);
            if (PluginLog.isEnabled()) {
                PluginLog.d("[FlutterTencentMap] Compat LogCompat: applied 6.x log config");
            }
            return (TencentMapOptions) finalOptions;
        } catch (Exception e) {
            Log.w(TAG, "applyLogConfig6x reflection failed, fallback to no-log", e);
            PluginLog.w("[FlutterTencentMap] Error LogCompat: applyLogConfig6x failed: " + e.getMessage());
            // A fresh default instance is returned on failure, so the caller still gets usable
            // options, but none taken from the instance it passed in.
            return new TencentMapOptions();
        }
    }
}
