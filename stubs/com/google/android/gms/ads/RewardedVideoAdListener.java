// Stand-in for the ad service's rewarded ad listener, which no registry serves: only the reward.
package com.google.android.gms.ads;

public interface RewardedVideoAdListener
{
    /**
     * Takes no RewardItem, unlike the real onRewarded.
     */
    void onRewarded();
}
