/*
 * Checks the errors the Sigmob rewarded adapter reports through a RewardAd listener. These cover a
 * second load for a placement that is still loading, a load for another placement while one ad is
 * held, and a show while the activity is paused. It ends by destroying a separate SigmobRewardAd
 * and proving that later loads still reach their listener.
 */
package org.lorvaria.mediation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorvaria.mediation.openapi.RewardAd;
import org.lorvaria.mediation.openapi.RewardAdOptions;
import org.lorvaria.mediation.sigmob.adapter.SigmobRewardAd;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import app.ad.type.AdSize;
import b.en.d;
import testing.Recorder;
import testing.TestHost;

@RunWith(RobolectricTestRunner.class)
public class SigmobErrorsTest {
    private static RewardAd load(Activity activity, String placementId, Recorder recorder) {
        // The strategy is "smr:" plus the placement, and the unit id changes with the placement,
        // so "p1" gives unit-p1 and smr:p1.
        RewardAd ad = new RewardAd(activity, "unit-" + placementId, "smr:" + placementId,
            new RewardAdOptions.Builder(AdSize.INTERSTITIAL_TYPE_2_3).build());
        ad.setListener(recorder.reward());
        ad.load();
        return ad;
    }

    @Test
    public void loadingNowAlreadyLoadedAndNoActivityReachTheListener() {
        ActivityController<Activity> controller = TestHost.start("sigmob.app.key=key\nsigmob.app.id=id\n");
        Recorder first = new Recorder();
        RewardAd ad = load(controller.get(), "p1", first);
        // A second request for the same placement is rejected, and the first still hears its ad.
        Recorder second = new Recorder();
        load(controller.get(), "p1", second);
        TestHost.idle(0);
        // The rejection arrives only after an idle, as a failure followed by a last event, both
        // carrying d.LOADING_NOW.bI.
        assertEquals(Arrays.asList("fail " + d.LOADING_NOW.bI, "last " + d.LOADING_NOW.bI), second.events);

        TestHost.idle(WindRewardedVideoAd.LOAD_DELAY_MS);
        assertEquals(Arrays.asList("loaded"), first.events);
        Recorder third = new Recorder();
        // p1's ad is loaded but not shown, so a load for p3 is refused with d.SINGLETON_AD.bI.
        load(controller.get(), "p3", third);
        TestHost.idle(0);
        assertEquals(Arrays.asList("fail " + d.SINGLETON_AD.bI, "last " + d.SINGLETON_AD.bI), third.events);

        // With the activity paused, show fails through the first listener with d.ACTIVITY_EMPTY.bI
        // instead of showing.
        controller.pause();
        ad.show();
        assertEquals(Arrays.asList("loaded", "fail " + d.ACTIVITY_EMPTY.bI), first.events);

        // Destroying an adapter leaves the SDK without a listener; later loads are still heard.
        controller.resume();
        // Showing the ad and playing it out leaves no loaded ad that could refuse p4 as p3 was
        // refused.
        ad.show();
        TestHost.idle(WindRewardedVideoAd.VIDEO_LENGTH_MS);
        new SigmobRewardAd().destroy();
        Recorder fourth = new Recorder();
        load(controller.get(), "p4", fourth);
        TestHost.idle(WindRewardedVideoAd.LOAD_DELAY_MS);
        assertEquals(Arrays.asList("loaded"), fourth.events);
    }
}
