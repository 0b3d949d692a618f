// Billing stand-in (billing services are not rebuilt, and this billing library is not served here), under the names
// the app calls it by: the store's billing service. Its catalogue is empty and every purchase answers
// cancelled by the user, until a test's own call lists a product (list) or pays for one (pay).
package org.onepf.oms.appstore;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.onepf.oms.appstore.googleUtils.b;
import org.onepf.oms.appstore.googleUtils.c;
import org.onepf.oms.appstore.googleUtils.d;
import org.onepf.oms.appstore.googleUtils.e;
import org.onepf.oms.appstore.googleUtils.g;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class h
{
    /** Debug logging. */
    public static boolean a_3 = false;

    public static final Map<String, g> catalogue = new HashMap<String, g>();
    public static final Map<String, e> owned = new HashMap<String, e>();
    public static final Set<String> paid = new HashSet<String>();
    public static final List<Intent> results = new ArrayList<Intent>();
    private static int orders = 0;

    public static void list( String sku, String price, long micros, String currency ) throws JSONException
    {
        JSONObject json = new JSONObject().put( "productId", sku ).put( "price", price )
            .put( "price_amount_micros", micros ).put( "price_currency_code", currency );
        catalogue.put( sku, new g( price, json.toString() ) );
    }

    public static void pay( String sku )
    {
        paid.add( sku );
    }

    /** The purchase flow: paid products are bought and owned, any other answers cancelled by the user. */
    public void a( Activity activity, String sku, String itemType, b.c listener, String payload )
    {
        // Answers at once on the calling thread; the real purchase flow opens the store's purchase
        // screen and answers only after its activity result.
        if( !paid.remove( sku ) )
        {
            listener.a( new c( 1, "User canceled." ), null );
            return;
        }
        e purchase = new e();
        purchase.b = "order." + ( ++orders );
        purchase.d = sku;
        purchase.i = sku;
        try
        {
            purchase.g = new JSONObject().put( "orderId", purchase.b ).put( "productId", sku ).put( "developerPayload", payload ).toString();
        }
        catch( JSONException ex )
        {
            throw new IllegalStateException( ex );
        }
        owned.put( sku, purchase );
        if( a_3 ) Log.d( "GooglePlay", "bought " + purchase );
        listener.a( new c( 0, "Success" ), purchase );
    }

    /** The details and owned purchases of the given products. */
    public d a( List<String> skus )
    {
        d inventory = new d();
        for( String sku : skus )
        {
            if( catalogue.containsKey( sku ) ) inventory.a.put( sku, catalogue.get( sku ) );
            if( owned.containsKey( sku ) ) inventory.b.put( sku, owned.get( sku ) );
        }
        return inventory;
    }

    /** Consumes an owned purchase; false when it is not owned. */
    public boolean a( e purchase )
    {
        return owned.remove( purchase.d ) != null;
    }

    /** An activity result: kept. No purchase flow waits on one, so none is handled. */
    public boolean a( int requestCode, int resultCode, Intent data )
    {
        results.add( new Intent().putExtra( "requestCode", requestCode ).putExtra( "resultCode", resultCode ) );
        // Always false, whereas the real helper handles a result with its own purchase request
        // code and returns true for it.
        return false;
    }

    /** Disposes of the service; it holds no connection. */
    public void a()
    {
        if( a_3 ) Log.d( "GooglePlay", "disposed" );
    }
}
