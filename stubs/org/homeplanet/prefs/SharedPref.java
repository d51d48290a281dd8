/*
 * Stand-in for the prefs library (not available here), over SharedPreferences.
 */
package org.homeplanet.prefs;

import android.content.Context;

public final class SharedPref {
    private SharedPref() {
    }

    public static void putString(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String file, String key, String def) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, def);
    }
}
