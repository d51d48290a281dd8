/*
 * The mediation a game ad came from; its name() is logged as from_source_s, so renaming HULK
 * changes logged data.
 */
package org.galvalor.stark.game.ads.common;

public enum MediationSource {
    HULK
}
