/*
 * Holds loaded interstitials in one shared FIFO list. A loader adds ads with enqueuedAd, and a
 * show path asks isCachedValidAds or isEnoughCache and then takes the oldest ad with dequeueAd.
 * Every public method is synchronized and first prunes the ads whose isExpired is true, so counts
 * and the ad handed out reflect only live ads.
 */
package org.galvalor.stark.game.ads.cache;

import java.util.Iterator;
import java.util.LinkedList;

import org.lorvaria.mediation.openapi.InterstitialAd;

/**
 * The game's loaded interstitials, first loaded first shown. One is enough to wait for a show.
 */
public final class InterstitialAdCache {
    /**
     * With ENOUGH at 1, isEnoughCache gives the same answer as isCachedValidAds; at 2, one live ad
     * would make isEnoughCache false while isCachedValidAds stays true.
     */
    private static final int ENOUGH = 1;
    private static final InterstitialAdCache INSTANCE = new InterstitialAdCache();
    private final LinkedList<InterstitialAd> ads = new LinkedList<>();

    public static InterstitialAdCache getInstance() {
        return INSTANCE;
    }

    public synchronized void enqueuedAd(InterstitialAd ad) {
        ads.add(ad);
    }

    /**
     * The oldest ad that has not expired; expired ones are dropped.
     */
    public synchronized InterstitialAd dequeueAd() {
        dropExpired();
        // poll returns null when the list is empty, whether nothing was added or every ad had
        // expired.
        return ads.poll();
    }

    public synchronized boolean isCachedValidAds() {
        dropExpired();
        return !ads.isEmpty();
    }

    public synchronized boolean isEnoughCache() {
        dropExpired();
        return ads.size() >= ENOUGH;
    }

    private void dropExpired() {
        // Removal goes through the iterator, since removing from the list inside a for-each loop
        // would throw ConcurrentModificationException.
        for (Iterator<InterstitialAd> it = ads.iterator(); it.hasNext(); ) {
            if (it.next().isExpired()) {
                it.remove();
            }
        }
    }
}
