/*
 * Loads native ads through the BaseAdLoader flow. applyConfig copies native layout, retry and
 * refresh options into the shared LoadConfig. The worker checks the native cache and builds
 * AdLoadParameter requests from that config. Each loaded wrapper becomes a new NativeAd object.
 * Because forceRefresh comes from these options, it also decides whether the worker walks groups
 * serially from the stored preferred group.
 */
package app.ad.loader;

import android.content.Context;

import app.nativead.AdLoadParameter;

public class NativeAdLoader
    extends BaseAdLoader<org.lorvaria.mediation.openapi.NativeAdOptions, org.lorvaria.mediation.openapi.NativeAd> {

    //////////////////////
    // params
    private boolean forceRequesting;

    public NativeAdLoader(Context context, String adUnitId, String strategy,
                          org.lorvaria.mediation.openapi.NativeAdOptions option) {
        super(context, adUnitId, strategy, option);
    }

    @Override
    public app.ad.type.AdType getAdType() {
        // Written into each strategy item's ad type name while the strategy is built.
        return app.ad.type.AdType.TYPE_NATIVE;
    }

    public SerialAdLoadWorker createWorker(Context context, org.lorvaria.mediation.openapi.NativeAdOptions adOption,
                                           LoadConfig config) {
        return new NativeWorker(context, adOption, config);
    }

    static class NativeWorker
        extends SerialAdLoadWorker<org.lorvaria.mediation.openapi.NativeAdOptions> {

        public NativeWorker(Context context, org.lorvaria.mediation.openapi.NativeAdOptions adOption,
            LoadConfig config) {
            super(context, adOption, config);
        }

        @Override
        public app.ad.cache.AdCache<org.lorvaria.mediation.core.wrapperads.AdWrapper> getAdCache() {
            return app.ad.cache.NativeAdCache
                .getInstance();
        }

        public app.ad.type.AdType getAdType() {
            return app.ad.type.AdType.TYPE_NATIVE;
        }

        @Override
        public org.lorvaria.mediation.core.base.AdRequestParameter createCoreAd(LoadConfig config, app.ad.strategy.AdItem adItem) {

            AdLoadParameter nativeAd = new AdLoadParameter();
            nativeAd.adUnitId = config.adUnitId;
            nativeAd.sessionId = config.sessionId;
            nativeAd.extra = config.extra;
            nativeAd.startTime = config.startTime;
            nativeAd.enabled = config.enabled;
            // The same forceRefresh value put this worker into serial mode when start ran.
            nativeAd.forceRefresh = config.forceRefresh;
            nativeAd.adSize = config.adSize;
            nativeAd.retryCount = config.retryCount;
            // Same 10000 floor as the other workers: 4000 is sent as 10000, 12000 as 12000.
            if (config.timeout < 10000) {
                nativeAd.timeout = 10000;
            } else {
                nativeAd.timeout = config.timeout;
            }
            nativeAd.priority = config.priority;
            nativeAd.placementId = adItem.getPlacementId();
            nativeAd.adapterName = adItem.getAdapterName();
            nativeAd.adExtras = adItem.getExtras();
            nativeAd.adTypeName = adItem.getAdTypeName();
            nativeAd.customParams = adItem.getCustomParams();
            nativeAd.adType = getAdType();
            nativeAd.autoClose = config.autoClose;

            // Width, height, position and closeAfterClick reach config only through this loader's
            // applyConfig; they are not set in the base initConfig.
            nativeAd.width = config.width;
            nativeAd.height = config.height;
            nativeAd.position = config.position;
            nativeAd.closeAfterClick = config.closeAfterClick;
            return nativeAd;
        }
    }

    private org.lorvaria.mediation.openapi.NativeAdListener nativeListener;

    public void setNativeListener(org.lorvaria.mediation.openapi.NativeAdListener nativeListener) {
        this.nativeListener = nativeListener;
    }

    @Override
    public org.lorvaria.mediation.openapi.NativeAd createAd(org.lorvaria.mediation.core.wrapperads.AdWrapper wrapperAd) {
        return toNativeAd(wrapperAd);
    }
    /**
     * Unlike the base version, the listener is not cleared after a success.
     */
    @Override
    protected void notifyLoaded(org.lorvaria.mediation.openapi.NativeAd ad, boolean isLast) {
        notifyNativeLoaded(ad, isLast);
    }

    protected void notifyNativeLoaded(org.lorvaria.mediation.openapi.NativeAd nativeAd, boolean isLast) {
        if (listener != null) {
            listener.onAdLoaded(nativeAd, isLast);
        }
    }

    /**
     * Runs inside the base constructor, before this class's field initializers, so it reads only
     * adOption. It overwrites enabled and adSize with the same option values the base already
     * copied.
     */
    @Override
    public void applyConfig(LoadConfig config) {
        config.enabled = adOption.isEnabled();

        config.forceRefresh = adOption.isForceRefresh();
        config.adSize = adOption.getAdSize();
        config.retryCount = adOption.getRetryCount();

        config.width = adOption.getWidth();
        config.height = adOption.getHeight();
        config.position = adOption.getPosition();
        config.closeAfterClick = adOption.isCloseAfterClick();
    }

    @Override
    public boolean isRequesting() {
        // Reports busy while the worker is active or forceRequesting is set; either one makes load
        // a no-op.
        return super.isRequesting() || forceRequesting;
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    public org.lorvaria.mediation.openapi.NativeAd toNativeAd(org.lorvaria.mediation.core.wrapperads.AdWrapper wrapper) {
        // Each call builds a new NativeAd around the wrapper's native ad, using the application
        // context.
        return new org.lorvaria.mediation.openapi.NativeAd(appContext, wrapper.nativeAd);
    }

}
