/*
 * Contract that a mediation's banner adapter fills in. The game calls init with a context and
 * initWithActivity with an Activity, forwards its main Activity's create, start, resume, pause and
 * destroy, and sets the load and event listeners. It then calls loadAd and checks isAdReady before
 * showAd, whose boolean says whether a banner was shown. Every method is abstract, so a subclass
 * must implement each life-cycle hook even where it does nothing.
 */
package org.galvalor.stark.game.base;

import android.app.Activity;
import android.content.Context;

import org.galvalor.stark.game.ads.listener.AdLoadListener;
import org.galvalor.stark.game.ads.listener.GameBannerEventAdListener;

/**
 * A game's banner over one mediation: the game forwards its main Activity's life cycle and asks
 * for loads and shows.
 */
public abstract class BaseBannerMediation {
    /**
     * Setup comes in two steps: init needs only a Context, and initWithActivity needs an Activity.
     */
    public abstract void init(Context context);

    public abstract void initWithActivity(Activity activity);

    public abstract void onMainActivityCreate(Activity activity);

    public abstract void onMainActivityStart(Activity activity);

    public abstract void onMainActivityResume(Activity activity);

    public abstract void onMainActivityPause(Activity activity);

    public abstract void onMainActivityDestroy(Activity activity);

    public abstract void setAdLoaderListener(AdLoadListener adLoadListener);

    public abstract void setAdEventListener(GameBannerEventAdListener adEventListener);

    /**
     * Load results go to the listener given to setAdLoaderListener.
     */
    public abstract void loadAd(Activity activity);

    public abstract boolean isAdReady();

    /**
     * position: "t" for the top of the screen, "b" for the bottom.
     */
    public abstract boolean showAd(String position);

    /**
     * Hiding takes no position; it applies to whichever banner showAd placed.
     */
    public abstract void hideBannerAd();
}
