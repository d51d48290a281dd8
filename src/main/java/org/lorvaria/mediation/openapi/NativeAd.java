/*
 * Public face of one StaticNativeAd: showing, events, expiry and destroy all go straight to it.
 */
package org.lorvaria.mediation.openapi;

import android.content.Context;

import org.lorvaria.mediation.core.base.BaseAd;

import app.nativead.NativeStaticViewHolder;
import app.nativead.StaticNativeAd;
import sdk.listener.NativeEventListener;

/**
 * A loaded native ad: registerView shows its content in the view that the binder names.
 */
public class NativeAd extends BaseAd {
    private final StaticNativeAd staticNativeAd;

    /**
     * context is not kept.
     */
    public NativeAd(Context context, StaticNativeAd staticNativeAd) {
        this.staticNativeAd = staticNativeAd;
    }

    public void registerView(ViewBinder viewBinder) {
        // Builds a view holder from the binder and passes null as the list of clickable views.
        staticNativeAd.prepare(NativeStaticViewHolder.fromViewBinder(viewBinder), null);
    }

    public void setEventListener(NativeEventListener listener) {
        staticNativeAd.setNativeEventListener(listener);
    }

    @Override
    public boolean isExpired() {
        // Uses the native ad's own expiry, so BaseAd's mTimestamp and mExpireTime play no part
        // here.
        return staticNativeAd.isExpired();
    }

    public void destroy() {
        staticNativeAd.destroy();
    }
}
