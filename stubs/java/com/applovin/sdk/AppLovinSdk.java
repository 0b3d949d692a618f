// Ads stand-in (ad services are not rebuilt, and Google Mobile Ads, Vungle and AppLovin are not served here):
// AppLovin's set-up, kept as a flag.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk
{
    public static boolean initialized = false;

    /**
     * Only sets the flag; the real SDK begins its own set-up.
     */
    public static void initializeSdk( Context context )
    {
        initialized = true;
    }
}
