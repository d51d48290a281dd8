/*
 * Receives an adapter's load results: each loaded ad with whether it is the last one, each failure
 * with its AdItem, and onRealRequest with an item.
 */
package org.lorvaria.mediation.core.base;

import app.ad.result.AdError;
import app.ad.strategy.AdItem;

public interface BaseAdLoadListener<T> {
    void onAdLoaded(T ad, boolean isLast);

    /**
     * adItem may be null, because FullScreenAd passes null when a show fails.
     */
    void onAdFail(AdError error, AdItem adItem);

    void onRealRequest(AdItem adItem);
}
