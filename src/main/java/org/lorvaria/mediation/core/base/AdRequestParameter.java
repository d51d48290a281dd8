/*
 * Mutable holder of one ad item's request settings. Its fields are public and unchecked, so any of
 * them stays null, zero or false until it is set.
 */
package org.lorvaria.mediation.core.base;

import app.ad.type.AdSize;
import app.ad.type.AdType;

/**
 * What a worker hands the request dispatcher for one ad item, and the dispatcher the adapter.
 */
public class AdRequestParameter {
    public String adUnitId;
    public String sessionId;
    public String extra;
    public boolean enabled;
    public AdSize adSize;
    public long timeout;
    public int priority;
    public String adExtras;
    public String placementId;
    public String adapterName;
    public String adTypeName;
    public String customParams;
    /**
     * adType holds the enum and adTypeName a string; nothing here keeps the two in step.
     */
    public AdType adType;
    public boolean closeAfterClick;
    // set by the dispatcher from the adapter
    public String sourceTag;
    public String sampleClassName;
}
