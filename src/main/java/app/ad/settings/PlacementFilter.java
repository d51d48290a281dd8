/*
 * Adds two keys to AdSettings: an on/off switch that defaults to off, and a comma-separated list
 * of allowed placements.
 */
package app.ad.settings;

import android.content.Context;
import android.text.TextUtils;

import java.util.Arrays;

/**
 * When enabled, strategies may only use the placements that the SDK's prop file allows.
 */
public class PlacementFilter extends AdSettings {
    private PlacementFilter(Context context) {
        super(context);
    }

    public static PlacementFilter getInstance(Context context) {
        return new PlacementFilter(context);
    }

    public boolean isEnabled() {
        return getInt("placement.filter.enable", 0) == 1;
    }

    public boolean isAllowed(String placementId) {
        String allowed = get("placement.filter.allowed");
        // Matching is exact and untrimmed, so with "p1,p2" only p1 and p2 pass; a null or empty
        // list allows nothing, so turning the filter on without a list rejects every placement.
        return !TextUtils.isEmpty(allowed) && Arrays.asList(allowed.split(",")).contains(placementId);
    }
}
