/*
 * Collects every callback of the interstitial, reward and native load listeners and of the reward
 * and native event listeners into one ordered events list. It also keeps the placement of each
 * real request and the last loaded ad. Each factory method returns a new listener that writes into
 * the same fields, so tests read one Recorder after any mix of loads and shows.
 */
package testing;

import java.util.ArrayList;
import java.util.List;

import org.lorvaria.mediation.openapi.InterstitialAd;
import org.lorvaria.mediation.openapi.NativeAd;
import org.lorvaria.mediation.openapi.RewardAd;
import org.lorvaria.mediation.openapi.l;

import app.ad.listener.InterstitialLoadListener;
import app.ad.listener.NativeLoadListener;
import app.ad.listener.RewardLoadListener;
import app.ad.result.AdError;
import app.ad.strategy.AdItem;
import sdk.listener.NativeEventListener;
import sdk.listener.RewardEventListener;

/**
 * Listeners that write what they hear into one list, in order.
 */
public class Recorder implements RewardEventListener, NativeEventListener {
    /**
     * Entries such as "loaded", "fail <code>", "last <code>", "rewarded", "impressed", "clicked"
     * and "dismissed".
     */
    public final List<String> events = new ArrayList<>();
    /**
     * The placement id of each real request, in order.
     */
    public final List<String> requested = new ArrayList<>();
    /**
     * The last ad any load listener delivered; isLast is ignored.
     */
    public Object loaded;

    private void fail(AdError error) {
        events.add("fail " + error.code);
    }

    /**
     * onAdFailLast is recorded as "last" so the final failure can be told apart from failures of
     * single items.
     */
    private void last(AdError error) {
        events.add("last " + error.code);
    }

    private void request(AdItem item) {
        requested.add(item.getPlacementId());
    }

    /**
     * Each call returns a new listener, so one Recorder can be passed to several loads.
     */
    public InterstitialLoadListener interstitial() {
        return new InterstitialLoadListener() {
            public void onAdLoaded(InterstitialAd ad, boolean isLast) { loaded = ad; events.add("loaded"); }
            public void onAdFail(AdError error, AdItem item) { fail(error); }
            public void onRealRequest(AdItem item) { request(item); }
            public void onAdFailLast(AdError error) { last(error); }
        };
    }

    public RewardLoadListener reward() {
        return new RewardLoadListener() {
            public void onAdLoaded(RewardAd ad, boolean isLast) { loaded = ad; events.add("loaded"); }
            public void onAdFail(AdError error, AdItem item) { fail(error); }
            public void onRealRequest(AdItem item) { request(item); }
            public void onAdFailLast(AdError error) { last(error); }
        };
    }

    public NativeLoadListener nativeAd() {
        return new NativeLoadListener() {
            public void onAdLoaded(NativeAd ad, boolean isLast) { loaded = ad; events.add("loaded"); }
            public void onAdFail(AdError error, AdItem item) { fail(error); }
            public void onRealRequest(AdItem item) { request(item); }
            public void onAdFailLast(AdError error) { last(error); }
        };
    }

    /**
     * The reward argument is ignored; only the fact of the callback is recorded.
     */
    @Override
    public void onRewarded(l reward) {
        events.add("rewarded");
    }

    @Override
    public void onAdImpressed() {
        events.add("impressed");
    }

    @Override
    public void onAdClicked() {
        events.add("clicked");
    }

    @Override
    public void onAdDismissed() {
        events.add("dismissed");
    }
}
