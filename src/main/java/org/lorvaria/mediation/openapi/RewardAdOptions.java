/*
 * Options for a rewarded ad with nothing beyond the ad size; Builder is the only way to get one,
 * and build returns the same object on every call.
 */
package org.lorvaria.mediation.openapi;

import app.ad.core.BaseAdOptions;
import app.ad.type.AdSize;

public class RewardAdOptions extends BaseAdOptions {
    private RewardAdOptions(AdSize adSize) {
        super(adSize);
    }

    public static class Builder {
        private final RewardAdOptions options;

        public Builder(AdSize adSize) {
            options = new RewardAdOptions(adSize);
        }

        public RewardAdOptions build() {
            return options;
        }
    }
}
