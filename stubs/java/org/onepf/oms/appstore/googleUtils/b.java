// Billing stand-in (billing services are not rebuilt, and this billing library is not served here), under the names
// the app calls it by: the listeners: a consume finished, c purchase finished, d set-up finished, e inventory received.
package org.onepf.oms.appstore.googleUtils;

public class b
{
    public interface a
    {
        void a( org.onepf.oms.appstore.googleUtils.e purchase, org.onepf.oms.appstore.googleUtils.c result );
    }

    public interface c
    {
        void a( org.onepf.oms.appstore.googleUtils.c result, org.onepf.oms.appstore.googleUtils.e purchase );
    }

    public interface d
    {
        void a( org.onepf.oms.appstore.googleUtils.c result );
    }

    public interface e
    {
        void a( org.onepf.oms.appstore.googleUtils.c result, org.onepf.oms.appstore.googleUtils.d inventory );
    }
}
