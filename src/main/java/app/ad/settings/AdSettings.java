/*
 * A settings reader over mediation_sdk.prop; getInstance builds a new object on every call, so
 * nothing is cached here.
 */
package app.ad.settings;

import android.content.Context;

import shared.prop.BaseProp;

/**
 * The SDK's settings, read from its prop file whenever they are asked for.
 */
public class AdSettings extends BaseProp {
    public static final String PROP_FILE = "mediation_sdk.prop";

    protected AdSettings(Context context) {
        super(context, PROP_FILE);
    }

    public static AdSettings getInstance(Context context) {
        return new AdSettings(context);
    }

    public boolean isAdEnabled() {
        // Ads are on by default, and any value other than 1, such as 0 or 2, turns them off.
        return getInt("ad.enable", 1) == 1;
    }

    public boolean isImagePreloadEnabled() {
        return getInt("image.preload.enable", 0) == 1;
    }
}
