/*
 * Robolectric tests of MainActivity and the ad flags kept in MyApplication. They cover the
 * defaults: ads on, every page unrewarded and the no-ads button visible. They also check that the
 * main button starts SelectionActivity. Only a purchase reported as "noads" turns ads off, hides
 * the button, and keeps it hidden in a newly created MainActivity.
 */
package com.ixteren.chycoloring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    MyApplication application = (MyApplication) RuntimeEnvironment.getApplication();

    @Test
    public void startsWithAdsOnAndPagesLocked()
    {
        // Indexes 0 to 10 match the picker's eleven pages.
        for(int pageI = 0; pageI < 11; pageI++)
            assertFalse(application.getRewarded(pageI));
        assertTrue(application.getShowAds());
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonNoads).getVisibility());
    }

    @Test
    public void mainButtonOpensThePicker()
    {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((ViewGroup) activity.findViewById(R.id.buttonNoads).getParent()).getChildAt(0).performClick();
        assertEquals(SelectionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyANoadsPurchaseRemovesAds()
    {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View noAds = activity.findViewById(R.id.buttonNoads);
        noAds.performClick();
        // A purchase with any other product id leaves ads on and the button shown.
        activity.onProductPurchased("other", null);
        assertTrue(application.getShowAds());
        assertEquals(View.VISIBLE, noAds.getVisibility());

        activity.onProductPurchased("noads", null);
        assertFalse(application.getShowAds());
        assertEquals(View.INVISIBLE, noAds.getVisibility());
        // A fresh activity reads the flag from the application, so the button starts hidden.
        MainActivity next = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.INVISIBLE, next.findViewById(R.id.buttonNoads).getVisibility());
    }
}
