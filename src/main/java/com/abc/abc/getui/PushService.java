/*
 * A service that no client can bind to, because onBind always returns null.
 */
package com.abc.abc.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that the push SDK runs in; it has no work of its own.
 */
public class PushService extends Service
{
    @Override
    public IBinder onBind( Intent intent )
    {
        return null;
    }
}
