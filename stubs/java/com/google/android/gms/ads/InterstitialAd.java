// Ads stand-in (ad services are not rebuilt, and Google Mobile Ads, Vungle and AppLovin are not served here):
// a load is answered on the main thread, filled unless the ad unit id is missing; show opens the ad and the viewer
// closes it at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd
{
    private String adUnitId;
    private AdListener listener = new AdListener() {};
    private boolean loaded = false;
    private String mediation;

    public InterstitialAd( Context context )
    {
    }

    public void setAdUnitId( String id )
    {
        // May be set again here; the real InterstitialAd throws IllegalStateException when the id
        // is set a second time.
        adUnitId = id;
    }

    public void setAdListener( AdListener adListener )
    {
        listener = adListener;
    }

    public void loadAd( final AdRequest request )
    {
        new Handler( Looper.getMainLooper() ).post( new Runnable()
        {
            @Override public void run()
            {
                if( adUnitId == null || adUnitId.isEmpty() )
                {
                    listener.onAdFailedToLoad( AdRequest.ERROR_CODE_INVALID_REQUEST );
                    return;
                }
                loaded = true;
                mediation = request.mediationAdapter();
                listener.onAdLoaded();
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
        listener.onAdOpened();
        listener.onAdClosed();
    }
}
