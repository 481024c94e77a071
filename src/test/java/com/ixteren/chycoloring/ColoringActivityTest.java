/*
 * Robolectric tests that drive ColoringActivity through its own views, opened on picture PIC. They
 * cover the first layout, palette swatches, taps versus drags and pinches, undo, reset
 * confirmation, sharing, saving on exit, and the back button. Helpers build the start intent and
 * find resources and buttons by name or text. Others build raw single- and multi-pointer touch
 * events and press dialog buttons. Every helper that clicks runs the main looper afterwards, so
 * assertions see the settled activity. Each test opens a fresh activity.
 */
package com.ixteren.chycoloring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ColoringActivityTest
{
    // Picture 3 is a diamond around pixel (121, 99) of a white 320x240 picture.
    static final int PIC = 3, SHAPE_X = 121, SHAPE_Y = 99;
    /**
     * Kept so a test can walk the opened activity through later lifecycle steps, as
     * leavingSavesProgressThatReopens does.
     */
    ActivityController<ColoringActivity> controller;

    ColoringActivity open()
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColoringActivity.class).putExtra("picI", PIC);
        controller = Robolectric.buildActivity(ColoringActivity.class, intent).setup();
        // Runs the tasks queued on the main looper so layout and setup work have finished before
        // the activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    static Bitmap decode(String name)
    {
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        return BitmapFactory.decodeResource(res, res.getIdentifier(name, "drawable", "com.ixteren.chycoloring"));
    }

    static int pal(int palI, int colI)
    {
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        // Colour resources are named after palette and swatch, so pal(0, 5) looks up "pal_0_5".
        return ResourcesCompat.getColor(res, res.getIdentifier("pal_" + palI + "_" + colI, "color", "com.ixteren.chycoloring"), null);
    }

    static void click(ColoringActivity activity, int textId)
    {
        ArrayList<View> found = new ArrayList<View>();
        // Text matching finds views whose text contains the string, ignoring case, and the first
        // match is clicked. If nothing matches, get(0) throws.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(textId), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(View view, int action, long time, float... xy)
    {
        // xy holds one x, y pair per pointer, so four values give two pointers. A trailing odd
        // value is dropped by the integer division.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for(int i = 0; i < n; i++)
        {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The event is dispatched rather than handed to onTouchEvent, so the view's own zoom
        // handling and any touch listener both see it, the way a real touch would reach them.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, n, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    static void tap(View view, float x, float y, float upX)
    {
        touch(view, MotionEvent.ACTION_DOWN, 0, x, y);
        // The finger lifts 50 ms later on the same row. When upX differs from x, the gesture is a
        // horizontal drag, not a tap.
        touch(view, MotionEvent.ACTION_UP, 50, upX, y);
    }

    static void answer(int which)
    {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean selected(ColoringActivity activity, int colI)
    {
        ImageButton button = (ImageButton) activity.findViewById(activity.getResources().getIdentifier("color" + colI, "id", activity.getPackageName()));
        // A swatch counts as selected when its drawable is pixel-equal to the color_frame_selected
        // image.
        return ((BitmapDrawable) button.getDrawable()).getBitmap().sameAs(decode("color_frame_selected"));
    }

    @Test
    public void opensTheBundledPictureSizedToItsRatio()
    {
        ColoringActivity activity = open();
        // The decoded resource is copied to ARGB_8888 first, because sameAs also compares bitmap
        // configs.
        assertTrue(activity.coloring.getBitmap().sameAs(decode("pic_" + PIC).copy(Bitmap.Config.ARGB_8888, false)));
        // 320 / 240 is about 1.333, and the view's ratio must be within 0.02 of it. The next check
        // requires a margin on at least one side of the parent.
        assertEquals(320f / 240, (float) activity.coloringView.getWidth() / activity.coloringView.getHeight(), 0.02);
        assertTrue(activity.coloringView.getHeight() < ((View) activity.coloringView.getParent()).getHeight()
                || activity.coloringView.getWidth() < ((View) activity.coloringView.getParent()).getWidth());
    }

    @Test
    public void swatchesSelectAndPalettesWrap()
    {
        ColoringActivity activity = open();
        assertTrue(selected(activity, 0));
        activity.findViewById(R.id.color5).performClick();
        assertTrue(selected(activity, 5));
        assertFalse(selected(activity, 0));
        // Fill positions are fractions of the picture, so (0.9, 0.9) lands near pixel (288, 216)
        // on the white background, the same area as (300, 220).
        activity.coloring.floodFill(0.9, 0.9);
        assertEquals(pal(0, 5), activity.coloring.getBitmap().getPixel(300, 220));

        // Going back from palette 0 reaches palette 3, and going forward from there returns to
        // palette 0. Changing palette also reselects swatch 0.
        click(activity, R.string.prev);
        assertEquals(pal(3, 15), activity.findViewById(R.id.color15).getTag());
        assertTrue(selected(activity, 0));
        click(activity, R.string.next);
        assertEquals(pal(0, 15), activity.findViewById(R.id.color15).getTag());
    }

    @Test
    public void shortTapsFillAndDragsDoNot()
    {
        ColoringActivity activity = open();
        View view = activity.coloringView;
        Bitmap bitmap = activity.coloring.getBitmap();
        int shapeColor = bitmap.getPixel(SHAPE_X, SHAPE_Y);
        // Colour 0 is selected at start, so a tap on the background at (10, 10) fills it, while
        // the shape keeps its colour.
        tap(view, 10, 10, 10);
        assertEquals(pal(0, 0), bitmap.getPixel(300, 220));
        assertEquals(shapeColor, bitmap.getPixel(SHAPE_X, SHAPE_Y));
        // A tap in the last half pixel at the right and bottom edges stays on the picture.
        tap(view, view.getWidth() - 0.1f, view.getHeight() - 0.1f, view.getWidth() - 0.1f);

        activity.findViewById(R.id.color5).performClick();
        // Down at x 10 and up at x 200 is a drag, so colour 5 is not applied and the background
        // stays colour 0.
        tap(view, 10, 10, 200);
        assertEquals(pal(0, 0), bitmap.getPixel(300, 220));

        // Pinch to 1.5x around (60, 60), then tap near the shape's left corner where it is now
        // drawn: ignoring the zoom or the pan, that spot of the view would map to white.
        touch(view, MotionEvent.ACTION_DOWN, 0, 40, 60);
        // The pointer index sits above bit 8 of the action, so this marks the second finger going
        // down. The fingers then spread from 40 to 300 pixels apart, far beyond 1.5 times, yet 1.5
        // is the zoom asserted.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 10, 40, 60, 80, 60);
        touch(view, MotionEvent.ACTION_MOVE, 20, -40, 60, 160, 60);
        touch(view, MotionEvent.ACTION_MOVE, 30, -90, 60, 210, 60);
        touch(view, MotionEvent.ACTION_POINTER_UP | (1 << 8), 40, -90, 60, 210, 60);
        // The last finger lifts a second after the first touch, which is no short tap, so the
        // gesture fills nothing, as the background check below confirms.
        touch(view, MotionEvent.ACTION_UP, 1000, -90, 60);
        assertEquals(1.5f, activity.coloringView.getCurrentZoom(), 0.01);
        // The bitmap point (76, 102), inside the diamond, is mapped through the current image
        // matrix to where it now sits on screen.
        float[] corner = {SHAPE_X - 45, SHAPE_Y + 3};
        activity.coloringView.getImageMatrix().mapPoints(corner);
        tap(view, corner[0], corner[1], corner[0]);
        assertEquals(pal(0, 5), bitmap.getPixel(SHAPE_X, SHAPE_Y));
        assertEquals(pal(0, 0), bitmap.getPixel(300, 220));
    }

    @Test
    public void undoTakesBackNewestFirst()
    {
        ColoringActivity activity = open();
        Bitmap bitmap = activity.coloring.getBitmap();
        Bitmap original = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        activity.coloring.floodFill(0.9, 0.9);
        Bitmap once = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        activity.findViewById(R.id.color5).performClick();
        // Fills the shape at its centre, given as the fractions 121 / 320 and 99 / 240.
        activity.coloring.floodFill((double) SHAPE_X / 320, (double) SHAPE_Y / 240);
        click(activity, R.string.undo);
        assertTrue(bitmap.sameAs(once));
        click(activity, R.string.undo);
        assertTrue(bitmap.sameAs(original));
        // With no fills left to take back, a third undo leaves the picture unchanged.
        click(activity, R.string.undo);
        assertTrue(bitmap.sameAs(original));
    }

    @Test
    public void resetAsksFirst()
    {
        ColoringActivity activity = open();
        Bitmap original = activity.coloring.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
        activity.coloring.floodFill(0.9, 0.9);
        click(activity, R.string.reset);
        // Declining the dialog keeps the fill.
        answer(Dialog.BUTTON_NEGATIVE);
        assertFalse(activity.coloring.getBitmap().sameAs(original));

        click(activity, R.string.reset);
        answer(Dialog.BUTTON_POSITIVE);
        assertTrue(activity.coloring.getBitmap().sameAs(original));
        assertEquals(activity.getString(R.string.reset_done_message), ShadowToast.getTextOfLatestToast());
        // An undo right after a confirmed reset leaves the picture as reset.
        click(activity, R.string.undo);
        assertTrue(activity.coloring.getBitmap().sameAs(original));
    }

    @Test
    public void shareOffersThePngThroughTheFileProvider()
    {
        ColoringActivity activity = open();
        click(activity, R.string.share);
        // The shared PNG is written under the cache directory and must decode to the current
        // picture.
        File file = new File(activity.getCacheDir(), "images/Coloring.png");
        assertTrue(BitmapFactory.decodeFile(file.getPath()).sameAs(activity.coloring.getBitmap()));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals("com.ixteren.chycoloring.fileprovider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.share_comment)));
        // The share text starts with the share comment and ends with the app's package id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.ixteren.chycoloring"));
    }

    @Test
    public void leavingSavesProgressThatReopens()
    {
        ColoringActivity activity = open();
        activity.coloring.floodFill(0.9, 0.9);
        Bitmap filled = activity.coloring.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
        // Running the activity to destroy is what writes the progress checked below.
        controller.pause().stop().destroy();
        File bitmaps = activity.getDir("bitmaps", 0);
        // The saved thumbnail "pic_3m.png" is 160 pixels wide, half the 320-pixel picture.
        assertEquals(160, BitmapFactory.decodeFile(new File(bitmaps, "pic_" + PIC + "m.png").getPath()).getWidth());
        // A second activity for the same picture opens with the filled bitmap restored.
        assertTrue(open().coloring.getBitmap().sameAs(filled));
    }

    @Test
    public void backFinishes()
    {
        ColoringActivity activity = open();
        click(activity, R.string.back);
        assertTrue(activity.isFinishing());
    }
}
