/*
 * Mutable request state for a native ad. Public fields record the options and the load,
 * impression, click and close timings. The event methods turn them into analytics Bundles that
 * share one identity block of unit, placement, real placement, session and source.
 */
package sdk.parameter;

import android.os.Bundle;

import org.lorvaria.mediation.core.base.e;

/**
 * The parameter of native requests, with what the native-ad base records while it loads and
 * shows the ad.
 */
public class BaseAdParameter extends e {
    public long startTime;
    public boolean forceRefresh;
    public int retryCount;
    public boolean autoClose;
    public int width;
    public int height;
    public int position;

    public boolean supportDeepLink;
    public int adCount;
    public int adRefresh;
    public int adMargin;
    public long expireTime;
    public String sourceTypeTag;
    public String realPlacementId;
    public String realClassName;

    public long loadTimestamp;
    public long requestTime;
    public long resultTime;
    public boolean timedOut;
    public long impressionTime;
    public long clickTime;
    public long closeTime;

    public Bundle loadEventValue() {
        Bundle bundle = eventValue("load");
        // Elapsed load time: requestTime 1000 and resultTime 1350 give 350. If neither is set,
        // both are 0 and so is take_l.
        bundle.putLong("take_l", resultTime - requestTime);
        bundle.putBoolean("timeout_b", timedOut);
        return bundle;
    }

    public Bundle impressionEventValue() {
        return eventValue("impression");
    }

    public Bundle clickEventValue() {
        return eventValue("click");
    }

    public Bundle closeEventValue() {
        return eventValue("close");
    }

    /**
     * Builds a new Bundle on each call, so a caller may add keys without touching other events.
     */
    private Bundle eventValue(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("unit_s", adUnitId);
        bundle.putString("placement_s", placementId);
        bundle.putString("real_placement_s", realPlacementId);
        bundle.putString("session_s", sessionId);
        bundle.putString("source_s", sourceTag);
        return bundle;
    }
}
