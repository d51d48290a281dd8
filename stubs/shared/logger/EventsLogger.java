/*
 * Stand-in for the analytics library's events logger (not available here): it logs each event
 * and keeps it, with whether it was flushed at once, for the host to read back.
 */
package shared.logger;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class EventsLogger {
    public static final class Event {
        public final int id;
        public final Bundle params;
        public final boolean flushed;

        Event(int id, Bundle params, boolean flushed) {
            this.id = id;
            this.params = params;
            this.flushed = flushed;
        }
    }

    private final String name;
    private final boolean flush;
    private final List<Event> events;

    public EventsLogger(String name) {
        this(name, false, new ArrayList<Event>());
    }

    private EventsLogger(String name, boolean flush, List<Event> events) {
        this.name = name;
        this.flush = flush;
        this.events = events;
    }

    public EventsLogger withFlush() {
        return new EventsLogger(name, true, events);
    }

    public void logEvent(int id, Bundle params) {
        Log.i("Analytics", name + " " + id + " " + params + (flush ? " (flushed)" : ""));
        synchronized (events) {
            events.add(new Event(id, params, flush));
        }
    }

    public List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
