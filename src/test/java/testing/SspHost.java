/*
 * Prepares the SSP library for a test. The constructor starts an SspStubServer, writes
 * ssp_lib.prop with server.url at the server's /ad path followed by extra lines, and initialises
 * ContextHolder. offer parses JSON straight into an SspAdOffer. reports reads what the library
 * logged, trackedOf filters the paths the server received, and playThreeQuarters drives a
 * VideoView through its progress.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.widget.VideoView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.alex.analytics.Analytics;
import org.json.JSONObject;
import org.lorvaria.ssplib.SspAdConstants;
import org.lorvaria.ssplib.SspAdOffer;

import base.app.ContextHolder;
import shared.logger.EventsLogger;
import ssp.server.SspStubServer;

/**
 * The SSP library's host for a test: the stand-in ad server, ssp_lib.prop pointing at it, and
 * the events that the library reported.
 */
public final class SspHost {
    public final SspStubServer server;

    public SspHost(String moreProps) throws IOException {
        server = new SspStubServer();
        // moreProps follows a newline, so it must hold "key=value" lines; a test that rewrites the
        // prop later has to repeat server.url.
        TestHost.writeProp("ssp_lib.prop", "server.url=" + server.url("/ad") + "\n" + moreProps);
        ContextHolder.init(TestHost.app(), "app-key");
    }

    public SspAdOffer offer(String placementId, JSONObject json) throws Exception {
        // Every offer is parsed with the NATIVE_IMAGE ad type, whatever the JSON holds.
        return SspAdOffer.Companion.fromJsonObject(placementId, json, SspAdConstants.AD_TYPE.NATIVE_IMAGE);
    }

    /**
     * The reports of one kind, as "placement result action" texts.
     */
    public static List<String> reports(String name) {
        List<String> found = new ArrayList<>();
        // Reads the SspLib logger, matches name_s and keeps events in logged order, e.g. "p-img ok
        // null".
        for (EventsLogger.Event event : Analytics.getLogger("SspLib").getEvents()) {
            if (name.equals(event.params.getString("name_s"))) {
                found.add(event.params.getString("placement_s") + " " + event.params.getString("result_code_s")
                    + " " + event.params.getString("action_s"));
            }
        }
        return found;
    }

    /**
     * Prepares a started 4 s video and plays it past each quarter, one tick a second.
     */
    public static void playThreeQuarters(VideoView video) {
        // Sets a 4000 ms duration and calls the prepared listener; it then seeks to 1000, 2000 and
        // 3000 ms and idles 1 s after each, crossing 25, 50 and 75 percent but never completing.
        shadowOf(video).setDuration(4000);
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        for (int quarter = 1; quarter <= 3; quarter++) {
            video.seekTo(quarter * 1000);
            TestHost.idle(1000);
        }
    }

    /**
     * Keeps the server's paths that start with prefix, in arrival order; "/track/vid/" matches
     * every stage of one offer.
     */
    public List<String> trackedOf(String prefix) {
        List<String> found = new ArrayList<>();
        for (String path : server.tracked()) {
            if (path.startsWith(prefix)) {
                found.add(path);
            }
        }
        return found;
    }
}
