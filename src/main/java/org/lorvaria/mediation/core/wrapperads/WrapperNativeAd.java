/*
 * Wraps a native ad and copies its unit and placement ids when it is set; fullScreenAd stays null,
 * so AdWrapper.isExpired judges by the native ad.
 */
package org.lorvaria.mediation.core.wrapperads;

import app.nativead.StaticNativeAd;

public class WrapperNativeAd extends AdWrapper {
    public void setNativeAd(StaticNativeAd staticNativeAd) {
        nativeAd = staticNativeAd;
        adUnitId = staticNativeAd.getUnitId();
        placementId = staticNativeAd.getPlacementId();
    }
}
