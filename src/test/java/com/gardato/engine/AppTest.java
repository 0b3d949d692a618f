/*
 * Launches EActivity and checks what it hands the engine at start, and how the render thread
 * draws, pauses, resizes and stops as surface and activity events arrive. It also checks how pause
 * and resume reach ads, orientation, rendering and sound, and how finishApp ends everything. The
 * render thread runs on its own, so its effects are polled with await, and the absence of an
 * effect is checked after a short sleep.
 */
package com.gardato.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.view.WindowManager;

import com.gardato.ExitTrap;
import com.gardato.modules.AdMob;
import com.gardato.modules.EIAP;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;

import java.util.Arrays;
import java.util.List;

public class AppTest extends GameTestBase
{
    @Test
    public void startGivesTheEnginePathsRotationAndTheGameView()
    {
        // setPaths gets the private rms directory, then null, then the external files directory.
        assertEquals( Arrays.asList( "setPaths " + activity.getDir( "rms", 0 ).getPath() + " null " + activity.getExternalFilesDir( null ).getAbsolutePath() ), log( "setPaths" ) );
        assertEquals( Arrays.asList( "didRotate 8" ), log( "didRotate" ) );
        assertEquals( Arrays.asList( "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE" ),
            Arrays.asList( shadowOf( activity ).getLastRequestedPermission().requestedPermissions ) );
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue( ( flags & WindowManager.LayoutParams.FLAG_FULLSCREEN ) != 0 && ( flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON ) != 0 );
        assertTrue( view() instanceof GameSurfaceView );
    }

    @Test
    public void gameLoopInitialisesOnceDrawsPausesResumesResizesAndStops() throws Exception
    {
        showSurface( 800, 480 );
        assertTrue( await( () -> calls( "gameloop" ).size() >= 3 ) );
        List<String> log = log( "" );
        // setSize must come immediately before init, so the engine knows the surface size when it
        // initialises.
        assertEquals( log.indexOf( "setSize 800 480" ) + 1, log.indexOf( "init " + activity.getPackageResourcePath() + " false 160 false " + activity ) );
        assertEquals( 1, calls( "init" ).size() );
        // assertSame proves the engine receives the activity object itself, not an equal copy or
        // its string form.
        assertSame( activity, calls( "init" ).get( 0 )[4] );

        controller.pause();
        assertTrue( await( () -> log( "paused" ).contains( "paused true" ) ) );
        int frames = calls( "gameloop" ).size();
        // The frame count is read, then read again after 100 ms, and must not change while paused.
        Thread.sleep( 100 );
        assertEquals( frames, calls( "gameloop" ).size() );
        controller.resume();
        assertTrue( await( () -> calls( "gameloop" ).size() > frames ) );
        log = log( "" );
        int paused = log.lastIndexOf( "paused true" );
        // On resume the engine hears paused false before the first new frame.
        assertEquals( Arrays.asList( "paused false", "gameloop" ), log.subList( paused + 1, paused + 3 ) );

        view().surfaceChanged( view().getHolder(), PixelFormat.RGBA_8888, 1024, 600 );
        assertTrue( await( () -> log( "setSize" ).contains( "setSize 1024 600" ) ) );
        // The sleep gives a duplicate setSize time to appear, so the exact list proves the resize
        // is reported once.
        Thread.sleep( 100 );
        assertEquals( Arrays.asList( "setSize 800 480", "setSize 1024 600" ), log( "setSize" ) );

        // the surface goes: the render thread has stopped drawing to it when the callback returns
        RenderThread thread = RenderThread.instance;
        view().surfaceDestroyed( view().getHolder() );
        // The WAITING state right after the callback returns shows that surfaceDestroyed does not
        // return until the render thread has parked.
        assertEquals( Thread.State.WAITING, thread.getState() );
        int drawn = calls( "gameloop" ).size();
        view().surfaceCreated( view().getHolder() );
        assertTrue( await( () -> calls( "gameloop" ).size() > drawn ) );

        stopRenderThread();
        assertFalse( thread.isAlive() );
        // Stopping clears the static instance, so a later test starts with no thread.
        assertNull( RenderThread.instance );
    }

    @Test
    public void pauseAndResumeReachAdsOrientationListenerRenderThreadAndSound() throws Exception
    {
        AdMob.init( "app", "interstitial", "rewarded", null, null );
        AdMob.loadRewarded();
        idle();
        // One sound slot is loaded and playing, so pause and resume have a stream to stop and
        // start again.
        EActivity.mscinit( 1 );
        EActivity.mscloadsound( 0, "beep.ogg" );
        EActivity.mscplay( 0 );
        RewardedVideoAd ad = MobileAds.getRewardedVideoAdInstance( activity );
        ShadowGameSoundPool pool = Shadow.extract( field( EActivity.class, "soundPool" ) );

        controller.pause();
        assertEquals( "pause", ad.lifecycle.get( ad.lifecycle.size() - 1 ) );
        assertFalse( orientationListenerEnabled() );
        assertTrue( RenderThread.instance.paused );
        assertEquals( "stop 1", pool.calls.get( pool.calls.size() - 1 ) );

        controller.resume();
        assertEquals( "resume", ad.lifecycle.get( ad.lifecycle.size() - 1 ) );
        assertTrue( orientationListenerEnabled() );
        assertFalse( RenderThread.instance.paused );
        // Resume plays the sound again with the same arguments as the first mscplay.
        assertEquals( "play 1 0.0 -1 0.99", pool.calls.get( pool.calls.size() - 1 ) );
    }

    @Test
    public void finishAppTearsDownTheModulesStopsTheRenderThreadAndEndsTheProcess() throws Exception
    {
        AdMob.init( "app", "interstitial", "rewarded", null, null );
        AdMob.loadRewarded();
        idle();
        RenderThread thread = RenderThread.instance;
        assertTrue( thread.isAlive() );
        // ExitTrap makes System.exit throw, so the exit inside finishApp surfaces as a
        // SecurityException instead of ending the test JVM.
        System.setSecurityManager( new ExitTrap() );
        try
        {
            EActivity.finishApp();
            fail( "the process goes on" );
        }
        catch( SecurityException exit )
        {
            assertEquals( "exit 0", exit.getMessage() );
        }
        finally
        {
            // The manager is removed even when the test fails; otherwise every later exit in the
            // run would throw.
            System.setSecurityManager( null );
        }
        assertTrue( activity.isFinishing() );
        List<String> lifecycle = MobileAds.getRewardedVideoAdInstance( activity ).lifecycle;
        assertEquals( "destroy", lifecycle.get( lifecycle.size() - 1 ) );
        assertFalse( EIAP.isBillingAvailable() );
        // The render thread may still be ending after finishApp, so the test joins it for up to
        // five seconds.
        thread.join( 5000 );
        assertFalse( thread.isAlive() );
    }
}
