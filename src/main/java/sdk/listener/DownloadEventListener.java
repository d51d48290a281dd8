/*
 * Four download and install callbacks, each given only the app's name.
 */
package sdk.listener;

public interface DownloadEventListener {
    void onDownloadStart(String appName);

    void onDownloadFailed(String appName);

    void onDownloadFinished(String appName);

    void onInstalled(String appName);
}
