/*
 * Application subclass that, after the platform's own setup, passes itself to MSWRVE and AppsFlyer
 * when the process starts.
 */
package com.gardato.engine;

import android.support.multidex.MultiDexApplication;

import com.gardato.modules.AppsFlyer;
import com.gardato.modules.MSWRVE;

public class EApp extends MultiDexApplication
{
    @Override
    public void onCreate()
    {
        super.onCreate();

        MSWRVE.onCreate( this );
        AppsFlyer.onAppCreate( this );
    }
}
