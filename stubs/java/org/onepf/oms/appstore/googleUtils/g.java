// Billing stand-in (billing services are not rebuilt, and this billing library is not served here), under the names
// the app calls it by: a product's details: the price as shown (d) and the details as JSON (g).
package org.onepf.oms.appstore.googleUtils;

public class g
{
    public final String d;
    public final String g;

    public g( String price, String json )
    {
        this.d = price;
        this.g = json;
    }

    @Override public String toString()
    {
        return "SkuDetails " + g;
    }
}
