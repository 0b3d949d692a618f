// Billing stand-in (billing services are not rebuilt, and this billing library is not served here), under the names
// the app calls it by: the inventory query, run on its own thread, answering the listener there.
package org.onepf.oms;

import org.onepf.oms.appstore.googleUtils.b;
import org.onepf.oms.appstore.googleUtils.c;
import org.onepf.oms.appstore.h;

import java.util.List;

public class d$8 implements Runnable
{
    private final d helper;
    private final List<String> skus;
    private final b.e listener;

    public d$8( d helper, List<String> skus, b.e listener )
    {
        this.helper = helper;
        this.skus = skus;
        this.listener = listener;
    }

    @Override public void run()
    {
        h service = helper.e_3;
        if( service == null )
        {
            listener.a( new c( 6, "Helper disposed" ), null );
            return;
        }
        listener.a( new c( 0, "Inventory refresh successful." ), service.a( skus ) );
    }
}
