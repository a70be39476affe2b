/*
 * Checks ConvertUtil's rules for plain values that Dart sends: numbers, number lists, positions,
 * hole rings, pixel sizes, images and map types. A malformed value gives a default or null rather
 * than an exception. The second test creates a map first, and the density-based pixel checks and
 * image decoding run after it.
 */
package com.tencent.map.flutter_tencent_map.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.tencent.map.flutter_tencent_map.AppTestSupport;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.ByteArrayOutputStream;
import java.util.List;

/** ConvertUtil's rules for Dart's plain values: numbers, lists, positions, pixels, images, map types. */
public class ConvertUtilTest extends AppTestSupport {
    @Test
    public void numbersListsAndPositionsDefaultInsteadOfFailing() {
        // Null and even a numeric string give 0, so text is never parsed.
        assertEquals(0f, ConvertUtil.toFloat(null), 0f);
        assertEquals(0f, ConvertUtil.toFloat("1.5"), 0f);
        // A double is truncated toward zero (2.9 gives 2), and a Boolean gives 0.
        assertEquals(2, ConvertUtil.toInt(2.9));
        assertEquals(0, ConvertUtil.toInt(true));
        // A Long is narrowed to its low 32 bits, so 0xFF00FF00L comes back as the same ARGB int.
        assertEquals("ARGB above 2^31 arrives as a Long", 0xFF00FF00, ConvertUtil.toInt(0xFF00FF00L));
        assertNull(ConvertUtil.toIntList(null));
        // A value that is not a list gives null, while inside a list a double is truncated and a
        // non-number becomes 0.
        assertNull(ConvertUtil.toIntList("6,3"));
        assertEquals(List.of(6, 3, 0), ConvertUtil.toIntList(list(6, 3.7, "x")));
        assertNull(ConvertUtil.toLatLng(null));
        // A position needs two numeric values; a short list or a string latitude gives null, and
        // an int longitude is accepted.
        assertNull(ConvertUtil.toLatLng(list(39.9)));
        assertNull(ConvertUtil.toLatLng(list("39.9", 116.4)));
        assertEquals(new LatLng(39.9, 116.0), ConvertUtil.toLatLng(list(39.9, 116)));
        assertNull(ConvertUtil.toHolePoints("none"));
        // Inside a ring, entries that are too short, not lists or hold a null are dropped, so only
        // (1, 2) and (3, 4) remain.
        assertEquals("malformed positions skipped", List.of(List.of(new LatLng(1, 2), new LatLng(3, 4))),
                ConvertUtil.toHolePoints(list(list(list(1, 2), list(5), "x", list(null, 1), list(3, 4)))));
    }

    @Test
    public void pixelsByDensityImagesAndMapTypes() {
        createMap();
        // A string gives 0 instead of being parsed.
        assertEquals(0f, ConvertUtil.toPhysicalPixels("2"), 0f);
        // 1.3 logical pixels are 2.6 physical pixels, rounded up to 3.
        assertEquals("2.6 rounds up", 3, ConvertUtil.toPhysicalPixelsInt(1.3));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 3 by 5 bitmap is encoded to PNG bytes so that decoding can be checked against a known
        // size.
        Bitmap.createBitmap(3, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        BitmapDescriptor decoded = ConvertUtil.toBitmapDescriptor(list("bytes", png.toByteArray()));
        assertEquals(3, decoded.getWidth());
        assertEquals(5, decoded.getHeight());
        // This makes Robolectric's decoder reject bytes that are not an image, so the three-byte
        // array yields null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        assertNull(ConvertUtil.toBitmapDescriptor(list("bytes", new byte[]{1, 2, 3})));
        // A "bytes" entry whose payload is not a byte array, a "file" path that gives no image
        // here, and an "asset" pair with no name all yield null.
        assertNull(ConvertUtil.toBitmapDescriptor(list("bytes", "a.png")));
        assertNull(ConvertUtil.toBitmapDescriptor(list("file", "a.png")));
        assertNull(ConvertUtil.toBitmapDescriptor(list("asset")));

        // Dart map type 3 selects the immersive 3D type, and an unknown value such as 9 falls back
        // to the normal map.
        assertEquals(TencentMap.MAP_TYPE_NEW_3D_IMMERSIVE, ConvertUtil.toNativeMapType(3));
        assertEquals(TencentMap.MAP_TYPE_NORMAL, ConvertUtil.toNativeMapType(9));
    }
}
