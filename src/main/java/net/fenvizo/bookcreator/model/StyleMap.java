/*
 * Parses inline style text such as "color: red; size: 2" into trimmed key-value pairs.
 */
package net.fenvizo.bookcreator.model;

import net.fenvizo.bookcreator.util.StringMap;

public class StyleMap extends StringMap
{
    public StyleMap()
    {
    }

    public StyleMap(String style)
    {
        // Prefixing "" turns null into "null", which has no colon and so gives an empty map.
        style = ("" + style).trim();

        if (style.length() != 0)
        {
            String[] pairs = style.split(";");

            for (String pair : pairs)
            {
                String[] kv = pair.split(":");

                // Only pairs that split into exactly two non-blank parts are kept; "a:b:c" and
                // "color" are dropped.
                if (kv.length == 2)
                {
                    String key = kv[0].trim();
                    String value = kv[1].trim();

                    if (key.length() > 0 && value.length() > 0)
                    {
                        put(key, value);
                    }
                }
            }
        }
    }
}
