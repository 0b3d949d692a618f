// Stand-in for Crashlytics (crash reporting is not served here): keeps logged exceptions and writes them to the log.
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.List;

public class Crashlytics extends Kit
{
    public static final List<Throwable> exceptions = new ArrayList<Throwable>();

    public final CrashlyticsCore core = new CrashlyticsCore();

    /** The kit given to Fabric.with, or null before it. */
    public static Crashlytics getInstance()
    {
        return Fabric.getKit( Crashlytics.class );
    }

    /**
     * Only keeps and logs it; Crashlytics would report it as a non-fatal issue.
     */
    public static void logException( Throwable throwable )
    {
        exceptions.add( throwable );
        Log.w( "Crashlytics", "logException", throwable );
    }
}
