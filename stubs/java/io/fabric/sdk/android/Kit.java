// Stand-in for Fabric's kit base class (crash reporting is not served here): a kit that Fabric.with keeps.
package io.fabric.sdk.android;

public abstract class Kit
{
}
