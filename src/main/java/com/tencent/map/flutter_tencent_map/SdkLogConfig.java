/*
 * Keeps SDK log settings in static fields that configure fills from a Dart-side map and the static
 * getters read back. Until configure runs, the getters return the field defaults and isConfigured
 * is false. sConfigured is volatile and written last, so a thread that sees isConfigured() return
 * true before reading the getters also sees the values written ahead of it.
 */
package com.tencent.map.flutter_tencent_map;

import android.util.Log;

import java.util.List;
import java.util.Map;

/**
 * SDK 日志配置（静态持有）
 *
 * 由 TencentMapInitializerChannel 在 enableSdkLog 时写入。
 */
public final class SdkLogConfig {

    private static volatile boolean sConfigured = false;
    private static boolean sEnable = true;
    private static int sLevel = Log.DEBUG;
    private static boolean sToConsole = true;
    private static boolean sToFile = false;
    private static String[] sTags = new String[0];
    private static int sFileSizeLimitMB = -1;
    private static int sFileCacheDays = -1;

    private SdkLogConfig() {}

    public static void configure(Map<String, Object> args) {
        if (args == null) return;
        // A missing or non-Boolean value gives false here and for toConsole and toFile, not the
        // field default of true.
        sEnable = Boolean.TRUE.equals(args.get("enable"));
        Object levelObj = args.get("level");
        // For example, a level of 3 maps to Log.WARN, while a missing or non-numeric level resets
        // to Log.DEBUG.
        sLevel = (levelObj instanceof Number) ? mapDartLevelToAndroid(((Number) levelObj).intValue()) : Log.DEBUG;
        sToConsole = Boolean.TRUE.equals(args.get("toConsole"));
        sToFile = Boolean.TRUE.equals(args.get("toFile"));
        Object tagsObj = args.get("tags");
        // Tags, file size and cache days keep their previous values when absent or of the wrong
        // type, unlike the boolean and level fields, which are overwritten on every call.
        if (tagsObj instanceof List) {
            List<?> tags = (List<?>) tagsObj;
            sTags = new String[tags.size()];
            // String.valueOf turns a null element into the text "null".
            for (int i = 0; i < tags.size(); i++) sTags[i] = String.valueOf(tags.get(i));
        }
        Object fileSizeObj = args.get("fileSizeLimitMB");
        if (fileSizeObj instanceof Number) {
            // intValue truncates, so 2.7 becomes 2.
            sFileSizeLimitMB = ((Number) fileSizeObj).intValue();
        }
        Object fileCacheDaysObj = args.get("fileCacheDays");
        if (fileCacheDaysObj instanceof Number) {
            sFileCacheDays = ((Number) fileCacheDaysObj).intValue();
        }
        sConfigured = true;
    }

    public static boolean isConfigured() { return sConfigured; }
    public static boolean isEnable() { return sEnable; }
    public static int getLevel() { return sLevel; }
    public static boolean isToConsole() { return sToConsole; }
    public static boolean isToFile() { return sToFile; }
    public static String[] getTags() { return sTags; }
    public static int getFileSizeLimitMB() { return sFileSizeLimitMB; }
    public static int getFileCacheDays() { return sFileCacheDays; }

    /**
     * Dart level 1 and any value outside 0 to 4 fall through to Log.DEBUG.
     */
    private static int mapDartLevelToAndroid(int dartLevel) {
        // Dart level -> Android log priority
        switch (dartLevel) {
            case 0: return Log.VERBOSE;
            case 2: return Log.INFO;
            case 3: return Log.WARN;
            case 4: return Log.ERROR;
            default: return Log.DEBUG;
        }
    }
}
