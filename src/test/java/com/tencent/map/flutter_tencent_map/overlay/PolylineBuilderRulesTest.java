/*
 * Checks what TencentPolylineBuilder.build() gives for each line type and texture sub-type, and
 * how segment styles with gaps become colour slices. Every case starts from line(), which sets
 * points, a red colour, a black border, an arrow and a colour texture, so each assertion shows
 * which of these a given type keeps or drops. Line types 0, 1 and 2 behave as solid, dotted and
 * textured lines in the tests below.
 */
package com.tencent.map.flutter_tencent_map.overlay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.map.flutter_tencent_map.AppTestSupport;
import com.tencent.map.flutter_tencent_map.overlay.polyline.TencentPolylineBuilder;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions.ColorType;

import org.junit.Test;

import java.util.List;

/** TencentPolylineBuilder: what each line type and texture sub-type builds, and segment gap filling. */
public class PolylineBuilderRulesTest extends AppTestSupport {
    /**
     * Opaque red, used to show that a texture slice line does not carry the single colour.
     */
    private static final int RED = 0xFFFF0000;
    /**
     * One descriptor shared by every builder, so equality checks can compare against it.
     */
    private static final BitmapDescriptor TEXTURE = BitmapDescriptorFactory.fromAsset("t.png");

    /** A builder with a border, an arrow, a colour texture and the given line type. */
    private static TencentPolylineBuilder line(int lineType, int textureLineType) {
        TencentPolylineBuilder b = new TencentPolylineBuilder();
        b.setPoints(List.of(new LatLng(39.9, 116.4), new LatLng(39.91, 116.41)));
        b.setColor(RED);
        b.setBorderWidth(3);
        b.setBorderColor(0xFF000000);
        b.setArrow(true);
        b.setColorTexture(TEXTURE);
        // The line type and texture sub-type are set last, after every feature the type may drop.
        b.setLineType(lineType);
        b.setTextureLineType(textureLineType);
        return b;
    }

    @Test
    public void solidAndDottedLines() {
        // With no segment colours a solid line has colour type NONE, keeps its border and arrow,
        // and drops the texture.
        PolylineOptions solid = line(0, 0).build();
        assertEquals(ColorType.LINE_COLOR_NONE, solid.getColorType());
        assertEquals(3f, solid.getBorderWidth(), 0f);
        assertArrayEquals(new int[]{0xFF000000}, solid.getBorderColors());
        assertTrue(solid.isArrow());
        // No arrow spacing was set, so 0 is replaced by 150.
        assertEquals("spacing 0 falls back", 150, solid.getArrowSpacing());
        assertNull("no texture on a solid line", solid.getColorTexture());

        TencentPolylineBuilder graded = line(0, 0);
        // The arguments are start indexes, colours and border colours, in that order.
        graded.setSegmentColors(new int[]{0, 1}, new int[]{RED, 0xFF00FF00}, new int[]{1, 2});
        graded.setGradient(true);
        PolylineOptions gradient = graded.build();
        assertEquals(ColorType.LINE_COLOR_ARGB, gradient.getColorType());
        assertTrue(gradient.isGradient());
        // Segment border colours replace the single black border.
        assertArrayEquals("segment borders, not the single one", new int[]{1, 2}, gradient.getBorderColors());

        // A dotted line gets the default [30, 20] pattern and loses both its border and its arrow.
        PolylineOptions dotted = line(1, 0).build();
        assertEquals(1, dotted.getLineType());
        assertEquals(List.of(30, 20), dotted.getPattern());
        assertEquals(0f, dotted.getBorderWidth(), 0f);
        assertFalse(dotted.isArrow());
        TencentPolylineBuilder dashed = line(1, 0);
        // A pattern that is set replaces the default.
        dashed.setPattern(List.of(5, 5));
        assertEquals(List.of(5, 5), dashed.build().getPattern());
    }

    @Test
    public void textureSubTypes() {
        // Sub-type 0 builds a native type 0 line coloured from texture slices.
        PolylineOptions slice = line(2, 0).build();
        assertEquals(0, slice.getLineType());
        assertEquals(ColorType.LINE_COLOR_TEXTURE, slice.getColorType());
        assertEquals(TEXTURE, slice.getColorTexture());
        assertNotEquals("a colour slice takes no single colour", RED, slice.getColor());
        // With no segment styles the whole line is a single slice that uses image 0 from index 0.
        assertArrayEquals("no styles: one slice over the line", new int[]{0}, slice.getColors());
        assertArrayEquals(new int[]{0}, slice.getColorIndexes());

        // Sub-type 1 builds a dotted native type 1 line that keeps the texture, has colour type
        // NONE and no arrow.
        PolylineOptions dashedTexture = line(2, 1).build();
        assertEquals(1, dashedTexture.getLineType());
        assertEquals(ColorType.LINE_COLOR_NONE, dashedTexture.getColorType());
        assertEquals(TEXTURE, dashedTexture.getColorTexture());
        assertFalse(dashedTexture.isArrow());

        // Sub-type 2 keeps native type 2, turns the arrow off and still defaults the spacing to
        // 150 unless it is set.
        PolylineOptions spaced = line(2, 2).build();
        assertEquals(2, spaced.getLineType());
        assertEquals(ColorType.LINE_COLOR_TEXTURE, spaced.getColorType());
        assertFalse(spaced.isArrow());
        assertEquals(150, spaced.getArrowSpacing());
        TencentPolylineBuilder spacedBy40 = line(2, 2);
        spacedBy40.setArrowSpacing(40);
        assertEquals(40, spacedBy40.build().getArrowSpacing());
    }

    @Test
    public void colourSliceFillsGapsBetweenSegmentStyles() {
        TencentPolylineBuilder gapped = line(2, 0);
        // The arguments are start indexes, end indexes and image indexes: points 0 to 5 use image
        // 3 and 10 to 20 use image 4.
        gapped.setSegmentStyles(new int[]{0, 10}, new int[]{5, 20}, new int[]{3, 4});
        PolylineOptions o = gapped.build();
        // The gap from 6 to 9 is filled with image 0, starting one point past the first style's
        // end of 5, which gives colours 3, 0, 4 at indexes 0, 6, 10.
        assertArrayEquals(new int[]{3, 0, 4}, o.getColors());
        assertArrayEquals(new int[]{0, 6, 10}, o.getColorIndexes());

        TencentPolylineBuilder adjoining = line(2, 0);
        // The second style starts at 6, right after the first ends at 5, so no filler slice is
        // added.
        adjoining.setSegmentStyles(new int[]{0, 6}, new int[]{5, 9}, new int[]{3, 4});
        o = adjoining.build();
        assertArrayEquals(new int[]{3, 4}, o.getColors());
        assertArrayEquals(new int[]{0, 6}, o.getColorIndexes());
    }
}
