/*
 * Single shared instance that requests interstitial ads through the mediation SDK and puts each
 * filled ad into InterstitialAdCache, from which showAd takes one at a time. loadAd stops early
 * when the cache already reports enough ads or a request is running; otherwise startLoad builds a
 * new InterstitialAd for that request using shared options. Load results and ad events are passed
 * to the game's listeners on the main thread through mUIhandler and logged with timings via
 * GameAlexLogger. Closing a shown ad calls loadAd again so the cache is refilled.
 */
package org.galvalor.stark.game.adapter.hulk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import app.ad.type.AdSize;
import app.ad.result.AdError;
import app.ad.result.AdResultCode;
import sdk.listener.InterstitialEventListener;
import app.ad.listener.InterstitialLoadListener;
import app.ad.strategy.AdItem;
import base.app.ContextHolder;

import org.lorvaria.mediation.openapi.InterstitialAd;
import org.lorvaria.mediation.openapi.MediationSdk;
import org.lorvaria.mediation.openapi.InterstitialAdOptions;
import org.galvalor.stark.game.ads.cache.InterstitialAdCache;
import org.galvalor.stark.game.ads.common.AdType;
import org.galvalor.stark.game.ads.common.MediationSource;
import org.galvalor.stark.game.ads.config.HulkAdPositionIdConfigProp;
import org.galvalor.stark.game.ads.config.HulkConfigProp;
import org.galvalor.stark.game.ads.listener.AdLoadListener;
import org.galvalor.stark.game.ads.listener.GameInterstitialAdListener;
import org.galvalor.stark.game.base.BaseInterstitialMediation;
import org.galvalor.stark.game.logger.GameAlexLogger;
import org.galvalor.stark.game.utils.TimeUtil;

/**
 * The class HulkInterstitialAd.
 * for game interstitial ad
 */
@SuppressLint("LongLogTag")
public class HulkInterstitialAd extends BaseInterstitialMediation {
    public final static String TAG = "Stark.Game.HulkInterstitialAd";
    public final static boolean DEBUG = false;

    /**
     * Declared volatile for the double-checked locking in getInstance.
     */
    private static volatile HulkInterstitialAd INSTANCE;
    private GameInterstitialAdListener gameInterstitialAdListener;
    private InterstitialAdOptions options;
    private AdLoadListener adLoadListener;
    /**
     * True from startLoad until onAdLoaded or onAdFailLast runs; loadAd uses it to reject a second
     * request while one is running.
     */
    private boolean isLoading = false;
    private long interAdLoadTime;
    private long interAdLoadedTime;
    private long interAdFailTime;

    private HulkInterstitialAd() {

    }

    public static HulkInterstitialAd getInstance() {
        if (INSTANCE == null) {
            synchronized (HulkInterstitialAd.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HulkInterstitialAd();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void setAdListener(GameInterstitialAdListener adEventListener) {
        this.gameInterstitialAdListener = adEventListener;
    }

    @Override
    public void setAdLoaderListener(AdLoadListener adLoadListener) {
        this.adLoadListener = adLoadListener;
    }

    @Override
    public void init(Context context) {
        HulkSdkInit.checkInit(context);
    }

    @Override
    public void loadAd(Activity activity) {
        // When the SDK is not initialized, the failure is reported to the load listener rather
        // than skipped silently.
        if (!MediationSdk.isInitialized()) {
            if(adLoadListener != null){
                adLoadListener.onAdFail("sdk is not init");
            }
            return;
        }
        //if cache is enough
            if(InterstitialAdCache.getInstance().isEnoughCache()){
                if(adLoadListener != null){
                    adLoadListener.onAdLoadSuccess();
                }
                return;
            }
            // if loading and cache is not enough
        if (isLoading) {
            if(adLoadListener != null){
                adLoadListener.onAdFail("插屏广告正在请求过程中");
            }
            return;
        }

        // else load
        startLoad(ContextHolder.getContext());
    }

    /**
     * Calling this directly skips the SDK, cache and in-flight checks that loadAd performs first.
     */
    public void startLoad(Context context){
        String defaultStrategy = HulkConfigProp.getInstance(context).getInterAdStrategy();
        if(TextUtils.isEmpty(defaultStrategy)){
            if(adLoadListener != null){
                adLoadListener.onAdFail("插屏广告默认策略不能为空");
            }
            return;
        }
        String adPositionId = HulkAdPositionIdConfigProp.getInstance(context).getInterAdPositionId();
        if(TextUtils.isEmpty(adPositionId)){
            if(adLoadListener != null){
                adLoadListener.onAdFail("插屏广告AdPositionId不能为空");
            }
            return;
        }
        // The options, with automatic caching turned on, are created once and shared by every
        // later request.
        if (options == null) {
            options = new InterstitialAdOptions.Builder(AdSize.INTERSTITIAL_TYPE_2_3)
                    .setAutoCache(true)
                    .build();
        }

        // A new InterstitialAd is created for each request, and every one that loads is queued
        // in InterstitialAdCache.
        InterstitialAd interstitialAd = new InterstitialAd(context, adPositionId, defaultStrategy,options);
        interstitialAd.setListener(new InterstitialLoadListener() {
            @Override
            public void onAdLoaded(InterstitialAd hulkInterstitial, boolean isFromCache) {

                // Cleared first, so by the time the posted success callback runs, a new loadAd
                // call is not rejected as in progress.
                isLoading = false;
                mUIhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(adLoadListener != null){
                            adLoadListener.onAdLoadSuccess();
                        }
                    }
                });
                interAdLoadedTime = SystemClock.elapsedRealtime();
                // The ad joins the cache queue that showAd later reads through dequeueAd.
                InterstitialAdCache.getInstance().enqueuedAd(hulkInterstitial);
                long takeTime = TimeUtil.getTakeTime(interAdLoadTime,interAdLoadedTime);
                GameAlexLogger.logAdFill(MediationSource.HULK, AdType.INTERSTITIAL, AdResultCode.RESULT_0K.code, takeTime);
            }

            @Override
            public void onAdFailLast(@Nullable AdError error) {
                isLoading = false;
                mUIhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(adLoadListener != null){
                            adLoadListener.onAdFail(String.valueOf(error));
                        }
                    }
                });

                if (error != null) {
                    interAdFailTime = SystemClock.elapsedRealtime();
                    long takeTime = TimeUtil.getTakeTime(interAdLoadTime,interAdFailTime);
                    GameAlexLogger.logAdFill(MediationSource.HULK, AdType.INTERSTITIAL,
                            error.toString(), takeTime);
                }
            }

