/*
 * Reports one load_finished event under the MediationSdk category through ContextHolder.report,
 * carrying the session, unit, elapsed time and result code in a Bundle.
 */
package app.ad.stats;

import android.os.Bundle;

import base.app.ContextHolder;

public final class AdLoadStats {
    public static final int EVENT_LOAD_FINISHED = 84031093;

    private AdLoadStats() {
    }

    public static void onLoadFinished(String sessionId, String unitId, long takeMillis, String resultCode) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "load_finished");
        bundle.putString("session_s", sessionId);
        bundle.putString("unit_s", unitId);
        // Key suffixes follow the value type: _s for the strings and _l for the long.
        bundle.putLong("take_l", takeMillis);
        bundle.putString("result_code_s", resultCode);
        ContextHolder.report("MediationSdk", EVENT_LOAD_FINISHED, bundle);
    }
}
