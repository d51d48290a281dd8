/*
 * Gathers device and network values for an ad request as static helpers. genPermParams builds a
 * fresh map of fixed device facts. The other helpers report connectivity, clock, time zone, COPPA
 * flag, device id and package at the moment of each call, and none of them caches anything.
 */
package org.lorvaria.ssplib.net;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Device and network values that go into an ad request.
 */
public final class ParamHelper {
    private ParamHelper() {
    }

    /**
     * The values that stay the same for the device, whatever the request.
     */
    public static Map<String, Object> genPermParams(Context context) {
        // Values are boxed as they are: apiLevel and the screen sizes are Integers, density is a
        // Float and the rest are Strings. A new map comes back on each call, so callers may add to
        // it.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Map<String, Object> params = new HashMap<>();
        params.put("os", "android");
        params.put("osv", Build.VERSION.RELEASE);
        params.put("apiLevel", Build.VERSION.SDK_INT);
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("screenWidth", metrics.widthPixels);
        params.put("screenHeight", metrics.heightPixels);
        params.put("density", metrics.density);
        params.put("language", Locale.getDefault().getLanguage());
        return params;
    }

    /**
     * "9" on Wi-Fi, "1" on another connected network, "0" without one.
     */
    public static String getNetStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "0";
        }
        // Connected mobile data, for example, gives 1, since only TYPE_WIFI maps to 9.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "9" : "1";
    }

    public static String getLocalTime() {
        // Milliseconds since the epoch, as a decimal string.
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getLocalZone() {
        // The zone id, such as UTC, rather than an offset.
        return TimeZone.getDefault().getID();
    }

    public static boolean isCOPPA() {
        // Always false; no input changes it.
        return false;
    }

    /**
     * Null without the phone-state permission, or where the system no longer hands it out.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
            != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            // Also covers a null TelephonyManager and a SecurityException where the device id is
            // withheld despite the permission.
            return null;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
