/*
 * Checks live connectivity through the system ConnectivityManager.
 */
package common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ContextUtils {
    private ContextUtils() {
    }

    /**
     * Tracking is sent at once only while a network is connected; otherwise it waits for one.
     */
    public static boolean isSafeToTrackDirectly(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both give false, so only an
        // active, connected network returns true.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
