package net.fenvizo.bookcreator;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;

/**
 * Drops characters outside the allowed set from typed or pasted text.
 */
public class TextInputFilter implements InputFilter {
    final TextEntryActivity activity;


    public TextInputFilter(TextEntryActivity activity) {
        this.activity = activity;
    }

    /**
     * Input filter for the text view. Remove any characters from the text that are invalid.
     *
     * @return The filtered character sequence, or null to keep the input unchanged
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Returns null, keeping input unchanged, when nothing was entered or end is 0.
        Log.d("TextEntryActivity", "InputFilter source=" + source + ", start=" + start + ", end=" + end);
        // Make sure something was entered
        if ((source.length() <= 0) || (end <= 0)) return null;

        // Iterate through the new characters, checking them for validity
        StringBuilder sb = new StringBuilder();
        char nextChar;
        boolean isValid = true;

        // Only source[start, end) is checked; dest and its range are not used.
        for (int x = start; x < end; x++) {
            nextChar = source.charAt(x);

            // Accept tab, newline, carriage return and the non-surrogate ranges of the basic plane
            if ((nextChar == 0x9) ||
                    (nextChar == 0xa) ||
                    (nextChar == 0xd) ||
                    ((nextChar >= 0x20) && (nextChar <= 0xd7ff)) ||
                    ((nextChar >= 0xe000) && (nextChar <= 0xfffd))) {
                // Example: "a", U+0001 and "b" yield "ab"; U+0001 is below 0x20.
                sb.append(nextChar);
            } else if ((nextChar > 0xd7ff) && (nextChar < 0xe000)) {
                // Surrogate of a supplementary character - not supported
                isValid = false;
                // Both chars of an emoji's pair are dropped: this one, and the next via x++.
                Log.d("TextEntryActivity", "Removing a supplementary character");

                // Skip the second character of the pair
                x++;
            } else {
                // Not in one of the valid character classes. Remove it.
                Log.d("TextEntryActivity", "Removing an invalid character");
                isValid = false;
            }

        }

        // If any characters have been removed from the string, return the filtered character sequence
        if (!isValid) {
            // Returns the kept characters only when something was removed; may be empty.
            return sb;
        } else {
            // Returning null means don't filter the input
            return null;
        }
    }
}
