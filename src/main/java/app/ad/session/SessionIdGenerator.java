/*
 * Each call returns a new random UUID string of 36 characters with hyphens.
 */
package app.ad.session;

import java.util.UUID;

public final class SessionIdGenerator {
    private SessionIdGenerator() {
    }

    public static String generate() {
        return UUID.randomUUID().toString();
    }
}
