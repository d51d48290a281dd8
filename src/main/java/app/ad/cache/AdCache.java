/*
 * Holds at most one ad per unit and placement pair, keyed as unit#placement; a later put for the
 * same pair replaces the earlier ad.
 */
package app.ad.cache;

import java.util.HashMap;
import java.util.Map;

import org.lorvaria.mediation.core.wrapperads.AdWrapper;

/**
 * Loaded ads kept by ad unit and placement until a request picks them up. An ad is handed out
 * once, and only while it has not expired.
 */
public class AdCache<T extends AdWrapper> {
    private final Map<String, T> ads = new HashMap<>();

    public synchronized T get(String unitId, String placementId) {
        // The ad is removed before the expiry check, so an expired ad is dropped rather than kept,
        // and the slot is empty afterwards.
        T ad = ads.remove(unitId + "#" + placementId);
        return ad == null || ad.isExpired() ? null : ad;
    }

    public synchronized void put(String unitId, String placementId, T ad) {
        ads.put(unitId + "#" + placementId, ad);
    }
}
