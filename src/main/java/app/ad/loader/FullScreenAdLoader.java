/*
 * Loads interstitial ads through the BaseAdLoader flow. Its worker looks in the interstitial cache
 * first and builds full-screen request parameters. Each loaded wrapper is bound into the single
 * InterstitialAd supplied through setInterstitialAd, which must be set before a load succeeds.
 */
package app.ad.loader;

import android.content.Context;

public class FullScreenAdLoader
    extends BaseAdLoader<org.lorvaria.mediation.openapi.InterstitialAdOptions, org.lorvaria.mediation.openapi.InterstitialAd> {

    public FullScreenAdLoader(Context context, String adUnitId, String strategy,
                              org.lorvaria.mediation.openapi.InterstitialAdOptions option) {
        super(context, adUnitId, strategy, option);
    }

    @Override
    public app.ad.type.AdType getAdType() {
        // Returning null makes buildStrategy leave each item's ad type name unset.
        return null;
    }

    @Override
    public SerialAdLoadWorker createWorker(Context context, org.lorvaria.mediation.openapi.InterstitialAdOptions adOption,
                                           LoadConfig config) {
        return new FullScreenWorker(context, adOption, config);
    }

    /**
     * One instance is reused: each success rebinds the new wrapper into it and returns the same
     * object. A success before it is set throws NullPointerException in bindAd.
     */
    private org.lorvaria.mediation.openapi.InterstitialAd interstitialAd;
    public void setInterstitialAd(org.lorvaria.mediation.openapi.InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }
    @Override
    public org.lorvaria.mediation.openapi.InterstitialAd createAd(org.lorvaria.mediation.core.wrapperads.AdWrapper wrapper) {
        return bindAd(wrapper);
    }

    public org.lorvaria.mediation.openapi.InterstitialAd bindAd(org.lorvaria.mediation.core.wrapperads.AdWrapper wrapper) {
        interstitialAd.setAdWrapper(wrapper);
        return interstitialAd;
    }

    static class FullScreenWorker
        extends SerialAdLoadWorker<org.lorvaria.mediation.openapi.InterstitialAdOptions> {


        public FullScreenWorker(Context context, org.lorvaria.mediation.openapi.InterstitialAdOptions adOption,
            LoadConfig config) {
            super(context, adOption, config);
        }

        @Override
        public app.ad.cache.AdCache<org.lorvaria.mediation.core.wrapperads.AdWrapper> getAdCache() {
            return app.ad.cache.InterstitialAdCache
                .getInstance();
        }

        @Override
        public org.lorvaria.mediation.core.base.AdRequestParameter createCoreAd(LoadConfig config, app.ad.strategy.AdItem adItem) {
            org.lorvaria.mediation.core.base.CommonAdParameter coreAd = new org.lorvaria.mediation.core.base.CommonAdParameter();
            coreAd.adUnitId = config.adUnitId;
            coreAd.sessionId = config.sessionId;
            coreAd.extra = config.extra;
            coreAd.enabled = config.enabled;
            coreAd.adSize = config.adSize;
            // Applies a floor of 10000 to the timeout: a configured 3000 is sent as 10000, while
            // 15000 is sent unchanged.
            if (config.timeout < 10000) {
                coreAd.timeout = 10000;
            } else {
                coreAd.timeout = config.timeout;
            }
            coreAd.priority = config.priority;
            coreAd.adExtras = adItem.getExtras();
            coreAd.placementId = adItem.getPlacementId();
            coreAd.adapterName = adItem.getAdapterName();
            coreAd.adTypeName = adItem.getAdTypeName();
            coreAd.customParams = adItem.getCustomParams();
            coreAd.adType = getAdType();
            // Interstitial requests are always marked full screen and close-after-click, whatever
            // LoadConfig.closeAfterClick holds.
            coreAd.fullScreen = true;
            coreAd.closeAfterClick = true;
            return coreAd;
        }

        /**
         * Returns null, so requestAd falls back to the ad item's own type.
         */
        public app.ad.type.AdType getAdType() {
            return null;
        }
    }


    /**
     * Adds no settings, so config.forceRefresh stays at its default false and the worker starts
     * from the first group on each load.
     */
    @Override
    public void applyConfig(LoadConfig config) {
    }
}
