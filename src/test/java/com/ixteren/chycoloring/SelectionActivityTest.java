/*
 * Robolectric tests of the picture picker, driving SelectionActivity through its pager and
 * fragment views. They check that thumbnails come from bundled images or from PNGs saved in the
 * "bitmaps" folder, and that a return refreshes them. They also check that the last page has its
 * own layout, a reward unlocks only the page shown, ads off unlocks every page, and a thumbnail
 * tap starts colouring with the right picture index. Each test calls setup itself, so flags can be
 * changed before the activity is created.
 */
package com.ixteren.chycoloring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SelectionActivityTest
{
    MyApplication application = (MyApplication) RuntimeEnvironment.getApplication();
    ActivityController<SelectionActivity> controller = Robolectric.buildActivity(SelectionActivity.class);

    View page(int pageI)
    {
        // Switches without animation, then idles the looper so the page's fragment exists before
        // it is searched for.
        controller.get().pager.setCurrentItem(pageI, false);
        shadowOf(Looper.getMainLooper()).idle();
        for(Fragment fragment : controller.get().getSupportFragmentManager().getFragments())
            if(fragment != null && ((SelectionFragment) fragment).pageI == pageI)
                return fragment.getView();
        return null;
    }

    static Bitmap thumbnail(View page, int slot)
    {
        // Slot n is the view with id "imageView" + n.
        ImageView imageView = (ImageView) page.findViewById(page.getResources().getIdentifier("imageView" + slot, "id", "com.ixteren.chycoloring"));
        return ((BitmapDrawable) imageView.getDrawable()).getBitmap();
    }

    @Test
    public void pagesShowThumbnailsAndRefreshOnReturn()
    {
        controller.setup();
        View first = page(0);
        for(int slot = 0; slot < 4; slot++)
            assertTrue(thumbnail(first, slot).sameAs(ColoringActivityTest.decode("pic_" + slot + "m")));
        assertEquals(View.INVISIBLE, first.findViewById(R.id.lockedLayout).getVisibility());

        Bitmap saved = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        saved.eraseColor(Color.RED);
        // Writes the file ImageSaver reads back for picture 1's thumbnail, in the same folder and
        // under the same name.
        new ImageSaver(application).setFileName("pic_1m.png").setDirectoryName("bitmaps").save(saved);
        // Leaving and returning runs onResume, which rebuilds the pages so the new file is picked
        // up.
        controller.pause().stop().restart().start().resume();
        assertTrue(thumbnail(page(0), 1).sameAs(saved));

        // Page 10 is the last one, showing lastLayout in place of the pictures and never locked.
        View last = page(10);
        assertEquals(View.VISIBLE, last.findViewById(R.id.lastLayout).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.normalLayout).getVisibility());
        assertEquals(View.INVISIBLE, last.findViewById(R.id.lockedLayout).getVisibility());
    }

    @Test
    public void rewardUnlocksTheShownPageOnly()
    {
        controller.setup();
        // The rewarded ad's show calls onRewarded directly, so page 1 is unlocked by the time the
        // click returns.
        page(1).findViewById(R.id.lockedLayout).performClick();
        assertEquals(View.INVISIBLE, page(1).findViewById(R.id.lockedLayout).getVisibility());
        assertTrue(application.getRewarded(1));
        assertFalse(application.getRewarded(2));
        // Page 2 had no reward, so it stays locked while ads are on.
        assertEquals(View.VISIBLE, page(2).findViewById(R.id.lockedLayout).getVisibility());
    }

    @Test
    public void noPageIsLockedWithAdsOff()
    {
        application.setShowAds(false);
        controller.setup();
        // With ads on, page 9 would be locked.
        assertEquals(View.INVISIBLE, page(9).findViewById(R.id.lockedLayout).getVisibility());
    }

    @Test
    public void tappingAPictureOpensItForColouring()
    {
        application.setShowAds(false);
        controller.setup();
        page(2).findViewById(R.id.imageView1).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ColoringActivity.class.getName(), intent.getComponent().getClassName());
        // Slot 1 on page 2 is picture 9, that is 2 × 4 + 1, as each page holds four pictures.
        assertEquals(9, intent.getIntExtra("picI", -1));
    }
}
