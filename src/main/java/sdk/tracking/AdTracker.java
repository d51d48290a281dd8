/*
 * Sends ad events to ContextHolder under the MediationSdk tag, and trackLoad first adds the load
 * outcome.
 */
package sdk.tracking;

import android.os.Bundle;

import base.app.ContextHolder;
import sdk.parameter.BaseAdParameter;

public final class AdTracker {
    public static final int EVENT_LOAD = 84029301;

    private AdTracker() {
    }

    public static void trackEvent(int eventId, BaseAdParameter parameter, Bundle value) {
        ContextHolder.report("MediationSdk", eventId, value);
    }

    public static void trackLoad(BaseAdParameter parameter, Bundle value, String resultCode, boolean isTimeout) {
        // These writes go into the caller's Bundle, so a timeout_b set by loadEventValue is
        // replaced by isTimeout.
        value.putString("result_code_s", resultCode);
        value.putBoolean("timeout_b", isTimeout);
        ContextHolder.report("MediationSdk", EVENT_LOAD, value);
    }
}
