// Stand-in for Answers (analytics is not served here): keeps each custom event and writes it to the log.
package com.crashlytics.android.answers;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Answers
{
    private static final Answers instance = new Answers();

    public final List<CustomEvent> events = new ArrayList<CustomEvent>();

    public static Answers getInstance()
    {
        return instance;
    }

    /**
     * Only kept and logged; Answers would send it.
     */
    public void logCustom( CustomEvent event )
    {
        events.add( event );
        Log.i( "Answers", "event " + event );
    }
}
