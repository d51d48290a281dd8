/*
 * Keeps one int per ad unit id in the preferred_group shared preferences, reached through
 * ContextHolder's context, so ContextHolder.init must run before either call.
 */
package app.ad.core;

import android.content.Context;
import android.content.SharedPreferences;

import base.app.ContextHolder;

/**
 * Remembers, per ad unit, the strategy group that last delivered an ad.
 */
public final class PreferredGroupStore {
    private PreferredGroupStore() {
    }

    private static SharedPreferences prefs() {
        return ContextHolder.getContext().getSharedPreferences("preferred_group", Context.MODE_PRIVATE);
    }

    /**
     * -1 when none is remembered.
     */
    public static int getIndex(String unitId) {
        return prefs().getInt(unitId, -1);
    }

    public static void saveIndex(String unitId, int index) {
        // apply writes to disk in the background, but a getIndex right after already sees the new
        // value in memory.
        prefs().edit().putInt(unitId, index).apply();
    }
}
