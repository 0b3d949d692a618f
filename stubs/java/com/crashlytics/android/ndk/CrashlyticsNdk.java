// Stand-in for Crashlytics' native crash kit (crash reporting is not served here): a kit that does nothing.
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

/**
 * Empty: no native crash capture, unlike the real kit.
 */
public class CrashlyticsNdk extends Kit
{
}
