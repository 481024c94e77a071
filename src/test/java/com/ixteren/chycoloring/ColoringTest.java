/*
 * Unit tests of Coloring on 10x10 bitmaps. One test checks that a flood fill stays inside its area
 * and does nothing when started on black or with the colour already there. The other checks that
 * building a Coloring with cleanup on snaps near-white pixels to white and near-black pixels to
 * black.
 */
package com.ixteren.chycoloring;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColoringTest
{
    /**
     * A mid-grey that cleanup must leave unchanged.
     */
    static final int GRAY = Color.rgb(0x80, 0x80, 0x80);

    /**
     * A white 10x10 picture split by a grey line at x = 5.
     */
    static Coloring split()
    {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for(int y = 0; y < 10; y++)
            bitmap.setPixel(5, y, GRAY);
        // false skips cleanup, so the hand-drawn pixels stay exactly as set.
        Coloring coloring = new Coloring(bitmap, false);
        coloring.setPaintColor(Color.BLUE);
        return coloring;
    }

    @Test
    public void fillsStopAtOtherColoursAndSkipBlackAndSameColour()
    {
        Coloring coloring = split();
        // (0.2, 0.2) on a 10x10 bitmap is pixel (2, 2). The fill covers the left half and stops at
        // the grey column x = 5.
        coloring.floodFill(0.2, 0.2);
        assertEquals(Color.BLUE, coloring.getBitmap().getPixel(2, 8));
        assertEquals(GRAY, coloring.getBitmap().getPixel(5, 5));
        assertEquals(Color.WHITE, coloring.getBitmap().getPixel(8, 2));

        coloring = split();
        coloring.getBitmap().setPixel(2, 2, Color.BLACK);
        coloring.getBitmap().setPixel(3, 3, Color.BLACK);
        // The start pixel (2, 2) is black, so nothing is filled, even the white pixel (2, 8) on
        // the same side.
        coloring.floodFill(0.2, 0.2);
        assertEquals(Color.BLACK, coloring.getBitmap().getPixel(3, 3));
        assertEquals(Color.WHITE, coloring.getBitmap().getPixel(2, 8));

        coloring = split();
        coloring.setPaintColor(Color.WHITE);
        // The paint colour equals the white under the start point, so the bitmap stays as it was.
        coloring.floodFill(0.2, 0.2);
        assertEquals(Color.WHITE, coloring.getBitmap().getPixel(2, 8));
    }

    @Test
    public void cleanupSnapsNearWhiteAndNearBlack()
    {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // The 0xdd background becomes white, the 0x08 pixel becomes black and the grey stays, so
        // only values near either end are snapped.
        bitmap.eraseColor(Color.rgb(0xdd, 0xdd, 0xdd));
        bitmap.setPixel(3, 3, Color.rgb(0x08, 0x08, 0x08));
        bitmap.setPixel(4, 4, GRAY);
        new Coloring(bitmap, true);
        assertEquals(Color.WHITE, bitmap.getPixel(8, 8));
        assertEquals(Color.BLACK, bitmap.getPixel(3, 3));
        assertEquals(GRAY, bitmap.getPixel(4, 4));
    }
}
