/*
 * Options for an interstitial; the constructor is private, so Builder is the only way to make one,
 * and autoCache defaults to false.
 */
package org.lorvaria.mediation.openapi;

import app.ad.core.BaseAdOptions;
import app.ad.type.AdSize;

public class InterstitialAdOptions extends BaseAdOptions {
    private boolean autoCache;

    private InterstitialAdOptions(AdSize adSize) {
        super(adSize);
    }

    public static class Builder {
        private final InterstitialAdOptions options;

        public Builder(AdSize adSize) {
            options = new InterstitialAdOptions(adSize);
        }

        public Builder setAutoCache(boolean autoCache) {
            options.autoCache = autoCache;
            return this;
        }

        public InterstitialAdOptions build() {
            // Returns the same object on every call, so a later setAutoCache on the builder also
            // changes options that were already built.
            return options;
        }
    }
}
