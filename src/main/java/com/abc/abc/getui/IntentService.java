/*
 * Turns each pushed payload into a broadcast inside the process. onReceiveMessage decodes the
 * bytes and sends them under ACTION, and only receivers registered with LocalBroadcastManager read
 * the EXTRA_TEXT extra.
 */
package com.abc.abc.getui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.igexin.sdk.PushIntentService;

/**
 * Receives push events from the push SDK and hands a message's text to MyReceiver inside the process.
 */
public class IntentService extends PushIntentService
{
    public static final String ACTION = "com.abc.abc.getui.BROADCAST";
    public static final String EXTRA_TEXT = "text";

    @Override
    public void onReceiveMessage( Context context, byte[] payload )
    {
        Intent intent = new Intent( ACTION );
        // new String( byte[] ) decodes with the platform's default charset.
        intent.putExtra( EXTRA_TEXT, new String( payload ) );
        LocalBroadcastManager.getInstance( context ).sendBroadcast( intent );
    }
}
