// Billing stand-in (billing services are not rebuilt, and this billing library is not served here), under the names
// the app calls it by: a rejected SKU mapping.
package org.onepf.oms;

public class SkuMappingException extends IllegalArgumentException
{
    public SkuMappingException( String message )
    {
        super( message );
    }

    public static SkuMappingException newInstance( int reason )
    {
        return new SkuMappingException( reason == 1 ? "Sku can't be null or empty." : "Store sku can't be null or empty." );
    }
}
