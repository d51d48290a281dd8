package app.ad.loader;

/**
 * Pairs an ad item with its placement key while it is requested.
 */
public class PendingAd {
    /**
     * adKey is the placement id read from ad when the request starts.
     */
    public app.ad.strategy.AdItem ad;
    public String adKey;
}
