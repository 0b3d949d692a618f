// Stand-in for the EGL renderer (no GPU or native EGL under Robolectric): hands out plain display, config, context
// and surface objects, answers EGL_SUCCESS, draws nothing, and paces eglSwapBuffers at about 60 frames a second
// as a display would. It comes before android-all on the class path and so replaces the native class.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10
{
    private static final EGLDisplay display = new EGLDisplay() {};
    private EGLContext current = EGL_NO_CONTEXT;

    public boolean eglChooseConfig( EGLDisplay d, int[] attribs, EGLConfig[] configs, int size, int[] num )
    {
        // Fills one config whatever the attributes ask, where native EGL returns only matching
        // configs, possibly none.
        if( configs != null && size > 0 ) configs[0] = new EGLConfig() {};
        if( num != null ) num[0] = 1;
        return true;
    }
    public boolean eglCopyBuffers( EGLDisplay d, EGLSurface s, Object pixmap ) { return true; }
    public EGLContext eglCreateContext( EGLDisplay d, EGLConfig c, EGLContext share, int[] attribs ) { return new EGLContextImpl( 1 ); }
    public EGLSurface eglCreatePbufferSurface( EGLDisplay d, EGLConfig c, int[] attribs ) { return new EGLSurface() {}; }
    public EGLSurface eglCreatePixmapSurface( EGLDisplay d, EGLConfig c, Object pixmap, int[] attribs ) { return new EGLSurface() {}; }
    public EGLSurface eglCreateWindowSurface( EGLDisplay d, EGLConfig c, Object window, int[] attribs ) { return new EGLSurface() {}; }
    public boolean eglDestroyContext( EGLDisplay d, EGLContext c ) { return true; }
    public boolean eglDestroySurface( EGLDisplay d, EGLSurface s ) { return true; }
    /**
     * Leaves value untouched yet reports success, where native EGL writes the attribute into
     * value[0]; the same holds for eglQueryContext and eglQuerySurface.
     */
    public boolean eglGetConfigAttrib( EGLDisplay d, EGLConfig c, int attribute, int[] value ) { return true; }
    public boolean eglGetConfigs( EGLDisplay d, EGLConfig[] configs, int size, int[] num ) { return eglChooseConfig( d, null, configs, size, num ); }
    public EGLContext eglGetCurrentContext() { return current; }
    public EGLDisplay eglGetCurrentDisplay() { return display; }
    /**
     * Always EGL_NO_SURFACE, even after eglMakeCurrent, which here records only the context.
     */
    public EGLSurface eglGetCurrentSurface( int readdraw ) { return EGL_NO_SURFACE; }
    public EGLDisplay eglGetDisplay( Object nativeDisplay ) { return display; }
    public int eglGetError() { return EGL_SUCCESS; }
    public boolean eglInitialize( EGLDisplay d, int[] version )
    {
        if( version != null ) { version[0] = 1; version[1] = 4; }
        return true;
    }
    public boolean eglMakeCurrent( EGLDisplay d, EGLSurface draw, EGLSurface read, EGLContext c ) { current = c; return true; }
    public boolean eglQueryContext( EGLDisplay d, EGLContext c, int attribute, int[] value ) { return true; }
    public String eglQueryString( EGLDisplay d, int name ) { return ""; }
    public boolean eglQuerySurface( EGLDisplay d, EGLSurface s, int attribute, int[] value ) { return true; }
    public boolean eglSwapBuffers( EGLDisplay d, EGLSurface s )
    {
        try { Thread.sleep( 16 ); } catch( InterruptedException e ) { Thread.currentThread().interrupt(); }
        return true;
    }
    public boolean eglReleaseThread() { return true; }
    public boolean eglTerminate( EGLDisplay d ) { return true; }
    public boolean eglWaitGL() { return true; }
    public boolean eglWaitNative( int engine, Object bindTarget ) { return true; }
}
