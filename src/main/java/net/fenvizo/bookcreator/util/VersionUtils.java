/*
 * On Lollipop and later, roundPixelValues walks every page of every book on the shelf and passes
 * each page, with one shared compiled pattern, to roundPixelValuesInPage. That method rounds
 * fractional pixel values in the page data and saves the page only when something changed.
 */
package net.fenvizo.bookcreator.util;

import android.os.Build;
import android.util.Log;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenvizo.bookcreator.model.Book;
import net.fenvizo.bookcreator.model.BookShelf;
import net.fenvizo.bookcreator.model.Page;

/**
 * Utility for dealing with stuff which doesn't work well across API versions. 
 */
public class VersionUtils {

    public static void roundPixelValues(BookShelf bookshelf) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Matches a colon, optional spaces and a signed number with a fractional part before
            // "px", such as ": -12.5px". Whole values like ": 12px" do not match.
            Pattern r = Pattern.compile(":\\s*(-?\\d+\\.\\d+)px");
            for (int i = 0; i < bookshelf.getBookCount(); i++) {
                Book thisBook = bookshelf.getBook(i);
                Log.d("VersionUtils", "migrateToVersion30 for book " + thisBook.getId());
                for (int j = 0; j < thisBook.getPageCount(); j++) {
                    Page thisPage = thisBook.getPageAt(j);
                    Log.d("VersionUtils", "migrateToVersion30 for page " + j);
                    roundPixelValuesInPage(thisPage, r);
                }
            }
        }
    }

    /** Rounds fractional pixel values such as top: 271.2px; to integers. */
    private static void roundPixelValuesInPage(Page page, Pattern r) {
        String data = page.getData();
        // Skip pages without data
        if ((data != null) && (data.length() != 0)) {
            Matcher m;
            m = r.matcher(data);
            boolean updated = false;
            while (m.find()) {
                try {
                    double doubleVal = Double.parseDouble(m.group(1));
                    // Math.round rounds halves up, so "top: 271.6px" becomes ": 272px" and
                    // "-2.5px" becomes ": -2px", always with one space after the colon.
                    String replacement = String.format(Locale.US, ": %dpx", (int)Math.round(doubleVal));
                    Log.d("VersionUtils", "Will replace " + m.group(0));
                    Log.d("VersionUtils", "With " + replacement);
                    data = data.replace(m.group(0), replacement);
                    // replace swaps every copy of the matched text, so the matcher is reset onto
                    // the new string. Rounded values have no decimal point and never match again,
                    // which ends the loop.
                    m.reset(data);
                    updated = true;
                } catch (NumberFormatException ex) {
                    Log.d("VersionUtils", ex.toString());
                    // Returns without saving, so any earlier replacements on this page are
                    // discarded.
                    return;
                }
            }
            // Only save if we've made a change
            if (updated) {
                page.setData(data);
                page.save();
            }
        }
    }
}
