/*
 * Drives HulkBannerAd end to end against a local SspHost serving one stocked offer. Its
 * configuration comes from the two prop files, and it loads by its strategy and shows on the
 * activity's decor view. Its results reach both the GameEvents listeners and the analytics log.
 * The second test checks the configuration failures, which are reported through the load listener.
 */
package org.galvalor.stark.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.galvalor.stark.game.adapter.hulk.HulkBannerAd;
import org.galvalor.stark.game.ads.config.HulkAdPositionIdConfigProp;
import org.galvalor.stark.game.ads.config.HulkConfigProp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import testing.SspHost;
import testing.TestHost;

@RunWith(RobolectricTestRunner.class)
public class HulkBannerAdTest {
    @Test
    public void theBannerLoadsByStrategyAndShowsOnTheDecorView() throws Exception {
        SspHost host = new SspHost("");
        // Stocks one offer for placement pb whose click leads to the server's /landing page, so
        // the ssp:pb strategy has something to fill.
        host.server.stock("pb", host.server.offer("pb", false, host.server.url("/landing"), null, null, null));
        // The strategy names the ssp network with placement pb, and the position id file supplies
        // the unit the banner loads under.
        TestHost.writeProp(HulkConfigProp.PROP_FILE, "app.key=game\nbanner.strategy=ssp:pb\n");
        TestHost.writeProp(HulkAdPositionIdConfigProp.PROP_FILE, "banner.position.id=unit-banner\n");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameEvents events = new GameEvents();
        HulkBannerAd banner = new HulkBannerAd();
        banner.setAdLoaderListener(events);
        banner.setAdEventListener(events);
        banner.init(activity);
        banner.onMainActivityCreate(activity);

        banner.loadAd(activity);
        // Loading now: the second call is dropped.
        banner.loadAd(activity);
        // The offer is fetched from the local server, so the test polls for the first callback
        // instead of idling for a fixed time.
        TestHost.waitUntil(() -> !events.heard.isEmpty());
        // Exactly one request reached the server, which shows that the second loadAd, made during
        // loading, sent nothing.
        assertEquals(1, host.server.requests().size());
        assertTrue(banner.showAd("t"));
        // Idling the main looper before the lookup lets the show finish any work it queued there.
        TestHost.idle(0);

        View bannerView = activity.getWindow().getDecorView().findViewById(R.id.add_banner_view);
        // The banner sits in a FrameLayout on the decor view, at the top and centred horizontally.
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) bannerView.getLayoutParams()).gravity);
        TextView title = (TextView) ((ViewGroup) ((ViewGroup) bannerView).getChildAt(0)).getChildAt(0);
        assertEquals("Title pb", title.getText().toString());
        // The click reaches both the listener and the log, while the hide and show that follow
        // only toggle visibility: heard ends at clicked, and the log holds a single ad_show.
        bannerView.performClick();
        banner.hideBannerAd();
        assertEquals(View.GONE, bannerView.getVisibility());
        banner.showAd("b");
        assertEquals(View.VISIBLE, bannerView.getVisibility());

        assertEquals(Arrays.asList("loaded", "impressed", "clicked"), events.heard);
        assertEquals(Arrays.asList("ad_load BANNER", "ad_fill BANNER", "ad_show BANNER", "ad_click BANNER"), GameEvents.logged());
        host.server.stop();
    }

    @Test
    public void aBannerWithoutStrategyOrPositionIdFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameEvents events = new GameEvents();
        HulkBannerAd banner = new HulkBannerAd();
        banner.setAdLoaderListener(events);
        TestHost.writeProp(HulkConfigProp.PROP_FILE, "banner.strategy=ssp:pb\n");
        banner.init(activity);
        banner.loadAd(activity);
        // With the config file emptied, the strategy is missing as well, so the second load fails
        // with a different message.
        TestHost.writeProp(HulkConfigProp.PROP_FILE, "");
        banner.loadAd(activity);
        // The first load has a strategy but no position id file, and the second has neither. Each
        // failure reaches onAdFail with its own message, in that order.
        assertEquals(Arrays.asList("fail 插屏广告AdPositionId不能为空", "fail 插屏广告Id不能为空"), events.heard);
    }
}
