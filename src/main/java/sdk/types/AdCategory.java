/*
 * Two kinds of ad creative: image or video.
 */
package sdk.types;

public enum AdCategory {
    AD_TYPE_IMAGE,
    AD_TYPE_VIDEO
}
