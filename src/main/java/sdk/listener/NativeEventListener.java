/*
 * Same three callbacks as InterstitialEventListener, declared as a separate type with no shared
 * supertype.
 */
package sdk.listener;

public interface NativeEventListener {
    void onAdImpressed();

    void onAdClicked();

    void onAdDismissed();
}
