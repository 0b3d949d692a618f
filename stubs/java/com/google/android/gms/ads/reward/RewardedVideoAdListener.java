// Ads stand-in (ad services are not rebuilt, and Google Mobile Ads, Vungle and AppLovin are not served here):
// told of a rewarded ad's load, failure and viewing.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener
{
    void onRewardedVideoAdLoaded();
    void onRewardedVideoAdOpened();
    void onRewardedVideoStarted();
    void onRewardedVideoAdClosed();
    void onRewarded( RewardItem reward );
    void onRewardedVideoAdLeftApplication();
    void onRewardedVideoAdFailedToLoad( int errorCode );
    void onRewardedVideoCompleted();
}
