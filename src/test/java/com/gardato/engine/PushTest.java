/*
 * Checks the push path: launching the game starts PushService and hands IntentService to
 * PushManager, and a payload delivered to IntentService reaches the screen as a toast.
 */
package com.gardato.engine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.abc.abc.getui.IntentService;
import com.abc.abc.getui.PushService;
import com.igexin.sdk.PushIntentService;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PushTest extends GameTestBase
{
    @Test
    public void startRegistersForPushMessages()
    {
        // getNextStartedService pops the earliest unread start, so PushService must be the first
        // service launched.
        assertEquals( PushService.class.getName(), shadowOf( activity.getApplication() ).getNextStartedService().getComponent().getClassName() );
        assertEquals( IntentService.class, PushManager.getInstance().intentService );
    }

    @Test
    public void aPushedMessageIsShownOnTheActivity()
    {
        Intent message = new Intent( activity, IntentService.class ).putExtra( PushIntentService.EXTRA_PAYLOAD, "Double coins today".getBytes() );
        // startCommand runs onStartCommand, which passes the payload bytes to onReceiveMessage.
        Robolectric.buildService( IntentService.class, message ).create().startCommand( 0, 1 );
        idle();
        assertEquals( "Double coins today", ShadowToast.getTextOfLatestToast() );
    }
}
