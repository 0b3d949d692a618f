// Billing stand-in (billing services are not rebuilt, and this billing library is not served here), under the names
// the app calls it by: a purchase: order id b, sku d, purchase data g, user id h, store sku i, signature j.
package org.onepf.oms.appstore.googleUtils;

public class e
{
    public String b;
    public String d;
    public String g;
    public String h;
    public String i;
    public String j;

    @Override public String toString()
    {
        return "Purchase " + g;
    }
}
