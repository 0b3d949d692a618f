/*
 * Wraps the Google Mobile Ads SDK for interstitial and rewarded video ads, starting AppLovin
 * alongside it and adding Vungle placement extras to each request. Callers run init first, then
 * loadInterstitial or loadRewarded, poll the isReady methods, and call the matching show method.
 * Every SDK call is posted to the main activity's UI thread. Each ad object is created on its
 * first load and reused, and its listener reports events to ELib as numeric codes, with adsInfo
 * given 0 on the interstitial path and 1 on the rewarded path.
 */
package com.gardato.modules;

import com.applovin.sdk.AppLovinSdk;
import com.gardato.engine.EActivity;
import com.gardato.engine.ELib;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.vungle.mediation.VungleAdapter;
import com.vungle.mediation.VungleExtrasBuilder;
import com.vungle.mediation.VungleInterstitialAdapter;

public class AdMob
{
	/**
	 * Ready flags are cleared on the calling thread when a load starts and set only from the SDK
	 * load callbacks, so the isReady methods return false until a requested ad has arrived.
	 */
	private static boolean interstitialReady;
	private static boolean rewardedReady;

	private static String appId;
	private static String interstitialUnitId;
	private static String rewardedUnitId;
	private static String vungleInterstitialPlacement;
	private static String vungleRewardedPlacement;
	/**
	 * Mediation adapter class names of the last loaded ads, read back by getMediation; they stay
	 * empty until a load succeeds.
	 */
	private static String interstitialMediation="";
	private static String rewardedMediation="";


	private static String testDeviceId;

	private static InterstitialAd interstitialAd;
	private static RewardedVideoAd rewardedVideoAd;

