/*
 * Drives a full-screen ad load under a main-thread timeout. load checks the placement, arms the
 * timer and calls the subclass's onHulkAdLoad. The subclass then ends the load with succeed or
 * fail, and either one cancels the timer before telling the listener. The notify methods pass show
 * events to the current listener, which is the constructor's until setCustomEventListener replaces
 * it.
 */
package b.ej;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.lorvaria.mediation.core.base.BaseAd;
import org.lorvaria.mediation.core.base.e;

import app.ad.result.AdResultCode;
import b.ec.d;

/**
 * Base of one full-screen network ad and its load, as app.nativead.NativeAdLoader is for native
 * ads: subclasses load and show through their network; this class runs the timeout and tells the
 * listener. Failures after the load (a show that cannot happen) reach the listener too.
 */
public abstract class b_2<T> extends BaseAd {
    /**
     * The only message ever posted to this handler is the load timeout, so clearing all its
     * callbacks is how each path cancels it.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    public Context mContext;
    protected e mParameter;
    private c_2 mListener;

    public b_2(Context context, e parameter, c_2 listener) {
        mContext = context;
        mParameter = parameter;
        mListener = listener;
    }

    public abstract d onHulkAdStyle();

    public abstract void onHulkAdLoad();

    public abstract boolean isAdLoaded();

    /**
     * True keeps the error from the listener.
     */
    public abstract boolean onHulkAdError(b.en.b_2 error);

    public abstract b_2<T> onHulkAdSucceed(T object);

    public abstract void setContentAd(T object);

    public abstract void onHulkAdDestroy();

    public abstract void show();

    public String getPlacementID() {
        return mParameter.placementId;
    }

    public void setCustomEventListener(c_2 listener) {
        mListener = listener;
    }

    public void load() {
        // A null or empty placement fails at once, without arming the timer or calling
        // onHulkAdLoad.
        if (getPlacementID() == null || getPlacementID().length() == 0) {
            fail(new b.en.b_2(AdResultCode.PLACEMENTID_EMPTY.code, AdResultCode.PLACEMENTID_EMPTY.message));
            return;
        }
        // Clears any timer left by an earlier load, so calling load twice leaves only one pending
        // timeout.
        mMainHandler.removeCallbacksAndMessages(null);
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fail(new b.en.b_2(AdResultCode.NETWORK_TIMEOUT.code, AdResultCode.NETWORK_TIMEOUT.message));
            }
        }, mParameter.timeout);
        onHulkAdLoad();
    }

    public void succeed(T object) {
        mMainHandler.removeCallbacksAndMessages(null);
        // The subclass may return a different instance; the content and timestamp go on that
        // instance, and it is the one the listener receives.
        b_2<T> ad = onHulkAdSucceed(object);
        ad.setContentAd(object);
        ad.mTimestamp = System.currentTimeMillis();
        if (mListener != null) {
            mListener.onAdLoaded(ad);
        }
    }

    public void fail(b.en.b_2 error) {
        mMainHandler.removeCallbacksAndMessages(null);
        // When onHulkAdError returns true, the subclass has taken the error and the listener hears
        // nothing.
        if (!onHulkAdError(error) && mListener != null) {
            mListener.onAdFailed(error);
        }
    }

    public void destroy() {
        mMainHandler.removeCallbacksAndMessages(null);
        onHulkAdDestroy();
    }

    public void notifyAdDisplayed() {
        if (mListener != null) {
            mListener.onAdDisplayed();
        }
    }

    public void notifyAdClicked() {
        if (mListener != null) {
            mListener.onAdClicked();
        }
    }

    public void notifyAdDismissed() {
        if (mListener != null) {
            mListener.onAdDismissed();
        }
    }

    protected c_2 getCustomEventListener() {
        return mListener;
    }
}
