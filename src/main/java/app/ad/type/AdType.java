/*
 * Ad kinds; AdItem maps a stored type name to one of them by exact name.
 */
package app.ad.type;

public enum AdType {
    TYPE_NATIVE,
    TYPE_INTERSTITIAL,
    TYPE_REWARD
}
