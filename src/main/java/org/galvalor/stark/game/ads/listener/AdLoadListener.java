/*
 * Tells the game whether a requested ad loaded; a failure carries only a reason string.
 */
package org.galvalor.stark.game.ads.listener;

public interface AdLoadListener {
    void onAdLoadSuccess();

    void onAdFail(String reason);
}
