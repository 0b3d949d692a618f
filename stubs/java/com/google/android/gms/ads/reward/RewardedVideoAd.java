// Ads stand-in (ad services are not rebuilt, and Google Mobile Ads, Vungle and AppLovin are not served here):
// loaded and shown as an interstitial is, it plays through to its reward before the viewer closes it; pause, resume
// and destroy are kept in lifecycle.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class RewardedVideoAd
{
    public final List<String> lifecycle = new ArrayList<String>();
    private final InterstitialAd ad = new InterstitialAd( null );

    public void setRewardedVideoAdListener( final RewardedVideoAdListener listener )
    {
        ad.setAdListener( new AdListener()
        {
            @Override public void onAdLoaded() { listener.onRewardedVideoAdLoaded(); }
            @Override public void onAdFailedToLoad( int errorCode ) { listener.onRewardedVideoAdFailedToLoad( errorCode ); }
            // Fires started, reward and completed all at opening, where a real video sends them as
            // playback goes on.
            @Override public void onAdOpened()
            {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewarded( new RewardItem() );
                listener.onRewardedVideoCompleted();
            }
            @Override public void onAdClosed() { listener.onRewardedVideoAdClosed(); }
        } );
    }

    public void loadAd( String adUnitId, AdRequest request )
    {
        ad.setAdUnitId( adUnitId );
        ad.loadAd( request );
    }

    public boolean isLoaded()
    {
        return ad.isLoaded();
    }

    public String getMediationAdapterClassName()
    {
        return ad.getMediationAdapterClassName();
    }

    public void show()
    {
        ad.show();
    }

    public void pause( Context context )
    {
        lifecycle.add( "pause" );
    }

    public void resume( Context context )
    {
        lifecycle.add( "resume" );
    }

    public void destroy( Context context )
    {
        lifecycle.add( "destroy" );
    }
}
