/*
 * Reads the SDK app key and the strategy string of each ad type from one prop file through
 * BaseProp's get. HulkSdkInit takes the app key from here to start MediationSdk, and getInstance
 * returns a fresh reader on the application context each time.
 */
package org.galvalor.stark.game.ads.config;

import android.content.Context;

import shared.prop.BaseProp;

/**
 * The game's ad config: the SDK's app key and the strategy of each ad type. Each instance reads
 * the prop file as it is then.
 */
public class HulkConfigProp extends BaseProp {
    public static final String PROP_FILE = "stark_game_ad_config.prop";

    private HulkConfigProp(Context context) {
        super(context, PROP_FILE);
    }

    public static HulkConfigProp getInstance(Context context) {
        return new HulkConfigProp(context.getApplicationContext());
    }

    public String getAppKey() {
        // Passed unchanged to MediationSdk.init by HulkSdkInit.
        return get("app.key");
    }

    public String getBannerAdStrategy() {
        return get("banner.strategy");
    }

    public String getInterAdStrategy() {
        return get("interstitial.strategy");
    }
}
