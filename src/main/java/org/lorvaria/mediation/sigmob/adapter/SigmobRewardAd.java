/*
 * Rewarded-video adapter that hands SDK start, loading and showing to the Sigmobs singleton and
 * maps its callbacks onto the base-class notifications. Each loadAd creates a new
 * SigmobStaticRewardAd. Its onHulkAdLoad registers a loader listener with Sigmobs under the
 * placement id, and its show registers an event listener the same way. Sigmobs' shared flags, not
 * this class, decide whether a load may start.
 */
package org.lorvaria.mediation.sigmob.adapter;

import android.content.Context;
import android.util.Log;

import b.ec.d;
import b.el.b_2;
import b.el.c_2;

import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.core.base.e;
import org.lorvaria.mediation.openapi.l;
import org.lorvaria.mediation.sigmob.singleton.Sigmobs;

public class SigmobRewardAd extends BaseCustomNetWork<e, c_2> {

    private static final String TAG = "Hulk.SigmobRewardAd";
    private static final boolean DEBUG = false;

    @Override
    public void init(Context context) {
        super.init(context);
        // All SDK setup lives in Sigmobs, so this adapter and the retry in Sigmobs.load share the
        // same static app key and id.
        Sigmobs.getInstance().init(context);
    }

    @Override
    public void destroy() {
        // After this call the SDK has no listener until Sigmobs installs its dispatcher again, as
        // it does before each load and show.
        WindRewardedVideoAd.sharedInstance().setWindRewardedVideoAdListener(null);
    }

    @Override
    public boolean isSupport() {
        try {
            Class.forName("com.sigmob.windad.rewardedVideo.WindRewardedVideoAd");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void loadAd(Context context, e builder, c_2 config) {
        // A new wrapper per request, unlike the interstitial singleton; overlapping loads are
        // still refused by the isLoading and isLoaded flags in Sigmobs.
        new SigmobStaticRewardAd(context, builder, config).load();
    }

    @Override
    public String getSourceParseTag() {
        return "smr";
    }

    @Override
    public String getSourceTag() {
        return "sm";
    }

    static class SigmobStaticRewardAd extends b_2<WindRewardedVideoAd> {
        private SigmobStaticRewardAd(Context context, e options, c_2 rewardConfig) {
            super(context, options, rewardConfig);
        }

        @Override
        public d onHulkAdStyle() {
            return d.TYPE_REWARD;
        }

        @Override
        public void onHulkAdLoad() {
            // Sigmobs keys this listener by placement id, so a later load for the same placement
            // replaces it and the SDK's result goes to the newer wrapper.
            Sigmobs.getInstance().load(mContext, getPlacementId(), new Sigmobs.LoaderListener() {
                @Override
                public void onSuccess(WindRewardedVideoAd rewardAd) {
                    succeed(rewardAd);
                }

                @Override
                public void onFail(b.en.b_2 error) {
                    fail(error);
                }
            });
        }

        @Override
        public boolean isAdLoaded() {
            WindRewardedVideoAd windRewardedVideoAd = WindRewardedVideoAd.sharedInstance();
            // Readiness comes from the SDK, not from the isLoaded flag in Sigmobs.
            return windRewardedVideoAd.isReady(getPlacementId());
        }

        @Override
        public boolean onHulkAdError(b.en.b_2 error) {
            return false;
        }

        @Override
        public b_2<WindRewardedVideoAd> onHulkAdSucceed(WindRewardedVideoAd object) {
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
            // A show without a ready ad only logs; no failure or dismissal reaches the caller.
            if (!isAdLoaded()) {
                Log.d(TAG, "#show ad not ready");
                return;
            }
            Sigmobs.getInstance().show(getPlacementId(), new Sigmobs.EventListener() {
                @Override
                public void onImpression() {
                    notifyAdDisplayed();
                }

                @Override
                public void onClick() {
                    notifyAdClicked();
                }

                @Override
                public void onClose() {
                    notifyAdDismissed();
                }

                @Override
                public void onReward() {
                    // Sigmobs calls onReward only when the closed video reports completion, and
                    // before onClose.
                    notifyRewarded(new l());
                }
            });

        }
    }
}
