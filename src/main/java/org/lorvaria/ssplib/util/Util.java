/*
 * Static helpers for display and device values. getDisplayMetrics stores the screen size in two
 * static fields for other code to read later. dip2px turns density-independent units into rounded
 * pixels, and getMacFromHardware formats the wlan0 hardware address.
 */
package org.lorvaria.ssplib.util;

import android.content.Context;
import android.util.DisplayMetrics;

import java.net.NetworkInterface;
import java.util.Collections;

public final class Util {
    /**
     * Screen size in pixels, 0 until getDisplayMetrics has read it.
     */
    public static int widthPixels;
    public static int heightPixels;

    private Util() {
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds positive values: 10 dp at density 1.75 is 17.5, plus
        // 0.5 gives 18.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Overwrites the shared fields; until it runs again, for example after a rotation, they keep
     * the values first read.
     */
    public static void getDisplayMetrics(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        widthPixels = metrics.widthPixels;
        heightPixels = metrics.heightPixels;
    }

    /**
     * The Wi-Fi interface's MAC address as "aa:bb:..", or "" when there is none to read.
     */
    public static String getMacFromHardware() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] mac = networkInterface.getHardwareAddress();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; mac != null && i < mac.length; i++) {
                    // Bytes print as unsigned two-digit hex, so 0x0a and -1 give 0a:ff. A null
                    // address gives an empty string.
                    sb.append(i == 0 ? "" : ":").append(String.format("%02x", mac[i]));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // no readable interface
        }
        return "";
    }

    public static int getConfigurationOrientation(Context context) {
        // One of the ORIENTATION constants from Configuration.
        return context.getResources().getConfiguration().orientation;
    }
}
