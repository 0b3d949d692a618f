package com.gardato.engine;

import android.graphics.PixelFormat;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/**
 * The program's start under Robolectric: Android launches EApp and EActivity, and this class plays the window
 * system (surface, size, focus, pause, resume, destroy), then prints what the engine stand-in was told.
 */
@RunWith( RobolectricTestRunner.class )
public class Start
{
    @Test
    public void start() throws Exception
    {
        ActivityController<EActivity> app = Robolectric.buildActivity( EActivity.class ).setup();
        GameSurfaceView view = (GameSurfaceView) ( (ViewGroup) app.get().findViewById( android.R.id.content ) ).getChildAt( 0 );
        view.surfaceCreated( view.getHolder() );
        view.surfaceChanged( view.getHolder(), PixelFormat.RGBA_8888, 1280, 720 );
        app.windowFocusChanged( true );
        awaitFrames( 30 );
        app.pause();
        awaitCall( "paused" );
        app.resume();
        awaitFrames( ShadowELib.calls( "gameloop" ).size() + 30 );
        app.pause().stop().destroy();
        RenderThread thread = RenderThread.instance;
        synchronized( thread )
        {
            thread.running = false;
            thread.notify();
        }
        thread.join();

        print( "setPaths" );
        print( "didRotate" );
        print( "init" );
        print( "setSize" );
        print( "paused" );
        System.out.println( "frames drawn: " + ShadowELib.calls( "gameloop" ).size() );
    }

    static void awaitFrames( int frames ) throws InterruptedException
    {
        for( int i = 0; i < 500 && ShadowELib.calls( "gameloop" ).size() < frames; i++ ) Thread.sleep( 10 );
    }

    static void awaitCall( String name ) throws InterruptedException
    {
        for( int i = 0; i < 500 && ShadowELib.calls( name ).isEmpty(); i++ ) Thread.sleep( 10 );
    }

    private static void print( String name )
    {
        for( Object[] args : ShadowELib.calls( name ) ) System.out.println( "engine." + name + Arrays.toString( args ) );
    }
}
