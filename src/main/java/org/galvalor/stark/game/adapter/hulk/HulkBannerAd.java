/*
 * Loads a native ad through the mediation SDK and shows it as a 50dp banner strip laid over the
 * activity's decor view. onMainActivityCreate must run before showAd, because it stores the weak
 * Activity reference that showAd reads. loadAd fills mNativeAd and sets the loaded flags, and
 * showBannerAd then attaches a container at the top or bottom on the main thread and registers the
 * ad on it. isNewBannerAd decides whether a show rebuilds the view or only makes the existing
 * container visible again. Load and fill times are measured with elapsedRealtime and reported
 * through GameAlexLogger.
 */
package org.galvalor.stark.game.adapter.hulk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import app.ad.type.AdSize;
import app.ad.result.AdError;
import sdk.listener.NativeEventListener;
import app.ad.listener.NativeLoadListener;
import app.ad.strategy.AdItem;

import java.lang.ref.WeakReference;

import org.lorvaria.mediation.openapi.MediationSdk;
import org.lorvaria.mediation.openapi.NativeAd;
import app.ad.loader.NativeAdLoader;
import org.lorvaria.mediation.openapi.NativeAdOptions;
import org.lorvaria.mediation.openapi.ViewBinder;
import org.galvalor.stark.game.R;
import org.galvalor.stark.game.ads.common.AdType;
import org.galvalor.stark.game.ads.common.MediationSource;
import org.galvalor.stark.game.ads.config.HulkAdPositionIdConfigProp;
import org.galvalor.stark.game.ads.config.HulkConfigProp;
import org.galvalor.stark.game.ads.listener.AdLoadListener;
import org.galvalor.stark.game.ads.listener.GameBannerEventAdListener;
import org.galvalor.stark.game.base.BaseBannerMediation;
import org.galvalor.stark.game.logger.GameAlexLogger;
import org.galvalor.stark.game.utils.TimeUtil;

/**
 * The class HulkBannerAd.
 * for game banner ad
 */
@SuppressLint("LongLogTag")
public class HulkBannerAd extends BaseBannerMediation {

    public final static String TAG = "Stark.Game.HulkBannerAd";
    public final static boolean DEBUG = false;

    private NativeAdLoader mNativeAdLoader;

    private NativeAd mNativeAd;
    private NativeAdOptions mNativeAdOptions;

    /**
     * Pixel height that dip2px caches after its first computation; 0 means it has not been
     * computed yet.
     */
    private int bannerHeight;
    private FrameLayout bannerAdLayout;
    private FrameLayout mainLayout;
    /**
     * Set when a fresh ad arrives and cleared when that ad is attached, so showBannerAd knows
     * whether to rebuild the view.
     */
    private boolean isNewBannerAd;
    /**
     * Set to true on a successful load and not cleared anywhere in this class; isAdReady returns
     * it.
     */
    private boolean isBannerAdLoaded = false;

    private AdLoadListener adLoadListener;
    private GameBannerEventAdListener bannerEventListener;
    /**
     * Held weakly so the banner does not keep a destroyed activity in memory; assigned only in
     * onMainActivityCreate.
     */
    private WeakReference<Activity> mActivityReference;

    /**
     * Handler on the main looper; the view changes in showBannerAd are posted to it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * These are elapsedRealtime timestamps. The fill duration that gets logged is the loaded time
     * or fail time minus this start time.
     */
    private long bannerAdLoadTime;
    private long bannerAdLoadedTime;
    private long bannerAdFailTime;

    @Override
    public void onMainActivityStart(Activity activity) {

    }

    @Override
    public void initWithActivity(Activity activity) {

    }

    @Override
    public void onMainActivityResume(Activity activity) {

    }

    @Override
    public void onMainActivityPause(Activity activity) {

    }

    @Override
    public void setAdEventListener(GameBannerEventAdListener adEventListener) {
        bannerEventListener = adEventListener;
    }

    @Override
    public void init(Context context) {
        HulkSdkInit.checkInit(context);
    }

