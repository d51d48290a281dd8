/*
 * Two kinds of click action: a download or a browser visit.
 */
package sdk.types;

public enum AdAction {
    TYPE_DOWNLOAD,
    TYPE_BROWSER
}
