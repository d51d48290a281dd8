/*
 * Load callbacks for a banner, which arrives as a NativeAd; implementations must supply
 * onAdFailLast.
 */
package app.ad.listener;

import app.ad.result.AdError;

import org.lorvaria.mediation.core.base.BaseAdLoadListener;
import org.lorvaria.mediation.openapi.NativeAd;

public interface BannerLoadListener extends BaseAdLoadListener<NativeAd> {
    void onAdFailLast(AdError error);
}
