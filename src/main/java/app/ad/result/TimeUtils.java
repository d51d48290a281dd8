/*
 * Clamps negative spans to 0: elapsed(500, 300) is 0, while elapsed(100, 350) is 250.
 */
package app.ad.result;

public final class TimeUtils {
    private TimeUtils() {
    }

    public static long elapsed(long start, long end) {
        return Math.max(0, end - start);
    }
}
