// Stand-in for the native map SDK's TencentMapInitializer: keeps the privacy agreement, counts start
// calls and owns the stand-in's cache folder (<app cache dir>/mapsdk), which clearCache empties.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;

import java.io.File;

/**
 * Process-wide set-up of the map SDK. The cache folder is known once a context has been seen, from
 * setAgreePrivacy, start or a map view.
 */
public final class TencentMapInitializer {
    private static Context context;
    private static boolean agreePrivacy;
    private static int startCount;

    private TencentMapInitializer() {
    }

    public static void setAgreePrivacy(Context context, boolean agree) {
        remember(context);
        agreePrivacy = agree;
    }

    public static void start(Context context) {
        remember(context);
        startCount++;
    }

    /**
     * Deletes the files in the cache folder; the stand-in has no other kind of cache, so the flag
     * changes nothing.
     */
    public static void clearCache(boolean clearAll) {
        File dir = getCacheDir();
        File[] files = dir != null ? dir.listFiles() : null;
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public static boolean isAgreePrivacy() { return agreePrivacy; }

    public static int getStartCount() { return startCount; }

    /** The cache folder, or null while no context has been seen. */
    public static File getCacheDir() {
        return context != null ? new File(context.getCacheDir(), "mapsdk") : null;
    }

    /** Remembers the context and makes sure the cache folder exists. */
    static File cacheDir(Context context) {
        remember(context);
        File dir = getCacheDir();
        dir.mkdirs();
        return dir;
    }

    private static void remember(Context c) {
        Context app = c.getApplicationContext();
        context = app != null ? app : c;
    }
}