    @Override
    public void loadAd(Activity activity) {
        // Returns without any listener callback when the SDK is not initialized or no activity is
        // given.
        if (!MediationSdk.isInitialized() || activity == null) {
            return ;
        }
        // A request that is already in flight is not repeated; the same loader is reused across
        // calls.
        if(mNativeAdLoader != null && mNativeAdLoader.isRequesting()){
            return;
        }
        // Both the strategy and the position id must be non-empty. Otherwise the load listener
        // gets a failure message and no request is made.
        String defaultStrategy = HulkConfigProp.getInstance(activity).getBannerAdStrategy();
        if(TextUtils.isEmpty(defaultStrategy)){
            if(adLoadListener != null){
                adLoadListener.onAdFail("插屏广告Id不能为空");
            }
            return;
        }
        String adPositionId = HulkAdPositionIdConfigProp.getInstance(activity).getBannerAdPositionId();
        if(TextUtils.isEmpty(adPositionId)){
            if(adLoadListener != null){
                adLoadListener.onAdFail("插屏广告AdPositionId不能为空");
            }
            return;
        }

        GameAlexLogger.logAdLoad(MediationSource.HULK, AdType.BANNER);
        // The start time is recorded before the request, so both fill callbacks measure from this
        // moment.
        bannerAdLoadTime = SystemClock.elapsedRealtime();

        // The options and the loader are built on the first call and then reused, so the position
        // id and strategy read on that call stay in effect afterwards.
        if(mNativeAdOptions == null){
            mNativeAdOptions = new NativeAdOptions.Builder(AdSize.BANNER_TYPE_600_90)
                    .setAdChoicesPlacement(1)
                    .setRequestTimeout(30)
                    .setReturnUrlsForImageAssets(true)
                    .build();
        }
        if(mNativeAdLoader == null){
            //创建NativeLoader
            mNativeAdLoader = new NativeAdLoader(activity.getApplicationContext(), adPositionId,defaultStrategy, mNativeAdOptions);
        }

        // Each loadAd call installs a new listener in place of the previous one.
        mNativeAdLoader.setListener(new NativeLoadListener() {
            @Override
            public void onRealRequest(AdItem adInfo) {

            }

            @Override
            public void onAdFail(AdError error, AdItem info) {
                if(adLoadListener != null){
                    adLoadListener.onAdFail(error.toString());
                }

                bannerAdFailTime = SystemClock.elapsedRealtime();
                // Logs the SDK error code together with the milliseconds elapsed since the load
                // started.
                GameAlexLogger.logAdFill(MediationSource.HULK, AdType.BANNER,
                        error.code,
                        TimeUtil.getTakeTime(bannerAdLoadTime, bannerAdFailTime));
            }

            @Override
            public void onAdLoaded(NativeAd nativeAd, boolean isFromCache) {
                // Marks the ad as new so the next showBannerAd rebuilds the banner instead of
                // showing the old container again.
                isNewBannerAd = true;
                mNativeAd = nativeAd;
                isBannerAdLoaded = true;
                if(adLoadListener != null){
                    adLoadListener.onAdLoadSuccess();
                }
                bannerAdLoadedTime = SystemClock.elapsedRealtime();
                // A successful fill is logged with the code "200" and the elapsed load time.
                GameAlexLogger.logAdFill(MediationSource.HULK, AdType.BANNER,
                        "200",
                        TimeUtil.getTakeTime(bannerAdLoadTime, bannerAdLoadedTime));
            }
        });
        mNativeAdLoader.load();
    }
    @Override
    public boolean showAd(String position) {
        // Depends on onMainActivityCreate having run, because mActivityReference is assigned only
        // there.
        final Activity activity = mActivityReference.get();
        if (activity == null) {
            return false;
        }
        showBannerAd(activity,position);
        // Returns true whenever the activity is still alive, even though the posted work may then
        // find no ad and show nothing.
        return true;
    }

    @Override
    public void hideBannerAd() {
        hideAd();
    }

    @Override
    public boolean isAdReady() {
        return isBannerAdLoaded;
    }

    @Override
    public void setAdLoaderListener(AdLoadListener adLoadListener) {
        this.adLoadListener = adLoadListener;
    }

    @Override
    public void onMainActivityCreate(Activity activity) {
        mActivityReference =new WeakReference<>(activity);
    }