            @Override
            public void onAdFail(AdError adError, AdItem adInfo) {

            }

            @Override
            public void onRealRequest(AdItem adInfo) {

            }
        });
        // Set before load() so that a callback delivered during load() is not overwritten
        // afterwards.
        isLoading = true;
        // ad request
        interstitialAd.load();
        // interstitial listener
        interstitialAd.setEventListener(interstitialAdListener);
        GameAlexLogger.logAdLoad(MediationSource.HULK, AdType.INTERSTITIAL);
        // The fill time logged in the callbacks is measured from this timestamp.
        interAdLoadTime = SystemClock.elapsedRealtime();
    }
    @Override
    public boolean showAd() {
        // isAdReady checks the cache for valid ads. dequeueAd can still return null, in which case
        // showAd returns false.
        if (isAdReady()) {
            InterstitialAd interstitialAd = InterstitialAdCache.getInstance().dequeueAd();
            if (interstitialAd != null) {
                interstitialAd.setEventListener(interstitialAdListener);
                interstitialAd.show();
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    @Override
    public boolean isAdReady() {
        return InterstitialAdCache.getInstance().isCachedValidAds();
    }

    @Override
    public void onMainActivityCreate(Activity activity) {
        super.onMainActivityCreate(activity);
        // The SDK is initialized as soon as the main activity is created; a null activity skips
        // this step.
        if (activity != null) {
            init(activity);
        }
    }

    @Override
    public void initWithActivity(Activity activity) {

    }

    /**
     * Each callback posts the game listener call to the main thread and logs the event on the
     * thread that delivered the callback.
     */
    private InterstitialEventListener interstitialAdListener = new InterstitialEventListener() {
        @Override
        public void onAdDismissed() {
            mUIhandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gameInterstitialAdListener != null) {
                        gameInterstitialAdListener.onAdClosed();
                    }
                }
            });
            GameAlexLogger.logAdClose(MediationSource.HULK, AdType.INTERSTITIAL);
            // After an ad closes, a replacement is requested. loadAd does not need an activity
            // here.
            loadAd(null);
        }

        @Override
        public void onAdImpressed() {
            mUIhandler.post(new Runnable() {
                @Override
                public void run() {
                    if(gameInterstitialAdListener !=null){
                        gameInterstitialAdListener.onAdImpressed();
                    }
                }
            });
            GameAlexLogger.logAdShow(MediationSource.HULK, AdType.INTERSTITIAL);
        }

        @Override
        public void onAdClicked() {
            mUIhandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gameInterstitialAdListener != null) {
                        gameInterstitialAdListener.onAdClicked();
                    }
                }
            });
            GameAlexLogger.logAdClick(MediationSource.HULK, AdType.INTERSTITIAL);
        }
    };
    /**
     * Declared after interstitialAdListener, but it is read only when callbacks run, by which time
     * construction has finished.
     */
    private Handler mUIhandler = new Handler(Looper.getMainLooper());
}
