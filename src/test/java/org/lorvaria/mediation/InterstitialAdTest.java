/*
 * Exercises the public InterstitialAd over the Sigmob adapter with sm1 strategies. The helper
 * builds an ad whose unit id is "unit-" plus the strategy and wires both its result listener and
 * its event listener to one Recorder. The first test follows load, show, click and dismissal. The
 * second shows that while one ad loads or shows, other requests fail at once without disturbing
 * it.
 */
package org.lorvaria.mediation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorvaria.mediation.openapi.InterstitialAd;
import org.lorvaria.mediation.openapi.InterstitialAdOptions;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.ad.type.AdSize;
import testing.Recorder;
import testing.TestHost;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    @Test
    public void interstitialByStrategyLoadsThroughSigmobAndReportsItsEvents() {
        Activity activity = TestHost.start("sigmob.app.key=key\nsigmob.app.id=id\n").get();
        Recorder recorder = new Recorder();
        InterstitialAd ad = interstitial(activity, "sm1:p-inter", recorder);

        ad.load();
        // Moving the clock on by the double's load delay completes the Sigmob load.
        TestHost.idle(WindRewardedVideoAd.LOAD_DELAY_MS);
        assertEquals(Arrays.asList("loaded"), recorder.events);
        // Only the placement after "sm1:" reaches Sigmob.
        assertEquals(Arrays.asList("p-inter"), recorder.requested);

        ad.show();
        // The click is simulated on the shared Sigmob instance, whose callbacks the adapter passes
        // on as "clicked".
        WindRewardedVideoAd.sharedInstance().performClick();
        TestHost.idle(WindRewardedVideoAd.VIDEO_LENGTH_MS);
        assertEquals(Arrays.asList("loaded", "impressed", "clicked", "dismissed"), recorder.events);
    }

    @Test
    public void requestsRejectedWhileAnAdLoadsOrShowsLeaveThatAdItsEvents() {
        Activity activity = TestHost.start("sigmob.app.key=key\nsigmob.app.id=id\n").get();
        Recorder a = new Recorder();
        InterstitialAd adA = interstitial(activity, "sm1:pi-A", a);
        adA.load();
        // Idling only 50 ms leaves adA still loading when B makes its request.
        TestHost.idle(50);
        Recorder b = new Recorder();
        interstitial(activity, "sm1:pi-B", b).load();
        TestHost.idle(0);
        // B is refused with 3001 while A loads, and C below is refused with 3002 while A shows.
        assertEquals("fail 3001", b.events.get(0));

        TestHost.idle(WindRewardedVideoAd.LOAD_DELAY_MS);
        adA.show();
        Recorder c = new Recorder();
        interstitial(activity, "sm1:pi-C", c).load();
        TestHost.idle(0);
        assertEquals("fail 3002", c.events.get(0));
        TestHost.idle(WindRewardedVideoAd.VIDEO_LENGTH_MS);
        // A's own sequence stays whole despite the two refusals in between.
        assertEquals(Arrays.asList("loaded", "impressed", "dismissed"), a.events);
    }

    private static InterstitialAd interstitial(Activity activity, String strategy, Recorder recorder) {
        InterstitialAd ad = new InterstitialAd(activity, "unit-" + strategy, strategy,
            new InterstitialAdOptions.Builder(AdSize.INTERSTITIAL_TYPE_2_3).build());
        ad.setListener(recorder.interstitial());
        ad.setEventListener(recorder);
        return ad;
    }
}
