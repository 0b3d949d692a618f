// Stand-in for the push SDK's manager (the push SDK and its server are not served here): starts the app's push
// service and remembers the app's intent service; it receives nothing by itself.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

public class PushManager
{
    private static final PushManager instance = new PushManager();

    public Class<? extends PushIntentService> intentService;

    public static PushManager getInstance()
    {
        return instance;
    }

    public void initialize( Context context, Class<? extends Service> service )
    {
        context.startService( new Intent( context, service ) );
    }

    public void registerPushIntentService( Context context, Class<? extends PushIntentService> service )
    {
        intentService = service;
    }
}
