/*
 * Per-request options with fixed defaults: enabled, not auto-closing and priority 1, with a
 * timeout of 0 until a subclass sets the protected field; subclasses override the getters to
 * change the rest.
 */
package app.ad.core;

import app.ad.type.AdSize;

public class BaseAdOptions {
    // milliseconds
    protected long timeout;
    private final AdSize adSize;

    protected BaseAdOptions(AdSize adSize) {
        this.adSize = adSize;
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isAutoClose() {
        return false;
    }

    public long getTimeout() {
        return timeout;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public int getPriority() {
        return 1;
    }
}
