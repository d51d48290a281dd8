/*
 * Load callbacks for an InterstitialAd, plus an onAdFailLast that each implementation must supply
 * for the final failure.
 */
package app.ad.listener;

import app.ad.result.AdError;

import org.lorvaria.mediation.core.base.BaseAdLoadListener;
import org.lorvaria.mediation.openapi.InterstitialAd;

public interface InterstitialLoadListener extends BaseAdLoadListener<InterstitialAd> {
    void onAdFailLast(AdError error);
}
