package org.galvalor.stark.game.ads.listener;

/**
 * Tells the game when a shown banner is seen or tapped; unlike the interstitial listener, it has
 * no close event.
 */
public interface GameBannerEventAdListener {
    void onAdImpressed();

    void onAdClicked();
}
