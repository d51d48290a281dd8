/*
 * Sets up a Robolectric host for the SDK tests. writeProp puts a prop file in the app's files dir,
 * and start writes mediation_sdk.prop there before calling MediationSdk.init, then resumes a plain
 * Activity. idle and waitUntil drive the main looper so that posted work runs.
 */
package testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.lorvaria.mediation.openapi.MediationSdk;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The host app of the tests: its prop files, the SDK's start, an Activity, and the main looper.
 */
public final class TestHost {
    private TestHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Writes the cloud-updated copy of a prop file, which takes the place of the one in assets.
     */
    public static void writeProp(String fileName, String content) {
        // FileWriter truncates, so any earlier file of that name is replaced.
        try (FileWriter writer = new FileWriter(new File(app().getFilesDir(), fileName))) {
            writer.write(content);
        } catch (IOException e) {
            // An I/O failure fails the test at once, so callers need not declare IOException.
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the SDK with the given SDK settings and resumes an Activity.
     */
    public static ActivityController<Activity> start(String sdkProps) {
        writeProp("mediation_sdk.prop", sdkProps);
        MediationSdk.init(app(), "app-key");
        // setup() takes the Activity through create, start and resume.
        return Robolectric.buildActivity(Activity.class).setup();
    }

    public static void idle(long millis) {
        // Advances the paused main looper by millis and runs the tasks due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the condition holds, for work done on other threads.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Gives up after 10 seconds of wall-clock time, and the final assert then fails.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            // Runs due tasks so that callbacks posted from other threads arrive; the sleep gives
            // those threads time.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("condition not reached in time", condition.call());
    }
}
