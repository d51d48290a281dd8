/*
 * Serves an interstitial slot through the Sigmob SDK's rewarded-video singleton, using its own
 * listener rather than the Sigmobs dispatcher. init resolves the app key and id into static fields
 * and starts the SDK once both are non-empty. loadAd sends every request to one process-wide
 * SigmobStaticInterstitialAd, whose isLoading and isLoaded flags let only one load run at a time
 * and keep a loaded ad until it is closed or fails to play. onHulkAdLoad installs a listener that
 * reports the load result, and show installs another that reports impression, click and dismissal.
 * The SDK's single listener slot therefore holds whatever was set last by these, the reward path
 * or destroy.
 */
package org.lorvaria.mediation.sigmob.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import b.ec.d;
import b.eg.a_2;
import b.ej.b_2;
import b.ej.c_2;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;
import com.sigmob.windad.rewardedVideo.WindVideoAdRequest;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.core.base.e;
import org.lorvaria.mediation.sigmob.util.SigmobErrorConverts;

@SuppressLint("LongLogTag")
public class SigmobInterstitialAd extends BaseCustomNetWork<e, c_2> {

    private static final String TAG = "Hulk.SigmobInterstitialAd";
    private static final boolean DEBUG = false;

    /**
     * Static, so values resolved by one instance are reused by every later instance, including the
     * throwaway one onHulkAdLoad creates to retry initialisation.
     */
    private static String sigmobAppId;
    private static String sigmobAppKey;
    private SigmobStaticInterstitialAd sigmobStaticInterstitialAd;
    
    @Override
    public void init(Context context) {
        super.init(context);
        if (isSupport()) {
            try {
                // Each lookup runs only while its value is still empty. The synchronized resolvers
                // recheck, so concurrent callers resolve each value once.
                if (TextUtils.isEmpty(sigmobAppKey)) {
                    resolveSigmobAppKey(context);
                }
                if (TextUtils.isEmpty(sigmobAppId)) {
                    resolveSigmobAppId(context);
                }

                // Both values are needed; if either is still empty the SDK is not started, and
                // loads fail with SM_ERROR_SIGMOB_NOT_INIT until a later init finds both.
                if (!TextUtils.isEmpty(sigmobAppKey) && !TextUtils.isEmpty(sigmobAppId)) {
                    WindAds.sharedAds().startWithOptions(context, new WindAdOptions(sigmobAppId, sigmobAppKey));
                }
            } catch (Exception e) {
                // A failure while resolving or starting is not reported here; the SDK stays
                // uninitialised and the next load detects it through WindAds.isInited.
                return;
            }
        }
    }

    // Remote config first, manifest meta-data as fallback
    private synchronized void resolveSigmobAppKey(Context context) {
        if (TextUtils.isEmpty(sigmobAppKey)) {
            sigmobAppKey = a_2.a(context).g();
            if (TextUtils.isEmpty(sigmobAppKey)) {
                sigmobAppKey = b.en.c_2.a(context, "com.sigmob.sdk.appKey");
            }
        }
    }

    // Remote config first, manifest meta-data as fallback
    private synchronized void resolveSigmobAppId(Context context) {
        if (TextUtils.isEmpty(sigmobAppId)) {
            sigmobAppId = a_2.a(context).h();
            if (TextUtils.isEmpty(sigmobAppId)) {
                sigmobAppId = b.en.c_2.a(context, "com.sigmob.sdk.appId");
            }
        }
    }

    @Override
    public void destroy() {
        // The SDK keeps one listener for all rewarded-video placements, so clearing it also
        // removes a listener set by Sigmobs or by a show until the next load or show installs one.
        WindRewardedVideoAd.sharedInstance().setWindRewardedVideoAdListener(null);
    }

