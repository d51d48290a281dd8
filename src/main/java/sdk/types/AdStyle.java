/*
 * Ad style enum with the single constant TYPE_NATIVE.
 */
package sdk.types;

public enum AdStyle {
    TYPE_NATIVE
}
