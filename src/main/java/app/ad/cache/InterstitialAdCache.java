/*
 * The one process-wide interstitial cache, whose map is apart from the native and reward caches,
 * so their keys never clash.
 */
package app.ad.cache;

import org.lorvaria.mediation.core.wrapperads.AdWrapper;

public final class InterstitialAdCache extends AdCache<AdWrapper> {
    private static final InterstitialAdCache INSTANCE = new InterstitialAdCache();

    public static InterstitialAdCache getInstance() {
        return INSTANCE;
    }
}
