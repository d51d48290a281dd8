/*
 * Load callbacks for a RewardAd, with onAdFailLast left for each implementation to supply.
 */
package app.ad.listener;

import app.ad.result.AdError;

import org.lorvaria.mediation.core.base.BaseAdLoadListener;
import org.lorvaria.mediation.openapi.RewardAd;

public interface RewardLoadListener extends BaseAdLoadListener<RewardAd> {
    void onAdFailLast(AdError error);
}
