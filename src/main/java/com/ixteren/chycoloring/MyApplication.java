/*
 * Holds process-wide state shared by the activities, namely whether ads show and which selection
 * pages are rewarded, and starts Flurry analytics.
 */
package com.ixteren.chycoloring;

import android.app.Application;

import com.flurry.android.FlurryAgent;

import java.util.Arrays;

public class MyApplication extends Application
{
    private boolean showAds = true;

    private Boolean[] rewarded = new Boolean[SelectionActivity.PAGE_COUNT];

    @Override
    public void onCreate()
    {
        super.onCreate();
        FlurryAgent.Builder fab = new FlurryAgent.Builder();
        fab.withLogEnabled(true);
        fab.build(this, getString(R.string.flurry_api_key));
        // A new Boolean array holds nulls and getRewarded unboxes them, so every page starts out
        // false.
        Arrays.fill(rewarded, false);
    }

    public boolean getShowAds()
    {
        return showAds;
    }
    public void setShowAds(boolean showAds)
    {
        this.showAds = showAds;
    }
    public boolean getRewarded(int pageI)
    {
        return rewarded[pageI];
    }
    public void setRewarded(int pageI)
    {
        rewarded[pageI] = true;
    }
}
