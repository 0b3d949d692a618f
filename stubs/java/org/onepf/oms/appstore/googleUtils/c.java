// Billing stand-in (billing services are not rebuilt, and this billing library is not served here), under the names
// the app calls it by: a result, with its response code a (0 success, 1 cancelled by the user, 3 billing unavailable).
package org.onepf.oms.appstore.googleUtils;

public class c
{
    public final int a;
    private final String message;

    public c( int code, String message )
    {
        this.a = code;
        this.message = message;
    }

    public boolean a()
    {
        return a == 0;
    }

    public boolean b()
    {
        return !a();
    }

    @Override public String toString()
    {
        return "IabResult: " + message + " (response: " + a + ")";
    }
}
