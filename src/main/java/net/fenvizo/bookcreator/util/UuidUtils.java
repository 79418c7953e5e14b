package net.fenvizo.bookcreator.util;

import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utilities for generating and checking UUIDs. 
 */
public class UuidUtils {

    /** Return a randomly generated upper case UUID string. */
    public static String randomUuid() {
        // Upper-cased with a fixed locale, so the result does not change with the device language.
        return UUID.randomUUID().toString().toUpperCase(Locale.US);
    }

    /** Return true if the given string is a valid UUID. */
    public static boolean isUuid(String uuidString) {
        boolean valid = true;
        try {
            // fromString throws NullPointerException on null and IllegalArgumentException on bad
            // text. Both give false.
            UUID.fromString(uuidString);
        } catch (NullPointerException ex1) {
            valid = false;
        } catch (IllegalArgumentException ex2) {
            valid = false;
        }
        return valid;
    }

    /** 
     * Returns a string which has been escaped for inclusion as a javascript value.
     * Example: Escapes a mix of newlines and apostrophes returns something like this:
     * " \' \' \n \n \n "
     */
    public static String escapeForJs(String value) {
        String escapedValue = "";
        // Null or empty input gives "". Order matters: backslashes go first so the ones added
        // below are not doubled. "\r\n" goes before "\r" so a Windows line end becomes one \n, not
        // two. Only single quotes are escaped, so the result belongs inside a single-quoted
        // literal.
        if ((value != null) && (value.length() != 0)) {
            // Backslash itself
            escapedValue = value.replace("\\", "\\\\");
            // Windows-style
            escapedValue = escapedValue.replace("\r\n", "\\n");
            // Old Mac OS-style
            escapedValue = escapedValue.replace("\r", "\\n");
            // Unix
            escapedValue = escapedValue.replace("\n", "\\n");
            // Single quote
            escapedValue = escapedValue.replace("'", "\\'");
            // Line and paragraph separators are dropped
            escapedValue = escapedValue.replace("\u2028", "");
            escapedValue = escapedValue.replace("\u2029", "");
        }
        return escapedValue;
    }
    
	/* if nothing was found, it returns null */
	public static String regexGroup(String string, String regex, int groupNum) {
		// The pattern is compiled on every call. find takes the first match anywhere in the
		// string. A groupNum past the group count throws IndexOutOfBoundsException.
		Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(string);
        if (m.find()) {
          return m.group(groupNum);
        } else {
          return null;
        }
	}

}
