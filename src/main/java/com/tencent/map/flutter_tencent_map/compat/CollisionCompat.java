/*
 * Finds, once at class load, a public Marker.setCollisions method whose parameter is an array of a
 * Collision type under one of two package names, and caches both the Method and the array class.
 * setCollisions then copies the given MarkerCollisionItem values into a freshly typed array and
 * invokes the cached method. A false result tells the caller that the SDK call was not made.
 */
package com.tencent.map.flutter_tencent_map.compat;

import android.util.Log;

import com.tencent.map.flutter_tencent_map.utils.PluginLog;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerCollisionItem;

import java.lang.reflect.Array;
import java.lang.reflect.Method;

/**
 * SDK 版本兼容封装：Marker 碰撞配置
 *
 * Marker.setCollisions(Collision...) 可用时直接通过反射调用；
 * 不可用时调用方需 recreate marker。
 *
 * Collision 类可能位于 gaya 路径（com.tencent.gaya.foundation.api.interfaces.Collision）
 * 或标准路径，通过反射动态构建数组调用以兼容。
 */
public final class CollisionCompat {

    private static final String TAG = "CollisionCompat";

    /** 反射获取的 Marker.setCollisions(Collision[]) 方法，null 表示不可用 */
    private static Method sSetCollisionsMethod = null;
    /** Collision[] 数组类型的 Class */
    private static Class<?> sCollisionArrayClass = null;

    /**
     * 是否支持 Marker.setCollisions。
     * 由 resolve() 在类加载时一次性判定。
     */
    public static final boolean HAS_SET_COLLISIONS = resolve();

    private CollisionCompat() {}

    /**
     * 探测 Marker.setCollisions 是否可用。
     * 尝试顺序：先试 gaya 路径，再试标准路径。
     */
    private static boolean resolve() {
        // The two names are tried in order and the first that resolves wins. The null initializers
        // of the two cache fields sit above HAS_SET_COLLISIONS, so they run before resolve() and
        // do not wipe the values it stores.
        if (tryResolve("com.tencent.gaya.foundation.api.interfaces.Collision")) {
            if (PluginLog.isEnabled()) {
                PluginLog.d("[FlutterTencentMap] Compat CollisionCompat: resolved setCollisions via gaya path");
            }
            return true;
        }
        if (tryResolve("com.tencent.tencentmap.mapsdk.maps.interfaces.Collision")) {
            if (PluginLog.isEnabled()) {
                PluginLog.d("[FlutterTencentMap] Compat CollisionCompat: resolved setCollisions via standard path");
            }
            return true;
        }
        Log.w(TAG, "Could not resolve setCollisions on Marker — will use recreate fallback");
        PluginLog.w("[FlutterTencentMap] Compat CollisionCompat: setCollisions not found, will use recreate fallback");
        return false;
    }

    private static boolean tryResolve(String className) {
        try {
            Class<?> collisionCls = Class.forName(className);
            // A zero-length array is created only to obtain the array Class, for example
            // Collision[] for the probed type, because getMethod matches a varargs parameter as
            // its array type.
            Class<?> arrClass = Array.newInstance(collisionCls, 0).getClass();
            Method m = Marker.class.getMethod("setCollisions", arrClass);
            // The cache is written only after getMethod succeeds, so a failed first name leaves
            // both fields untouched for the second attempt.
            sSetCollisionsMethod = m;
            sCollisionArrayClass = arrClass;
            return true;
        } catch (ClassNotFoundException ignored) {
        } catch (NoSuchMethodException ignored) {
        }
        return false;
    }

    /**
     * 碰撞配置 — 若 SDK 不支持则返回 false（调用方应 fallback 到 recreate）
     *
     * @param marker    Marker
     * @param items     MarkerCollisionItem 参数
     * @return true 表示成功调用，false 表示不可用
     */
    public static boolean setCollisions(Marker marker, MarkerCollisionItem... items) {
        if (!HAS_SET_COLLISIONS || sSetCollisionsMethod == null || sCollisionArrayClass == null) {
            return false;
        }
        try {
            // 创建目标 Collision[] 数组并填入 items（反射兼容 gaya 类型）
            Object arr = Array.newInstance(sCollisionArrayClass.getComponentType(), items.length);
            for (int i = 0; i < items.length; i++) {
                // Array.set checks each item against the component type. An item of another type
                // throws IllegalArgumentException, which is caught below and makes the method
                // return false. With two items the array has length two; with none, an empty array
                // is still passed to the SDK.
                Array.set(arr, i, items[i]);
            }
            // The array is cast to Object so it goes in as the single argument instead of being
            // spread into invoke's varargs.
            sSetCollisionsMethod.invoke(marker, (Object) arr);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "setCollisions reflective call failed", e);
            PluginLog.w("[FlutterTencentMap] Error CollisionCompat: setCollisions reflective call failed: "
                    + e.getMessage());
            return false;
        }
    }
}
