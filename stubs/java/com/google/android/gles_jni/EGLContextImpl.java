// Part of the EGL renderer stand-in (no GPU or native GL under Robolectric): a context with no GL behind it. It comes
// before android-all on the class path, so EGL10's EGL_NO_CONTEXT no longer loads the native GL.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext
{
    public EGLContextImpl( long handle )
    {
    }

    /**
     * Null here; natively this returns a GL object.
     */
    @Override public GL getGL()
    {
        return null;
    }
}
