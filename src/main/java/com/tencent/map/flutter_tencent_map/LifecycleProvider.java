package com.tencent.map.flutter_tencent_map;

import androidx.lifecycle.Lifecycle;

/**
 * 生命周期提供者接口
 */
@FunctionalInterface
public interface LifecycleProvider {
    /**
     * 获取生命周期对象，可能返回 null
     * @return Lifecycle 或 null
     */
    Lifecycle getLifecycle();
}
