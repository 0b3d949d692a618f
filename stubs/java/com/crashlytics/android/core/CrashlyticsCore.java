// Stand-in for Crashlytics' core (crash reporting is not served here): keeps the user id and logs it.
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore
{
    public String userIdentifier;

    /**
     * Only stored and logged; no crash report carries it.
     */
    public void setUserIdentifier( String id )
    {
        userIdentifier = id;
        Log.i( "Crashlytics", "user " + id );
    }
}
