/*
 * Sigmob adapter error codes in a 3xxx range, apart from AdResultCode's 1xxx and 2xxx codes, with
 * UNSPECIFIED at 3099.
 */
package b.en;

/**
 * Errors of the Sigmob adapters: bI is the code, bH the message.
 */
public enum d {
    LOADING_NOW("3001", "an ad is loading now"),
    SINGLETON_AD("3002", "an ad is already loaded"),
    SM_ERROR_SIGMOB_NOT_INIT("3003", "sigmob sdk is not initialized"),
    ACTIVITY_EMPTY("3004", "no current activity to show in"),
    UNSPECIFIED("3099", "unspecified error");

    public final String bI;
    public final String bH;

    d(String code, String message) {
        bI = code;
        bH = message;
    }
}
