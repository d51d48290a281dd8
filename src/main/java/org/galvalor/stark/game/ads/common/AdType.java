/*
 * The two kinds of game ad; GameAlexLogger logs name() as type_s, so renaming a constant changes
 * the logged value.
 */
package org.galvalor.stark.game.ads.common;

public enum AdType {
    BANNER,
    INTERSTITIAL
}
