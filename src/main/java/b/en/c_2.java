/*
 * Looks up one manifest meta-data string of the host package.
 */
package b.en;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads a string from the host app's manifest meta-data; null when absent.
 */
public final class c_2 {
    private c_2() {
    }

    public static String a(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Also null when there is no meta-data bundle, or when the key holds a non-string
            // value, for which Bundle.getString returns null.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
