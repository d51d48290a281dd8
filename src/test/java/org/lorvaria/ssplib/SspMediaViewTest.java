/*
 * Tests MediaView playing a video offer directly, outside the interstitial. mediaView creates a
 * new SspHost with extra prop lines, an activity, and a MediaView on an offer parsed from the
 * server's JSON; tests then call startVideo with a DisplayType and check playback, listener calls
 * and tracks. setNetwork changes the active network Robolectric reports, which the WIFI display
 * type depends on. host is only set inside mediaView, so tearDown relies on each test calling it
 * first.
 */
package org.lorvaria.ssplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testing.SspHost;
import testing.TestHost;

@RunWith(RobolectricTestRunner.class)
public class SspMediaViewTest {
    private SspHost host;
    private ActivityController<Activity> controller;

    @After
    public void tearDown() {
        host.server.stop();
    }

    /**
     * name gives both the placement "p-" + name and the track prefix /track/name/.
     */
    private MediaView mediaView(String name, String props) throws Exception {
        host = new SspHost(props);
        controller = Robolectric.buildActivity(Activity.class).setup();
        SspAdOffer offer = host.offer("p-" + name, host.server.offer(name, true, host.server.url("/landing"), null, null, null));
        MediaView view = new MediaView(controller.get(), offer);
        // Setting the view as content attaches it to the activity's window before a test starts
        // it.
        controller.get().setContentView(view);
        return view;
    }

    private static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) TestHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // type is a ConnectivityManager.TYPE_* value; the network is reported connected and
        // available.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void playsAndTracksStartPauseCompleteAndClickOnce() throws Exception {
        MediaView view = mediaView("mv", "");
        final List<String> calls = new ArrayList<>();
        // The proxy records each called listener method's name in call order and always returns
        // null, which suits void callbacks.
        view.setVideoListener((OnVideoListener) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {OnVideoListener.class}, (proxy, method, args) -> calls.add(method.getName()) ? null : null));
        view.startVideo(DisplayType.AUTO_DISPLAY);
        VideoView video = view.findViewById(R.id.video_view);
        assertTrue(video.isPlaying());
        SspHost.playThreeQuarters(video);
        // Prepared after the start: the cover is gone.
        assertEquals(View.GONE, view.findViewById(R.id.image_view).getVisibility());

        // Pausing through the control bar stops playback and adds onVideoPause and the video-pause
        // track.
        view.findViewById(R.id.controlbar_video_pause_button).performClick();
        assertFalse(video.isPlaying());
        // Two completions give two onVideoComplete calls but one video-100 track.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // Two clicks on the video give one onVideoClick and one click track.
        view.findViewById(R.id.video_main).performClick();
        view.findViewById(R.id.video_main).performClick();

        assertEquals(Arrays.asList("onVideoStart", "onVideoOneQuarter", "onVideoMiddle", "onVideoThreeQuarter", "onVideoPause", "onVideoComplete", "onVideoComplete", "onVideoClick"), calls);
        assertTrue(SspHost.reports("video_display").contains("p-mv OK null"));
        // Eight distinct stages, each sent once, as the loop checks.
        TestHost.waitUntil(() -> host.trackedOf("/track/mv/").size() == 8);
        for (String stage : new String[] {"impression", "video-0", "video-25", "video-50", "video-75", "video-pause",
            "video-100", "click"}) {
            assertEquals(stage, 1, host.trackedOf("/track/mv/" + stage).size());
        }
    }

    @Test
    public void onlyTheHostActivityPausesTheVideoAndItsDestructionUnhooksIt() throws Exception {
        MediaView view = mediaView("host", "");
        // Binds the activity whose lifecycle controls playback; starting twice must register only
        // one callback.
        view.setActivity(controller.get());
        List<?> hooks = ReflectionHelpers.getField(TestHost.app(), "mActivityLifecycleCallbacks");
        int before = hooks.size();
        view.startVideo(DisplayType.AUTO_DISPLAY);
        view.startVideo(DisplayType.AUTO_DISPLAY);
        assertEquals(before + 1, hooks.size());
        VideoView video = view.findViewById(R.id.video_view);
        // Another activity stopping leaves playback running; only the destruction of the bound
        // activity stops it and unhooks the callback.
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        assertTrue(video.isPlaying());
        controller.pause().stop().destroy();
        assertFalse(video.isPlaying());
        assertEquals(before, hooks.size());
    }

    @Test
    public void wifiOnlyDisplayWaitsForWifi() throws Exception {
        // On mobile, neither WIFI_AUTO_DISPLAY nor NOT_AUTO_DISPLAY starts playback; after the
        // switch to wifi, WIFI_AUTO_DISPLAY plays.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        MediaView view = mediaView("wifi", "");
        VideoView video = view.findViewById(R.id.video_view);
        view.startVideo(DisplayType.WIFI_AUTO_DISPLAY);
        assertFalse(video.isPlaying());
        view.startVideo(DisplayType.NOT_AUTO_DISPLAY);
        assertFalse(video.isPlaying());
        setNetwork(ConnectivityManager.TYPE_WIFI);
        view.startVideo(DisplayType.WIFI_AUTO_DISPLAY);
        assertTrue(video.isPlaying());
    }

    @Test
    public void theImpressionWaitsForTheConfiguredDelayAfterPlaybackStarts() throws Exception {
        // For p-late the impression waits for playback, with a 500 ms delay; the p-late-x entries
        // come first, so the lookup must pick p-late's own values.
        MediaView view = mediaView("late",
            "track.impress.when.display=p-late:1,p-late-x:0\nmedia.view.start.play.impress.time=p-late-x:9000,p-late:500\n");
        view.startVideo(DisplayType.AUTO_DISPLAY);
        // At 400 ms of looper time the delay has not passed; the real sleep gives any send already
        // started time to reach the server, so an empty result means none was started. Another 200
        // ms passes 500 and the impression arrives.
        TestHost.idle(400);
        Thread.sleep(300);
        assertTrue(host.trackedOf("/track/late/impression").isEmpty());
        TestHost.idle(200);
        TestHost.waitUntil(() -> host.trackedOf("/track/late/impression").size() == 1);
    }
}
