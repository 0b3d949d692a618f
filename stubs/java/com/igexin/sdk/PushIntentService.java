// Stand-in for the push SDK's intent-service base class (the push SDK is not served here): the SDK starts the
// app's service with a message's payload in EXTRA_PAYLOAD, and the payload goes to the app's onReceiveMessage.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class PushIntentService extends Service
{
    public static final String EXTRA_PAYLOAD = "payload";

    public abstract void onReceiveMessage( Context context, byte[] payload );

    @Override public int onStartCommand( Intent intent, int flags, int startId )
    {
        byte[] payload = intent == null ? null : intent.getByteArrayExtra( EXTRA_PAYLOAD );
        if( payload != null )
        {
            onReceiveMessage( this, payload );
        }
        return START_NOT_STICKY;
    }

    @Override public IBinder onBind( Intent intent )
    {
        return null;
    }
}
