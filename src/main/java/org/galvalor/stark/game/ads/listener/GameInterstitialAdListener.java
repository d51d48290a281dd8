package org.galvalor.stark.game.ads.listener;

/**
 * Tells the game of a shown interstitial's impression, click and close.
 */
public interface GameInterstitialAdListener {
    void onAdImpressed();

    void onAdClicked();

    void onAdClosed();
}
