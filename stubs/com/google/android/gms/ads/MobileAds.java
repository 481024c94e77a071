// Stand-in for the ad service's MobileAds, which no registry serves: it starts nothing and
// hands out the stand-in rewarded ad.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds
{
    /**
     * Empty here, unlike the real initialize, which starts the ad SDK.
     */
    public static void initialize(Context context, String applicationCode)
    {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context)
    {
        return new RewardedVideoAd();
    }
}
