// Ads stand-in (ad services are not rebuilt, and Google Mobile Ads, Vungle and AppLovin are not served here):
// the Vungle network extras: the placements, as a bundle.
package com.vungle.mediation;

import android.os.Bundle;

public class VungleExtrasBuilder
{
    private final String[] placements;

    public VungleExtrasBuilder( String[] placements )
    {
        this.placements = placements;
    }

    public Bundle build()
    {
        Bundle bundle = new Bundle();
        bundle.putStringArray( "placements", placements );
        return bundle;
    }
}
