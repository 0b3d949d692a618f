/*
 * Drives AdMob through init, load and show. It checks readiness, the mediation adapter reported
 * for each format, and the exact run of engine calls that loading and showing produce. Loads
 * finish only when the main looper is idled, so each idle() marks the point where posted callbacks
 * run.
 */
package com.gardato.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.applovin.sdk.AppLovinSdk;
import com.gardato.modules.AdMob;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.vungle.mediation.VungleAdapter;
import com.vungle.mediation.VungleInterstitialAdapter;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class AdMobTest extends GameTestBase
{
    @Test
    public void interstitialLoadsShowsAndReportsToTheEngine() throws Exception
    {
        AdMob.init( "app-id", "interstitial-unit", "rewarded-unit", "vungle-i", "vungle-r" );
        idle();
        assertEquals( "app-id", MobileAds.appId );
        assertTrue( AppLovinSdk.initialized );
        // Showing before anything has loaded must not throw.
        AdMob.showInterstitial();
        AdMob.loadInterstitial();
        // Loading is asynchronous: the ad is not ready until idle() runs the posted load callback.
        assertFalse( AdMob.isReadyInterstitial() );
        idle();
        assertTrue( AdMob.isReadyInterstitial() );
        assertEquals( VungleInterstitialAdapter.class.getName(), AdMob.getMediation( 0 ) );
        AdMob.showInterstitial();
        assertFalse( AdMob.isReadyInterstitial() );
        // The log is compared from the first "interstitialResult 2" to its end, so calls made
        // during init cannot upset the match.
        assertEquals( Arrays.asList( "interstitialResult 2", "adsInfo 0", "interstitialResult 3", "interstitialResult 1", "adsInfo 0" ), log( "" ).subList( log( "" ).indexOf( "interstitialResult 2" ), log( "" ).size() ) );

        // an ad with no unit id fails to load
        setField( AdMob.class, "interstitialAd", null );
        // With interstitialAd cleared, this init passes no unit id, so the next load ends with an
        // adsInfo 0 call and no ready ad.
        AdMob.init( "app-id", null, null, null, null );
        AdMob.loadInterstitial();
        idle();
        assertFalse( AdMob.isReadyInterstitial() );
        assertEquals( "adsInfo 0", log( "" ).get( log( "" ).size() - 1 ) );
    }

    @Test
    public void rewardedLoadsShowsRewardsAndFollowsTheActivity() throws Exception
    {
        AdMob.init( "app-id", "interstitial-unit", null, "vungle-i", "vungle-r" );
        AdMob.loadRewarded();
        idle();
        // With a null rewarded unit the load completes without a ready ad, and the showRewarded
        // that follows has nothing to show.
        assertFalse( AdMob.isReadyRewarded() );
        AdMob.showRewarded();
        AdMob.init( "app-id", "interstitial-unit", "rewarded-unit", "vungle-i", "vungle-r" );
        AdMob.loadRewarded();
        idle();
        assertTrue( AdMob.isReadyRewarded() );
        assertEquals( VungleAdapter.class.getName(), AdMob.getMediation( 1 ) );
        AdMob.showRewarded();
        assertFalse( AdMob.isReadyRewarded() );
        // The seven expected calls are the tail of the log, counted back from its end.
        assertEquals( Arrays.asList( "adsInfo 1", "rewardedResult 6", "adsInfo 1", "rewardedResult 7", "rewardedResult 8", "rewardedResult 5", "adsInfo 1" ),
            log( "" ).subList( log( "" ).size() - 7, log( "" ).size() ) );

        RewardedVideoAd ad = MobileAds.getRewardedVideoAdInstance( activity );
        // stop() adds no lifecycle entry: the ad sees only pause, resume, pause, then destroy.
        controller.pause().resume().pause().stop().destroy();
        List<String> lifecycle = ad.lifecycle;
        assertEquals( Arrays.asList( "pause", "resume", "pause", "destroy" ), lifecycle.subList( lifecycle.size() - 4, lifecycle.size() ) );
    }
}
