/*
 * Native entry points of the engine library, called from Java for setup, each frame, input, and
 * the results of platform services such as HTTP, ads, email and in-app purchases. The static block
 * loads SocialSDK and then elib when the class is first initialized. If either load fails, class
 * initialization throws UnsatisfiedLinkError, so none of these methods can be called.
 */
package com.gardato.engine;

public class ELib
{
    /**
     * Called from GameSurfaceView.initEngine with the package resource path, the large-screen
     * flag, the display density and camera availability.
     */
    public static native void init( String application_path, boolean largeScreen, int dpi, boolean camera, EActivity main );
    public static native void setSize( int width, int height );
    /**
     * RenderThread swaps buffers only when this returns true.
     */
    public static native boolean gameloop();
    /**
     * When this returns anything but true, GameSurfaceView.onKeyPreIme returns false and leaves
     * the key to normal dispatch.
     */
    public static native boolean key( int keyCode, boolean pressed );
    /**
     * Gets -1 for Enter, -2 for either delete key, and otherwise the key's Unicode character.
     */
    public static native void keyboard( int command );
    public static native int respond( int what, int p1, int p2 );
    public static native void paused( boolean value );
    public static native void touchesBegan ( int finger, float x, float y );
    public static native void touchesEnded ( int finger, float x, float y );
    public static native void touchesMoved ( int finger, float x, float y );
    public static native void adsInfo( int type );
    public static native void emailCallback( boolean mailed );
    public static native void httpResponse( int code, byte[] response, long callback );
    public static native void interstitialResult( int result );
    public static native void rewardedResult( int result );
    public static native void callback( long callback, long value );
    public static native String SwrveGetKey();
    public static native int SwrveGetID();
    public static native void SwrveResUpd();
    public static native int check( int store, int index, int flags, int slot, String data, String sku, String signature, String orderId );
    public static native int iapRespond( int what, int p1, int p2 );
    public static native void consume( int index, int flags, int credit, String data, String signature, String sku );
    public static native void setPrice( boolean found, int index, String price, int priceMicros, String currency );
    public static native void didRotate( int orientation );
    /**
     * Bit 1 selects 8-bit colour over 5/6/5, bit 2 a 16-bit depth buffer, and bit 4 an 8-bit
     * stencil buffer.
     */
    public static native int eglmode();
    public static native void setPaths( String appData, String internalPath, String cache );

    static
    {
        System.loadLibrary( "SocialSDK" );
        System.loadLibrary( "elib" );
    }
}
