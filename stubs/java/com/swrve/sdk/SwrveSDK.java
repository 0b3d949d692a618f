// Stand-in for the Swrve engagement SDK (not served here, and its server can't be had): keeps the app id and key,
// the user properties and the events, writes them to the log and sends nothing. Its resources are in place once it
// is set up, and a resources listener hears of them then.
package com.swrve.sdk;

import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SwrveSDK
{
    public static int appId;
    public static String apiKey;
    public static final Map<String, String> userProperties = new HashMap<String, String>();
    public static final List<String> events = new ArrayList<String>();
    private static boolean resourcesReady = false;
    private static SwrveResourcesListener resourcesListener;

    public static void createInstance( Application application, int id, String key )
    {
        appId = id;
        apiKey = key;
        Log.i( "Swrve", "set up for app " + id );
        resourcesReady = true;
        notifyResources();
    }

    public static void setResourcesListener( SwrveResourcesListener listener )
    {
        resourcesListener = listener;
        notifyResources();
    }

    private static void notifyResources()
    {
        if( resourcesReady && resourcesListener != null )
        {
            resourcesListener.onResourcesUpdated();
        }
    }

    public static void userUpdate( Map<String, String> attributes )
    {
        userProperties.putAll( attributes );
        Log.i( "Swrve", "user " + attributes );
    }

    public static void event( String name )
    {
        events.add( name );
        Log.i( "Swrve", "event " + name );
    }
}
