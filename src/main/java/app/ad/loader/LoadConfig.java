package app.ad.loader;

import android.view.View;
import android.view.ViewGroup;

/**
 * Settings shared by a loader and its worker. The worker writes sessionId at start and reads the
 * rest on each request.
 */
public class LoadConfig {

    // config id to track load request build by config params
    public String trackId;
    public String adUnitId;
    public boolean enabled;
    public String strategy;
    public long timeout;
    public String sessionId;
    // user configurable params
    public app.ad.type.AdSize adSize;
    public int priority = 1;
    public boolean forceRefresh;
    public long startTime;
    public boolean autoClose;
    public ViewGroup container;
    public View adView;

    // native ad setting
    public int retryCount = 0;
    public int width = 0;
    public int height = 0;
    public int position = 0;

    public boolean closeAfterClick = false;

    public String extra;
}
