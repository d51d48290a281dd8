/*
 * An SSP interstitial after it has loaded: shown with an Activity, its events heard through the
 * listener, and released with destroy.
 */
package org.lorvaria.ssplib;

import android.app.Activity;

public interface IInterstitialAd {
    String getClickType();

    void show(Activity activity);

    void setAdEventListener(IInterstitialAdEventListener listener);

    void destroy();
}