    @Override
    public void onMainActivityDestroy(Activity activity) {
        // Both layouts are cleared, so the next show builds a new container on the decor view of
        // whichever activity is current.
        if(bannerAdLayout != null){
            bannerAdLayout.removeAllViews();
            bannerAdLayout = null;
        }
        if(mainLayout != null){
            mainLayout.removeAllViews();
            mainLayout = null;
        }
    }

    private void showBannerAd(final Activity activity,final String position){

        // When a banner is already attached and no newer ad has loaded, the existing view is only
        // made visible again.
        if(bannerAdLayout != null && !isNewBannerAd){
            bannerAdLayout.setVisibility(View.VISIBLE);
            return;
        }

        if(!isAdReady()){
            return;
        }

        // Posted to the main looper so the view hierarchy is changed on the UI thread. Any
        // exception thrown inside is caught and ignored.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {

                    if(mNativeAd == null){
                        return;
                    }

                    // Cleared before attaching, so later showAd calls make this view visible again
                    // instead of rebuilding it.
                    isNewBannerAd = false;

                    setBannerAdEventListener(mNativeAd);
                    if(mainLayout == null){
                        mainLayout = (FrameLayout) activity.getWindow().getDecorView();
                    }

                    if(bannerAdLayout == null){
                        bannerAdLayout = new FrameLayout(activity);
                    }
                    // The container is emptied and detached before being added again, so it is
                    // never added twice to the decor view.
                    bannerAdLayout.removeAllViews();
                    mainLayout.removeView(bannerAdLayout);


                    bannerAdLayout.setVisibility(View.VISIBLE);
                    bannerAdLayout.setId(R.id.add_banner_view);
                    // The height is 50dp converted by dip2px. For example, at density 2.0 this
                    // gives 50 × 2.0 + 0.5 = 100.5, truncated to 100 px.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dip2px(activity.getApplicationContext(),50));
                    // "t" places the banner at the top center and "b" at the bottom center. Any
                    // other value leaves the gravity unset.
                    if(position.equals("t")){
                        layoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
                    }else if(position.equals("b")){
                        layoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
                    }
                    FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,dip2px(activity.getApplicationContext(),50));
                    bannerAdLayout.setLayoutParams(bannerLayoutParams);
                    mainLayout.addView(bannerAdLayout, layoutParams);

                    // Binds the ad into the container through the same id that was assigned to it
                    // above.
                    ViewBinder viewBinder = new ViewBinder.Builder(bannerAdLayout)
                            .setAdViewId(R.id.add_banner_view)
                            .build();
                    mNativeAd.registerView(viewBinder);

                } catch (Exception e) {
                }
            }
        });
    }

    private void hideAd() {
        if(bannerAdLayout != null){
            bannerAdLayout.setVisibility(View.GONE);
        }
    }

    //设置广告事件监听
    private void setBannerAdEventListener(NativeAd nativeAd){
        // Forwards impressions and clicks to the game listener when one is set, and logs each
        // event; dismissal is ignored.
        nativeAd.setEventListener(new NativeEventListener() {
            @Override
            public void onAdImpressed() {
                if(bannerEventListener != null){
                    bannerEventListener.onAdImpressed();
                }
                GameAlexLogger.logAdShow(MediationSource.HULK, AdType.BANNER);
            }

            @Override
            public void onAdClicked() {
                if(bannerEventListener != null){
                    bannerEventListener.onAdClicked();
                }
                GameAlexLogger.logAdClick(MediationSource.HULK, AdType.BANNER);
            }

            @Override
            public void onAdDismissed() {
            }
        });
    }
    /**
     * The value is computed only once. For example, dpValue 50 at density 3.0 gives 50 × 3.0 + 0.5
     * = 150.5, truncated to 150. Every later call returns this cached value whatever dpValue is
     * passed.
     */
    private int dip2px(Context context, float dpValue) {
        if(bannerHeight == 0){
            final float scale = context.getResources().getDisplayMetrics().density;
            bannerHeight = (int) (dpValue * scale + 0.5f);
        }
        return bannerHeight;
    }
}
