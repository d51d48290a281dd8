/*
 * Tests native ads served by the ssp network from a local SspHost. It covers a loaded ad rendered
 * into a container and tracked, and serial rotation between groups. It also covers the SspNativeAd
 * adapter's rules for a missing placement, an empty result list, a timeout followed by a late ad,
 * the extra ads of one response, destroyed ads and expiry. setUp starts a server and the SDK
 * before every test, and tearDown stops that server.
 */
package org.lorvaria.mediation.ssp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorvaria.mediation.core.wrapperads.AdWrapper;
import org.lorvaria.mediation.openapi.NativeAd;
import org.lorvaria.mediation.openapi.NativeAdOptions;
import org.lorvaria.mediation.openapi.ViewBinder;
import org.lorvaria.mediation.ssp.adapter.SspNativeAd;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ad.cache.NativeAdCache;
import app.ad.loader.NativeAdLoader;
import app.ad.result.AdError;
import app.ad.result.AdResultCode;
import app.ad.type.AdSize;
import app.nativead.AdLoadParameter;
import app.nativead.CustomEventNativeListener;
import app.nativead.StaticNativeAd;
import sdk.bean.CpmBean;
import sdk.types.AdStyle;
import testing.Recorder;
import testing.SspHost;
import testing.TestHost;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    private SspHost host;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        host = new SspHost("");
        activity = TestHost.start("").get();
    }

    @After
    public void tearDown() {
        host.server.stop();
    }

    /**
     * Each argument stocks one offer whose click leads to /landing; naming a placement twice, as
     * with "list" below, stocks two offers for it.
     */
    private void stock(String... placements) {
        for (String placement : placements) {
            host.server.stock(placement, host.server.offer(placement, false, host.server.url("/landing"), null, null, null));
        }
    }

    /**
     * The offer comes over HTTP from the local server, so the helper polls until the first event.
     * The recorder it returns holds the events, the loaded ad and the requested placements.
     */
    private Recorder load(NativeAdLoader loader) throws Exception {
        Recorder recorder = new Recorder();
        loader.setListener(recorder.nativeAd());
        loader.load();
        TestHost.waitUntil(() -> !recorder.events.isEmpty());
        return recorder;
    }

    private Recorder load(String unitId, String strategy) throws Exception {
        return load(new NativeAdLoader(TestHost.app(), unitId, strategy,
            new NativeAdOptions.Builder(AdSize.BANNER_TYPE_600_90).build()));
    }

    @Test
    public void aNativeAdByStrategyShowsItsContentInTheContainer() throws Exception {
        stock("pn");
        Recorder recorder = load("unit-n", "ssp:pn");
        assertEquals(Arrays.asList("loaded"), recorder.events);
        // The event listener is attached to the ad only after loading, since impressions and
        // clicks come from its registered view.
        NativeAd ad = (NativeAd) recorder.loaded;
        ad.setEventListener(recorder);

        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        // registerView puts the ad's content into the container found through setAdViewId; its
        // first child holds the title view.
        ad.registerView(new ViewBinder.Builder(container).setAdViewId(container.getId()).build());
        TextView title = (TextView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        assertEquals("Title pn", title.getText().toString());
        container.performClick();
        // The second click is not reported again: the events end with a single "clicked", and the
        // server sees a single click track.
        container.performClick();

        assertEquals(Arrays.asList("loaded", "impressed", "clicked"), recorder.events);
        // Tracking hits reach the server over HTTP, so the test polls until exactly one impression
        // track and one click track have arrived.
        TestHost.waitUntil(() -> host.trackedOf("/track/pn/impression").size() == 1
            && host.trackedOf("/track/pn/click").size() == 1);
    }

    @Test
    public void serialModeTakesTheGroupAfterTheOneThatLastDelivered() throws Exception {
        stock("pa", "pb");
        NativeAdLoader loader = new NativeAdLoader(TestHost.app(), "unit-s", "ssp:pa,ssp:pb",
            new NativeAdOptions.Builder(AdSize.BANNER_TYPE_600_90).setForceRefresh(true).build());
        // With forceRefresh every load goes to the network. After pa delivers, the next load takes
        // pb and then wraps back to pa.
        assertEquals(Arrays.asList("pa"), load(loader).requested);
        assertEquals(Arrays.asList("pb"), load(loader).requested);
        assertEquals(Arrays.asList("pa"), load(loader).requested);
    }

    /**
     * The adapter reads the placement from the ad_pid field of adExtras; for example, placement
     * "p" gives {"ad_pid": "p"}, and a null placement gives "{}".
     */
    private static AdLoadParameter parameter(String unitId, String placementId, long timeout) {
        AdLoadParameter parameter = new AdLoadParameter();
        parameter.adUnitId = unitId;
        parameter.adExtras = placementId == null ? "{}" : "{\"ad_pid\": \"" + placementId + "\"}";
        parameter.timeout = timeout;
        return parameter;
    }

    /**
     * Records a result as "loaded " plus the title or "fail " plus the error code, and ignores
     * isCache and cpmBean.
     */
    private static CustomEventNativeListener into(final List<String> results) {
        return new CustomEventNativeListener() {
            public void onAdLoaded(StaticNativeAd ad, boolean isCache) { results.add("loaded " + ad.getTitle()); }
            public void onAdFailed(AdError error, CpmBean cpmBean) { results.add("fail " + error.code); }
        };
    }

    private static List<String> loadDirectly(AdLoadParameter parameter) {
        List<String> results = new ArrayList<>();
        new SspNativeAd().loadAd(TestHost.app(), parameter, into(results));
        return results;
    }

    @Test
    public void theAdapterRulesOnPlacementTimeoutListsExpiryAndDestroy() throws Exception {
        // adExtras "{}" holds no placement, so the adapter fails with PLACEMENTID_EMPTY before
        // loadDirectly returns.
        assertEquals(Arrays.asList("fail " + AdResultCode.PLACEMENTID_EMPTY.code), loadDirectly(parameter("u", null, 10000)));

        // A network that answers an empty list has no fill.
        List<String> empty = new ArrayList<>();
        // An anonymous loader whose onHulkAdLoad passes an empty list to succeedList, which turns
        // the empty list into NETWORK_NO_FILL.
        new app.nativead.NativeAdLoader<Object>(TestHost.app(), parameter("u", "p", 10000), into(empty)) {
            public StaticNativeAd<Object> onHulkAdSucceed(Object ad) { return null; }
            public boolean onHulkAdError(AdError error) { return false; }
            public void onHulkAdDestroy() { }
            public void onHulkAdLoad() { succeedList(new ArrayList<>()); }
            public AdStyle onHulkAdStyle() { return AdStyle.TYPE_NATIVE; }
        }.load();
        assertEquals(Arrays.asList("fail " + AdResultCode.NETWORK_NO_FILL.code), empty);

        // A timeout fails the request; the ad that comes later waits in the cache for the worker.
        stock("late");
        // A timeout of 0 fails the request with NETWORK_TIMEOUT once the main looper idles, before
        // the server has answered.
        List<String> late = loadDirectly(parameter("unit-late", "late", 0));
        TestHost.idle(0);
        assertEquals(Arrays.asList("fail " + AdResultCode.NETWORK_TIMEOUT.code), late);
        // Polls the cache until the late ad lands. Each get that finds it is followed by a put, so
        // the ad stays there for the load below.
        TestHost.waitUntil(() -> {
            AdWrapper wrapper = NativeAdCache.getInstance().get("unit-late", "late");
            if (wrapper != null) {
                NativeAdCache.getInstance().put("unit-late", "late", wrapper);
            }
            return wrapper != null;
        });
        // Same unit and placement as the timed-out request: the cached ad answers as loaded, and
        // nothing is requested.
        Recorder cached = load("unit-late", "ssp:late");
        assertEquals(Arrays.asList("loaded"), cached.events);
        assertTrue(cached.requested.isEmpty());

        // The extra ads of a list are cached too, while they live and are not destroyed.
        stock("list", "list");
        // Two offers are stocked for list, so the first load requests once and the second ad of
        // the response is cached under unit-list and list.
        Recorder first = load("unit-list", "ssp:list");
        assertEquals(Arrays.asList("list"), first.requested);
        AdWrapper extra = NativeAdCache.getInstance().get("unit-list", "list");
        assertNotNull(extra);
        // A cached ad that has been destroyed is passed over, so the next load goes to the network
        // for list again.
        extra.nativeAd.destroy();
        NativeAdCache.getInstance().put("unit-list", "list", extra);
        assertEquals(Arrays.asList("list"), load("unit-list", "ssp:list").requested);

        // An ad loaded more than its lifetime ago has expired.
        extra = NativeAdCache.getInstance().get("unit-list", "list");
        // Moving the timestamp back by 31 * 60 * 1000 ms, which is 31 minutes, ages the cached ad
        // past its lifetime, so it is skipped and list is requested again.
        extra.nativeAd.mTimestamp -= 31 * 60 * 1000;
        NativeAdCache.getInstance().put("unit-list", "list", extra);
        assertEquals(Arrays.asList("list"), load("unit-list", "ssp:list").requested);
    }
}
