/*
 * Drives the Sigmob SDK's rewarded-video singleton for the reward path: it starts the SDK, runs
 * loads and shows, and routes SDK callbacks through one dispatcher to caller listeners looked up
 * by placement id. load stores a LoaderListener that hears success or failure, and show stores an
 * EventListener that hears impression, click, reward and close. The isLoading and isLoaded flags
 * cover all placements together, so only one load runs at a time, and no load starts while a
 * loaded ad has not been closed or failed to play. Loads fail with SM_ERROR_SIGMOB_NOT_INIT until
 * init has started the SDK.
 */
package org.lorvaria.mediation.sigmob.singleton;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import b.eg.a_2;
import b.en.b_2;
import b.en.c_2;
import b.en.d;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;
import com.sigmob.windad.rewardedVideo.WindVideoAdRequest;

import java.util.HashMap;

import org.lorvaria.mediation.sigmob.adapter.SigmobRewardAd;
import org.lorvaria.mediation.sigmob.util.SigmobErrorConverts;

public class Sigmobs {


    private static final boolean DEBUG = false;
    private static final String TAG = "Sigmobs";

    /**
     * Static, and each lookup is repeated only while its value is still empty, so a value once
     * found is kept for every later init.
     */
    private static String sigmobAppId;
    private static String sigmobAppKey;
    /**
     * Shared by every placement: while a load for placement A is in flight, a load for B fails
     * with LOADING_NOW, and after A loads, B fails with SINGLETON_AD until A's ad is closed or
     * fails to play.
     */
    private boolean isLoading;
    private boolean isLoaded;
    /**
     * One request for all placements, overwritten by each load that reaches the SDK; show passes
     * this object whatever placement id it is given.
     */
    private WindVideoAdRequest rewardAdRequest;
    /**
     * Both maps are keyed by placement id; a later put for the same id replaces the earlier
     * listener, and no code here removes entries.
     */
    private HashMap<String, LoaderListener> loaderListenerHashMap = new HashMap<>();
    private HashMap<String, EventListener> eventListenerHashMap = new HashMap<>();
    /**
     * The one SDK listener, installed again before each load and show, since another adapter may
     * have replaced or cleared it.
     */
    private final WindRewardedVideoAdListener dispatcher;

    public interface LoaderListener {
        void onSuccess(WindRewardedVideoAd rewardAd);

        void onFail(b_2 error);
    }

    public interface EventListener {
        void onImpression();

        void onClick();

        void onClose();

        void onReward();
    }

    private static volatile Sigmobs mInstance = null;

    /**
     * Creating the instance also installs the dispatcher in the SDK, so the first getInstance call
     * does that as a side effect.
     */
    public static Sigmobs getInstance() {
        if (mInstance == null) {
            synchronized (Sigmobs.class) {
                if (mInstance == null) {
                    mInstance = new Sigmobs();
                }
            }
        }
        return mInstance;
    }

    // One shared SDK listener dispatches to the per-placement listeners
    private Sigmobs() {
        // Installed first when the singleton is created.
        dispatcher = new WindRewardedVideoAdListener() {
            @Override
            public void onVideoAdLoadSuccess(String placementId) {
                // The flags change whether or not a loader listener is registered, so any SDK load
                // success marks the ad as loaded.
                isLoading = false;
                isLoaded = true;
                LoaderListener loaderListener = loaderListenerHashMap.get(placementId);
                if (loaderListener != null) {
                    loaderListener.onSuccess(WindRewardedVideoAd.sharedInstance());
                }
            }

            @Override
            public void onVideoAdPreLoadSuccess(String placementId) {
            }

            @Override
            public void onVideoAdPreLoadFail(String placementId) {
            }

            @Override
            public void onVideoAdPlayStart(String placementId) {
                EventListener eventListener = eventListenerHashMap.get(placementId);
                if (eventListener != null) {
                    eventListener.onImpression();
                }
            }

            @Override
            public void onVideoAdPlayEnd(String placementId) {

            }

            @Override
            public void onVideoAdClosed(WindRewardInfo info, String placementId) {
                EventListener eventListener = eventListenerHashMap.get(placementId);
                // Reward comes before close and only for a completed view, and isLoaded is cleared
                // before onClose, so a caller that loads again from onClose passes the check.
                if (info.isComplete()) {
                    if (eventListener != null) {
                        eventListener.onReward();
                    }
                }
                isLoaded = false;
                if (eventListener != null) {
                    eventListener.onClose();
                }
            }

            @Override
            public void onVideoAdClicked(String placementId) {
                EventListener eventListener = eventListenerHashMap.get(placementId);
                if (eventListener != null) {
                    eventListener.onClick();
                }
            }

            @Override
            public void onVideoAdLoadError(WindAdError error, String placementId) {
                // isLoaded is left alone because load already set it to false when the request
                // went out.
                isLoading = false;
                LoaderListener loaderListener = loaderListenerHashMap.get(placementId);
                if (loaderListener != null) {
                    b_2 adError = SigmobErrorConverts.convert(error);
                    loaderListener.onFail(adError);
                }
            }

            @Override
            public void onVideoAdPlayError(WindAdError error, String placementId) {
                // A video that cannot play ends the show: the ad is gone, and the caller hears
                // the close.
                isLoaded = false;
                EventListener eventListener = eventListenerHashMap.get(placementId);
                if (eventListener != null) {
                    eventListener.onClose();
                }
            }
        };
        WindRewardedVideoAd.sharedInstance().setWindRewardedVideoAdListener(dispatcher);
    }

