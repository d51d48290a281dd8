/*
 * Carries one load's identifiers alongside its ordered groups of ad items.
 */
package app.ad.strategy;

import java.util.ArrayList;
import java.util.List;

/**
 * One load's plan: its groups of ad items, tried in order.
 */
public class AdStrategy {
    private String sessionId;
    private String adUnitId;
    private long startTime;
    private String trackId;
    private final List<List<AdItem>> groups = new ArrayList<>();

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public List<List<AdItem>> getGroups() {
        // Returns the live list, so changes a caller makes change this strategy.
        return groups;
    }

    public void addGroup(List<AdItem> group) {
        // The group is kept by reference and appended last, so later edits to it show up here;
        // adding the groups in try order is the caller's job.
        groups.add(group);
    }
}
