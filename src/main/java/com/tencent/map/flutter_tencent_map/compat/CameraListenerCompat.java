/*
 * Registers one CameraCallback on a TencentMap for camera moves, preferring the full listener,
 * which also reports the start of a move. When SdkCompat reports that listener type, a dynamic
 * proxy implementing it is built and handed to setOnCameraChangeFullyListener by reflection, so
 * this class still links against SDKs that lack the type. Any failure on that path falls through
 * to the plain OnCameraChangeListener. Only one of the two listeners is set per call, and on the
 * plain path onCameraWillChange is never delivered.
 */
package com.tencent.map.flutter_tencent_map.compat;

import android.util.Log;

import com.tencent.map.flutter_tencent_map.utils.PluginLog;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * SDK 版本兼容封装：相机监听器注册
 *
 * setOnCameraChangeFullyListener (OnCameraChangeFullyListener)
 *   -> setOnCameraChangeListener (OnCameraChangeListener)
 */
public final class CameraListenerCompat {

    private static final String TAG = "CameraListenerCompat";

    private CameraListenerCompat() {}

    /**
     * 注册相机监听器
     * fallback: setOnCameraChangeFullyListener -> setOnCameraChangeListener
     *
     * @param tencentMap   TencentMap instance
     * @param callback     统一回调接口
     */
    public static void registerCameraListener(final TencentMap tencentMap, final CameraCallback callback) {
        // The flag is fixed at class load. If it is true but reflection still throws, the catch
        // below logs the error and the method goes on to the basic listener instead of returning.
        if (SdkCompat.HAS_CAMERA_CHANGE_FULLY) {
            try {
                registerFullyListener(tencentMap, callback);
                if (PluginLog.isEnabled()) {
                    PluginLog.d("[FlutterTencentMap] Compat CameraListenerCompat: setOnCameraChangeFullyListener success");
                }
                return;
            } catch (Exception e) {
                Log.w(TAG, "setOnCameraChangeFullyListener failed, fallback", e);
                PluginLog.w("[FlutterTencentMap] Error CameraListenerCompat: setOnCameraChangeFullyListener failed: "
                        + e.getMessage());
            }
        }
        // fallback: setOnCameraChangeListener
        registerBasicListener(tencentMap, callback);
        if (PluginLog.isEnabled()) {
            PluginLog.d("[FlutterTencentMap] Compat CameraListenerCompat: fallback to basic listener");
        }
    }

    private static void registerFullyListener(TencentMap tencentMap, final CameraCallback callback) throws Exception {
        // A nested type needs its binary name with '$'. A ClassNotFoundException here propagates
        // to the caller's catch, which triggers the fallback.
        Class<?> listenerClass = Class.forName("com.tencent.tencentmap.mapsdk.maps.TencentMap$OnCameraChangeFullyListener");
        Object proxy = Proxy.newProxyInstance(
                listenerClass.getClassLoader(),
                new Class<?>[]{listenerClass},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        String name = method.getName();
                        // Only the three named camera methods with a non-empty argument array are
                        // forwarded, with args[0] cast to CameraPosition. Any other method call on
                        // the proxy is answered with null.
                        if ("onCameraWillChange".equals(name) && args != null && args.length > 0) {
                            callback.onCameraWillChange((CameraPosition) args[0]);
                        } else if ("onCameraChange".equals(name) && args != null && args.length > 0) {
                            callback.onCameraChange((CameraPosition) args[0]);
                        } else if ("onCameraChangeFinished".equals(name) && args != null && args.length > 0) {
                            callback.onCameraChangeFinished((CameraPosition) args[0]);
                        }
                        return null;
                    }
                });
        // The setter is looked up on TencentMap with the nested type as its parameter. An
        // InvocationTargetException thrown by the SDK's own setter also lands in the caller's
        // catch and triggers the fallback.
        Method method = TencentMap.class.getMethod("setOnCameraChangeFullyListener", listenerClass);
        method.invoke(tencentMap, proxy);
    }

    private static void registerBasicListener(TencentMap tencentMap, final CameraCallback callback) {
        // This listener is registered without reflection because OnCameraChangeListener is
        // compiled against directly. Each SDK callback is forwarded unchanged to the matching
        // CameraCallback method.
        tencentMap.setOnCameraChangeListener(new TencentMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                callback.onCameraChange(cameraPosition);
            }

            @Override
            public void onCameraChangeFinished(CameraPosition cameraPosition) {
                callback.onCameraChangeFinished(cameraPosition);
            }
        });
    }

    /**
     * 相机回调统一抽象
     */
    public interface CameraCallback {
        /**
         * Called only through the full listener proxy, before a camera move begins.
         */
        void onCameraWillChange(CameraPosition position);
        void onCameraChange(CameraPosition position);
        void onCameraChangeFinished(CameraPosition position);
    }
}
