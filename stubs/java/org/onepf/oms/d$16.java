// Billing stand-in (billing services are not rebuilt, and this billing library is not served here), under the names
// the app calls it by: store discovery. No other store app can be found here, so it finishes set-up with the stores already made.
package org.onepf.oms;

import android.util.Log;

import org.onepf.oms.appstore.googleUtils.b;
import org.onepf.oms.appstore.googleUtils.c;

import java.util.List;

public class d$16 implements b.d
{
    private final List<String> notFound;
    private final b.d listener;

    public d$16( d helper, List<String> toDiscover, List<a_2> created, b.d listener )
    {
        this.notFound = toDiscover;
        this.listener = listener;
    }

    @Override public void a( c result )
    {
        Log.w( "OpenIAB", "stores not found: " + notFound );
        listener.a( result );
    }
}
