// Stand-in for the ad service's rewarded video ad, which no registry serves: it loads at once and,
// once shown, reports the reward to its listener.
package com.google.android.gms.ads;

public class RewardedVideoAd
{
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener)
    {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest adRequest)
    {
        loaded = true;
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    /**
     * The reward comes at once, inside show. The real ad rewards only after the video is watched.
     */
    public void show()
    {
        loaded = false;
        listener.onRewarded();
    }
}
