/*
 * Lets game code call checkInit before any ad use: the first call reads the app key from the
 * game's ad config prop and starts MediationSdk, and later calls see isInitialized already true
 * and return without reading the prop again.
 */
package org.galvalor.stark.game.adapter.hulk;

import android.content.Context;

import org.galvalor.stark.game.ads.config.HulkConfigProp;
import org.lorvaria.mediation.openapi.MediationSdk;

/**
 * Starts the mediation SDK for the game, once, with the app key of the game's ad config.
 */
public final class HulkSdkInit {
    private HulkSdkInit() {
    }

    public static void checkInit(Context context) {
        // Two threads can both pass this check, but MediationSdk.init is synchronized and returns
        // early once initialized, so the SDK still starts once.
        if (!MediationSdk.isInitialized()) {
            MediationSdk.init(context, HulkConfigProp.getInstance(context).getAppKey());
        }
    }
}
