/*
 * Global start-up of the SDK. init stores the context and app key in ContextHolder, registers an
 * activity life-cycle callback on the Application, and only then marks the SDK initialized.
 * getConfig reads settings through ContextHolder once that flag is set, and the flag never goes
 * back to false.
 */
package org.lorvaria.mediation.openapi;

import android.app.Application;
import android.content.Context;

import app.ad.settings.AdSettings;
import base.app.ContextHolder;

/**
 * The SDK's start: an app calls init once, before it loads any ad.
 */
public final class MediationSdk {
    /**
     * volatile so that isInitialized, which is not synchronized, sees the value init wrote.
     */
    private static volatile boolean initialized;

    private MediationSdk() {
    }

    public static synchronized void init(Context context, String appKey) {
        if (initialized) {
            return;
        }
        // If a step here throws, initialized stays false and a later call runs all the steps
        // again.
        ContextHolder.init(context, appKey);
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(b.en.a_2.a());
        // Set last, so isInitialized turns true only after both steps have run.
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * The settings from the SDK's prop file; null before init.
     */
    public static AdSettings getConfig() {
        return initialized ? AdSettings.getInstance(ContextHolder.getContext()) : null;
    }
}
