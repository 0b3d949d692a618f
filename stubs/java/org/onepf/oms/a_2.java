// Billing stand-in (billing services are not rebuilt, and this billing library is not served here), under the names
// the app calls it by: a store, with its name a() and its billing service b().
package org.onepf.oms;

import org.onepf.oms.appstore.h;

public class a_2
{
    private final String name;
    private final h service = new h();

    public a_2( String name )
    {
        this.name = name;
    }

    public String a()
    {
        return name;
    }

    public h b()
    {
        return service;
    }
}
