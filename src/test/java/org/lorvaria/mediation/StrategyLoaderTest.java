/*
 * Runs RewardAd, NativeAdLoader and RewardAdLoader over strategies built from smr entries to pin
 * down how the strategy loader parses and orders groups. It covers rejections made before any
 * network is asked and groups tried one after another. It also covers serial mode resuming after a
 * stored index, and an ad that arrives after cancel being served from the cache. Every failing
 * path ends with a fail event followed by a last event carrying the same code.
 */
package org.lorvaria.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.lorvaria.mediation.openapi.NativeAdOptions;
import org.lorvaria.mediation.openapi.RewardAd;
import org.lorvaria.mediation.openapi.RewardAdOptions;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.ad.core.PreferredGroupStore;
import app.ad.loader.NativeAdLoader;
import app.ad.loader.RewardAdLoader;
import app.ad.result.AdResultCode;
import app.ad.type.AdSize;
import b.en.d;
import testing.Recorder;
import testing.TestHost;

/**
 * The strategy loader's rules, over the Sigmob rewarded adapter: a Sigmob without credentials
 * fails every request at once. The SDK's start and Sigmob's state last for the whole class, so
 * the tests run in name order.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StrategyLoaderTest {
    /**
     * Shared by every load in the class; the ad size is the only option it sets.
     */
    private static final RewardAdOptions OPTIONS = new RewardAdOptions.Builder(AdSize.INTERSTITIAL_TYPE_2_3).build();

    /**
     * Builds each ad on the application context and idles for the Sigmob load delay, so any answer
     * from the adapter has arrived before the recorder is returned.
     */
    private static Recorder load(String unitId, String strategy) {
        Recorder recorder = new Recorder();
        RewardAd ad = new RewardAd(TestHost.app(), unitId, strategy, OPTIONS);
        ad.setListener(recorder.reward());
        ad.load();
        TestHost.idle(WindRewardedVideoAd.LOAD_DELAY_MS);
        return recorder;
    }

    @Test
    public void a_rejectionsEndInOnAdFailThenOnAdFailLast() {
        String notInit = AdResultCode.HULK_SDK_NOT_INIT.code;
        // TestHost.start has not run yet, so the load stops with HULK_SDK_NOT_INIT.
        assertEquals(Arrays.asList("fail " + notInit, "last " + notInit), load("unit", "smr:a").events);

        // Once started with ad.enable=0, a load ends with AD_ENABLE_CLOSED_ERROR.
        TestHost.start("ad.enable=0\n");
        String closed = AdResultCode.AD_ENABLE_CLOSED_ERROR.code;
        assertEquals(Arrays.asList("fail " + closed, "last " + closed), load("unit", "smr:a").events);

        // Emptying the prop file stops the enable check from refusing, so the next loads reach the
        // unit id and strategy checks.
        TestHost.writeProp("mediation_sdk.prop", "");
        String noUnit = AdResultCode.AD_UNITID_EMPTY.code;
        assertEquals(Arrays.asList("fail " + noUnit, "last " + noUnit), load("", "smr:a").events);
        String noStrategy = AdResultCode.AD_STRATEGY_EMPTY.code;
        assertEquals(Arrays.asList("fail " + noStrategy, "last " + noStrategy), load("unit", "").events);
        // Unknown keys, entries without a placement and "skip" groups leave no group to try.
        String invalid = AdResultCode.NETWORK_INVALID_PARAMETER.code;
        assertEquals(Arrays.asList("fail " + invalid, "last " + invalid),
            load("unit", "zz:1,smr:,smr:a:b,smr:skip").events);
    }

    @Test
    public void b_groupsAreTriedInOrderUntilTheLastFails() {
        TestHost.start("");
        // This strategy yields two groups. The entries a and b, joined by "||", form one group of
        // which only one placement is requested, and c forms the other; the empty entry between
        // the two commas adds nothing.
        Recorder recorder = load("unit", "smr:a||smr:b,,smr:c");
        String notInit = d.SM_ERROR_SIGMOB_NOT_INIT.bI;
        // With no credentials, Sigmob fails each group with d.SM_ERROR_SIGMOB_NOT_INIT.bI, and
        // only the final group's code is repeated as last.
        assertEquals(Arrays.asList("fail " + notInit, "fail " + notInit, "last " + notInit), recorder.events);
        assertEquals(2, recorder.requested.size());
        assertTrue(Arrays.asList("a", "b").contains(recorder.requested.get(0)));
        assertEquals("c", recorder.requested.get(1));

        // A skipped last group still ends the load.
        String skip = AdResultCode.SKIP_PLACEMENTID.code;
        // Group a fails as not started. The second group holds only skip entries, so it fails with
        // SKIP_PLACEMENTID, and that code ends the load.
        assertEquals(Arrays.asList("fail " + notInit, "fail " + skip, "last " + skip),
            load("unit", "smr:a,smr:skip||smr:skip").events);
    }

    @Test
    public void c_serialModeStartsAfterTheRememberedGroupAndWrapsOnce() {
        TestHost.start("");
        // With index 1 stored for the unit, serial mode starts at the group after b, which is c,
        // then wraps to a and b, trying each once.
        PreferredGroupStore.saveIndex("serial-unit", 1);
        Recorder recorder = new Recorder();
        NativeAdLoader loader = new NativeAdLoader(TestHost.app(), "serial-unit", "smr:a,smr:b,smr:c",
            new NativeAdOptions.Builder(AdSize.BANNER_TYPE_600_90).setForceRefresh(true).build());
        loader.setListener(recorder.nativeAd());
        loader.load();
        TestHost.idle(100);
        assertEquals(Arrays.asList("c", "a", "b"), recorder.requested);
        // After all three groups fail, the last event carries Sigmob's not-started code.
        assertEquals("last " + d.SM_ERROR_SIGMOB_NOT_INIT.bI, recorder.events.get(recorder.events.size() - 1));
    }

    @Test
    public void d_anAdLoadedAfterItsRequestEndedIsPickedUpFromTheCache() {
        TestHost.start("sigmob.app.key=key\nsigmob.app.id=id\n");
        // Credentials are present this time, so the Sigmob load itself succeeds.
        RewardAdLoader first = new RewardAdLoader(TestHost.app(), "cache-unit", "smr:p", OPTIONS);
        first.load();
        // Cancelled: the ad that arrives goes to the cache.
        first.cancel();
        TestHost.idle(WindRewardedVideoAd.LOAD_DELAY_MS);

        // Same unit and strategy: the cached ad answers as loaded, and no placement is requested.
        Recorder second = load("cache-unit", "smr:p");
        assertEquals(Arrays.asList("loaded"), second.events);
        assertTrue(second.requested.isEmpty());
    }
}
