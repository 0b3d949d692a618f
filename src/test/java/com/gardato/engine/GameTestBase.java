/*
 * Gives each engine test a freshly launched activity on a device with an accelerometer, and clears
 * ShadowELib afterwards. Its helpers read the engine calls that ShadowELib records, often from the
 * render thread, and poll for conditions that another thread makes true. They also drive the game
 * view's surface and reach private static fields by reflection.
 */
package com.gardato.engine;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.OrientationEventListener;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Launches the app as Android does (EApp, then EActivity up to resumed) and stops its render thread afterwards. */
@RunWith( RobolectricTestRunner.class )
public abstract class GameTestBase
{
    protected ActivityController<EActivity> controller;
    protected EActivity activity;

    @Before
    public void launch() throws Exception
    {
        // a new process on a device with an accelerometer: no rotation reported and no orientation asked for yet
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService( Context.SENSOR_SERVICE );
        shadowOf( sensors ).addSensor( ShadowSensor.newInstance( Sensor.TYPE_ACCELEROMETER ) );
        // These fields are static and can keep an earlier test's values, so they are set to -1
        // before the activity is built.
        setField( EActivity.class, "lastRotation", -1 );
        setField( EActivity.class, "requestedOrientation", -1 );
        controller = Robolectric.buildActivity( EActivity.class ).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws InterruptedException
    {
        stopRenderThread();
        // The log is cleared only after the thread has stopped, so a late call from it cannot land
        // in the next test's log.
        ShadowELib.reset();
    }

    /** Stops the render thread as finish() does, and waits for its teardown. */
    protected static void stopRenderThread() throws InterruptedException
    {
        RenderThread thread = RenderThread.instance;
        if( thread != null && thread.isAlive() )
        {
            // running is set and notify is sent while holding the thread's monitor, which wakes
            // the thread if it is waiting there, e.g. while paused or without a surface.
            synchronized( thread )
            {
                thread.running = false;
                thread.notify();
            }
            // join is bounded at five seconds, so a thread that never ends cannot hang teardown.
            thread.join( 5000 );
        }
    }

    protected GameSurfaceView view()
    {
        // The game view is the first child of the content frame, and the cast fails if the
        // activity puts anything else there.
        return (GameSurfaceView) ( (ViewGroup) activity.findViewById( android.R.id.content ) ).getChildAt( 0 );
    }

    /** Plays the window system: the game view's surface is created with a size, and the window gets focus. */
    protected void showSurface( int width, int height )
    {
        GameSurfaceView view = view();
        view.surfaceCreated( view.getHolder() );
        view.surfaceChanged( view.getHolder(), PixelFormat.RGBA_8888, width, height );
        controller.windowFocusChanged( true );
    }

    protected static List<Object[]> calls( String name )
    {
        return ShadowELib.calls( name );
    }

    /** The engine's calls, each as "name arg arg", that start with the prefix. */
    protected static List<String> log( String prefix )
    {
        List<String> found = new ArrayList<String>();
        // Iteration holds the list's lock, since the render thread may be adding calls at the same
        // time.
        synchronized( ShadowELib.calls )
        {
            for( Object[] call : ShadowELib.calls )
            {
                StringBuilder line = new StringBuilder( (String) call[0] );
                // The name and arguments are joined with spaces, e.g. { "setSize", 800, 480 }
                // gives "setSize 800 480"; an empty prefix matches every call.
                for( int i = 1; i < call.length; i++ ) line.append( ' ' ).append( call[i] );
                if( line.toString().startsWith( prefix ) ) found.add( line.toString() );
            }
        }
        return found;
    }

    protected static void idle()
    {
        shadowOf( Looper.getMainLooper() ).idle();
    }

    /** Waits up to five seconds for another thread to make the condition true. */
    protected static boolean await( Callable<Boolean> condition ) throws Exception
    {
        // At most 500 checks 10 ms apart, about five seconds, then one final check whose result is
        // returned.
        for( int i = 0; i < 500 && !condition.call(); i++ ) Thread.sleep( 10 );
        return condition.call();
    }

    /** Whether the activity's orientation listener is enabled. */
    protected static boolean orientationListenerEnabled() throws Exception
    {
        // mEnabled is a private flag of OrientationEventListener, read from the listener held in
        // the static orientationListener field.
        return accessible( OrientationEventListener.class, "mEnabled" ).getBoolean( field( EActivity.class, "orientationListener" ) );
    }

    private static Field accessible( Class<?> type, String name ) throws Exception
    {
        Field field = type.getDeclaredField( name );
        field.setAccessible( true );
        return field;
    }

    protected static Object field( Class<?> type, String name ) throws Exception
    {
        // get( null ) and set( null, … ) work only on static fields.
        return accessible( type, name ).get( null );
    }

    protected static void setField( Class<?> type, String name, Object value ) throws Exception
    {
        accessible( type, name ).set( null, value );
    }
}
