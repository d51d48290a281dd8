package app.ad.core;

import app.ad.type.AdSize;

public class BaseAdOptions {
    protected boolean enabled = true;
    protected boolean autoClose;
    // milliseconds
    protected long timeout;
    protected AdSize adSize;
    protected int priority = 1;

    protected BaseAdOptions(AdSize adSize) {
        this.adSize = adSize;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isAutoClose() {
        return autoClose;
    }

    public long getTimeout() {
        return timeout;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public int getPriority() {
        return priority;
    }
}