	/**
	 * The ids and placements are stored before SDK setup is posted, so they are already set when
	 * later load calls run; appId is final because the Runnable captures it.
	 */
	public static void init(final String appId, String interstitialUnitId, String rewardedUnitId, String vungleInterstitialPlacement, String vungleRewardedPlacement)
	{
		AdMob.appId=appId;
		AdMob.interstitialUnitId=interstitialUnitId;
		AdMob.rewardedUnitId=rewardedUnitId;
		AdMob.vungleInterstitialPlacement=vungleInterstitialPlacement;
		AdMob.vungleRewardedPlacement=vungleRewardedPlacement;
		EActivity.mainapp.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
			    // AppLovin
                AppLovinSdk.initializeSdk(EActivity.mainapp);

			    // AdMob
				MobileAds.initialize(EActivity.mainapp, appId);
			}
		});
	}

	public static void addTestDevice()
	{
	}

	///////////////////////////////////////////////////////////////////////////////////

	public static void loadInterstitial()
	{
		// Cleared before the request is posted, so a true left over from an earlier load is not
		// seen while the new load is pending.
		interstitialReady=false;
		EActivity.mainapp.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				// The ad and its listener are built only on the first call; later calls send a new
				// request to the same object.
				if(interstitialAd==null)
				{
					interstitialAd = new InterstitialAd(EActivity.mainapp);
					interstitialAd.setAdUnitId(interstitialUnitId);
					interstitialAd.setAdListener(new AdListener() {
						@Override
						public void onAdLoaded() {
							// Recorded on load so that getMediation(0) reports which network
							// filled the current interstitial.
							interstitialMediation=interstitialAd.getMediationAdapterClassName();
							interstitialReady=true;
						}

						@Override
						public void onAdFailedToLoad(int errorCode) {
							interstitialReady=false;
							ELib.adsInfo(0);
						}

						@Override
						public void onAdOpened() {
							ELib.interstitialResult(3);
						}

						@Override
						public void onAdLeftApplication() {
						}

						// A closed ad cannot be shown again, so the flag drops and adsInfo(0) is
						// sent; loadInterstitial must run again before the next show.
						@Override
						public void onAdClosed() {
							ELib.interstitialResult(1);
							interstitialReady=false;
							ELib.adsInfo(0);
						}
					});
				}

				if(interstitialAd!=null)
				{
					AdRequest.Builder builder = new AdRequest.Builder();
					if(testDeviceId!=null)
						builder.addTestDevice(testDeviceId);

					// Extras are attached when either placement is set, and both placements go
					// into one array, so a null placement is passed in that array as it is.
					if(vungleInterstitialPlacement!=null || vungleRewardedPlacement!=null)
					{
				        builder.addNetworkExtrasBundle(VungleInterstitialAdapter.class, new VungleExtrasBuilder(new String[]{vungleInterstitialPlacement, vungleRewardedPlacement}).build());
					}

					AdRequest adRequest = builder.build();
					interstitialAd.loadAd(adRequest);
				}
			}
		});
	}

	public static void showInterstitial()
	{
		EActivity.mainapp.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				// Readiness is checked again against the SDK at show time, so show is only called
				// on a loaded ad; otherwise code 2 and adsInfo(0) are reported instead.
				interstitialReady=(interstitialAd!=null) && interstitialAd.isLoaded();
				if(interstitialReady)
				{
					interstitialAd.show();
				}
				else
				{
					ELib.interstitialResult(2);
					ELib.adsInfo(0);
				}
			}
		});
	}

	public static boolean isReadyInterstitial()
	{
		return interstitialReady;
	}

	///////////////////////////////////////////////////////////////////////////////////

	public static void loadRewarded()
	{
		rewardedReady=false;
		EActivity.mainapp.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				if(rewardedVideoAd==null)
				{
					// The rewarded ad is the SDK's shared instance for the activity, and its unit
					// id is given with each request at loadAd rather than set on the object.
					rewardedVideoAd= MobileAds.getRewardedVideoAdInstance(EActivity.mainapp);
					rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener()
					{
						@Override
						public void onRewardedVideoAdLoaded() 
						{
							rewardedMediation=rewardedVideoAd.getMediationAdapterClassName();
							rewardedReady=true;
						}

						@Override
						public void onRewardedVideoAdOpened() {
							ELib.rewardedResult(7);
						}

						@Override
						public void onRewardedVideoStarted() {
						}

						@Override
						public void onRewardedVideoAdClosed() {
							ELib.rewardedResult(5);
							rewardedReady=false;
							ELib.adsInfo(1);
						}

						@Override
						public void onRewarded(RewardItem reward) {
							ELib.rewardedResult(8);
						}

						@Override
						public void onRewardedVideoAdLeftApplication() {
						}

						@Override
						public void onRewardedVideoAdFailedToLoad(int errorCode) {
							rewardedReady=false;
							ELib.adsInfo(1);
						}

						@Override
						public void onRewardedVideoCompleted() {
						}
					});
				}

				if(rewardedVideoAd!=null)
				{
					AdRequest.Builder builder = new AdRequest.Builder();
					if(testDeviceId!=null)
						builder.addTestDevice(testDeviceId);

					if(vungleInterstitialPlacement!=null || vungleRewardedPlacement!=null)
					{
				        // Unlike the interstitial path, these extras are keyed to VungleAdapter
				        // rather than VungleInterstitialAdapter.
				        builder.addNetworkExtrasBundle(VungleAdapter.class, new VungleExtrasBuilder(new String[]{vungleInterstitialPlacement, vungleRewardedPlacement}).build());
					}

					AdRequest adRequest = builder.build();
					rewardedVideoAd.loadAd(rewardedUnitId, adRequest);
				}
			}
		});
	}

	public static void showRewarded()
	{
		EActivity.mainapp.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				// Same check as for interstitials; if no ad is loaded, code 6 and adsInfo(1) are
				// reported instead.
				rewardedReady=(rewardedVideoAd!=null) && rewardedVideoAd.isLoaded();
				if(rewardedReady)
				{
					rewardedVideoAd.show();
				}
				else
				{
					ELib.rewardedResult(6);
					ELib.adsInfo(1);
				}
			}
		});
	}

	public static boolean isReadyRewarded()
	{
		return rewardedReady;
	}

	public static void showAdsSuite()
	{
	}

	/**
	 * Any value other than 0 selects the rewarded name, so getMediation(1) and getMediation(5)
	 * both return rewardedMediation.
	 */
	public static String getMediation(int internal)
	{
		return internal==0 ? interstitialMediation : rewardedMediation;
	}

	/**
	 * The lifecycle hooks act only on the rewarded ad, and each does nothing until loadRewarded
	 * has created it.
	 */
	public static void onPause(EActivity activity)
	{
	  if(rewardedVideoAd!=null) rewardedVideoAd.pause(activity);
	}

	public static void onResume(EActivity activity)
	{
	  if(rewardedVideoAd!=null) rewardedVideoAd.resume(activity);
	}

	public static void onDestroy(EActivity activity)
	{
	  if(rewardedVideoAd!=null) rewardedVideoAd.destroy(activity);
	}
}
