/*
 * Shared base of InterstitialAd and RewardAd. The loaded AdWrapper arrives through setAdWrapper,
 * and the subclasses' setters fill loadListener and eventListener. show installs a custom-event
 * listener on the wrapper's fullScreenAd and then calls its show, so every event of that show
 * passes through the adapter here. Expiry is judged by the wrapper instead of BaseAd's timestamp.
 */
package org.lorvaria.mediation.openapi;

import org.lorvaria.mediation.core.base.BaseAd;
import org.lorvaria.mediation.core.base.BaseAdLoadListener;
import org.lorvaria.mediation.core.wrapperads.AdWrapper;

import app.ad.result.AdError;
import sdk.listener.InterstitialEventListener;
import sdk.listener.RewardEventListener;

/**
 * What InterstitialAd and RewardAd share: the loaded wrapper, and showing it with the network
 * ad's events going to the event listener. A show that fails reaches the load listener.
 */
abstract class FullScreenAd extends BaseAd {
    protected AdWrapper wrapper;
    protected BaseAdLoadListener loadListener;
    protected InterstitialEventListener eventListener;

    public void setAdWrapper(AdWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public boolean isExpired() {
        return wrapper == null || wrapper.isExpired();
    }

    public void show() {
        // A show before a wrapper is set does nothing and calls no listener.
        if (wrapper == null) {
            return;
        }
        // The listener is set before show is called, so events raised while showing reach it.
        wrapper.fullScreenAd.setCustomEventListener(new b.el.c_2() {
            @Override
            public void onAdLoaded(b.ej.b_2 ad) {
            }

            @Override
            public void onAdFailed(AdError error) {
                if (loadListener != null) {
                    // The item is passed as null; a load listener must accept that.
                    loadListener.onAdFail(error, null);
                }
            }

            @Override
            public void onAdDisplayed() {
                // Both listener fields are read when each event arrives, so a listener set after
                // show still receives the later events.
                if (eventListener != null) {
                    eventListener.onAdImpressed();
                }
            }

            @Override
            public void onAdClicked() {
                if (eventListener != null) {
                    eventListener.onAdClicked();
                }
            }

            @Override
            public void onAdDismissed() {
                if (eventListener != null) {
                    // The network's dismiss event maps straight to onAdDismissed on the same
                    // listener.
                    eventListener.onAdDismissed();
                }
            }

            @Override
            public void onRewarded(l reward) {
                // Only a RewardEventListener receives the reward; for any other listener the event
                // is dropped. instanceof is false for null, so no separate null check is needed.
                if (eventListener instanceof RewardEventListener) {
                    ((RewardEventListener) eventListener).onRewarded(reward);
                }
            }
        });
        // The wrapper must hold a fullScreenAd; only the wrapper itself was null-checked above.
        wrapper.fullScreenAd.show();
    }
}
