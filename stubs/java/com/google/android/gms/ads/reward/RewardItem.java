// Ads stand-in (ad services are not rebuilt, and Google Mobile Ads, Vungle and AppLovin are not served here):
// the reward given when a rewarded ad has been watched.
package com.google.android.gms.ads.reward;

/**
 * Empty, unlike the real RewardItem with its type and amount.
 */
public class RewardItem
{
}
