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
        InterstitialAd ad = new InterstitialAd(activity, "unit-i", "sm1:p-inter",
            new InterstitialAdOptions.Builder(AdSize.INTERSTITIAL_TYPE_2_3).build());
        ad.setListener(recorder.interstitial());
        ad.setEventListener(recorder);

        ad.load();
        TestHost.idle(WindRewardedVideoAd.LOAD_DELAY_MS);
        assertEquals(Arrays.asList("loaded"), recorder.events);
        assertEquals(Arrays.asList("p-inter"), recorder.requested);

        ad.show();
        WindRewardedVideoAd.sharedInstance().performClick();
        TestHost.idle(WindRewardedVideoAd.VIDEO_LENGTH_MS);
        assertEquals(Arrays.asList("loaded", "impressed", "clicked", "dismissed"), recorder.events);
    }
}
