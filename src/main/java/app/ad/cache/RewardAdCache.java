/*
 * The single rewarded-ad cache; getInstance always returns the same eagerly built instance.
 */
package app.ad.cache;

import org.lorvaria.mediation.core.wrapperads.AdWrapper;

public final class RewardAdCache extends AdCache<AdWrapper> {
    private static final RewardAdCache INSTANCE = new RewardAdCache();

    public static RewardAdCache getInstance() {
        return INSTANCE;
    }
}
