/*
 * Keeps only a weak reference to the last resumed Activity, so it never keeps an Activity alive.
 * It hears lifecycle events only after it has been registered with the Application, and b()
 * returns null until then.
 */
package b.en;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Tracks the host's current Activity: b() is the one last resumed, until it pauses.
 */
public final class a_2 implements Application.ActivityLifecycleCallbacks {
    private static final a_2 INSTANCE = new a_2();
    private WeakReference<Activity> current = new WeakReference<>(null);

    private a_2() {
    }

    public static a_2 a() {
        return INSTANCE;
    }

    public Activity b() {
        return current.get();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only the current Activity's pause clears it: if B has resumed and an older A's pause
        // arrives afterwards, B stays current.
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
