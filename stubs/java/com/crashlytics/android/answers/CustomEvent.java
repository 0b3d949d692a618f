// Stand-in for an Answers custom event (analytics is not served here): a name with its attributes.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomEvent
{
    public final String name;
    public final Map<String, Object> attributes = new LinkedHashMap<String, Object>();

    public CustomEvent( String name )
    {
        this.name = name;
    }

    public CustomEvent putCustomAttribute( String key, String value )
    {
        attributes.put( key, value );
        return this;
    }

    public CustomEvent putCustomAttribute( String key, Number value )
    {
        attributes.put( key, value );
        return this;
    }

    @Override public String toString()
    {
        return name + attributes;
    }
}
