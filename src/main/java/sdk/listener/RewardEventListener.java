/*
 * Extends InterstitialEventListener with onRewarded, which receives the reward as an l.
 */
package sdk.listener;

import org.lorvaria.mediation.openapi.l;

public interface RewardEventListener extends InterstitialEventListener {
    void onRewarded(l reward);
}
