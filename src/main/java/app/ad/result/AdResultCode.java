/*
 * Result codes kept as strings, each paired with a message. The 1xxx codes cover a missing unit
 * id, a missing or unbuildable strategy, an SDK that has not started, and the ads switch. The 2xxx
 * codes cover request, fill, timeout and placement problems. AdError and b.en.b_2 are built from a
 * constant's code and message.
 */
package app.ad.result;

public enum AdResultCode {
    RESULT_0K("0", "ok"),
    AD_UNITID_EMPTY("1001", "ad unit id is empty"),
    AD_STRATEGY_EMPTY("1002", "ad strategy is empty"),
    HULK_SDK_NOT_INIT("1003", "sdk is not initialized"),
    AD_ENABLE_CLOSED_ERROR("1004", "ads are disabled"),
    UPDATE_STRATEGY_FAIL("1005", "strategy could not be built"),
    NETWORK_INVALID_PARAMETER("2001", "invalid request parameter"),
    NETWORK_NO_FILL("2002", "no fill"),
    NETWORK_TIMEOUT("2003", "network timeout"),
    POOL_PLACEMENTID_NULL("2004", "group has no placement"),
    SKIP_PLACEMENTID("2005", "placement skipped"),
    PLACEMENTID_EMPTY("2006", "placement id is empty"),
    NATIVE_AD_LIST_TYPE_ERROR("2007", "native ad list has a wrong type"),
    NATIVE_AD_STATIC_ERROR("2008", "native ad could not be converted");

    public final String code;
    public final String message;

    AdResultCode(String code, String message) {
        this.code = code;
        this.message = message;
    }
}
