/*
 * Runs in-app billing through EActivity.helper commands and checks what the engine is told: setup
 * responses, prices, the saved store choice, purchase checks, consumption and restores. Each test
 * starts from fresh billing state because EIAP's fields are static and would otherwise carry over.
 * The engine's return values come from ShadowELib.answers, so a test sets what the engine says
 * before the call that asks.
 */
package com.gardato.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.gardato.lifecycle.ModuleLifecycle;
import com.gardato.modules.EIAP;
import com.swrve.sdk.SwrveSDK;

import org.junit.Before;
import org.junit.Test;
import org.onepf.oms.appstore.h;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class EIAPTest extends GameTestBase
{
    @Before
    public void newProcessWithProducts() throws Exception
    {
        Object[] fresh = { "skus", null, "mHelper", null, "inited", false, "wasManual", false, "bIAvailable", true, "storeLoaded", false,
            "isSMSBilling", false, "currentStore", null, "setupRunning", false, "storeIndex", -1, "inventory", null,
            "purchases", new org.onepf.oms.appstore.googleUtils.e[20] };
        // fresh holds name/value pairs, so the loop steps by two, e.g. the field named by
        // fresh[0], "skus", is set to fresh[1], null.
        for( int i = 0; i < fresh.length; i += 2 ) setField( EIAP.class, (String) fresh[i], fresh[i + 1] );
        h.catalogue.clear();
        h.owned.clear();
        h.paid.clear();
        // Products are set before a new activity is built, and the log is reset afterwards, so
        // each test sees only its own calls.
        EIAP.setProd( 3, 0, "gems", true, true, false );
        EIAP.setProd( 3, 1, "coins", false, true, false );
        EIAP.setProd( 3, 2, "old", false, false, false );
        activity = Robolectric.buildActivity( EActivity.class ).setup().get();
        ShadowELib.reset();
    }

    private static void setUpBilling() throws Exception
    {
        EActivity.helper( 4, 0, 0 );
        // The wait requires exactly one iapRespond 11 line, which may arrive after the helper call
        // returns.
        assertTrue( await( () -> log( "iapRespond 11" ).size() == 1 ) );
    }

    /**
     * Sets the engine's answer to check, calls helper( 5, product, 0 ) and returns the last check
     * line logged.
     */
    private static String buy( int product, int answer )
    {
        ShadowELib.answers.put( "check", answer );
        EActivity.helper( 5, product, 0 );
        return log( "check" ).get( log( "check" ).size() - 1 );
    }

    @Test
    public void setUpWaitsForAManualInitThenSavesTheStoreAndPricesTheProducts() throws Exception
    {
        EIAP.init( false );
        EActivity.helper( 5, 0, 0 );
        h.list( "gems", "$0.99", 990000, "USD" );
        setUpBilling();
        assertEquals( Arrays.asList( "iapRespond 6 0 1", "iapRespond 5 0 0", "iapRespond 9 1 0", "iapRespond 10 0 0", "iapRespond 11 0 0" ), log( "iapRespond" ) );
        assertEquals( Arrays.asList( "setPrice true 0 $0.99 990000 USD", "setPrice false 1 null 0 null" ), log( "setPrice" ) );
        SharedPreferences saved = activity.getPreferences( 0 );
        // The chosen store is saved in the activity's preferences as index 0 and name
        // com.google.play.
        assertEquals( "0 com.google.play", saved.getInt( "storeN", -1 ) + " " + saved.getString( "storeL", null ) );
        assertEquals( "0 0 1", EActivity.helper( 9, 0, 0 ) + " " + EActivity.helper( 8, 0, 0 ) + " " + EActivity.helper( 7, 0, 0 ) );

        ModuleLifecycle.destroy( activity, true );
        assertEquals( 0, EActivity.helper( 7, 0, 0 ) );
        ShadowELib.reset();
        EActivity.helper( 5, 0, 0 );
        ShadowELib.answers.put( "iapRespond", 1 );
        EIAP.init( false );
        assertTrue( await( () -> log( "iapRespond 11" ).size() == 1 ) );
        // The second setup, with the engine answering 1, logs no iapRespond 10.
        assertEquals( Arrays.asList( "iapRespond 6 0 1", "iapRespond 5 0 0", "iapRespond 9 1 0", "iapRespond 11 0 0" ), log( "iapRespond" ) );
        assertEquals( 1, EActivity.helper( 7, 0, 0 ) );
        assertTrue( h.a_3 );
    }

    @Test
    public void purchasesAnswerUnpaidOrPaidAndAreKeptConsumedOrFreedAsTheEngineSays() throws Exception
    {
        setUpBilling();
        EActivity.helper( 5, 2, 0 );
        assertEquals( "iapRespond 6 2 2", log( "iapRespond" ).get( log( "iapRespond" ).size() - 1 ) );
        ShadowELib.answers.put( "iapRespond", 42 );
        // With check answered 0 and nothing paid, the check line carries -1 and nulls.
        assertEquals( "check 0 -1 7 -1 null null null null", buy( 0, 0 ) );

        h.pay( "gems" );
        String kept = buy( 0, 1 );
        // The payload AP42 matches the iapRespond answer of 42 set above.
        assertTrue( kept.startsWith( "check 0 0 10 0 {" ) && kept.contains( "} gems null order." ) && kept.contains( "\"developerPayload\":\"AP42\"" ) );
        // a purchase the engine does not keep frees its own slot, not the one kept before
        h.pay( "gems" );
        assertTrue( buy( 0, 0 ).startsWith( "check 0 0 10 1 " ) );
        EActivity.helper( 12, 0, 1 );
        // The order id is the last space-separated field of the kept check line.
        String order = kept.substring( kept.lastIndexOf( ' ' ) + 1 );
        assertEquals( Arrays.asList( "consume 0 0 0 " + order + " null gems" ), log( "consume" ) );

        h.pay( "coins" );
        buy( 1, -1 );
        // Answering -1 leaves coins unowned.
        assertFalse( h.owned.containsKey( "coins" ) );
        h.pay( "coins" );
        assertTrue( buy( 1, 1 ).startsWith( "check 0 1 2 0 " ) );
        EActivity.helper( 12, 0, 0 );
        EActivity.helper( 12, 0, 1 );
        assertTrue( h.owned.containsKey( "coins" ) );
        h.pay( "coins" );
        buy( 1, 1 );
        EActivity.helper( 12, 0, 2 );
        assertFalse( h.owned.containsKey( "coins" ) );
        // Only the gems purchase was consumed; the coins calls with 0, 1 and 2 logged no consume.
        assertEquals( 1, log( "consume" ).size() );
        // slot -1: the purchase found no free slot, so there is nothing to consume
        EActivity.helper( 12, -1, 1 );
        EActivity.helper( 12, -1, 2 );
    }

    @Test
    public void restoreSendsOwnedProductsThatTheEngineAllows() throws Exception
    {
        setUpBilling();
        h.pay( "gems" );
        buy( 0, 1 );
        h.pay( "coins" );
        buy( 1, 1 );
        ModuleLifecycle.destroy( activity, true );
        ShadowELib.reset();
        setUpBilling();

        ShadowELib.answers.put( "iapRespond", 1 );
        // While the engine answers iapRespond with 1, a restore sends no check lines.
        EActivity.helper( 16, 0, 0 );
        assertEquals( 0, log( "check" ).size() );
        ShadowELib.answers.remove( "iapRespond" );
        EActivity.helper( 16, 0, 0 );
        // Only the first twelve characters of each check line are compared.
        assertEquals( Arrays.asList( "check 0 0 26", "check 0 1 18" ), Arrays.asList( log( "check" ).get( 0 ).substring( 0, 12 ), log( "check" ).get( 1 ).substring( 0, 12 ) ) );
        assertEquals( "profile.restore", SwrveSDK.events.get( SwrveSDK.events.size() - 1 ) );
    }
}
