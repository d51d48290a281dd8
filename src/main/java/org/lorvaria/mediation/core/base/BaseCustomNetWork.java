/*
 * Base of one network adapter. init has an empty default and every other method must be
 * implemented. loadAd receives the context, a request parameter of type E and a listener of type C
 * that the adapter reports to.
 */
package org.lorvaria.mediation.core.base;

import android.content.Context;

/**
 * One ad network's adapter: E is the request parameter it takes, C its custom-event listener.
 */
public abstract class BaseCustomNetWork<E extends AdRequestParameter, C> {
    public void init(Context context) {
    }

    public abstract void destroy();

    public abstract boolean isSupport();

    public abstract void loadAd(Context context, E parameter, C listener);

    /**
     * The network key that strategies name this adapter by.
     */
    public abstract String getSourceParseTag();

    /**
     * SspNativeAd returns the same string here as from getSourceParseTag.
     */
    public abstract String getSourceTag();
}
