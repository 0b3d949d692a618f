// Ads stand-in (ad services are not rebuilt, and Google Mobile Ads, Vungle and AppLovin are not served here):
// told of an interstitial's load, failure, opening and closing.
package com.google.android.gms.ads;

public abstract class AdListener
{
    public void onAdLoaded() {}
    public void onAdFailedToLoad( int errorCode ) {}
    public void onAdOpened() {}
    public void onAdLeftApplication() {}
    public void onAdClosed() {}
}
