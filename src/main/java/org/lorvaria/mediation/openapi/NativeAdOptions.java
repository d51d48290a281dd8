/*
 * Options for a native load; the constructor is private, so Builder is the only way to make one,
 * and each setter writes straight into the single object that build returns. Retry count, width,
 * height and close-after-click have no setters and always return 0 or false. getPosition returns
 * the AdChoices placement, and the timeout setter converts seconds into BaseAdOptions' millisecond
 * timeout.
 */
package org.lorvaria.mediation.openapi;

import app.ad.core.BaseAdOptions;
import app.ad.type.AdSize;

public class NativeAdOptions extends BaseAdOptions {
    /**
     * All three fields default to false or 0 until the builder sets them.
     */
    private boolean forceRefresh;
    private int adChoicesPlacement;
    private boolean returnUrlsForImageAssets;

    private NativeAdOptions(AdSize adSize) {
        super(adSize);
    }

    /**
     * Serial mode: each load starts with the group after the one that last delivered.
     */
    public boolean isForceRefresh() {
        return forceRefresh;
    }

    public int getRetryCount() {
        return 0;
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    /**
     * Returns the AdChoices placement, which is 0 unless setAdChoicesPlacement was called.
     */
    public int getPosition() {
        return adChoicesPlacement;
    }

    public boolean isCloseAfterClick() {
        return false;
    }

    public static class Builder {
        private final NativeAdOptions options;

        public Builder(AdSize adSize) {
            options = new NativeAdOptions(adSize);
        }

        public Builder setAdChoicesPlacement(int placement) {
            options.adChoicesPlacement = placement;
            return this;
        }

        public Builder setRequestTimeout(int seconds) {
            // The 1000L makes the product a long, so large values don't overflow int: 3000000
            // seconds gives 3000000000 ms. Zero or negative seconds pass through unchanged.
            options.timeout = seconds * 1000L;
            return this;
        }

        public Builder setReturnUrlsForImageAssets(boolean returnUrls) {
            options.returnUrlsForImageAssets = returnUrls;
            return this;
        }

        public Builder setForceRefresh(boolean forceRefresh) {
            options.forceRefresh = forceRefresh;
            return this;
        }

        public NativeAdOptions build() {
            // Returns the same object each time, so setters called after build still change it.
            return options;
        }
    }
}
