/*
 * Shows a swipeable picker of PAGE_COUNT SelectionFragment pages and works out, from
 * MyApplication's ads flag and per-page reward flags, which pages are locked. The adapter is
 * rebuilt on every resume and after each reward, and the pager is put back on the page that was
 * showing. Tapping a picture starts ColoringActivity with the view's tag as "picI". Tapping a
 * locked page loads a rewarded ad. When the reward arrives, it is stored for the page shown at
 * that moment.
 */
package com.ixteren.chycoloring;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RewardedVideoAd;
import com.google.android.gms.ads.RewardedVideoAdListener;

/**
 * The picture picker: one page per unlock flag of MyApplication, the last one without pictures.
 */
public class SelectionActivity extends AppCompatActivity implements RewardedVideoAdListener
{
    /**
     * Page indexes run from 0 to 10, and index 10 is the last page, which is never locked.
     */
    static final int PAGE_COUNT = 11;
    ViewPager pager;
    RewardedVideoAd rewardedVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);
        pager = (ViewPager) findViewById(R.id.pager);
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Rebuilt on every return, so saved thumbnails and unlocked pages show.
        loadPages();
    }

    /**
     * Page 0 and the last page are always open; the others are locked while ads are on, until
     * their reward is earned.
     */
    private void loadPages()
    {
        // A new adapter does not keep the current page, so the index is read before the swap and
        // set again afterwards.
        int pageI = pager.getCurrentItem();
        final MyApplication application = (MyApplication) getApplication();
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager())
        {
            @Override
            public Fragment getItem(int pageI)
            {
                boolean isLast = pageI == PAGE_COUNT - 1;
                // With ads on, page 3 is locked until getRewarded(3) is true, while pages 0 and 10
                // are always open. With ads off, no page is locked.
                boolean isLocked = application.getShowAds() && pageI != 0 && !isLast && !application.getRewarded(pageI);
                return SelectionFragment.newInstance(pageI, isLast, isLocked);
            }

            @Override
            public int getCount()
            {
                return PAGE_COUNT;
            }
        });
        pager.setCurrentItem(pageI);
    }

    public void pickPicture(View view)
    {
        Intent intent = new Intent(this, ColoringActivity.class);
        intent.putExtra("picI", (Integer) view.getTag());
        startActivity(intent);
    }

    public void unlockPage(View view)
    {
        // The ad is shown only if it reports being loaded right after loadAd. Otherwise the tap
        // does nothing.
        rewardedVideoAd.loadAd(getString(R.string.rewarded_ad_unit_id), new AdRequest.Builder().build());
        if(rewardedVideoAd.isLoaded())
            rewardedVideoAd.show();
    }

    @Override
    public void onRewarded()
    {
        ((MyApplication) getApplication()).setRewarded(pager.getCurrentItem());
        // Rebuilding recreates the fragments, so the page just rewarded is drawn unlocked.
        loadPages();
    }
}