    // Remote config first, manifest meta-data as fallback
    private synchronized void resolveSigmobAppKey(Context context) {
        if (TextUtils.isEmpty(sigmobAppKey)) {
            sigmobAppKey = a_2.a(context).g();
            if (TextUtils.isEmpty(sigmobAppKey)) {
                sigmobAppKey = c_2.a(context, "com.sigmob.sdk.appKey");
            }
        }
    }

    // Remote config first, manifest meta-data as fallback
    private synchronized void resolveSigmobAppId(Context context) {
        if (TextUtils.isEmpty(sigmobAppId)) {
            sigmobAppId = a_2.a(context).h();
            if (TextUtils.isEmpty(sigmobAppId)) {
                sigmobAppId = c_2.a(context, "com.sigmob.sdk.appId");
            }
        }
    }

    /**
     * Exceptions from resolving or starting are swallowed; the SDK then stays uninitialised and
     * the next load reports SM_ERROR_SIGMOB_NOT_INIT.
     */
    public void init(Context context) {
        if (isSupport()) {
            try {
                if (TextUtils.isEmpty(sigmobAppKey)) {
                    resolveSigmobAppKey(context);
                }
                if (TextUtils.isEmpty(sigmobAppId)) {
                    resolveSigmobAppId(context);
                }

                if (!TextUtils.isEmpty(sigmobAppKey) && !TextUtils.isEmpty(sigmobAppId)) {
                    WindAds.sharedAds().startWithOptions(context, new WindAdOptions(sigmobAppId, sigmobAppKey));
                }
            } catch (Exception e) {
                return;
            }
        }
    }

    private boolean isSupport() {
        try {
            Class.forName("com.sigmob.windad.rewardedVideo.WindRewardedVideoAd");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public void load(Context context, String placementId, LoaderListener listener) {
        // With no listener nothing could hear the result, so no state changes and no request is
        // made.
        if (listener == null) {
            return;
        }
        try {
            if (this.isLoading) {
                listener.onFail(new b_2(d.LOADING_NOW.bI, d.LOADING_NOW.bH));
                return;
            } else if (this.isLoaded) {
                listener.onFail(new b_2(d.SINGLETON_AD.bI, d.SINGLETON_AD.bH));
                return;
            }
            // Registered after the state checks, so a rejected request leaves the listener of
            // the load in flight or of the loaded ad in place.
            loaderListenerHashMap.put(placementId, listener);

            // In this branch isLoading stays false and no SDK request is made, so a later load can
            // try again; SigmobRewardAd.init calls back into this init, which reuses the static
            // key and id.
            if (!WindAds.isInited) {
                // Start SDK initialisation so a later attempt can succeed
                SigmobRewardAd sigmobRewardAd = new SigmobRewardAd();
                sigmobRewardAd.init(context);
                listener.onFail(new b_2(d.SM_ERROR_SIGMOB_NOT_INIT.bI, d.SM_ERROR_SIGMOB_NOT_INIT.bH));
                return;
            }


            WindRewardedVideoAd windRewardedVideoAd = WindRewardedVideoAd.sharedInstance();
            rewardAdRequest = new WindVideoAdRequest(placementId, "0", true, null);
            // Reinstalled before each load because the interstitial adapter and destroy also set
            // this SDK-wide listener.
            windRewardedVideoAd.setWindRewardedVideoAdListener(dispatcher);
            windRewardedVideoAd.loadAd(rewardAdRequest);
            isLoading = true;
            isLoaded = false;
        } catch (Exception e) {
            // Any exception reaches this listener as UNSPECIFIED.
            listener.onFail(new b_2(d.UNSPECIFIED.bI, d.UNSPECIFIED.bH));
            isLoaded = false;
        }

    }

    public void show(String placementId, EventListener listener) {
        // Stored before the readiness check, so even a show that plays nothing replaces the event
        // listener for this placement.
        eventListenerHashMap.put(placementId, listener);
        WindRewardedVideoAd windRewardedVideoAd = WindRewardedVideoAd.sharedInstance();
        if (windRewardedVideoAd.isReady(placementId)) {
            final Activity activity = b.en.a_2.a().b();
            if (null == activity) {
                b_2 error = new b_2(d.ACTIVITY_EMPTY.bI, d.ACTIVITY_EMPTY.bH);
                // The failure goes to the placement's loader listener, because EventListener has
                // no failure callback.
                LoaderListener loaderListener = loaderListenerHashMap.get(placementId);
                if (loaderListener != null) {
                    loaderListener.onFail(error);
                }
                return;
            }

            if (windRewardedVideoAd.isReady(placementId)) {
                // Reinstalled right before show so playback callbacks reach the event listeners
                // even if another adapter set its own listener after the load.
                windRewardedVideoAd.setWindRewardedVideoAdListener(dispatcher);
                windRewardedVideoAd.show(activity, rewardAdRequest);
            }
        }
    }


}
