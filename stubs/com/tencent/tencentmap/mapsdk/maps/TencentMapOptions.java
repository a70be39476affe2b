// Stand-in for the native map SDK's TencentMapOptions: keeps the map key and the logger settings.
// No key is checked.
package com.tencent.tencentmap.mapsdk.maps;

/**
 * Settings a map view is made with.
 */
public class TencentMapOptions {
    private String mapKey;
    TencentDebugMap.LoggerOptions loggerOptions;

    public void setMapKey(String mapKey) {
        this.mapKey = mapKey;
    }

    public String getMapKey() { return mapKey; }

    /** The engine logger settings, or null when the options came without them. */
    public TencentDebugMap.LoggerOptions getLoggerOptions() { return loggerOptions; }
}
