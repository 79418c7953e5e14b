package net.fenvizo.bookcreator.util;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** Map from strings to strings. */
@SuppressWarnings("serial")
public class StringMap extends Hashtable<String, String> {

    /** Return true if all keys of this map are in the given array. */
    public boolean onlyKeysIn(String... allKeys) {
        // A null or empty key list is satisfied only by an empty map.
        if ((allKeys == null) || (allKeys.length == 0)) {
            return (this.size() == 0);
        }
        Iterator<String> key_iter = this.keySet().iterator();
        while (key_iter.hasNext()) {
            String key = key_iter.next();
            boolean key_found = false;
            // Linear scan for each key, so the cost is map size times array length. Duplicates in
            // the array do no harm.
            for (int i = 0; i < allKeys.length; i++) {
                if (key.equals(allKeys[i])) {
                    key_found = true;
                }
            }
            if (key_found == false) {
                return false;
            }
        }
        return true;
    }

    /** Return true if the given key maps to string, or false by default. */
    public boolean valueEquals(String key, String string) {
        return valueEquals(key, string, false);
    }
    
    /** Return true if the given key maps to string, or default otherwise. */
    public boolean valueEquals(String key, String string, boolean defaultVal) {
        // Hashtable holds no null values, so null here means the key is absent and the default
        // applies.
        String value = this.get(key);
        if (value != null) {
            return value.equals(string);
        } else {
            return defaultVal;
        }
    }

    /** Return true if the given key matches the given regex, or false by default. */
    public boolean valueMatches(String key, String regex) {
        return valueMatches(key, regex, false);
    }
    

    /** Return true if the given key matches the given regex, or default otherwise. */
    public boolean valueMatches(String key, String regex, boolean defaultVal) {
        String value = this.get(key);
        if (value != null) {
            // matches must cover the whole value: "abc" does not match "b", but it does match
            // ".*b.*".
            return value.matches(regex);
        } else {
            return defaultVal;
        }
    }

    @Override
    public String toString() {
        // Entries come out in hash table order, not insertion order, one "key:value" per line.
        if (size() == 0)
            return "Empty";
        StringBuilder b = new StringBuilder();
        Set<Map.Entry<String, String>> entries = entrySet();
        for (Map.Entry<String, String> thisEntry : entries) {
            b.append(thisEntry.getKey() + ":" + thisEntry.getValue() + "\n");
        }
        return b.toString();
    }

}
