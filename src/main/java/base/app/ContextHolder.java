/*
 * A static holder that the rest of the SDK reads from; init must run first, because getContext,
 * getDeviceId and getString all use the stored context.
 */
package base.app;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import org.alex.analytics.Analytics;

import shared.prop.BaseProp;

/**
 * Holds the application context and the app key that the SDK was started with.
 */
public final class ContextHolder {
    private static Context sContext;
    private static String sAppKey;

    private ContextHolder() {
    }

    public static void init(Context context, String appKey) {
        // Storing the application context instead of the one passed in keeps an Activity from
        // being held for the life of the process.
        sContext = context.getApplicationContext();
        sAppKey = appKey;
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getAppKey() {
        return sAppKey;
    }

    public static String getDeviceId() {
        // Null before init; after it, this is the platform's ANDROID_ID setting.
        return sContext == null ? null
            : Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Reads a key from a prop file, as BaseProp does; an absent key gives def.
     */
    public static String getString(String fileName, String key, String def) {
        String value = BaseProp.load(sContext, fileName).getProperty(key);
        return value == null ? def : value;
    }

    public static void report(String category, int eventId, Bundle params) {
        // Hands the event straight to the Analytics logger for the given category.
        Analytics.getLogger(category).logEvent(eventId, params);
    }
}
