/*
 * Shows each local broadcast's EXTRA_TEXT as a long toast. The toast uses the EActivity passed at
 * construction, not the context that onReceive is given, so the receiver must be built with an
 * activity that is still alive.
 */
package com.abc.abc.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.gardato.engine.EActivity;

/**
 * Shows the text of a pushed message to the player on the activity it was made with.
 */
public class MyReceiver extends BroadcastReceiver
{
    private final EActivity activity;

    public MyReceiver( EActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public void onReceive( Context context, Intent intent )
    {
        Toast.makeText( activity, intent.getStringExtra( IntentService.EXTRA_TEXT ), Toast.LENGTH_LONG ).show();
    }
}
