// Ads stand-in (ad services are not rebuilt, and Google Mobile Ads, Vungle and AppLovin are not served here):
// the Vungle adapter for rewarded ads, named by the network extras it takes.
package com.vungle.mediation;

public class VungleAdapter
{
}
