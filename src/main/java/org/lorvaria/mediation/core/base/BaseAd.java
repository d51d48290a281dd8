/*
 * Base of every loaded ad. Its public fields hold the request parameter, the load time and the
 * lifetime, and the code that loads an ad fills them in.
 */
package org.lorvaria.mediation.core.base;

import sdk.parameter.BaseAdParameter;

/**
 * What every loaded ad carries: its request parameter, when it loaded and how long it lives.
 */
public abstract class BaseAd {
    public BaseAdParameter mBaseAdParameter;
    public long mExpireTime;
    public long mTimestamp;
    public String sampleClassName;
    public String sourceTag;
    public String sourceTypeTag;
    public String SessionId;

    /**
     * An expiry of 0 or less never expires.
     */
    public boolean isExpired() {
        // Both the age and mExpireTime are in milliseconds, because the age is currentTimeMillis
        // minus mTimestamp. With mExpireTime 1800000, an ad loaded 1800001 ms ago is expired; at
        // exactly 1800000 ms it is not yet expired, since the test is strictly greater.
        return mExpireTime > 0 && System.currentTimeMillis() - mTimestamp > mExpireTime;
    }
}
