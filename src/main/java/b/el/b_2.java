/*
 * Extends the full-screen base with a reward notice for the current listener.
 */
package b.el;

import android.content.Context;

import org.lorvaria.mediation.core.base.e;
import org.lorvaria.mediation.openapi.l;

/**
 * Base of one rewarded network ad: a full-screen ad that also hands out its reward.
 */
public abstract class b_2<T> extends b.ej.b_2<T> {
    public b_2(Context context, e parameter, c_2 listener) {
        super(context, parameter, listener);
    }

    public String getPlacementId() {
        return getPlacementID();
    }

    public void notifyRewarded(l reward) {
        // Only a b.el.c_2 listener hears the reward; a plain b.ej.c_2 listener, or no listener at
        // all, gets nothing and no error.
        if (getCustomEventListener() instanceof c_2) {
            ((c_2) getCustomEventListener()).onRewarded(reward);
        }
    }
}
