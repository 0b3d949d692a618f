// Ads stand-in (ad services are not rebuilt, and Google Mobile Ads, Vungle and AppLovin are not served here):
// a load is answered on the main thread, filled unless the ad unit id is missing; show plays the ad through to its
// reward and the viewer closes it; pause, resume and destroy are kept in lifecycle.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.List;

public class RewardedVideoAd
{
    public final List<String> lifecycle = new ArrayList<String>();
    private RewardedVideoAdListener listener;
    private boolean loaded = false;
    private String mediation;

    public void setRewardedVideoAdListener( RewardedVideoAdListener rewardedListener )
    {
        listener = rewardedListener;
    }

    public void loadAd( final String adUnitId, final AdRequest request )
    {
        new Handler( Looper.getMainLooper() ).post( new Runnable()
        {
            @Override public void run()
            {
                if( adUnitId == null || adUnitId.isEmpty() )
                {
                    listener.onRewardedVideoAdFailedToLoad( AdRequest.ERROR_CODE_INVALID_REQUEST );
                    return;
                }
                loaded = true;
                mediation = request.mediationAdapter();
                listener.onRewardedVideoAdLoaded();
            }
        } );
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public String getMediationAdapterClassName()
    {
        return mediation;
    }

    public void show()
    {
        if( !loaded ) return;
        loaded = false;
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        listener.onRewarded( new RewardItem() );
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoAdClosed();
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
