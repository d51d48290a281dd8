/*
 * The ad style that b.ej.b_2 subclasses return from onHulkAdStyle.
 */
package b.ec;

public enum d {
    TYPE_REWARD
}
