/*
 * Static wrapper around one analytics logger that is fetched once when the class loads. Every call
 * is silently skipped when that logger is null, and logEventThenFlush asks it to upload
 * immediately through withFlush.
 */
package org.galvalor.stark.game.adapter;

import android.os.Bundle;

import shared.logger.EventsLogger;

import org.alex.analytics.Analytics;

public class StarkStatisticLogger {
    private static EventsLogger starkEventsLogger = Analytics.getLogger("StarkSDK");

    private StarkStatisticLogger() {}

    public static void logEvent(int eventId, Bundle bundle) {
        if (starkEventsLogger != null) {
            starkEventsLogger.logEvent(eventId, bundle);
        }
    }

    /**
     * 记录事件并马上上报
     */
    public static void logEventThenFlush(int eventId, Bundle bundle) {
        if (starkEventsLogger != null) {
            starkEventsLogger.withFlush().logEvent(eventId,bundle);
        }
    }

    /**
     * Has no body, so calling it sends nothing. Use logEventThenFlush when an immediate upload is
     * needed.
     */
    public static void flush() {
    }
}
