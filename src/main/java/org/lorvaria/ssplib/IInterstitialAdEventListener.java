package org.lorvaria.ssplib;

/**
 * Events of a shown SSP interstitial: impression, click and close.
 */
public interface IInterstitialAdEventListener {
    void onImpression();

    void onClick();

    void onClose();
}