    @Override
    public boolean isSupport() {
        try {
            // Throwable is caught so that a missing SDK class, whether it surfaces as
            // ClassNotFoundException or as a linkage error, yields false instead of crashing.
            Class.forName("com.sigmob.windad.rewardedVideo.WindRewardedVideoAd");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void loadAd(Context context, e builder, c_2 config) {
        // Always goes through the singleton. It takes this call's builder and config only when it
        // takes the request, so each result goes to the request that asked.
        SigmobStaticInterstitialAd.getInstance(context, builder, config).load(builder, config);
    }

    @Override
    public String getSourceParseTag() {
        // This parse tag differs from the reward adapter's "smr", while both adapters share the
        // source tag "sm".
        return "sm1";
    }

    @Override
    public String getSourceTag() {
        return "sm";
    }

    /**
     * Process-wide holder for the one interstitial request handled at a time; the arguments of the
     * first getInstance call go to the base constructor, and later requests supply their own
     * options and listener only through load.
     */
    static class SigmobStaticInterstitialAd extends b_2<WindRewardedVideoAd> {

        private static volatile SigmobStaticInterstitialAd mInstance = null;

        /**
         * isLoaded turns true on load success and back to false only on close or play error;
         * isLoading turns true once the SDK load is requested and false on either load callback.
         */
        private boolean isLoaded;
        private boolean isLoading;
        /**
         * Kept from onHulkAdLoad because show must pass the same request object back to the SDK.
         */
        private WindVideoAdRequest rewardAdRequest;

        private SigmobStaticInterstitialAd(Context context, e options, c_2 config) {
            super(context, options, config);
        }


        /**
         * Double-checked locking on a volatile field: the unlocked read skips the lock once the
         * instance exists, and the check inside the lock stops two first callers from creating two
         * instances.
         */
        static SigmobStaticInterstitialAd getInstance(Context context, e options, c_2 config) {
            if (mInstance == null) {
                synchronized (SigmobStaticInterstitialAd.class) {
                    if (mInstance == null) {
                        mInstance = new SigmobStaticInterstitialAd(context, options, config);
                    }
                }
            }
            return mInstance;
        }

        void load(e options, c_2 config) {
            // These checks come first, so a load in progress or an already loaded ad rejects the
            // request on its own listener, and the builder, listener and timeout of that load or
            // ad stay as they are.
            if (this.isLoading) {
                config.onAdFailed(new b.en.b_2(b.en.d.LOADING_NOW.bI, b.en.d.LOADING_NOW.bH));
                return;
            } else if (this.isLoaded) {
                config.onAdFailed(new b.en.b_2(b.en.d.SINGLETON_AD.bI, b.en.d.SINGLETON_AD.bH));
                return;
            }
            // mParameter and the custom event listener are replaced only after both checks pass,
            // and before the base load runs.
            mParameter = options;
            setCustomEventListener(config);
            load();
        }

        @Override
        public d onHulkAdStyle() {
            // Reward style even for an interstitial slot, because the ad is fetched and shown
            // through the SDK's rewarded-video API.
            return d.TYPE_REWARD;
        }

        @Override
        public void onHulkAdLoad() {
            try {
                // WindAds.isInited stays false until startWithOptions has run, for example when
                // init found no app key or id.
                if (!WindAds.isInited) {
                    // Start SDK initialisation so a later attempt can succeed
                    new SigmobInterstitialAd().init(mContext);
                    fail(new b.en.b_2(b.en.d.SM_ERROR_SIGMOB_NOT_INIT.bI, b.en.d.SM_ERROR_SIGMOB_NOT_INIT.bH));
                    return;
                }


                WindRewardedVideoAd windRewardedVideoAd = WindRewardedVideoAd.sharedInstance();
                // If the SDK already holds a ready ad for this placement, the request fails with
                // SINGLETON_AD instead of loading a second one.
                if (windRewardedVideoAd.isReady(getPlacementID())) {
                    fail(new b.en.b_2(b.en.d.SINGLETON_AD.bI, b.en.d.SINGLETON_AD.bH));
                    return;
                }
                // A new request on each load replaces the previous one, so show always passes the
                // request of the latest load.
                rewardAdRequest = new WindVideoAdRequest(getPlacementID(), "0", false, null);
                // Set before loadAd so the load callbacks reach this object and not a listener
                // left by Sigmobs or by a show.
                windRewardedVideoAd.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {
                    @Override
                    public void onVideoAdLoadSuccess(String placementId) {
                        // The flags change before succeed, so code run from succeed already sees a
                        // loaded, non-loading state.
                        isLoading = false;
                        isLoaded = true;
                        succeed(WindRewardedVideoAd.sharedInstance());
                    }

                    @Override
                    public void onVideoAdPreLoadSuccess(String placementId) {
                    }

                    @Override
                    public void onVideoAdPreLoadFail(String placementId) {
                    }

                    @Override
                    public void onVideoAdPlayStart(String placementId) {
                    }

                    @Override
                    public void onVideoAdPlayEnd(String placementId) {
                    }

                    @Override
                    public void onVideoAdClosed(WindRewardInfo info, String placementId) {
                    }

                    @Override
                    public void onVideoAdClicked(String placementId) {
                    }

                    @Override
                    public void onVideoAdLoadError(WindAdError error, String placementId) {
                        // Only isLoading needs clearing; isLoaded was already set to false when
                        // the request went out, so the next load passes the checks.
                        isLoading = false;
                        fail(SigmobErrorConverts.convert(error));
                    }

                    @Override
                    public void onVideoAdPlayError(WindAdError error, String placementId) {
                    }
                });
                windRewardedVideoAd.loadAd(rewardAdRequest);
                isLoading = true;
                isLoaded = false;
            } catch (Exception e) {
            }

        }

        @Override
        public boolean isAdLoaded() {
            WindRewardedVideoAd windRewardedVideoAd = WindRewardedVideoAd.sharedInstance();
            // Reads the SDK rather than isLoaded, so it is true only while the SDK still has a
            // playable ad for the placement.
            return windRewardedVideoAd.isReady(getPlacementID());
        }

        @Override
        public boolean onHulkAdError(b.en.b_2 error) {
            return false;
        }

        @Override
        public b_2<WindRewardedVideoAd> onHulkAdSucceed(WindRewardedVideoAd object) {
            // The SDK ad is not stored; isAdLoaded and show go to
            // WindRewardedVideoAd.sharedInstance() directly, which is also why setContentAd does
            // nothing.
            return this;
        }

        @Override
        public void setContentAd(WindRewardedVideoAd object) {
        }

        @Override
        public void onHulkAdDestroy() {
        }

        @Override
        public void show() {
            // When the SDK has no ready ad, show returns without any callback.
            if (this.isAdLoaded()) {
                final Activity activity = b.en.a_2.a().b();
                // With no current activity the show fails with ACTIVITY_EMPTY while isLoaded stays
                // true, so a later show can still try.
                if (null == activity) {
                    b.en.b_2 error = new b.en.b_2(b.en.d.ACTIVITY_EMPTY.bI, b.en.d.ACTIVITY_EMPTY.bH);
                    fail(error);
                    return;
                }

                WindRewardedVideoAd windRewardedVideoAd = WindRewardedVideoAd.sharedInstance();
                if (windRewardedVideoAd.isReady(getPlacementID())) {
                    // Replaces the load listener, so from here on SDK callbacks drive the display,
                    // click and dismissal notifications, and load callbacks arriving now are
                    // ignored.
                    windRewardedVideoAd.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {
                        @Override
                        public void onVideoAdLoadSuccess(String placementId) {

                        }

                        @Override
                        public void onVideoAdPreLoadSuccess(String placementId) {

                        }

                        @Override
                        public void onVideoAdPreLoadFail(String placementId) {

                        }

                        @Override
                        public void onVideoAdLoadError(WindAdError error, String placementId) {

                        }

                        @Override
                        public void onVideoAdPlayStart(String placementId) {
                            // Play start, not load success, is what counts as the ad being
                            // displayed.
                            notifyAdDisplayed();
                        }

                        @Override
                        public void onVideoAdPlayEnd(String placementId) {
                        }

                        @Override
                        public void onVideoAdPlayError(WindAdError error, String placementId) {
                            // A video that cannot play ends the show as a close does.
                            isLoaded = false;
                            notifyAdDismissed();
                        }

                        @Override
                        public void onVideoAdClosed(WindRewardInfo info, String placementId) {
                            // Clearing isLoaded on close is what lets the next load pass the state
                            // checks. Dismissal is reported whether or not the view completed.
                            isLoaded = false;
                            notifyAdDismissed();
                        }

                        @Override
                        public void onVideoAdClicked(String placementId) {
                            notifyAdClicked();
                        }
                    });
                    windRewardedVideoAd.show(activity, rewardAdRequest);
                }
            }
        }

    }
}
