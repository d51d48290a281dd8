/*
 * Turns a request parameter into one adapter load. It instantiates parameter.adapterName by
 * reflection, fills the parameter's source fields, initialises the adapter and reports the real
 * request. It then picks a native or a full-screen custom-event listener by reading the adapter's
 * generic superclass. Both listeners wrap results for the AdWrapperListener, and the full-screen
 * one forwards only its first outcome.
 */
package app.ad.request;

import android.content.Context;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.lorvaria.mediation.core.base.AdRequestParameter;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.core.wrapperads.AdWrapper;
import org.lorvaria.mediation.core.wrapperads.AdWrapperListener;
import org.lorvaria.mediation.core.wrapperads.WrapperNativeAd;

import app.ad.result.AdError;
import app.ad.result.AdResultCode;
import app.nativead.CustomEventNativeListener;
import app.nativead.StaticNativeAd;
import sdk.bean.CpmBean;

/**
 * Sends one request to the adapter that the parameter names, with the custom-event listener of
 * the kind that adapter takes, and hands its result on as an AdWrapper.
 */
public final class AdRequestDispatcher {
    private AdRequestDispatcher() {
    }

    @SuppressWarnings("unchecked")
    public static void load(Context context, final AdRequestParameter parameter, final AdWrapperListener listener) {
        BaseCustomNetWork network;
        try {
            // Any failure here ends the request with NETWORK_INVALID_PARAMETER before init or
            // onRealRequest, including a missing class or one that is not a BaseCustomNetWork.
            network = (BaseCustomNetWork) Class.forName(parameter.adapterName).newInstance();
        } catch (Exception e) {
            listener.onAdFail(new AdError(AdResultCode.NETWORK_INVALID_PARAMETER.code,
                AdResultCode.NETWORK_INVALID_PARAMETER.message), null, true);
            return;
        }
        // The parameter is filled in place, so the adapter's loadAd below sees these values.
        parameter.sourceTag = network.getSourceTag();
        parameter.sampleClassName = parameter.adapterName;
        network.init(context);
        listener.onRealRequest(null);
        // The adapter class must directly extend a parameterized superclass with at least two type
        // arguments, the second naming its listener type; otherwise this line throws, outside the
        // try above.
        Type listenerType = ((ParameterizedType) network.getClass().getGenericSuperclass()).getActualTypeArguments()[1];
        Object customEventListener;
        if (listenerType == CustomEventNativeListener.class) {
            // Forwards every load and failure it receives, with no guard against repeats.
            customEventListener = new CustomEventNativeListener() {
                @Override
                public void onAdLoaded(StaticNativeAd ad, boolean isCache) {
                    WrapperNativeAd wrapper = new WrapperNativeAd();
                    wrapper.setNativeAd(ad);
                    listener.onAdLoaded(wrapper, true);
                }

                @Override
                public void onAdFailed(AdError adError, CpmBean cpmBean) {
                    listener.onAdFail(adError, null, true);
                }
            };
        } else {
            customEventListener = new b.el.c_2() {
                // Set by the first outcome, so any later one is ignored, such as a load that
                // succeeds after a timeout has already failed the request.
                private boolean done;

                @Override
                public void onAdLoaded(b.ej.b_2 ad) {
                    if (!done) {
                        done = true;
                        listener.onAdLoaded(new AdWrapper(ad, parameter.adUnitId, parameter.placementId), true);
                    }
                }

                @Override
                public void onAdFailed(AdError error) {
                    if (!done) {
                        done = true;
                        listener.onAdFail(error, null, true);
                    }
                }

                // Showing ads report to the listener that the ad's owner sets on it.
                @Override
                public void onAdDisplayed() {
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdDismissed() {
                }

                @Override
                public void onRewarded(org.lorvaria.mediation.openapi.l reward) {
                }
            };
        }
        network.loadAd(context, parameter, customEventListener);
    }
}
