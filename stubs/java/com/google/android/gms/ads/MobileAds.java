// Ads stand-in (ad services are not rebuilt, and Google Mobile Ads, Vungle and AppLovin are not served here):
// keeps the app id and hands out the one rewarded ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds
{
    public static String appId;
    private static RewardedVideoAd rewardedVideoAd;

    public static void initialize( Context context, String id )
    {
        // Only stores the id; no SDK set-up begins.
        appId = id;
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance( Context context )
    {
        if( rewardedVideoAd == null )
        {
            rewardedVideoAd = new RewardedVideoAd();
        }
        return rewardedVideoAd;
    }
}
