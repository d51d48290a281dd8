/*
 * Callback for one native load: a loaded ad with a cache flag, or an error with a cost bean that
 * may be null.
 */
package app.nativead;

import org.lorvaria.mediation.core.base.BaseAdListener;

import sdk.bean.CpmBean;
import app.ad.result.AdError;

public interface CustomEventNativeListener extends BaseAdListener<StaticNativeAd> {
  void onAdLoaded(final StaticNativeAd hulkStaticNativeAd, boolean isCache);

  void onAdFailed(final AdError adError, final CpmBean cpmBean);
}
