// Billing stand-in (billing services are not rebuilt, and this billing library is not served here), under the names
// the app calls it by: the helper. It knows one store, com.google.play (its factories in i); set-up takes the first store
// in g and answers the listener at once. States in a_3: -1 not started, 0 set up, 1 failed, 2 disposed, 3 setting up.
package org.onepf.oms;

import android.content.Context;

import org.onepf.oms.appstore.googleUtils.e;
import org.onepf.oms.appstore.h;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public class d
{
    public Context c_3;
    public final c f;
    public int a_3 = -1;
    public a_2 d_3;
    public h e_3;
    public a_2 b_3;
    public final List<a_2> g = new ArrayList<a_2>();
    public ExecutorService h;
    public final Map<String, b> i = new HashMap<String, b>();

    /** Makes a store. */
    public interface b
    {
        a_2 a();
    }

    public d( Context context, c options )
    {
        c_3 = context;
        f = options;
        // Only this one store can be made here, whereas the real library has factories for several
        // stores.
        i.put( "com.google.play", new b()
        {
            @Override public a_2 a()
            {
                return new a_2( "com.google.play" );
            }
        } );
    }

    public static String a( int state )
    {
        switch( state )
        {
            case -1: return "SETUP_NOT_STARTED";
            case 0: return "SETUP_SUCCESSFUL";
            case 1: return "SETUP_FAILED";
            case 2: return "DISPOSED";
            case 3: return "SETUP_IN_PROGRESS";
        }
        return "UNKNOWN " + state;
    }

    /** Throws unless set up, naming the operation. */
    public void a( String operation )
    {
        if( a_3 != 0 ) throw new IllegalStateException( "Can't " + operation + ": " + a( a_3 ) );
    }

    /** Finishes set-up with the first store found. */
    public void a( org.onepf.oms.appstore.googleUtils.b.d listener )
    {
        // Answers synchronously and searches for nothing, whereas the real set-up looks for stores
        // and answers later.
        if( g.isEmpty() )
        {
            a_3 = 1;
            listener.a( new org.onepf.oms.appstore.googleUtils.c( 3, "No suitable appstore was found" ) );
            return;
        }
        d_3 = g.get( 0 );
        e_3 = d_3.b();
        a_3 = 0;
        listener.a( new org.onepf.oms.appstore.googleUtils.c( 0, "Setup successful." ) );
    }

    /** Consumes a purchase; the listener, if any, hears the result. */
    public void a( e purchase, org.onepf.oms.appstore.googleUtils.b.a listener )
    {
        boolean owned = e_3 != null && e_3.a( purchase );
        org.onepf.oms.appstore.googleUtils.c result = owned ? new org.onepf.oms.appstore.googleUtils.c( 0, "Successful consume of sku " + purchase.d )
            : new org.onepf.oms.appstore.googleUtils.c( 8, "Item not owned" );
        if( listener != null ) listener.a( purchase, result );
    }

    /** Options: the stores available (a), the store names asked for (b), the purchase request code (j). */
    public static class c
    {
        public final Set<a_2> a;
        public final Set<String> b;
        public final int j;

        public c( Set<a_2> available, Set<String> names, Map<String, String> keys, boolean checkInventory, int verifyMode, Set<String> preferred, int requestCode, int searchStrategy )
        {
            // Keeps only the stores, names and request code; the keys, inventory check, verify
            // mode, preferred stores and search strategy are dropped, unlike the real options,
            // which keep them.
            a = available;
            b = names;
            j = requestCode;
        }

        @Override public String toString()
        {
            return "stores " + b + " request code " + j;
        }

        /** The options' builder. */
        public static class a
        {
            public final Set<String> a = new HashSet<String>();
            public final Set<a_2> b = new HashSet<a_2>();
            public final Set<String> c = new HashSet<String>();
            public final Map<String, String> d = new HashMap<String, String>();
            public boolean e = true;
            public int f = 10001;
            public int g;
            public int h;
        }
    }
}
