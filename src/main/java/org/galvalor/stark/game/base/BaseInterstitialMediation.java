/*
 * Contract for a mediation's interstitial adapter: the game sets the listeners, calls loadAd with
 * an Activity, checks isAdReady and calls showAd, whose boolean says whether an ad was shown.
 */
package org.galvalor.stark.game.base;

import android.app.Activity;
import android.content.Context;

import org.galvalor.stark.game.ads.listener.AdLoadListener;
import org.galvalor.stark.game.ads.listener.GameInterstitialAdListener;

/**
 * A game's interstitials over one mediation.
 */
public abstract class BaseInterstitialMediation {
    public abstract void init(Context context);

    public abstract void initWithActivity(Activity activity);

    /**
     * This is the only life-cycle hook, and it is optional: it does nothing unless a subclass
     * overrides it, unlike the banner's abstract hooks.
     */
    public void onMainActivityCreate(Activity activity) {
    }

    public abstract void setAdLoaderListener(AdLoadListener adLoadListener);

    public abstract void setAdListener(GameInterstitialAdListener adEventListener);

    public abstract void loadAd(Activity activity);

    public abstract boolean isAdReady();

    public abstract boolean showAd();
}
