package net.fenvizo.bookcreator.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared Preference wrappers.
 */
public class Prefs {
    /** This is a helper method.  Do not call directly---call one of the getters/setters below */
    private static SharedPreferences getPreferences(Context context) {
        // The file name is fixed. Renaming it would lose the values already stored.
        return context.getSharedPreferences("net.fenvizo.bookcreator.sharedpreferences",
                Context.MODE_PRIVATE);
    }

    public static int getLastRunVersion(Context context) {
        // Returns 0 when no version has been stored yet.
        return getPreferences(context).getInt("lastRunVersion", 0);
    }

    public static void setLastRunVersion(Context context, int version) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt("lastRunVersion", version);
        // commit() writes synchronously and blocks until the value is stored. Its boolean result
        // is ignored here.
        editor.commit();
    }
}
