// Stand-in for the native engine (libelib.so and libSocialSDK.so are not rebuilt): a Robolectric shadow that answers
// every ELib native. It keeps each call with its arguments, in order, and gives plain answers that a run or test may
// set: eglmode 3 (8-bit colour, 16-bit depth), gameloop true (a frame was drawn), the others 0, false or null.
package com.gardato.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements( ELib.class )
public class ShadowELib
{
    /** Each call: its name, then its arguments. */
    public static final List<Object[]> calls = new ArrayList<Object[]>();
    public static final Map<String, Object> answers = new ConcurrentHashMap<String, Object>();

    static
    {
        reset();
    }

    public static void reset()
    {
        synchronized( calls )
        {
            calls.clear();
        }
        answers.clear();
        answers.put( "eglmode", 3 );
        answers.put( "gameloop", true );
    }

    /** The arguments of every call of that name, in order. */
    public static List<Object[]> calls( String name )
    {
        List<Object[]> found = new ArrayList<Object[]>();
        synchronized( calls )
        {
            for( Object[] call : calls )
            {
                if( call[0].equals( name ) ) found.add( Arrays.copyOfRange( call, 1, call.length ) );
            }
        }
        return found;
    }

    @SuppressWarnings( "unchecked" )
    private static <V> V call( String name, V neutral, Object... args )
    {
        Object[] call = new Object[args.length + 1];
        call[0] = name;
        System.arraycopy( args, 0, call, 1, args.length );
        synchronized( calls )
        {
            calls.add( call );
        }
        return answers.containsKey( name ) ? (V) answers.get( name ) : neutral;
    }

    @Implementation protected static void init( String path, boolean largeScreen, int dpi, boolean camera, EActivity main ) { call( "init", null, path, largeScreen, dpi, camera, main ); }
    @Implementation protected static void setSize( int width, int height ) { call( "setSize", null, width, height ); }
    @Implementation protected static boolean gameloop() { return call( "gameloop", false ); }
    @Implementation protected static boolean key( int keyCode, boolean pressed ) { return call( "key", false, keyCode, pressed ); }
    @Implementation protected static void keyboard( int command ) { call( "keyboard", null, command ); }
    @Implementation protected static int respond( int what, int p1, int p2 ) { return call( "respond", 0, what, p1, p2 ); }
    @Implementation protected static void paused( boolean value ) { call( "paused", null, value ); }
    @Implementation protected static void touchesBegan( int finger, float x, float y ) { call( "touchesBegan", null, finger, x, y ); }
    @Implementation protected static void touchesEnded( int finger, float x, float y ) { call( "touchesEnded", null, finger, x, y ); }
    @Implementation protected static void touchesMoved( int finger, float x, float y ) { call( "touchesMoved", null, finger, x, y ); }
    @Implementation protected static void adsInfo( int type ) { call( "adsInfo", null, type ); }
    @Implementation protected static void emailCallback( boolean mailed ) { call( "emailCallback", null, mailed ); }
    @Implementation protected static void httpResponse( int code, byte[] response, long callback ) { call( "httpResponse", null, code, response, callback ); }
    @Implementation protected static void interstitialResult( int result ) { call( "interstitialResult", null, result ); }
    @Implementation protected static void rewardedResult( int result ) { call( "rewardedResult", null, result ); }
    @Implementation protected static void callback( long callback, long value ) { call( "callback", null, callback, value ); }
    @Implementation protected static String SwrveGetKey() { return call( "SwrveGetKey", null ); }
    @Implementation protected static int SwrveGetID() { return call( "SwrveGetID", 0 ); }
    @Implementation protected static void SwrveResUpd() { call( "SwrveResUpd", null ); }
    @Implementation protected static int check( int store, int index, int flags, int slot, String data, String sku, String signature, String orderId ) { return call( "check", 0, store, index, flags, slot, data, sku, signature, orderId ); }
    @Implementation protected static int iapRespond( int what, int p1, int p2 ) { return call( "iapRespond", 0, what, p1, p2 ); }
    @Implementation protected static void consume( int index, int flags, int credit, String data, String signature, String sku ) { call( "consume", null, index, flags, credit, data, signature, sku ); }
    @Implementation protected static void setPrice( boolean found, int index, String price, int priceMicros, String currency ) { call( "setPrice", null, found, index, price, priceMicros, currency ); }
    @Implementation protected static void didRotate( int orientation ) { call( "didRotate", null, orientation ); }
    @Implementation protected static int eglmode() { return call( "eglmode", 0 ); }
    @Implementation protected static void setPaths( String appData, String internalPath, String cache ) { call( "setPaths", null, appData, internalPath, cache ); }
}
