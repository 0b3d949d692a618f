/*
 * Checks four things: engagement gets the engine's id and key at app start, first-launch
 * attribution data becomes a profile with renamed keys, other data sends no profile, and events
 * reach the SDK. The conversion listener is read straight out of the AppsFlyer SDK so that each
 * test can call it directly.
 */
package com.gardato.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.gardato.modules.MSWRVE;
import com.swrve.sdk.SwrveSDK;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AttributionTest extends GameTestBase
{
    /** The conversion listener that the app gave the AppsFlyer SDK (its static field ˏॱ), for a test to play its server. */
    private static AppsFlyerConversionListener conversionListener() throws Throwable
    {
        // privateLookupIn grants private access to AppsFlyerLib's static field named by the
        // escaped string, and invoke returns whatever listener is stored there, or null if none
        // is.
        return (AppsFlyerConversionListener) MethodHandles.privateLookupIn( AppsFlyerLib.class, MethodHandles.lookup() )
            .findStaticGetter( AppsFlyerLib.class, "\u02cf\u0971", AppsFlyerConversionListener.class ).invoke();
    }

    @Test
    public void appStartSetsUpEngagementWithTheEnginesIdAndKey()
    {
        ShadowELib.answers.put( "SwrveGetID", 4321 );
        ShadowELib.answers.put( "SwrveGetKey", "engine-key" );
        // Application onCreate runs again here, after the answers are set, so MSWRVE reads the new
        // id and key.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals( 4321, SwrveSDK.appId );
        assertEquals( "engine-key", SwrveSDK.apiKey );
        // SwrveResUpd in the log shows the resources listener was registered and called back.
        assertTrue( log( "" ).containsAll( Arrays.asList( "SwrveGetID", "SwrveGetKey", "SwrveResUpd" ) ) );
    }

    @Test
    public void firstLaunchConversionDataReachesTheProfileWithRenamedKeys() throws Throwable
    {
        Map<String, String> data = new HashMap<String, String>();
        data.put( "is_first_launch", "true" );
        data.put( "af_status", "Non-organic" );
        data.put( "media_source", "video" );
        data.put( "is_fb", "false" );
        data.put( "campaign_id", "c1" );
        data.put( "adset_id", "s1" );
        data.put( "adgroup_id", "g1" );
        data.put( "ad_id", "a1" );
        conversionListener().onInstallConversionDataLoaded( data );
        // af_status keeps its name while the other keys gain an af_ prefix, e.g. media_source
        // becomes af_media_source.
        assertEquals( "Non-organic", SwrveSDK.userProperties.get( "af_status" ) );
        assertEquals( "video", SwrveSDK.userProperties.get( "af_media_source" ) );
        assertEquals( "false", SwrveSDK.userProperties.get( "af_is_fb" ) );
        assertEquals( "c1 s1 g1 a1", SwrveSDK.userProperties.get( "af_campaign_id" ) + " " + SwrveSDK.userProperties.get( "af_adset_id" )
            + " " + SwrveSDK.userProperties.get( "af_adgroup_id" ) + " " + SwrveSDK.userProperties.get( "af_ad_id" ) );
        assertEquals( AppsFlyerLib.getInstance().getAppsFlyerUID( activity ), SwrveSDK.userProperties.get( "appsflyerId" ) );
        assertNotNull( SwrveSDK.userProperties.get( "appsflyerId" ) );
        // Only the presence of appsflyerCustomerId is asserted, not its value.
        assertTrue( SwrveSDK.userProperties.containsKey( "appsflyerCustomerId" ) );
    }

    @Test
    public void otherConversionDataSendsNoProfile() throws Throwable
    {
        // userProperties is static and may still hold an earlier test's profile, so it is cleared
        // first.
        SwrveSDK.userProperties.clear();
        Map<String, String> data = new HashMap<String, String>();
        data.put( "media_source", "video" );
        conversionListener().onInstallConversionDataLoaded( data );
        // Neither a missing is_first_launch nor the value "false" sends a profile.
        data.put( "is_first_launch", "false" );
        conversionListener().onInstallConversionDataLoaded( data );
        assertTrue( SwrveSDK.userProperties.isEmpty() );
    }

    @Test
    public void eventsReachTheEngagementSdk()
    {
        MSWRVE.event( "level.won" );
        assertEquals( "level.won", SwrveSDK.events.get( SwrveSDK.events.size() - 1 ) );
    }
}
