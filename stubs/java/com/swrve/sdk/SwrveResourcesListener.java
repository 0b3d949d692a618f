// Stand-in for the engagement SDK's listener (Swrve is not served here): told when the SDK's resources are updated.
package com.swrve.sdk;

public interface SwrveResourcesListener
{
    void onResourcesUpdated();
}
