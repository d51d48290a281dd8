/*
 * Load callbacks for a NativeAd; unlike the banner, interstitial and reward listeners, this one
 * gives onAdFailLast a no-op default.
 */
package app.ad.listener;

import app.ad.result.AdError;

import org.lorvaria.mediation.core.base.BaseAdLoadListener;
import org.lorvaria.mediation.openapi.NativeAd;

public interface NativeLoadListener extends BaseAdLoadListener<NativeAd> {
    /**
     * After the last failure, once onAdFail has been called. Listeners that need no such mark
     * leave it out.
     */
    default void onAdFailLast(AdError error) {
    }
}
