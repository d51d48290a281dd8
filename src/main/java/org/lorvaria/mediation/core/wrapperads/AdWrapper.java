/*
 * Carries one loaded ad as either nativeAd or fullScreenAd, together with the unit and placement
 * ids it was loaded for. isExpired checks whichever ad is set, testing nativeAd first.
 */
package org.lorvaria.mediation.core.wrapperads;

import app.nativead.StaticNativeAd;

/**
 * A loaded ad as the workers and caches pass it on: a native ad or a full-screen network ad.
 */
public class AdWrapper {
    public StaticNativeAd nativeAd;
    public b.ej.b_2 fullScreenAd;
    protected String adUnitId;
    protected String placementId;

    /**
     * Leaves both ads null, which isExpired counts as expired until a subclass such as
     * WrapperNativeAd fills the fields.
     */
    public AdWrapper() {
    }

    public AdWrapper(b.ej.b_2 fullScreenAd, String adUnitId, String placementId) {
        this.fullScreenAd = fullScreenAd;
        this.adUnitId = adUnitId;
        this.placementId = placementId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public boolean isExpired() {
        // A native ad is judged by isValidAd. Otherwise a missing full-screen ad counts as
        // expired, so an empty wrapper is always expired.
        return nativeAd != null ? !nativeAd.isValidAd() : fullScreenAd == null || fullScreenAd.isExpired();
    }
}
