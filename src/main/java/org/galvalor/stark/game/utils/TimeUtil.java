/*
 * Gives the elapsed time as end minus start, with no check: start 1000 and end 1350 give 350, and
 * an end before the start gives a negative result.
 */
package org.galvalor.stark.game.utils;

public final class TimeUtil {
    private TimeUtil() {
    }

    public static long getTakeTime(long start, long end) {
        return end - start;
    }
}
