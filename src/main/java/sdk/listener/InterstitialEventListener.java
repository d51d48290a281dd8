/*
 * Three no-argument callbacks for an interstitial's impression, click and dismissal.
 */
package sdk.listener;

public interface InterstitialEventListener {
    void onAdImpressed();

    void onAdClicked();

    void onAdDismissed();
}
