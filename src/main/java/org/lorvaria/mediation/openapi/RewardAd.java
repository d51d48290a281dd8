/*
 * Public rewarded ad, built like InterstitialAd but on a RewardAdLoader. show comes from
 * FullScreenAd, which sends onRewarded only to a RewardEventListener, and setEventListener here
 * accepts only that type.
 */
package org.lorvaria.mediation.openapi;

import android.content.Context;

import app.ad.listener.RewardLoadListener;
import app.ad.loader.RewardAdLoader;
import sdk.listener.RewardEventListener;

/**
 * A rewarded ad loaded by strategy: load, then show; a completed view is rewarded before it is
 * dismissed.
 */
public class RewardAd extends FullScreenAd {
    private final RewardAdLoader loader;

    public RewardAd(Context context, String unitId, String strategy, RewardAdOptions options) {
        loader = new RewardAdLoader(context, unitId, strategy, options);
        loader.setRewardListener(this);
    }

    public void setListener(RewardLoadListener listener) {
        // Kept for failed shows as well as handed to the loader for load results.
        loadListener = listener;
        loader.setListener(listener);
    }

    public void setEventListener(RewardEventListener listener) {
        eventListener = listener;
    }

    public void load() {
        loader.load();
    }
}
