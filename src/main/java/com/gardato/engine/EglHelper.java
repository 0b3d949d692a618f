/*
 * Package-private holder of the five EGL10 handles, with no methods or constructor, so creating
 * and releasing each handle is left to the code that assigns the fields.
 */
package com.gardato.engine;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * The EGL objects that RenderThread sets up, draws with and tears down.
 */
final class EglHelper
{
    EGL10 mEgl;
    EGLDisplay mEglDisplay;
    EGLConfig mEglConfig;
    EGLContext mEglContext;
    EGLSurface mEglSurface;
}
