/*
 * Loads rewarded ads through the BaseAdLoader flow. Its worker checks the reward cache and builds
 * common request parameters. Each success rebinds the loaded wrapper into the single RewardAd
 * passed to setRewardListener and returns that object.
 */
package app.ad.loader;

import android.content.Context;

import org.lorvaria.mediation.openapi.RewardAdOptions;
import org.lorvaria.mediation.openapi.RewardAd;

public class RewardAdLoader
    extends BaseAdLoader<RewardAdOptions, RewardAd> {

    public RewardAdLoader(Context context, String adUnitId, String strategy,
                          RewardAdOptions option) {
        super(context, adUnitId, strategy, option);
    }

    @Override
    public app.ad.type.AdType getAdType() {
        // Written into each strategy item's ad type name. The worker returns null for its own
        // type, so requestAd falls back to the item's type.
        return app.ad.type.AdType.TYPE_REWARD;
    }

    /**
     * Adds no settings, so config.forceRefresh stays false and the worker starts from the first
     * group on every load.
     */
    @Override
    public void applyConfig(LoadConfig config) {
    }

    @Override
    public SerialAdLoadWorker createWorker(Context context, RewardAdOptions adOption, LoadConfig config) {
        return new RewardWorker(context, adOption, config);
    }

    @Override
    public RewardAd createAd(org.lorvaria.mediation.core.wrapperads.AdWrapper wrapperAd) {
        return bindAd(wrapperAd);
    }

    /**
     * setRewardListener must be called before a load succeeds. Every success rebinds its wrapper into
     * this one instance and returns it.
     */
    public RewardAd bindAd(org.lorvaria.mediation.core.wrapperads.AdWrapper wrapperAd) {
        rewardAd.setAdWrapper(wrapperAd);
        return rewardAd;
    }

    static class RewardWorker
        extends SerialAdLoadWorker<RewardAdOptions> {

        public RewardWorker(Context context, RewardAdOptions adOption, LoadConfig config) {
            super(context, adOption, config);
        }

        @Override
        public app.ad.cache.AdCache<org.lorvaria.mediation.core.wrapperads.AdWrapper> getAdCache() {
            return app.ad.cache.RewardAdCache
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
            // Applies a floor of 10000 to the timeout: 8000 is sent as 10000, while 20000 is sent
            // unchanged.
            if (config.timeout < 10000) {
                coreAd.timeout = 10000;
            } else {
                coreAd.timeout = config.timeout;
            }

            coreAd.placementId = adItem.getPlacementId();
            coreAd.adapterName = adItem.getAdapterName();
            coreAd.priority = config.priority;
            coreAd.adExtras = adItem.getExtras();
            coreAd.adTypeName = adItem.getAdTypeName();

            coreAd.customParams = adItem.getCustomParams();


            // Unlike the interstitial worker, fullScreen and closeAfterClick are not set here.
            coreAd.adType = getAdType();
            return coreAd;
        }

        public app.ad.type.AdType getAdType() {
            return null;
        }
    }

    /**
     * Null until setRewardListener is called; bindAd dereferences it on every success.
     */
    private RewardAd rewardAd;

    public void setRewardListener(RewardAd rewardAd) {
        this.rewardAd = rewardAd;
    }
}
