/*
 * Stand-in for the Sigmob ad SDK (an ad service, not rebuilt here): starting it marks it
 * initialised.
 */
package com.sigmob.windad;

import android.content.Context;

public final class WindAds {
    public static volatile boolean isInited;
    private static final WindAds INSTANCE = new WindAds();

    private WindAds() {
    }

    public static WindAds sharedAds() {
        return INSTANCE;
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        isInited = options.appId != null && options.appKey != null;
        return isInited;
    }
}
