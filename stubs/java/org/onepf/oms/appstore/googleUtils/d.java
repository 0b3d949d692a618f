// Billing stand-in (billing services are not rebuilt, and this billing library is not served here), under the names
// the app calls it by: an inventory: product details by sku (a) and owned purchases by sku (b).
package org.onepf.oms.appstore.googleUtils;

import java.util.HashMap;
import java.util.Map;

public class d
{
    public final Map<String, g> a = new HashMap<String, g>();
    public final Map<String, e> b = new HashMap<String, e>();

    @Override public String toString()
    {
        return "Inventory " + a.keySet() + " owned " + b.keySet();
    }
}
