/*
 * Runs the README's rewarded-ad flow under Robolectric. It writes the mediation settings,
 * initialises MediationSdk and creates a RewardAd for unit-r and placement smr:p-reward. The ad is
 * shown from onAdLoaded, and impression, reward and dismissal are recorded in events.
 * TestHost.idle then runs for the load delay plus the video length before the recorded order is
 * checked.
 */
package example;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorvaria.mediation.openapi.MediationSdk;
import org.lorvaria.mediation.openapi.RewardAd;
import org.lorvaria.mediation.openapi.RewardAdOptions;
import org.lorvaria.mediation.openapi.l;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ad.listener.RewardLoadListener;
import app.ad.result.AdError;
import app.ad.strategy.AdItem;
import app.ad.type.AdSize;
import sdk.listener.RewardEventListener;
import testing.TestHost;

/**
 * The README's example: start the SDK, load a rewarded ad by strategy, show it, print the reward.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardedAdExample {
    @Test
    public void rewardedAdByStrategy() {
        // The app's SDK settings name its Sigmob credentials.
        TestHost.writeProp("mediation_sdk.prop", "sigmob.app.key=key\nsigmob.app.id=id\n");
        MediationSdk.init(RuntimeEnvironment.getApplication(), "app-key");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Clicks and load failures add nothing here, so a failed load shows up as an empty list in
        // the assertion.
        final List<String> events = new ArrayList<>();
        final RewardAd ad = new RewardAd(activity, "unit-r", "smr:p-reward",
            new RewardAdOptions.Builder(AdSize.INTERSTITIAL_TYPE_2_3).build());
        ad.setListener(new RewardLoadListener() {
            // The ad is shown as soon as it loads, whatever isLast says.
            public void onAdLoaded(RewardAd loaded, boolean isLast) { loaded.show(); }
            public void onAdFail(AdError error, AdItem item) { System.out.println("failed: " + error); }
            public void onRealRequest(AdItem item) { }
            public void onAdFailLast(AdError error) { }
        });
        ad.setEventListener(new RewardEventListener() {
            public void onRewarded(l reward) { System.out.println("Rewarded: " + reward); events.add("rewarded"); }
            public void onAdImpressed() { events.add("impressed"); }
            public void onAdClicked() { }
            public void onAdDismissed() { events.add("dismissed"); }
        });
        ad.load();
        // The wait adds the two WindRewardedVideoAd constants, the load delay and the video
        // length, before the events are checked.
        TestHost.idle(WindRewardedVideoAd.LOAD_DELAY_MS + WindRewardedVideoAd.VIDEO_LENGTH_MS);

        // Order matters: impressed must come before rewarded, and rewarded before dismissed.
        assertEquals(Arrays.asList("impressed", "rewarded", "dismissed"), events);
    }
}
