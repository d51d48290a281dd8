/*
 * Checks the DeviceIdManager lifecycle: every call answers null before install, and install
 * finishes its work on the main looper. After that, ids are returned at once and cached, and the
 * install is reported on the "shumeng" logger. onEvent then builds a map from setData values,
 * ANDROID_ID and the action. The second test shows that install is refused when it is called from
 * a method named attachBaseContext.
 */
package org.velraria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import org.alex.analytics.Analytics;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import base.app.ContextHolder;
import shared.logger.EventsLogger;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdManagerTest {

    /**
     * Collects name_s of every event on the shumeng logger, asserting that each one carries the
     * same event id.
     */
    private static List<String> reportedNames() {
        List<String> names = new ArrayList<>();
        for (EventsLogger.Event event : Analytics.getLogger("shumeng").getEvents()) {
            assertEquals(67247477, event.id);
            names.add(event.params.getString("name_s"));
        }
        return names;
    }

    @Test
    public void idsComeFromTheServiceAreCachedAndReportedAfterInstall() {
        Application app = RuntimeEnvironment.getApplication();
        // ANDROID_ID is set before init so that the event map later reads "device-1" as its id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        ContextHolder.init(app, "app-key");
        final List<String> heard = new ArrayList<>();
        IdCallback callback = new IdCallback() {
            @Override
            public void onResult(String id) {
                heard.add(id);
            }
        };

        // Before install every call answers null.
        assertNull(DeviceIdManager.requestId("q", callback));
        assertNull(DeviceIdManager.onEvent(app, "c", "a", "l", null));

        DeviceIdManager.install("q");
        // Idling the main looper completes the work install posted; before that, requestId would
        // still answer null.
        shadowOf(Looper.getMainLooper()).idle();

        String id = DeviceIdManager.requestId("q", callback);
        assertNotNull(id);
        assertEquals(id, DeviceIdManager.getIdOrQuery("q"));
        assertNotNull(DeviceIdManager.getOpenId());
        // The callback stays silent because requestId returned the id directly.
        assertTrue(heard.isEmpty());
        assertTrue(reportedNames().containsAll(java.util.Arrays.asList("install_time", "shumeng_id", "oa_id")));

        DeviceIdManager.setData("channel", "c1");
        Map event = DeviceIdManager.onEvent(app, "cat", "act", "lab", null);
        assertEquals("c1", event.get("channel"));
        assertEquals("device-1", event.get("id"));
        assertEquals("act", event.get("action"));
    }

    @Test
    public void installFromAttachBaseContextIsRefused() {
        ContextHolder.init(RuntimeEnvironment.getApplication(), "app-key");
        try {
            attachBaseContext();
            fail("install from attachBaseContext must throw");
        } catch (IllegalStateException expected) {
            // refused
        }
    }

    /**
     * The name matters: install is called from a frame named attachBaseContext, which it refuses
     * with IllegalStateException.
     */
    private void attachBaseContext() {
        DeviceIdManager.install("q");
    }
}
