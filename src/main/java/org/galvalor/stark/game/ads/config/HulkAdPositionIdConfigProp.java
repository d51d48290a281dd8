/*
 * Reads the banner and interstitial position ids from a prop file through BaseProp's get, each
 * under a fixed key. getInstance builds a new reader on every call and hands BaseProp the
 * application context rather than the caller's context.
 */
package org.galvalor.stark.game.ads.config;

import android.content.Context;

import shared.prop.BaseProp;

/**
 * The game's ad position ids, the ad unit ids of its banner and interstitial.
 */
public class HulkAdPositionIdConfigProp extends BaseProp {
    public static final String PROP_FILE = "stark_game_ad_position_id.prop";

    private HulkAdPositionIdConfigProp(Context context) {
        super(context, PROP_FILE);
    }

    public static HulkAdPositionIdConfigProp getInstance(Context context) {
        return new HulkAdPositionIdConfigProp(context.getApplicationContext());
    }

    public String getBannerAdPositionId() {
        // The key must match the prop file's key exactly; a different spelling is a different key.
        return get("banner.position.id");
    }

    public String getInterAdPositionId() {
        return get("interstitial.position.id");
    }
}
