/*
 * Tells whether a package is installed by asking PackageManager for its info; a
 * NameNotFoundException means false, which also covers packages hidden by the platform's
 * package-visibility rules.
 */
package base.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppInstallUtils {
    private AppInstallUtils() {
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
