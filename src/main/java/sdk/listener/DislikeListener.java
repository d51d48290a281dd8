/*
 * Two callbacks: onCancel with no data, and onSelected with an int and a string.
 */
package sdk.listener;

public interface DislikeListener {
    void onCancel();

    void onSelected(int which, String words);
}
