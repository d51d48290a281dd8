/*
 * Turns a Sigmob WindAdError into b.en.b_2, carrying the numeric error code as a string (code
 * 40001 becomes "40001") and the message unchanged.
 */
package org.lorvaria.mediation.sigmob.util;

import com.sigmob.windad.WindAdError;

public final class SigmobErrorConverts {
    private SigmobErrorConverts() {
    }

    public static b.en.b_2 convert(WindAdError error) {
        return new b.en.b_2(String.valueOf(error.getErrorCode()), error.getMessage());
    }
}
