package com.gardato.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.sun.net.httpserver.HttpServer;

import io.fabric.sdk.android.Fabric;

import org.junit.Test;
import org.onepf.oms.appstore.h;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;

public class ServicesTest extends GameTestBase
{
    private static String post( String url, byte[] body, int flags, long callback ) throws Exception
    {
        int before = calls( "httpResponse" ).size();
        EActivity.httpPost( url, callback, body, flags );
        assertTrue( await( () -> calls( "httpResponse" ).size() > before ) );
        Object[] response = calls( "httpResponse" ).get( before );
        return response[0] + " " + ( response[1] == null ? null : new String( (byte[]) response[1] ) ) + " " + response[2];
    }

    @Test
    public void httpPostSendsRequestsAndAnswersTheEngineWithTheCallback() throws Exception
    {
        List<String> seen = Collections.synchronizedList( new ArrayList<String>() );
        HttpServer server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
        server.createContext( "/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            seen.add( exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst( "Content-Type" ) + " " + new String( body ) );
            String query = exchange.getRequestURI().getRawQuery();
            byte[] answer = ( "got " + body.length + ( query == null ? "" : " " + query ) ).getBytes();
            String path = exchange.getRequestURI().getPath();
            // a length of 0 sends the body chunked, with no Content-Length
            exchange.sendResponseHeaders( path.equals( "/missing" ) ? 404 : 200, path.equals( "/chunked" ) ? 0 : answer.length );
            exchange.getResponseBody().write( answer );
            exchange.close();
        } );
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        try
        {
            assertEquals( "200 got 0 1", post( url + "/get", null, 0, 1 ) );
            assertEquals( "200 got 3 2", post( url + "/form", "a=1".getBytes(), 1, 2 ) );
            assertEquals( "200 got 2 3", post( url + "/text", "hi".getBytes(), 0x10 | 0x4, 3 ) );
            assertEquals( "200 got 1 4", post( url + "/bytes", new byte[] { 7 }, 0x2, 4 ) );
            assertEquals( "404 null 5", post( url + "/missing", null, 0, 5 ) );
            assertEquals( "200 got 0 7", post( url + "/chunked", null, 0, 7 ) );
            assertEquals( "200 got 0 q=a%26b%3Dc%2Bd&e=f 8", post( url + "/query?q=a%26b%3Dc%2Bd&e=f", null, 0, 8 ) );
            assertEquals( "200 got 0 q=a%20b 9", post( url + "/query?q=a b", null, 0, 9 ) );
            assertEquals( Arrays.asList( "GET null ", "POST application/x-www-form-urlencoded a=1", "POST text/plain; charset=UTF-8 hi",
                "POST application/octet-stream \u0007", "GET null " ), seen.subList( 0, 5 ) );
        }
        finally
        {
            server.stop( 0 );
        }
        assertEquals( "0 null 6", post( url + "/gone", null, 0, 6 ) );
    }

    @Test
    public void readApkPacksAnAssetsLengthAndOffset() throws Exception
    {
        AssetFileDescriptor asset = activity.getAssets().openFd( "beep.ogg" );
        assertEquals( asset.getLength() << 32 | asset.getStartOffset(), EActivity.readApk( "beep.ogg" ) );
        assertEquals( 0, EActivity.readApk( "missing.ogg" ) );
    }

    @Test
    public void alertButtonsAndDismissalCallTheEngine()
    {
        EActivity.showAlert( "Title", "Message", "No", "Yes", 1, 2, 3 );
        ShadowAlertDialog.getLatestAlertDialog().getButton( AlertDialog.BUTTON_POSITIVE ).performClick();
        idle();
        EActivity.showAlert( "Title", "Message", "No", "Yes", 1, 2, 3 );
        ShadowAlertDialog.getLatestAlertDialog().getButton( AlertDialog.BUTTON_NEGATIVE ).performClick();
        idle();
        EActivity.showAlert( "Title", "Message", "No", "Yes", 1, 2, 3 );
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle();
        EActivity.showAlert( null, "Message", null, "Yes", 1, 2, 3 );
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle();
        assertEquals( Arrays.asList( "callback 2 0", "callback 1 0", "callback 3 0" ), log( "callback" ) );
    }

    @Test
    public void linksOpenTheStoreOrItsWebPageAndArmThePurchaseRetry()
    {
        EActivity.openURL( "http://example.com/news" );
        Intent intent = shadowOf( activity ).getNextStartedActivity();
        assertEquals( Intent.ACTION_VIEW, intent.getAction() );
        assertEquals( "http://example.com/news", intent.getDataString() );
        assertTrue( ( intent.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY ) != 0 );
        EActivity.helper( 3, 0, 0 );
        assertFalse( EActivity.iapPending );
        assertEquals( "market://details?id=com.abc.abc", shadowOf( activity ).getNextStartedActivity().getDataString() );

        // no store app: the store's web page opens instead
        String web = "http://play.google.com/store/apps/details?id=com.abc.abc";
        shadowOf( activity.getApplication() ).checkActivities( true );
        shadowOf( activity.getPackageManager() ).addResolveInfoForIntent( new Intent( Intent.ACTION_VIEW, Uri.parse( web ) ), new ResolveInfo() );
        EActivity.helper( 2, 1, 0 );
        assertEquals( web, shadowOf( activity ).getNextStartedActivity().getDataString() );
        // p1 == 1 arms the purchase set-up retry, which the next resume takes
        assertTrue( EActivity.iapPending );
        controller.pause().resume();
        assertFalse( EActivity.iapPending );
    }

    @Test
    public void deviceAndAppInfoComeFromTheDevice()
    {
        assertEquals( Build.VERSION.RELEASE, EActivity.getOS() );
        Settings.Secure.putString( activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2" );
        assertEquals( "a1b2", EActivity.getUDID() );
        Locale.setDefault( new Locale( "pt", "BR" ) );
        assertEquals( "pt_br", EActivity.getLocale() );
        assertEquals( "BR", EActivity.getCountry() );
        assertEquals( 1, EActivity.getVersion() );
        assertEquals( "1.0", EActivity.getAppVersion() );
        ShadowBuild.setManufacturer( "maker" );
        ShadowBuild.setModel( "maker Z5" );
        assertEquals( "Maker Z5", EActivity.getDeviceName() );
        ShadowBuild.setModel( "Z5" );
        assertEquals( "Maker Z5", EActivity.getDeviceName() );

        assertEquals( -1, EActivity.getSec() );
        shadowOf( activity.getPackageManager() ).getInternalMutablePackageInfo( "com.abc.abc" ).signatures = new Signature[] { new Signature( new byte[] { 1, 2, 3 } ) };
        CRC32 crc = new CRC32();
        crc.update( new byte[] { 1, 2, 3 } );
        assertEquals( (int) crc.getValue(), EActivity.getSec() );

        assertTrue( EActivity.isOnline() );
        shadowOf( (ConnectivityManager) activity.getSystemService( Context.CONNECTIVITY_SERVICE ) ).setActiveNetworkInfo( null );
        assertFalse( EActivity.isOnline() );
        assertTrue( EActivity.isActivityExists( "com.gardato.engine.EActivity" ) );
        assertFalse( EActivity.isActivityExists( "com.gardato.engine.Missing" ) );
        assertTrue( EActivity.isPackageExists( "com.abc.abc" ) );
        assertFalse( EActivity.isPackageExists( "com.missing" ) );

        EActivity.vibrate( 40 );
        assertEquals( 40, shadowOf( (Vibrator) activity.getSystemService( Context.VIBRATOR_SERVICE ) ).getMilliseconds() );
        EActivity.copyToClipboard( "code 7" );
        assertEquals( "code 7", ( (ClipboardManager) activity.getSystemService( Context.CLIPBOARD_SERVICE ) ).getPrimaryClip().getItemAt( 0 ).getText() );
        assertEquals( 0, EActivity.helper( 11, 0, 0 ) );
        assertEquals( 0, EActivity.helper( 15, 0, 0 ) );
        shadowOf( (AudioManager) activity.getSystemService( Context.AUDIO_SERVICE ) ).setNextFocusRequestResponse( AudioManager.AUDIOFOCUS_REQUEST_FAILED );
        assertEquals( 1, EActivity.helper( 15, 0, 0 ) );
    }

    @Test
    public void activityResultsReachPurchasesAndEmailRequestsTellTheEngine()
    {
        com.gardato.modules.EIAP.setProd( 1, 0, "gems", false, true, false );
        EActivity.helper( 4, 0, 0 );
        activity.onActivityResult( 5000, Activity.RESULT_OK, null );
        activity.onActivityResult( 5001, Activity.RESULT_OK, null );
        activity.onActivityResult( 5002, Activity.RESULT_CANCELED, null );
        assertEquals( Arrays.asList( "emailCallback false", "emailCallback false" ), log( "emailCallback" ) );
        assertEquals( 3, h.results.size() );
    }

    @Test
    public void crashReportsKeepTheUserIdEventsAndFailedLinks()
    {
        assertTrue( Fabric.kits.get( 0 ) instanceof Crashlytics && Fabric.kits.get( 1 ) instanceof CrashlyticsNdk );
        EActivity.MCrashlytics( 0, null, null, null, 42 );
        assertEquals( "42", Crashlytics.getInstance().core.userIdentifier );
        EActivity.MCrashlytics( 1, "level", null, null, 0 );
        EActivity.MCrashlytics( 2, "level", "name", "boss", 0 );
        EActivity.MCrashlytics( 3, "level", "score", null, 7 );
        EActivity.MCrashlytics( 4, "level", "score", null, 8 );
        assertEquals( "[level{}, level{name=boss}, level{score=7}]", Answers.getInstance().events.toString() );

        shadowOf( activity.getApplication() ).checkActivities( true );
        EActivity.openURL( "nosuch://link" );
        assertTrue( Crashlytics.exceptions.get( Crashlytics.exceptions.size() - 1 ) instanceof ActivityNotFoundException );
    }
}
