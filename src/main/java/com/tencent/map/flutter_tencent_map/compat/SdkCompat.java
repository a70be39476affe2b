/*
 * Probes the loaded map SDK once, during class initialization, for the APIs the other compat
 * classes branch on, and stores each answer in a public static final flag. The probes use
 * reflection on public members and class names, turning a not-found exception into false. The
 * flags are combined into one fixed message, which printDetectLogIfNeeded emits at most once while
 * this class stays loaded.
 */
package com.tencent.map.flutter_tencent_map.compat;

import android.content.Context;

import com.tencent.map.flutter_tencent_map.utils.PluginLog;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * SDK 版本兼容层 — 统一入口：检测
 *
 * 本类负责：
 * 1. 探测各 API 是否在当前 SDK 中可用（privacy、start、immersive 3D、camera listener、collision、clearCache、debug map）
 * 2. 打印探测日志
 */
public final class SdkCompat {

    /**
     * Guards the detection log so that repeated or concurrent calls print it a single time.
     */
    private static final AtomicBoolean LOG_PRINTED = new AtomicBoolean(false);

    // ---- 探测结果（类加载时确定，运行时只读） ----

    /** TencentMapInitializer.setAgreePrivacy(Context, boolean) 是否存在 */
    public static final boolean HAS_PRIVACY_WITH_CONTEXT = methodExists(
            TencentMapInitializer.class, "setAgreePrivacy", Context.class, boolean.class);

    /** TencentMapInitializer.start(Context) 是否存在 */
    public static final boolean HAS_START_METHOD = methodExists(
            TencentMapInitializer.class, "start", Context.class);

    /** MAP_TYPE_NEW_3D_IMMERSIVE 常量是否存在 */
    public static final boolean HAS_IMMERSIVE_3D = fieldExists(
            TencentMap.class, "MAP_TYPE_NEW_3D_IMMERSIVE");

    /** OnCameraChangeFullyListener 接口是否存在（否则使用 OnCameraChangeListener） */
    public static final boolean HAS_CAMERA_CHANGE_FULLY = hasInnerInterface(
            TencentMap.class, "OnCameraChangeFullyListener");

    /** TencentMapInitializer.clearCache(boolean) 是否存在 */
    public static final boolean HAS_CLEAR_CACHE = methodExists(
            TencentMapInitializer.class, "clearCache", boolean.class);

    /** Marker.setCollisions(Collision...) 是否存在（委托给 CollisionCompat） */
    public static final boolean HAS_SET_COLLISIONS = CollisionCompat.HAS_SET_COLLISIONS;

    /** com.tencent.tencentmap.mapsdk.maps.TencentDebugMap 是否存在 */
    public static final boolean HAS_TENCENT_DEBUG_MAP = classExists(
            "com.tencent.tencentmap.mapsdk.maps.TencentDebugMap");

    /**
     * Static initializers run in source order, so this message must stay below every flag it
     * reads; placed earlier, it would capture their default false values. Reading
     * CollisionCompat's flag above also forces that class to run its own probe first.
     */
    private static final String DETECT_LOG_MSG =
            "[FlutterTencentMap] Compat SdkCompat: hasPrivacy=" + HAS_PRIVACY_WITH_CONTEXT
                    + ", hasStart=" + HAS_START_METHOD
                    + ", hasImmersive3D=" + HAS_IMMERSIVE_3D
                    + ", hasCameraChangeFully=" + HAS_CAMERA_CHANGE_FULLY
                    + ", hasSetCollisions=" + HAS_SET_COLLISIONS
                    + ", hasClearCache=" + HAS_CLEAR_CACHE
                    + ", hasTencentDebugMap=" + HAS_TENCENT_DEBUG_MAP;

    private SdkCompat() {}

    /**
     * 打印探测结果日志，仅打印一次。
     */
    public static void printDetectLogIfNeeded() {
        // The flag is claimed only when logging is enabled. If PluginLog is off on the first call,
        // a later call made after it is turned on still prints.
        if (PluginLog.isEnabled() && LOG_PRINTED.compareAndSet(false, true)) {
            PluginLog.d(DETECT_LOG_MSG);
        }
    }

    /** 检查方法是否存在（安全调用 getMethod，不抛异常） */
    static boolean methodExists(Class<?> cls, String name, Class<?>... paramTypes) {
        try {
            // getMethod finds public methods only, inherited ones included, and needs the exact
            // parameter types. A non-public or differently typed overload counts as absent.
            cls.getMethod(name, paramTypes);
            return true;
        } catch (NoSuchMethodException ignored) {
            return false;
        }
    }

    /** 检查公共字段是否存在 */
    static boolean fieldExists(Class<?> cls, String name) {
        try {
            cls.getField(name);
            return true;
        } catch (NoSuchFieldException ignored) {
            return false;
        }
    }

    /** 检查内部接口是否存在，用 Class.forName 拼名字探测。 */
    static boolean hasInnerInterface(Class<?> outerClass, String interfaceSimpleName) {
        try {
            // Builds the binary name, for example the outer class name plus
            // '$OnCameraChangeFullyListener'. It only checks that such a nested class loads, not
            // that it is an interface.
            Class.forName(outerClass.getName() + "$" + interfaceSimpleName);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** 检查类是否存在 */
    static boolean classExists(String fullClassName) {
        try {
            Class.forName(fullClassName);
            return true;
        } catch (ClassNotFoundException ignored) {
            return false;
        }
    }
}
