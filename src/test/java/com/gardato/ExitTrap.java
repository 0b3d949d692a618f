/*
 * Lets every permission check pass but throws instead of exiting, so a test can catch System.exit
 * and read its status from the message, e.g. "exit 0".
 */
package com.gardato;

import java.security.Permission;

/**
 * Turns System.exit into a SecurityException naming the status. It lives outside com.gardato.engine, whose classes
 * Robolectric instruments, since an instrumented security manager calls itself without end.
 */
public class ExitTrap extends SecurityManager
{
    @Override public void checkPermission( Permission permission )
    {
    }

    @Override public void checkExit( int status )
    {
        throw new SecurityException( "exit " + status );
    }
}
