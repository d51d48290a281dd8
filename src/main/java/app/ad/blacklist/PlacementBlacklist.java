/*
 * Decides whether a placement is blacklisted: isEnabled reads the on/off switch through
 * ContextHolder's context, while contains reads the comma-separated list through the caller's
 * context.
 */
package app.ad.blacklist;

import android.content.Context;
import android.text.TextUtils;

import java.util.Arrays;

import app.ad.settings.AdSettings;
import base.app.ContextHolder;

/**
 * Placements that strategies must leave out, listed in the SDK's prop file.
 */
public final class PlacementBlacklist {
    private PlacementBlacklist() {
    }

    public static boolean isEnabled() {
        return AdSettings.getInstance(ContextHolder.getContext()).getInt("placement.blacklist.enable", 0) == 1;
    }

    public static boolean contains(Context context, String placementId) {
        String list = AdSettings.getInstance(context).get("placement.blacklist");
        // Entries match whole and untrimmed, so with "p1,p2" the id p2 matches but " p2" does not;
        // a null or empty list matches nothing.
        return !TextUtils.isEmpty(list) && Arrays.asList(list.split(",")).contains(placementId);
    }
}
