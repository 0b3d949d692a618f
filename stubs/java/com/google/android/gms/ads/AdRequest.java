// Ads stand-in (ad services are not rebuilt, and Google Mobile Ads, Vungle and AppLovin are not served here):
// a request, with the network extras of the mediation adapters it names.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdRequest
{
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    public final List<String> testDevices;
    public final Map<Class<?>, Bundle> networkExtras;

    AdRequest( Builder builder )
    {
        testDevices = builder.testDevices;
        networkExtras = builder.networkExtras;
    }

    /** The adapter that fills this request: the one whose extras it carries, else none. */
    String mediationAdapter()
    {
        // Picks the first adapter given extras, in insertion order; in the real SDK, mediation
        // picks the filling network itself.
        return networkExtras.isEmpty() ? null : networkExtras.keySet().iterator().next().getName();
    }

    public static final class Builder
    {
        final List<String> testDevices = new ArrayList<String>();
        final Map<Class<?>, Bundle> networkExtras = new LinkedHashMap<Class<?>, Bundle>();

        public Builder addTestDevice( String id )
        {
            testDevices.add( id );
            return this;
        }

        public Builder addNetworkExtrasBundle( Class<?> adapter, Bundle extras )
        {
            networkExtras.put( adapter, extras );
            return this;
        }

        public AdRequest build()
        {
            return new AdRequest( this );
        }
    }
}
