/*
 * Drives the SSP interstitial from request to close under Robolectric. Each test stocks an offer
 * on the SspStubServer through SspHost, loads it with SspInterstitialAdLoader, shows it in the
 * activity, clicks its views, and then checks two things: the callbacks this class recorded and
 * the track paths the server received. The test class is both the load listener and the event
 * listener, so load results land in the ad and failure fields and show-time callbacks land in
 * events. setUp builds a new SspHost, which writes ssp_lib.prop before any loader reads it, and
 * tearDown stops that server.
 */
package org.lorvaria.ssplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import testing.SspHost;
import testing.TestHost;

@RunWith(RobolectricTestRunner.class)
public class SspInterstitialTest implements IInterstitialAdLoadListener, IInterstitialAdEventListener {
    private SspHost host;
    private ActivityController<Activity> controller;
    private Activity activity;
    private IInterstitialAd ad;
    /**
     * Holds the error code and message joined by a space, so one string checks both, e.g. "404
     * Server answered HTTP 404".
     */
    private String failure;
    /**
     * Callback names in arrival order, so a test can assert order and count together.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = new SspHost("");
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        host.server.stop();
    }

    @Override
    public void loadSuccess(IInterstitialAd loaded) {
        ad = loaded;
    }

    @Override
    public void loadFail(String errorMessage, int errorCode) {
        failure = errorCode + " " + errorMessage;
    }

    @Override
    public void onImpression() {
        events.add("impression");
    }

    @Override
    public void onClick() {
        events.add("click");
    }

    @Override
    public void onClose() {
        events.add("close");
    }

    private void load(String placementId) throws Exception {
        // Both fields are cleared so the wait below sees this load's answer, not a previous test
        // step's; the loader answers asynchronously, and without the wait the asserts would read
        // nulls.
        ad = null;
        failure = null;
        new SspInterstitialAdLoader(activity, placementId).load(this);
        TestHost.waitUntil(() -> ad != null || failure != null);
    }

    @Test
    public void imageOfferShowsTheImageDialogAndTracksEachEventOnce() throws Exception {
        // The second argument is false here and true in the video test; that choice decides
        // between the image dialog and the video dialog.
        host.server.stock("p-img", host.server.offer("img", false, host.server.url("/landing"), null, null, null));
        load("p-img");
        // The first recorded request is the ad request body: adpid is the placement, packageName
        // comes from the app and os is fixed to android.
        JSONObject request = host.server.requests().get(0);
        assertEquals("p-img", request.getString("adpid"));
        assertEquals(activity.getPackageName(), request.getString("packageName"));
        assertEquals("android", request.getString("os"));
        assertEquals("web_page_without_deep_link", ad.getClickType());

        ad.setAdEventListener(this);
        ad.show(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InterstitialDialog && dialog.isShowing());
        View image = dialog.findViewById(R.id.interstitial_main_image);
        // Clicked twice, yet the listener hears one click and the server gets one click track; the
        // click starts SspWebViewActivity because the click type is a web page without a deep
        // link.
        image.performClick();
        image.performClick();
        Intent page = shadowOf(TestHost.app()).getNextStartedActivity();
        assertEquals(SspWebViewActivity.class.getName(), page.getComponent().getClassName());
        dialog.findViewById(R.id.interstitial_close).performClick();
        // idle(0) runs the main-looper work the close click posted, so the dismissal and the close
        // callback happen before the asserts.
        TestHost.idle(0);

        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("impression", "click", "close"), events);
        // Track hits arrive from background sends, so the test waits for both and only then checks
        // that the __WIDTH__ and $TS macros were replaced in the sent paths.
        TestHost.waitUntil(() -> host.trackedOf("/track/img/click").size() == 1
            && host.trackedOf("/track/img/impression").size() == 1);
        assertFalse(host.trackedOf("/track/img/impression").get(0).contains("__WIDTH__"));
        assertFalse(host.trackedOf("/track/img/click").get(0).contains("$TS"));
        // close_track must be reported exactly once for this placement, in SspHost's "placement
        // result action" form.
        assertEquals(1, Collections.frequency(SspHost.reports("close_track"), "p-img ok null"));
    }

    @Test
    public void anOfferWithoutItemsShowsAsTheRequestedImage() throws Exception {
        JSONObject offer = host.server.offer("bare", false, host.server.url("/landing"), null, null, null);
        // Emptying the items of res[0] must still yield the image dialog rather than a failure.
        offer.getJSONArray("res").getJSONObject(0).put("items", new JSONArray());
        host.server.stock("p-bare", offer);
        load("p-bare");
        ad.show(activity);
        assertTrue(ShadowDialog.getLatestDialog() instanceof InterstitialDialog);
    }

    @Test
    public void videoOfferPlaysInTheVideoDialog() throws Exception {
        // The impression of "p-vid" is reported when the view shows; "p-vid-long" is another placement.
        TestHost.writeProp("ssp_lib.prop", "server.url=" + host.server.url("/ad")
            + "\ntrack.impress.when.display=p-vid:0,p-vid-long:1\nmedia.view.start.play.impress.time=p-vid:99000\n");
        host.server.stock("p-vid", host.server.offer("vid", true, host.server.url("/landing"), null, null, null));
        load("p-vid");
        ad.setAdEventListener(this);
        // The application's registered lifecycle callbacks, read by reflection; the count taken
        // before show must return after the host is destroyed.
        List<?> hooks = ReflectionHelpers.getField(TestHost.app(), "mActivityLifecycleCallbacks");
        int before = hooks.size();
        ad.show(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InterstitialVideoDialog && dialog.isShowing());
        VideoView video = dialog.findViewById(R.id.video_view);
        assertTrue(video.isPlaying());
        // Only the host activity's stop pauses the video.
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        assertTrue(video.isPlaying());
        // Playback ends at 3 s of 4 s, so the ring's angle is 3/4 × 360 = 270.
        SspHost.playThreeQuarters(video);
        CircularRingView ring = dialog.findViewById(R.id.video_play_progress);
        assertEquals(270f, (float) ReflectionHelpers.getField(ring, "slideAngle"), 0.01f);

        View voiced = dialog.findViewById(R.id.video_volume_voiced);
        View mute = dialog.findViewById(R.id.video_volume_mute);
        // The two volume buttons swap visibility on each click, so exactly one of them shows at a
        // time.
        voiced.performClick();
        assertEquals(View.VISIBLE, mute.getVisibility());
        assertEquals(View.GONE, voiced.getVisibility());
        mute.performClick();
        assertEquals(View.VISIBLE, voiced.getVisibility());

        // Completion fires twice, but video-100 is still tracked only once.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        dialog.findViewById(R.id.interstitial_close).performClick();
        TestHost.idle(0);
        // The listener hears only close here, even though the impression is tracked on the server.
        assertEquals(Arrays.asList("close"), events);
        // Six paths: the impression plus five progress stages, each counted once in the loop
        // below.
        TestHost.waitUntil(() -> host.trackedOf("/track/vid/").size() == 6);
        for (String stage : new String[] {"impression", "video-0", "video-25", "video-50", "video-75", "video-100"}) {
            assertEquals(stage, 1, host.trackedOf("/track/vid/" + stage).size());
        }
        // Destroying the host activity must remove the lifecycle callback the dialog added.
        controller.pause().stop().destroy();
        assertEquals(before, hooks.size());
    }

    @Test
    public void serverErrorsAndEmptyAnswersReachLoadFail() throws Exception {
        // Four failures and their codes: no offer gives -2008; an empty placement gives 1001; an
        // HTTP status is passed on as the code; and a track path, whose answer is not an ad
        // response, gives -2006.
        load("p-none");
        assertEquals("-2008 No placement offer", failure);
        load("");
        assertEquals("1001 adpid is missing", failure);
        TestHost.writeProp("ssp_lib.prop", "server.url=" + host.server.url("/missing"));
        load("p-none");
        assertEquals("404 Server answered HTTP 404", failure);
        TestHost.writeProp("ssp_lib.prop", "server.url=" + host.server.url("/track/not-an-ad-server"));
        load("p-none");
        assertEquals("-2006 Malformed server response", failure);
    }
}
