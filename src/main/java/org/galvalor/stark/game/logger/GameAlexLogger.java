/*
 * Logs the steps of the game's ad funnel: load, fill, show, click and close each go out as one
 * StarkStatisticLogger event under the same event id. The events are told apart by their name_s
 * value and tagged with the mediation source and ad type names. Only the fill event carries more,
 * namely the result code and the time the load took, which TimeUtil.getTakeTime can compute.
 */
package org.galvalor.stark.game.logger;

import android.os.Bundle;

import org.galvalor.stark.game.adapter.StarkStatisticLogger;
import org.galvalor.stark.game.ads.common.AdType;
import org.galvalor.stark.game.ads.common.MediationSource;

/**
 * The game's ad events, logged through StarkStatisticLogger.
 */
public final class GameAlexLogger {
    /**
     * Shared by all five events; name_s tells them apart.
     */
    public static final int EVENT_GAME_AD = 84042101;

    private GameAlexLogger() {
    }

    public static void logAdLoad(MediationSource source, AdType type) {
        StarkStatisticLogger.logEvent(EVENT_GAME_AD, bundle("ad_load", source, type));
    }

    public static void logAdFill(MediationSource source, AdType type, String resultCode, long takeTime) {
        // Starts from the common bundle, then adds the two fill-only fields.
        Bundle bundle = bundle("ad_fill", source, type);
        bundle.putString("result_code_s", resultCode);
        // Logged as the caller gives it, in whatever unit the start and end times were taken.
        bundle.putLong("take_l", takeTime);
        StarkStatisticLogger.logEvent(EVENT_GAME_AD, bundle);
    }

    public static void logAdShow(MediationSource source, AdType type) {
        StarkStatisticLogger.logEvent(EVENT_GAME_AD, bundle("ad_show", source, type));
    }

    public static void logAdClick(MediationSource source, AdType type) {
        StarkStatisticLogger.logEvent(EVENT_GAME_AD, bundle("ad_click", source, type));
    }

    public static void logAdClose(MediationSource source, AdType type) {
        StarkStatisticLogger.logEvent(EVENT_GAME_AD, bundle("ad_close", source, type));
    }

    /**
     * The key suffixes follow the value type: _s for strings and _l for longs.
     */
    private static Bundle bundle(String name, MediationSource source, AdType type) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        // source and type must not be null, since name() is called on each.
        bundle.putString("from_source_s", source.name());
        bundle.putString("type_s", type.name());
        return bundle;
    }
}
