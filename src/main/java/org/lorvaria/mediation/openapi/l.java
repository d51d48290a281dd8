/*
 * Reward value that FullScreenAd passes to RewardEventListener.onRewarded; it has no fields, only
 * a fixed toString text.
 */
package org.lorvaria.mediation.openapi;

/**
 * The reward of a completed rewarded view.
 */
public class l {
    @Override
    public String toString() {
        return "reward for a completed view";
    }
}
