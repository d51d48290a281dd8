/*
 * Receives loaded wrappers and failures; unlike BaseAdLoadListener, a failure also carries isLast.
 */
package org.lorvaria.mediation.core.wrapperads;

import app.ad.result.AdError;
import app.ad.strategy.AdItem;

public interface AdWrapperListener {
    void onAdLoaded(AdWrapper wrapperAd, boolean isLast);

    void onAdFail(AdError error, AdItem adItem, boolean isLast);

    void onRealRequest(AdItem adItem);
}
