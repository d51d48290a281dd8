/*
 * Runs the HulkInterstitialAd singleton over the Sigmob rewarded-video test double. Loads are
 * refused until the SDK starts with the main activity and until a position id exists, and a load
 * made while another is in flight is refused too. Once an ad is queued it is shown, dismissed and
 * replaced by a fresh load. Time moves on through the double's LOAD_DELAY_MS and VIDEO_LENGTH_MS.
 */
package org.galvalor.stark.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;

import org.galvalor.stark.game.adapter.hulk.HulkInterstitialAd;
import org.galvalor.stark.game.ads.config.HulkAdPositionIdConfigProp;
import org.galvalor.stark.game.ads.config.HulkConfigProp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

import testing.TestHost;

@RunWith(RobolectricTestRunner.class)
public class HulkInterstitialAdTest {
    @Test
    public void interstitialsAreQueuedShownAndRefilledAfterDismissal() {
        // Sigmob's key and id let the network start once onMainActivityCreate runs.
        TestHost.writeProp("mediation_sdk.prop", "sigmob.app.key=key\nsigmob.app.id=id\n");
        TestHost.writeProp(HulkConfigProp.PROP_FILE, "app.key=game\ninterstitial.strategy=sm1:pi\n");
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        GameEvents events = new GameEvents();
        HulkInterstitialAd ad = HulkInterstitialAd.getInstance();
        ad.setAdLoaderListener(events);
        ad.setAdListener(events);

        // Nothing has been started yet, so this load fails with "sdk is not init".
        ad.loadAd(activity);
        // The game starts the ads as its main Activity is created.
        ad.onMainActivityCreate(activity);
        controller.start().resume();
        // The SDK is started now, but the position id file is not yet written, so this load fails
        // on the missing position id.
        ad.loadAd(activity);
        TestHost.writeProp(HulkAdPositionIdConfigProp.PROP_FILE, "interstitial.position.id=unit-inter\n");
        ad.loadAd(activity);
        // The previous load is still in flight, so this one is rejected; the first completes as
        // "loaded" once LOAD_DELAY_MS has passed.
        ad.loadAd(activity);
        TestHost.idle(WindRewardedVideoAd.LOAD_DELAY_MS);
        assertEquals(Arrays.asList("fail sdk is not init", "fail 插屏广告AdPositionId不能为空",
            "fail 插屏广告正在请求过程中", "loaded"), events.heard);

        assertTrue(ad.isAdReady());
        // Enough are queued: the load is answered at once.
        ad.loadAd(activity);
        assertTrue(ad.showAd());
        // After VIDEO_LENGTH_MS the video ends and the ad closes, which empties the queue.
        TestHost.idle(WindRewardedVideoAd.VIDEO_LENGTH_MS);
        assertFalse(ad.isAdReady());
        // The dismissal refills the queue, and the refilled ad shows.
        TestHost.idle(WindRewardedVideoAd.LOAD_DELAY_MS);
        assertTrue(ad.isAdReady());
        assertTrue(ad.showAd());
        TestHost.idle(WindRewardedVideoAd.VIDEO_LENGTH_MS);
        // Starting at index 3 skips the three failures. The second "loaded" is the immediate
        // answer from the queued ad, and the third comes from the refill.
        assertEquals(Arrays.asList("loaded", "loaded", "impressed", "closed", "loaded", "impressed", "closed"),
            events.heard.subList(3, events.heard.size()));
        assertEquals(3, Collections.frequency(GameEvents.logged(), "ad_load INTERSTITIAL"));
        assertTrue(GameEvents.logged().containsAll(Arrays.asList("ad_fill INTERSTITIAL", "ad_show INTERSTITIAL", "ad_close INTERSTITIAL")));
    }
}
