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
    @Implementation protected static int respond( int result, int size, int type ) { return call( "respond", 0, result, size, type ); }
    @Implementation protected static void paused( boolean value ) { call( "paused", null, value ); }
    @Implementation protected static void touchesBegan( int finger, float x, float y ) { call( "touchesBegan", null, finger, x, y ); }
    @Implementation protected static void touchesEnded( int finger, float x, float y ) { call( "touchesEnded", null, finger, x, y ); }
    @Implementation protected static void touchesMoved( int finger, float x, float y ) { call( "touchesMoved", null, finger, x, y ); }
    @Implementation protected static void adsInfo( int type ) { call( "adsInfo", null, type ); }
    @Implementation protected static void emailCallback( boolean mailed ) { call( "emailCallback", null, mailed ); }
    @Implementation protected static void httpResponse( int code, byte[] response, long data ) { call( "httpResponse", null, code, response, data ); }
    @Implementation protected static void interstitialResult( int error ) { call( "interstitialResult", null, error ); }
    @Implementation protected static void rewardedResult( int error ) { call( "rewardedResult", null, error ); }
    @Implementation protected static void callback( long p0, long p1 ) { call( "callback", null, p0, p1 ); }
    @Implementation protected static String SwrveGetKey() { return call( "SwrveGetKey", null ); }
    @Implementation protected static int SwrveGetID() { return call( "SwrveGetID", 0 ); }
    @Implementation protected static void SwrveResUpd() { call( "SwrveResUpd", null ); }
    @Implementation protected static int check( int type, int mark, int slider, int image, String login, String letters, String captcha, String user ) { return call( "check", 0, type, mark, slider, image, login, letters, captcha, user ); }
    @Implementation protected static int iapRespond( int result, int size, int type ) { return call( "iapRespond", 0, result, size, type ); }
    @Implementation protected static void consume( int index, int quan, int input, String webId, String admobId, String title ) { call( "consume", null, index, quan, input, webId, admobId, title ); }
    @Implementation protected static void setPrice( boolean flag, int index, String price, int units, String code ) { call( "setPrice", null, flag, index, price, units, code ); }
    @Implementation protected static void didRotate( int orientation ) { call( "didRotate", null, orientation ); }
    @Implementation protected static int eglmode() { return call( "eglmode", 0 ); }
    @Implementation protected static void setPaths( String appData, String internalPath, String cache ) { call( "setPaths", null, appData, internalPath, cache ); }
}
