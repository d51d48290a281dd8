/*
 * Checks that StarkStatisticLogger hands events to the analytics logger named StarkSDK in call
 * order, keeping each id and its Bundle, and that only logEventThenFlush marks its event as
 * flushed.
 */
package org.galvalor.stark.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.alex.analytics.Analytics;
import org.galvalor.stark.game.adapter.StarkStatisticLogger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import shared.logger.EventsLogger;

@RunWith(RobolectricTestRunner.class)
public class StarkStatisticLoggerTest {
    @Test
    public void eventsReachTheAnalyticsLoggerFlushedWhenAsked() {
        Bundle first = new Bundle();
        Bundle second = new Bundle();
        StarkStatisticLogger.logEvent(7, first);
        StarkStatisticLogger.logEventThenFlush(8, second);
        List<EventsLogger.Event> events = Analytics.getLogger("StarkSDK").getEvents();
        assertEquals(2, events.size());
        assertEquals(7, events.get(0).id);
        // Bundle does not override equals, so this compares references and proves that the very
        // Bundle passed in is stored.
        assertEquals(first, events.get(0).params);
        assertFalse(events.get(0).flushed);
        assertEquals(8, events.get(1).id);
        assertTrue(events.get(1).flushed);
    }
}
