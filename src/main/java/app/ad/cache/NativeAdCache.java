/*
 * The single native-ad cache, with its own map apart from the interstitial and reward caches.
 */
package app.ad.cache;

import org.lorvaria.mediation.core.wrapperads.AdWrapper;

public final class NativeAdCache extends AdCache<AdWrapper> {
    private static final NativeAdCache INSTANCE = new NativeAdCache();

    public static NativeAdCache getInstance() {
        return INSTANCE;
    }
}
