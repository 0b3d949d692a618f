/*
 * Runs the engine on its own thread with its own EGL display, OpenGL ES 2 context and window
 * surface, sharing the flag fields with GameSurfaceView under this object's monitor. Each pass
 * first waits while the thread is paused, has no ready surface, or lacks focus, telling ELib once
 * that it is paused. It then rebuilds the window surface when a new one arrives, initializing the
 * engine on the first, passes any size change, and calls ELib.gameloop, swapping buffers when that
 * returns true. When running is false the loop ends, the EGL objects are released and instance is
 * cleared.
 */
package com.gardato.engine;

import android.opengl.EGL14;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;

public final class RenderThread extends Thread
{
    /**
     * The one shared handle: the constructor sets it, run clears it at exit, and GameSurfaceView
     * makes a new thread when it is null.
     */
    public static RenderThread instance;

    RenderThread()
    {
        instance = this;
    }

    boolean running = true;
    boolean paused = false;
    boolean surfaceReady = false;
    boolean surfaceNew = false;
    boolean focused = false;
    boolean sizeChanged = false;
    // True while the thread waits and draws nothing; surfaceDestroyed waits for it.
    boolean waiting = false;

    /**
     * Set by the surface callbacks. Width and height stay 0 until surfaceChanged runs, and no
     * window surface is built until both are nonzero.
     */
    SurfaceHolder holder;
    int width = 0;
    int height = 0;

    @Override public final void run()
    {
        EglHelper mEglHelper = new EglHelper();
        int mode = ELib.eglmode();
        // For example, mode 3 asks for 8/8/8 colour and 16-bit depth with no stencil, and mode 0
        // asks for 5/6/5 colour with no depth. No alpha is requested in any mode.
        int[] attribs = new int[]
        {
            EGL10.EGL_RED_SIZE, ( ( mode & 1 ) != 0 ) ? 8 : 5,
            EGL10.EGL_GREEN_SIZE, ( ( mode & 1 ) != 0 ) ? 8 : 6,
            EGL10.EGL_BLUE_SIZE, ( ( mode & 1 ) != 0 ) ? 8 : 5,
            EGL10.EGL_ALPHA_SIZE, 0,
            EGL10.EGL_DEPTH_SIZE, ( ( mode & 2 ) != 0 ) ? 16 : 0,
            EGL10.EGL_STENCIL_SIZE, ( ( mode & 4 ) != 0 ) ? 8 : 0,
            EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL10.EGL_NONE
        };

        mEglHelper.mEgl = (EGL10) EGLContext.getEGL();
        mEglHelper.mEglDisplay = mEglHelper.mEgl.eglGetDisplay( EGL10.EGL_DEFAULT_DISPLAY );
        int[] version = new int[2];
        mEglHelper.mEgl.eglInitialize( mEglHelper.mEglDisplay, version );
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Only the first matching config is taken.
        mEglHelper.mEgl.eglChooseConfig( mEglHelper.mEglDisplay, attribs, configs, 1, numConfigs );
        mEglHelper.mEglConfig = configs[0];
        mEglHelper.mEglContext = mEglHelper.mEgl.eglCreateContext( mEglHelper.mEglDisplay, mEglHelper.mEglConfig, EGL10.EGL_NO_CONTEXT,
            new int[] { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE } );
        mEglHelper.mEglSurface = null;

        boolean initialized = false;
        boolean paused_sent = false;
        running = true;

        while( true )
        {
            synchronized( this )
            {
                while( running == true && ( paused == true || surfaceReady == false || focused == false ) )
                {
                    // paused_sent makes ELib.paused(true) go out once per pause, and only after
                    // the engine is initialized.
                    if( initialized == true && paused_sent == false )
                    {
                        ELib.paused( true );
                        paused_sent = true;
                    }
                    try
                    {
                        waiting = true;
                        // notifyAll wakes surfaceDestroyed, which waits on this monitor for
                        // waiting to become true.
                        notifyAll();
                        wait();
                    }
                    catch( InterruptedException e )
                    {
                    }
                }
                waiting = false;
                if( running == false )
                {
                    break;
                }
            }

            // surfaceNew stays set until surfaceChanged has given a size, so creation is retried
            // on each pass. The old surface is unbound and destroyed first. The context is kept,
            // so GL state survives a surface change.
            if( surfaceNew == true && width != 0 && height != 0 )
            {
                surfaceNew = false;
                if( mEglHelper.mEglSurface != null )
                {
                    mEglHelper.mEgl.eglMakeCurrent( mEglHelper.mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT );
                    mEglHelper.mEgl.eglDestroySurface( mEglHelper.mEglDisplay, mEglHelper.mEglSurface );
                }
                mEglHelper.mEglSurface = mEglHelper.mEgl.eglCreateWindowSurface( mEglHelper.mEglDisplay, mEglHelper.mEglConfig, holder, null );
                mEglHelper.mEgl.eglMakeCurrent( mEglHelper.mEglDisplay, mEglHelper.mEglSurface, mEglHelper.mEglSurface, mEglHelper.mEglContext );
                mEglHelper.mEglContext.getGL();

                if( initialized != true )
                {
                    // On the first surface, the size goes to ELib before initEngine, and
                    // sizeChanged is cleared because that size has already been sent.
                    synchronized( this )
                    {
                        sizeChanged = false;
                        ELib.setSize( width, height );
                    }
                    initialized = GameSurfaceView.initEngine();
                }
            }

            if( initialized == true )
            {
                if( sizeChanged == true )
                {
                    synchronized( this )
                    {
                        sizeChanged = false;
                        ELib.setSize( width, height );
                    }
                }

                // Tells the engine it has resumed after a wait in which paused(true) was sent.
                if( paused_sent == true )
                {
                    ELib.paused( false );
                    paused_sent = false;
                }

                if( ELib.gameloop() == true )
                {
                    mEglHelper.mEgl.eglSwapBuffers( mEglHelper.mEglDisplay, mEglHelper.mEglSurface );
                    // After a lost context, clearing surfaceReady parks the thread until
                    // surfaceCreated marks a surface ready again.
                    if( mEglHelper.mEgl.eglGetError() == EGL11.EGL_CONTEXT_LOST )
                    {
                        surfaceReady = false;
                    }
                }
            }
        }

        // Released in order: surface, then context, then display.
        if( mEglHelper.mEglSurface != null )
        {
            mEglHelper.mEgl.eglMakeCurrent( mEglHelper.mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT );
            mEglHelper.mEgl.eglDestroySurface( mEglHelper.mEglDisplay, mEglHelper.mEglSurface );
            mEglHelper.mEglSurface = null;
        }
        if( mEglHelper.mEglContext != null )
        {
            mEglHelper.mEgl.eglDestroyContext( mEglHelper.mEglDisplay, mEglHelper.mEglContext );
            mEglHelper.mEglContext = null;
        }
        if( mEglHelper.mEglDisplay != null )
        {
            mEglHelper.mEgl.eglTerminate( mEglHelper.mEglDisplay );
            mEglHelper.mEglDisplay = null;
        }
        // Cleared so that GameSurfaceView.resume builds a new thread.
        instance = null;
        if( running == true )
        {
            running = false;
    
            EActivity.mainapp.runOnUiThread( new Runnable()
            {
                @Override
                public void run()
                {
                    EActivity.mainapp.finish();
                }
            } );
        }
    }
}
