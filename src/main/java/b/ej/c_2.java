/*
 * b.ej.b_2's succeed and fail call the first two methods, and its notify methods call the three
 * show events.
 */
package b.ej;

import app.ad.result.AdError;

import org.lorvaria.mediation.core.base.BaseAdListener;

/**
 * The custom-event listener of a full-screen network ad: its load result, then what happens
 * while it shows.
 */
public interface c_2 extends BaseAdListener<b_2> {
    void onAdLoaded(b_2 ad);

    void onAdFailed(AdError error);

    void onAdDisplayed();

    void onAdClicked();

    void onAdDismissed();
}
