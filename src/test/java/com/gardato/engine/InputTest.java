/*
 * Checks how input reaches the engine: multi-touch with pointer ids, hardware keys, typed
 * characters and the soft keyboard. It also checks orientation requests, and that device rotation
 * is reported once per change, including on a device whose natural orientation is landscape.
 */
package com.gardato.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.inputmethod.InputMethodManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Arrays;

public class InputTest extends GameTestBase
{
    private static MotionEvent touch( int action, float... xy )
    {
        // xy holds one x,y pair per pointer, and pointer i gets id 10 + i; e.g. touch(
        // ACTION_MOVE, 5, 6, 7, 8 ) has id 10 at (5,6) and id 11 at (7,8).
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for( int i = 0; i < count; i++ )
        {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = 10 + i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain( 0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0 );
    }

    @Test
    public void touchesReachTheEngineWithTheirPointerIds()
    {
        GameSurfaceView view = view();
        // second puts pointer index 1 into the action, so POINTER_DOWN and POINTER_UP refer to the
        // second pointer, id 11.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        assertTrue( view.onTouchEvent( touch( MotionEvent.ACTION_DOWN, 1, 2 ) ) );
        view.onTouchEvent( touch( MotionEvent.ACTION_POINTER_DOWN | second, 1, 2, 3, 4 ) );
        view.onTouchEvent( touch( MotionEvent.ACTION_MOVE, 5, 6, 7, 8 ) );
        view.onTouchEvent( touch( MotionEvent.ACTION_POINTER_UP | second, 5, 6, 7, 8 ) );
        view.onTouchEvent( touch( MotionEvent.ACTION_UP, 9, 10 ) );
        // A pointer-down begins only the new pointer, a move reports every pointer, and a
        // pointer-up ends only the lifted one.
        assertEquals( Arrays.asList( "touchesBegan 10 1.0 2.0", "touchesBegan 11 3.0 4.0", "touchesMoved 10 5.0 6.0",
            "touchesMoved 11 7.0 8.0", "touchesEnded 11 7.0 8.0", "touchesEnded 10 9.0 10.0" ), log( "touches" ) );
    }

    @Test
    public void keysAndTextReachTheEngineAndTheSoftKeyboardShowsAndHides()
    {
        ShadowELib.answers.put( "key", true );
        activity.onKeyDown( KeyEvent.KEYCODE_A, new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A ) );
        activity.onKeyUp( KeyEvent.KEYCODE_A, new KeyEvent( KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A ) );
        ShadowELib.answers.put( "key", false );
        // a key the engine keeps never reaches Android: back leaves the game running
        assertFalse( activity.onKeyDown( KeyEvent.KEYCODE_BACK, new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK ) ) );
        assertFalse( activity.isFinishing() );
        assertFalse( view().onKeyPreIme( KeyEvent.KEYCODE_A, new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A ) ) );
        // The prefix "key " with its space keeps keyboard lines out; 29 is KEYCODE_A and 4 is
        // KEYCODE_BACK.
        assertEquals( Arrays.asList( "key 29 true", "key 29 false", "key 4 true", "key 29 true" ), log( "key " ) );

        int[] keys = { KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_FORWARD_DEL, KeyEvent.KEYCODE_SHIFT_LEFT };
        for( int key : keys )
        {
            view().dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_DOWN, key ) );
            view().dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_UP, key ) );
        }
        // Five keys give four lines: A gives 97, Enter gives -1, both delete keys give -2 and
        // Shift gives nothing, with each key reported once across its down and up.
        assertEquals( Arrays.asList( "keyboard 97", "keyboard -1", "keyboard -2", "keyboard -2" ), log( "keyboard" ) );

        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService( Context.INPUT_METHOD_SERVICE );
        EActivity.showKeyboard( true );
        assertTrue( shadowOf( keyboard ).isSoftInputVisible() );
        EActivity.showKeyboard( false );
        assertFalse( shadowOf( keyboard ).isSoftInputVisible() );
    }

    @Test
    public void orientationCodesAreRequestedAndReappliedOnResume()
    {
        // Each pair maps an engine code to the orientation the activity requests, e.g. 5 asks for
        // sensor landscape, while 0 and 3 both leave it unspecified.
        int[][] codes = { { 1, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE }, { 2, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT },
            { 4, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE }, { 8, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT },
            { 5, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE }, { 10, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT },
            { 0, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED }, { 3, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED } };
        for( int[] code : codes )
        {
            EActivity.setOrientation( code[0] );
            assertEquals( code[1], activity.getRequestedOrientation() );
        }
        EActivity.setOrientation( 4 );
        // The request is changed behind the engine's back, and pause then resume puts landscape,
        // code 4, back.
        activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED );
        controller.pause().resume();
        assertEquals( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation() );
    }

    @Test
    public void rotationReachesTheEngineOncePerChange() throws Exception
    {
        OrientationEventListener listener = (OrientationEventListener) field( EActivity.class, "orientationListener" );
        shadowOf( activity.getWindowManager().getDefaultDisplay() ).setRotation( Surface.ROTATION_90 );
        listener.onOrientationChanged( 90 );
        // 92 degrees with the display still at ROTATION_90 adds no line, so only a change of
        // rotation is reported.
        listener.onOrientationChanged( 92 );
        shadowOf( activity.getWindowManager().getDefaultDisplay() ).setRotation( Surface.ROTATION_270 );
        listener.onOrientationChanged( 270 );
        // didRotate 8 comes from the launch; ROTATION_90 then gives 4 and ROTATION_270 gives 1.
        assertEquals( Arrays.asList( "didRotate 8", "didRotate 4", "didRotate 1" ), log( "didRotate" ) );
        // helper( 14, 0, 0 ) returns 0 under the default configuration.
        assertEquals( 0, EActivity.helper( 14, 0, 0 ) );
    }

    @Test
    @Config( qualifiers = "land" )
    public void aNaturallyLandscapeDeviceReportsLandscapeAtRotationZero() throws Exception
    {
        shadowOf( activity.getWindowManager().getDefaultDisplay() ).setRotation( Surface.ROTATION_0 );
        // A second activity is built under the land qualifier, and the static orientationListener
        // now belongs to it.
        Robolectric.buildActivity( EActivity.class ).setup();
        assertEquals( 1, EActivity.helper( 14, 0, 0 ) );
        shadowOf( activity.getWindowManager().getDefaultDisplay() ).setRotation( Surface.ROTATION_90 );
        ( (OrientationEventListener) field( EActivity.class, "orientationListener" ) ).onOrientationChanged( 90 );
        // The first entry, from the base class's launch, is skipped: this device reports 4 at
        // ROTATION_0 and 2 at ROTATION_90, while helper( 14, 0, 0 ) gave 1.
        assertEquals( Arrays.asList( "didRotate 4", "didRotate 2" ), log( "didRotate" ).subList( 1, 3 ) );
    }
}
