// Billing stand-in (billing services are not rebuilt, and this billing library is not served here), under the names
// the app calls it by: the library's log, off until a() turns it on.
package org.onepf.oms.a;

import android.util.Log;

import java.util.Arrays;

public class b
{
    private static boolean enabled = false;

    public static void a()
    {
        enabled = true;
    }

    public static void a( Object... parts )
    {
        if( enabled ) Log.w( "OpenIAB", Arrays.toString( parts ) );
    }

    public static void c( Object... parts )
    {
        if( enabled ) Log.d( "OpenIAB", Arrays.toString( parts ) );
    }
}
