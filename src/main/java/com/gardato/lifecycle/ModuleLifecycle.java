/*
 * Tears down the AdMob module for the given activity and, only when iap is true, the EIAP module
 * as well.
 */
package com.gardato.lifecycle;

import com.gardato.engine.EActivity;
import com.gardato.modules.AdMob;
import com.gardato.modules.EIAP;

public final class ModuleLifecycle
{
    public static void destroy( EActivity main, boolean iap )
    {
        AdMob.onDestroy( main );

        if( iap == true )
        {
            EIAP.onDestroy();
        }
    }
}
