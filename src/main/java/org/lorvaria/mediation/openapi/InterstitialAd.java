/*
 * Public interstitial. The constructor builds a FullScreenAdLoader for the unit id, strategy and
 * options and registers this ad with it, load delegates to that loader, and show is inherited from
 * FullScreenAd. The load listener is kept both here, for failed shows, and on the loader, for load
 * results, so it has to be set before load for the load result to be heard.
 */
package org.lorvaria.mediation.openapi;

import android.content.Context;

import app.ad.listener.InterstitialLoadListener;
import app.ad.loader.FullScreenAdLoader;
import sdk.listener.InterstitialEventListener;

/**
 * An interstitial loaded by strategy: load, then show once it has loaded.
 */
public class InterstitialAd extends FullScreenAd {
    private final FullScreenAdLoader loader;

    public InterstitialAd(Context context, String unitId, String strategy, InterstitialAdOptions options) {
        loader = new FullScreenAdLoader(context, unitId, strategy, options);
        loader.setInterstitialAd(this);
    }

    public void setListener(InterstitialLoadListener listener) {
        // Stored here as well because a failed show reports to loadListener, not through the
        // loader.
        loadListener = listener;
        loader.setListener(listener);
    }

    public void setEventListener(InterstitialEventListener listener) {
        // Read by show's event adapter when each event arrives, so it may be set or replaced after
        // show.
        eventListener = listener;
    }

    public void load() {
        loader.load();
    }
}
