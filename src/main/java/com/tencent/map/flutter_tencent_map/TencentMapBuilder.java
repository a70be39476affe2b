/*
 * Stores the initial camera map and options map in public fields for later use; build returns the
 * TencentMapOptions created with the builder, which neither setter changes.
 */
package com.tencent.map.flutter_tencent_map;

import com.tencent.tencentmap.mapsdk.maps.TencentMapOptions;

import java.util.Map;

/**
 * TencentMapOptions builder helper.
 */
public class TencentMapBuilder {
    private final TencentMapOptions options = new TencentMapOptions();

    public void setInitialCameraPosition(Map<?, ?> initialCameraPosition) {
        this.initialCameraMap = initialCameraPosition;
    }

    public void setOptions(Map<?, ?> optionsMap) {
        this.optionsMap = optionsMap;
    }

    // Store them for later use
    public Map<?, ?> initialCameraMap;
    public Map<?, ?> optionsMap;

    public TencentMapOptions build() {
        return options;
    }
}
