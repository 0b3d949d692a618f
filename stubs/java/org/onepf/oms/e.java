// Billing stand-in (billing services are not rebuilt, and this billing library is not served here), under the names
// the app calls it by: the SKU manager (forward map a, reverse map b_3, per store) and its shared instance e.a.a.
package org.onepf.oms;

import java.util.HashMap;
import java.util.Map;

public class e
{
    public final Map<String, Map<String, String>> a = new HashMap<String, Map<String, String>>();
    public final Map<String, Map<String, String>> b_3 = new HashMap<String, Map<String, String>>();

    public static final class a
    {
        public static final e a = new e();
    }

    /** Checks one mapping's store name and store sku. */
    public static void a( String storeName, String storeSku )
    {
        if( storeName == null || storeName.isEmpty() ) throw new SkuMappingException( "Store name can't be null or empty." );
        if( storeSku == null || storeSku.isEmpty() ) throw SkuMappingException.newInstance( 2 );
    }

    /** The store's sku for a game sku: its mapping, else the sku itself. */
    public String b( String storeName, String sku )
    {
        Map<String, String> map = this.a.get( storeName );
        return map != null && map.containsKey( sku ) ? map.get( sku ) : sku;
    }
}
