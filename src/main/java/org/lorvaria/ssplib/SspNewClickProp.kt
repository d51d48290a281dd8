/*
 * Bumps a per-placement click counter in the private ssp_new_click preferences, so the first click
 * on a placement stores 1.
 */
package org.lorvaria.ssplib

import android.content.Context

/**
 * Counts the clicks on each placement, kept in the app's preferences.
 */
internal object SspNewClickProp {
    fun onAdClicked(placementId: String) {
        val prefs = SspSdk.context.getSharedPreferences("ssp_new_click", Context.MODE_PRIVATE)
        prefs.edit().putInt(placementId, prefs.getInt(placementId, 0) + 1).apply()
    }
}
