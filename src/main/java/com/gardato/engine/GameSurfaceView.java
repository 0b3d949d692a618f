/*
 * Hosts the engine's drawing surface and its input. Surface callbacks and focus changes are
 * written into the shared RenderThread instance under that object's monitor, while touch, key and
 * soft-keyboard input go straight to ELib on the UI thread. The static pause and resume methods
 * drive the render thread, and resume creates and starts it when needed. The render thread calls
 * initEngine once the first window surface exists. The two classes coordinate through notify calls
 * that wake the render thread's wait loop, and through surfaceDestroyed blocking until the render
 * thread reports waiting.
 */
package com.gardato.engine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

final class GameSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
    /**
     * Only records the size and raises sizeChanged, with no notify. The render thread passes the
     * size to ELib.setSize on its next pass once the engine is initialized, and before that only
     * as part of first initialization.
     */
    @Override public final void surfaceChanged( SurfaceHolder holder, int format, int width, int height )
    {
        if( RenderThread.instance != null )
        {
            final RenderThread rt = RenderThread.instance;
            synchronized( rt )
            {
                rt.height = height;
                rt.width = width;
                rt.sizeChanged = true;
            }
        }
    }

    /**
     * surfaceNew makes the render thread build a new EGL window surface on this holder. notify
     * wakes it if it is waiting for a surface.
     */
    @Override public final void surfaceCreated( SurfaceHolder holder )
    {
        if( RenderThread.instance != null )
        {
            final RenderThread rt = RenderThread.instance;
            synchronized( rt )
            {
                rt.holder = holder;
                rt.surfaceReady = true;
                rt.surfaceNew = true;
                rt.notify();
            }
        }

        // Focus lets key events and the soft keyboard reach this view.
        setFocusable( true );
        setFocusableInTouchMode( true );
        requestFocus();
    }

    @Override public final void surfaceDestroyed( SurfaceHolder holder )
    {
        if( RenderThread.instance != null )
        {
            final RenderThread rt = RenderThread.instance;
            // The surface goes away when this returns, so the render thread must have stopped
            // drawing to it: wait until it waits, or has ended.
            synchronized( rt )
            {
                // Clearing surfaceReady makes the render loop's wait condition true, so it parks
                // and sets waiting. The isAlive test stops this from blocking forever once the
                // thread has exited, and interrupts simply repeat the check.
                rt.surfaceReady = false;
                while( rt.isAlive() == true && rt.waiting == false )
                {
                    try
                    {
                        rt.wait();
                    }
                    catch( InterruptedException e )
                    {
                    }
                }
            }
        }

    }

    @Override public final void onWindowFocusChanged( boolean hasFocus )
    {
        super.onWindowFocusChanged( hasFocus );
        if( RenderThread.instance != null )
        {
            final RenderThread rt = RenderThread.instance;
            // Gaining focus must wake the thread. Losing focus needs no notify, because the thread
            // parks at its next check of the wait condition.
            if( hasFocus == true )
            {
                synchronized( rt )
                {
                    rt.focused = true;
                    rt.notify();
                }
            }
            else
            {
                rt.focused = false;
            }
        }

    }

    /**
     * No notify is needed: the render thread sees paused at the top of its next pass, waits, and
     * reports ELib.paused(true) if the engine is initialized.
     */
    public static void pause()
    {
        if( RenderThread.instance != null )
        {
            RenderThread.instance.paused = true;
        }
    }

    public static void resume()
    {
        // run clears instance when it ends, so a finished thread is replaced here by a new one.
        if( RenderThread.instance == null )
        {
            new RenderThread();
        }
        if( RenderThread.instance != null )
        {
            final RenderThread rt = RenderThread.instance;
            synchronized( rt )
            {
                rt.paused = false;
                // A Thread can be started only once, so a live thread is woken and an unstarted
                // one is started.
                if( rt.isAlive() == true )
                {
                    rt.notify();
                }
                else
                {
                    rt.start();
                }
            }
        }
    }

    public GameSurfaceView( Context context )
    {
        super( context );

        holder = getHolder();
        holder.setType( SurfaceHolder.SURFACE_TYPE_HARDWARE );
        holder.addCallback( this );
        // Matches the EGL config RenderThread chooses from the same bit: RGBA_8888 for 8-bit
        // colour, RGB_565 for 5/6/5.
        final int format = ( ( ELib.eglmode() & 1 ) != 0 ) ? PixelFormat.RGBA_8888 : PixelFormat.RGB_565;
        holder.setFormat( format );

        // Creates the thread object without starting it; resume starts it.
        if( RenderThread.instance == null )
        {
            new RenderThread();
        }
    }

    private SurfaceHolder holder;

    @Override public final boolean onTouchEvent( MotionEvent event )
    {
        // Pointer ids, not indexes, are passed as the finger, because indexes shift as other
        // fingers go down or up while ids stay fixed.
        switch( event.getAction() & MotionEvent.ACTION_MASK )
        {
            case MotionEvent.ACTION_DOWN:
            {
                ELib.touchesBegan( event.getPointerId( 0 ), event.getX(), event.getY() );
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
            {
                // The pointer index sits in the second byte of the action; for example, action
                // 0x0106 (pointer up) gives (0x0106 & 0xff00) >> 8 = 1.
                int index = ( event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK ) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                if( index >= 0 )
                {
                    int key = event.getPointerId( index );
                    ELib.touchesEnded( key, event.getX( index ), event.getY( index ) );
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
            {
                int index = ( event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK ) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                if( index >= 0 )
                {
                    int key = event.getPointerId( index );
                    ELib.touchesBegan( key, event.getX( index ), event.getY( index ) );
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                int index = ( event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK ) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                if( index >= 0 )
                {
                    int key = event.getPointerId( index );
                    ELib.touchesEnded( key, event.getX(), event.getY() );
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                // One move event carries every active pointer, so each one is reported.
                for( int i = 0; i < event.getPointerCount(); i += 1 )
                {
                    ELib.touchesMoved( event.getPointerId( i ), event.getX( i ), event.getY( i ) );
                }
                break;
            }
        }

        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    public static boolean initEngine()
    {
        boolean hasCamera = EActivity.mainapp.getPackageManager().hasSystemFeature( PackageManager.FEATURE_CAMERA );
        // The size constants ascend, so the >= test counts both large and extra-large layouts as
        // large.
        int screenSize = EActivity.mainapp.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        boolean largeScreen = ( screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE );
        final DisplayMetrics metrics = new DisplayMetrics();
        EActivity.mainapp.getWindowManager().getDefaultDisplay().getMetrics( metrics );

        ELib.init(
            EActivity.mainapp.getPackageResourcePath(),
            largeScreen,
            metrics.densityDpi,
            hasCamera,
            EActivity.mainapp );
        // The render thread stores this result as its initialized flag.
        return( true );
    }

    @Override public final InputConnection onCreateInputConnection( EditorInfo outAttrs )
    {
        // With fullEditor false, the connection turns IME text into key events, which reach
        // dispatchKeyEvent.
        BaseInputConnection fic = new BaseInputConnection( this, false );
        // Asks for plain visible text with capitals and no suggestions, ASCII only, with no
        // extract or fullscreen editor and no learning.
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        outAttrs.imeOptions = EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI
            | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING;
        outAttrs.initialSelEnd = 0;
        outAttrs.initialSelStart = 0;

        return fic;
    }

    @Override public final boolean dispatchKeyEvent( KeyEvent event )
    {
        // Only key-down events are forwarded. A key with no Unicode character and no special
        // meaning sends nothing, and every event still goes on to default handling.
        if( event.getAction() == KeyEvent.ACTION_DOWN )
        {
            int ucs = event.getUnicodeChar();
            int keyCode = event.getKeyCode();
            if( keyCode == KeyEvent.KEYCODE_ENTER )
            {
                ELib.keyboard( -1 );
            }
            else
            if( keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_FORWARD_DEL )
            {
                ELib.keyboard( -2 );
            }
            else
            if( ucs != 0 )
            {
                ELib.keyboard( ucs );
            }
        }

        return super.dispatchKeyEvent( event );
    }

    @Override public final boolean onKeyPreIme( int keyCode, KeyEvent event )
    {
        // Runs before the IME sees the key. When the engine takes it, super.dispatchKeyEvent skips
        // this class's override, so the key is not also sent to ELib.keyboard.
        if( ELib.key( keyCode, event.getAction() == KeyEvent.ACTION_DOWN ) != true )
        {
            return false;
        }

        return super.dispatchKeyEvent( event );
    }
}
