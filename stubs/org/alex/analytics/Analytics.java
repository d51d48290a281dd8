/*
 * Stand-in for the analytics library (not available here): one EventsLogger per name, each
 * keeping and logging the events it is given.
 */
package org.alex.analytics;

import java.util.HashMap;
import java.util.Map;

import shared.logger.EventsLogger;

public final class Analytics {
    private static final Map<String, EventsLogger> LOGGERS = new HashMap<>();

    private Analytics() {
    }

    public static synchronized EventsLogger getLogger(String name) {
        EventsLogger logger = LOGGERS.get(name);
        if (logger == null) {
            logger = new EventsLogger(name);
            LOGGERS.put(name, logger);
        }
        return logger;
    }
}
