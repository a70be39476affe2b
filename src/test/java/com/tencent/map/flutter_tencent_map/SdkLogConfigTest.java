/*
 * Checks how SdkLogConfig.configure turns a Dart argument map into log settings that its static
 * getters return. The settings live in static state that lasts from one configure call to the
 * next, and the second test relies on this to show which values a later call keeps and which it
 * resets.
 */
package com.tencent.map.flutter_tencent_map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** SdkLogConfig: Dart's log levels as Android priorities, and missing or odd values. */
public class SdkLogConfigTest {

    @Test
    public void dartLevelsMapToAndroidPrioritiesAndOddLevelsToDebug() {
        // Parallel arrays: each Dart level is followed by the Android priority it must give, where
        // 2, 3, 4, 5 and 6 are VERBOSE, DEBUG, INFO, WARN and ERROR.
        Object[] dartLevels = {0, 1, 3, 4, 9, 2.7, null};
        // Dart 0, 1, 3 and 4 map to 2, 3, 5 and 6; the fraction 2.7 gives 4, and both the unknown
        // 9 and null give 3.
        int[] android = {2, 3, 5, 6, 3, 4, 3};
        for (int i = 0; i < dartLevels.length; i++) {
            Map<String, Object> args = new HashMap<>();
            args.put("level", dartLevels[i]);
            SdkLogConfig.configure(args);
            assertEquals("Dart level " + dartLevels[i], android[i], SdkLogConfig.getLevel());
        }
    }

    @Test
    public void missingFlagsAreFalseWhileMissingTagsAndLimitsKeepTheirValues() {
        Map<String, Object> full = new HashMap<>();
        full.put("enable", true);
        full.put("toConsole", true);
        full.put("toFile", true);
        // A null entry in the tags list is kept as the text "null".
        full.put("tags", Arrays.asList("a", null));
        full.put("fileSizeLimitMB", 7);
        full.put("fileCacheDays", 3);
        SdkLogConfig.configure(full);
        assertTrue(SdkLogConfig.isEnable() && SdkLogConfig.isToConsole() && SdkLogConfig.isToFile());
        assertArrayEquals(new String[]{"a", "null"}, SdkLogConfig.getTags());

        // A null argument map leaves every earlier setting in place.
        SdkLogConfig.configure(null);
        assertTrue("null changes nothing", SdkLogConfig.isEnable());

        Map<String, Object> odd = new HashMap<>();
        // A non-Boolean "yes", like the missing toConsole and toFile keys, reads as false, so
        // missing flags reset.
        odd.put("enable", "yes");
        odd.put("tags", "a");
        odd.put("fileSizeLimitMB", "big");
        SdkLogConfig.configure(odd);
        assertFalse(SdkLogConfig.isEnable() || SdkLogConfig.isToConsole() || SdkLogConfig.isToFile());
        // A tags value that is not a list, a non-numeric size and a missing cacheDays each keep
        // the values set earlier.
        assertArrayEquals(new String[]{"a", "null"}, SdkLogConfig.getTags());
        assertEquals(7, SdkLogConfig.getFileSizeLimitMB());
        assertEquals(3, SdkLogConfig.getFileCacheDays());
    }
}
