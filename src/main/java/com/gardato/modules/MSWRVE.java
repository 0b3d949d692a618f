/*
 * Wraps the Swrve SDK for the engine. onCreate creates the SDK instance from the id and key that
 * ELib returns and routes resource updates back to ELib.SwrveResUpd. profile and event pass their
 * arguments straight to the SDK, so they depend on onCreate having run first.
 */
package com.gardato.modules;

import android.app.Application;

import com.gardato.engine.ELib;
import com.swrve.sdk.SwrveResourcesListener;
import com.swrve.sdk.SwrveSDK;

import java.util.Map;

/**
 * Engagement: the Swrve SDK, set up with the engine's app id and key.
 */
public class MSWRVE
{
  public static void onCreate(Application application)
  {
      SwrveSDK.createInstance(application, ELib.SwrveGetID(), ELib.SwrveGetKey());
      SwrveSDK.setResourcesListener(new SwrveResourcesListener() {
        @Override
        public void onResourcesUpdated() {
          ELib.SwrveResUpd();
        }
      });
  }

  public static void profile(Map<String, String> attributes)
  {
      SwrveSDK.userUpdate(attributes);
  }

  public static void event(String name)
  {
      SwrveSDK.event(name);
  }
}
