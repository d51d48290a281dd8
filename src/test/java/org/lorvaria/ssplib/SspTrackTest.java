/*
 * Covers the tracking side of SspAdOffer: the impression sent with size macros filled in, macro
 * replacement in urls, and the offline path where urls are queued in a JobScheduler job that
 * SspAdReportJobService later sends. Each test gets a new SspHost and builds its offer straight
 * from JSON, without a loader.
 */
package org.lorvaria.ssplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testing.SspHost;
import testing.TestHost;

@RunWith(RobolectricTestRunner.class)
public class SspTrackTest {
    private SspHost host;

    @Before
    public void setUp() throws Exception {
        host = new SspHost("");
    }

    @After
    public void tearDown() {
        host.server.stop();
    }

    @Test
    public void impressionUrlsAreSentWithTheirMacrosAndTheResultReachesTheOffer() throws Exception {
        SspAdOffer offer = host.offer("p-imp", host.server.offer("imp", false, null, null, null, null));
        FrameLayout container = new FrameLayout(TestHost.app());
        // The laid-out 1080 × 1920 size fills the impression url's query, which is sent as
        // w=1080&h=1920.
        container.layout(0, 0, 1080, 1920);
        // Returns true the first time and false after that; only one impression track is sent.
        assertTrue(offer.setImpressioned(container, false));
        assertFalse(offer.setImpressioned(container, false));
        TestHost.waitUntil(() -> SspHost.reports("impression_track").contains("p-imp ok null"));
        assertEquals(Arrays.asList("/track/imp/impression?w=1080&h=1920"), host.trackedOf("/track/imp/"));
    }

    @Test
    public void macrosAreReplacedWhereverTheyStand() throws Exception {
        SspAdOffer offer = host.offer("p-m", host.server.offer("m", false, null, null, null, null));
        // Touch-down coordinates fill __CLICK_DOWN_X__ and __CLICK_DOWN_Y__ as 100.0 and 12.5, and
        // $TS becomes digits; __WIDTH__ stays, and the input list is left unchanged.
        offer.setMacroTouchDownEvent(100f, 12.5f);
        List<String> urls = Arrays.asList("u?x=__CLICK_DOWN_X__&y=__CLICK_DOWN_Y__&t=$TS", "plain?w=__WIDTH__");
        ArrayList<String> replaced = offer.replaceUrlMacro(urls);
        assertTrue(replaced.get(0).matches("u\\?x=100\\.0&y=12\\.5&t=\\d+"));
        assertEquals("plain?w=__WIDTH__", replaced.get(1));
        assertEquals("u?x=__CLICK_DOWN_X__&y=__CLICK_DOWN_Y__&t=$TS", urls.get(0));
        assertEquals("", offer.replaceUrlMacro(""));
    }

    @Test
    public void withoutANetworkUrlsWaitForTheReportJob() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) TestHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the click url is queued instead of sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        SspAdOffer offer = host.offer("p-job", host.server.offer("job", false, null, null, null, null));
        assertTrue(offer.setClicked());
        // Runs the posted work that schedules the job.
        TestHost.idle(0);

        JobScheduler scheduler = (JobScheduler) TestHost.app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The pending job under this id holds the queued urls, each stored as digits, then ####,
        // then the url.
        JobInfo job = scheduler.getPendingJob(118623494);
        String[] entries = job.getExtras().getStringArray(SspAdReportJobService.KEY_URLS);
        assertEquals(1, entries.length);
        assertTrue(entries[0].matches("\\d+####" + host.server.url("/track/job/click") + ".*"));
        assertTrue(host.server.tracked().isEmpty());

        SspAdReportJobService service = Robolectric.setupService(SspAdReportJobService.class);
        // Runs the job by hand with its own extras; true means the work goes on in the background
        // until the service marks the job finished.
        assertTrue(service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
            false, false, false, null, null, null)));
        TestHost.waitUntil(() -> shadowOf(service).getIsJobFinished());
        assertEquals(1, host.trackedOf("/track/job/click").size());
        assertTrue(SspHost.reports("click_track").contains("p-job ok null"));
    }
}
