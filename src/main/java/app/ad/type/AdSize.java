/*
 * The two ad sizes a BaseAdOptions can carry.
 */
package app.ad.type;

public enum AdSize {
    BANNER_TYPE_600_90,
    INTERSTITIAL_TYPE_2_3
}
