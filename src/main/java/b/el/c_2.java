/*
 * AdRequestDispatcher gives every non-native adapter one of these, and its onRewarded does
 * nothing.
 */
package b.el;

import org.lorvaria.mediation.openapi.l;

/**
 * The custom-event listener of a rewarded network ad.
 */
public interface c_2 extends b.ej.c_2 {
    void onRewarded(l reward);
}
