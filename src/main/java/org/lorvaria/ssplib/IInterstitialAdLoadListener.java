package org.lorvaria.ssplib;

/**
 * Result of an SSP interstitial load: the ad, or a message with an int code, the same form that
 * SspNativeAdLoader's listener uses.
 */
public interface IInterstitialAdLoadListener {
    void loadSuccess(IInterstitialAd ad);

    void loadFail(String errorMessage, int errorCode);
}
