/*
 * Sets up AppsFlyer attribution tracking when the application starts. On the first launch after
 * install, it copies install attribution fields into a profile map sent to MSWRVE.profile.
 * onAppCreate must run from the application before the other methods. Those methods use the shared
 * AppsFlyerLib instance with EActivity.mainapp as the context for deep link and push data, custom
 * events, debug logging and purchase validation.
 */
package com.gardato.modules;

import android.support.multidex.MultiDexApplication;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.gardato.engine.EActivity;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyer
{
  public static void onAppCreate(MultiDexApplication mdApp)
  {
      AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener()
      {
          @Override
          public void onInstallConversionDataLoaded(Map<String, String> data)
          {
              try
              {
                  // Boolean.valueOf returns false for a missing key and for any text other than
                  // "true" in any letter case, so attribution is sent only on the launch the SDK
                  // marks as first.
                  if (Boolean.valueOf(data.get("is_first_launch")))
                  {
                      // Source keys are stored under an af_ name, for example media_source becomes
                      // af_media_source; a key missing from data is stored with a null value.
                      HashMap attrs = new HashMap<>();
                      attrs.put("af_status", data.get("af_status"));
                      attrs.put("af_media_source", data.get("media_source"));
                      attrs.put("af_is_fb", data.get("is_fb"));
                      attrs.put("af_campaign_id", data.get("campaign_id"));
                      attrs.put("af_adset_id", data.get("adset_id"));
                      attrs.put("af_adgroup_id", data.get("adgroup_id"));
                      attrs.put("af_ad_id", data.get("ad_id"));

                      // AppsFlyer's install id and the customer id held in AppsFlyerProperties
                      // under AppUserId are added to the profile alongside the attribution fields.
                      attrs.put("appsflyerId", AppsFlyerLib.getInstance().getAppsFlyerUID(EActivity.mainapp));
                      attrs.put("appsflyerCustomerId", AppsFlyerProperties.getInstance().getString("AppUserId"));
                      MSWRVE.profile(attrs);
                  }
              }
              catch(Exception e)
              {
                  // conversion data errors are ignored
              }
          }

          @Override
          public void onInstallConversionFailure(String errorMessage) {
          }

          @Override
          public void onAppOpenAttribution(Map<String, String> attributionData) {
          }

          @Override
          public void onAttributionFailure(String errorMessage) {
          }
      };

      // The conversion listener is passed at init, before startTracking, so conversion data from
      // tracking reaches onInstallConversionDataLoaded.
      AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionDataListener, mdApp.getApplicationContext());
      AppsFlyerLib.getInstance().startTracking(mdApp);
      // Both validator callbacks are empty, so results of iapValidate are not passed back to any
      // caller.
      AppsFlyerLib.getInstance().registerValidatorListener(mdApp.getApplicationContext(), new AppsFlyerInAppPurchaseValidatorListener() {
        @Override
        public void onValidateInApp() {
        }

        @Override
        public void onValidateInAppFailure(String error) {
        }
      });
  }

  public static void onCreate()
  {
      AppsFlyerLib.getInstance().sendDeepLinkData(EActivity.mainapp);
      AppsFlyerLib.getInstance().sendPushNotificationData(EActivity.mainapp);
  }

  /**
   * The params map goes to trackEvent as given, so this needs EActivity.mainapp to be set already.
   */
  public static void event(String name, HashMap<String,Object> params)
  {
      AppsFlyerLib.getInstance().trackEvent(EActivity.mainapp, name, params);
  }

  public static void setDebug()
  {
      AppsFlyerLib.getInstance().setDebugLog(true);
  }

  /**
   * The price is turned into text with String.valueOf, so 4.99 is sent as "4.99" and 5.0 as "5.0";
   * no additional parameters are sent, since extras stays null.
   */
  public static void iapValidate(String devKey, String data, String sign, double price, String currency)
  {
      HashMap<String,String> extras=null;
      AppsFlyerLib.getInstance().validateAndTrackInAppPurchase(EActivity.mainapp.getApplicationContext(), devKey, sign, data, String.valueOf(price), currency, extras);
  }
}
