// Stand-in for Fabric (crash reporting is not served here): keeps the kits it is given and logs them; sends nothing.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric
{
    public static final List<Kit> kits = new ArrayList<Kit>();

    public static void with( Context context, Kit... given )
    {
        // Replaces the kits on every call, whereas the real Fabric.with keeps only the first
        // call's kits.
        kits.clear();
        kits.addAll( Arrays.asList( given ) );
        Log.i( "Fabric", "kits " + kits );
    }

    public static <K extends Kit> K getKit( Class<K> type )
    {
        for( Kit kit : kits )
        {
            if( type.isInstance( kit ) )
            {
                return type.cast( kit );
            }
        }
        return null;
    }
}
