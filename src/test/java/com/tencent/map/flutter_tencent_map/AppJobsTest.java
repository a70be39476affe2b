/*
 * Drives the app from launch through the initializer channel as Dart would, and checks what
 * reaches the SDK's initializer, the plug-in log and the SDK cache. Each test starts with plug-in
 * and SDK logging off and MainActivity already set up, so calls go through the plug-in's
 * registered handlers. Map views come from createMap, which makes view 0 with key test-key.
 */
package com.tencent.map.flutter_tencent_map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.map.flutter_tencent_map.compat.SdkCompat;
import com.tencent.tencentmap.mapsdk.maps.BaseMapView;
import com.tencent.tencentmap.mapsdk.maps.TencentDebugMap.LoggerOptions;
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

/** Jobs 1-5 and 22: the app's start, the initializer channel and unknown calls. */
public class AppJobsTest extends AppTestSupport {

    @Test
    public void job1_appStartRegistersPluginAndFinishingDetachesIt() {
        // An answered setAgreePrivacy, rather than notImplemented, shows the plug-in was
        // registered while the activity was set up.
        assertFalse(send(INITIALIZER, "setAgreePrivacy", map("agreePrivacy", true)).notImplemented);
        BaseMapView view = createMap();
        assertEquals("the activity's Lifecycle reaches the view", BaseMapView.State.RESUMED, view.getState());

        activity.pause().stop().destroy();
        // Once the activity is destroyed the initializer handler is gone, so a call it would
        // otherwise answer comes back notImplemented.
        assertTrue(send(INITIALIZER, "start", null).notImplemented);
        assertEquals(BaseMapView.State.DESTROYED, view.getState());
    }

    @Test
    public void job2_privacyIsRecordedAndStartRunsOnce() {
        send(INITIALIZER, "setAgreePrivacy", map("agreePrivacy", true));
        assertTrue(TencentMapInitializer.isAgreePrivacy());
        // The arguments carry no agreePrivacy key at all, and the recorded value becomes false.
        send(INITIALIZER, "setAgreePrivacy", map());
        assertFalse("a missing agreement counts as false", TencentMapInitializer.isAgreePrivacy());

        // The count is read before the loop, so the check holds whatever an earlier launch left in
        // the static counter.
        int starts = TencentMapInitializer.getStartCount();
        for (int i = 0; i < 3; i++) {
            assertTrue(send(INITIALIZER, "start", null).done);
        }
        // Three start calls raise the count by exactly one: each is answered done, but only one
        // reaches the initializer.
        assertEquals(starts + 1, TencentMapInitializer.getStartCount());
    }

    @Test
    public void job3_pluginLogAppearsOnceEnabledAndProbeLinePrintsOnce() throws Exception {
        // LOG_PRINTED is a static flag that persists across tests, so it is reset here by
        // reflection to let the probe line print again.
        Field printed = SdkCompat.class.getDeclaredField("LOG_PRINTED");
        printed.setAccessible(true);
        ((AtomicBoolean) printed.get(null)).set(false);

        send(INITIALIZER, "start", null);
        // launchApp turned plug-in logging off, so this start writes nothing under the plug-in
        // tag.
        assertTrue(ShadowLog.getLogsForTag("FlutterTencentMap").isEmpty());
        send(INITIALIZER, "enableFlutterPluginLog", null);
        send(INITIALIZER, "enableFlutterPluginLog", null);
        send(INITIALIZER, "start", null);
        // Only the start made after logging was enabled is logged, and enabling twice does not
        // double the line.
        assertEquals(1, countLogs("method=start"));
        // The compat probe line appears exactly once across both starts.
        assertEquals(1, countLogs("Compat SdkCompat: hasPrivacy="));
    }

    @Test
    public void job4_nextMapViewLogsWithTheSdkLogSettings() {
        // Level 2 becomes LoggerOptions.Level.INFO and fileCacheDays 0 becomes 2 days, as the
        // checks below show.
        send(INITIALIZER, "enableSdkLog", map("android", map("enable", true, "level", 2, "toConsole", true,
                "toFile", true, "tags", list("MapTest"), "fileSizeLimitMB", 5, "fileCacheDays", 0)));
        // The settings are applied to the map view created after them.
        BaseMapView view = createMap();

        LoggerOptions logger = view.getMapOptions().getLoggerOptions();
        assertTrue(logger.isEnable() && logger.isToConsole() && logger.isToFile());
        assertEquals(LoggerOptions.Level.INFO, logger.getLevel());
        assertArrayEquals(new String[]{"MapTest"}, logger.getTags());
        assertEquals(5, logger.getEngineSizeLimit());
        assertEquals("non-positive days take the default", 2, logger.getEngineTimeLimit());
        assertEquals("the key survives the logger options", "test-key", view.getMapOptions().getMapKey());
        // The view writes "map created" under the tag given in tags, here MapTest.
        assertTrue(ShadowLog.getLogsForTag("MapTest").stream().anyMatch(l -> l.msg.equals("map created")));
    }

    @Test
    public void job5_clearCacheEmptiesTheSdkCacheAndAnswersTrue() {
        createMap();
        // Disposing the view is what leaves last_camera in the SDK cache directory.
        send("flutter/platform_views", "dispose", map("id", 0));
        File dir = TencentMapInitializer.getCacheDir();
        assertTrue(new File(dir, "last_camera").exists());

        assertEquals(true, send(INITIALIZER, "clearCache", null).value);
        assertEquals(0, dir.listFiles().length);
    }

    @Test
    public void job22_unknownCallsAreNotImplementedOnBothChannels() {
        createMap();
        assertTrue(send(MAP_CHANNEL, "map#fly", null).notImplemented);
        assertTrue(send(INITIALIZER, "reboot", null).notImplemented);
        // The known calls are answered, so the answers above come from the plug-in's handlers.
        assertFalse(send(MAP_CHANNEL, "map#waitForMap", null).notImplemented);
        assertFalse(send(INITIALIZER, "start", null).notImplemented);
    }

    /**
     * Counts plug-in log messages containing part, so a line logged twice counts twice.
     */
    private long countLogs(String part) {
        return ShadowLog.getLogsForTag("FlutterTencentMap").stream().filter(l -> l.msg.contains(part)).count();
    }
}
