/*
 * Builds two lookups on first use, both keyed by each adapter's source parse tag: one gives the
 * adapter class name and the other its source tag. Only classes in ADAPTERS that load, instantiate
 * and report isSupport are entered. Both getters trigger the one-time load before they read.
 */
package app.ad.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;

/**
 * Maps a strategy's network key (an adapter's source parse tag) to the adapter class, for the
 * adapters that this build carries and that support their network.
 */
public final class AdapterRegistry {
    private static final String[] ADAPTERS = {
        "org.lorvaria.mediation.sigmob.adapter.SigmobInterstitialAd",
        "org.lorvaria.mediation.sigmob.adapter.SigmobRewardAd",
        "org.lorvaria.mediation.ssp.adapter.SspNativeAd",
    };
    private static Map<String, String> adapterNames;
    private static Map<String, String> networkNames;

    private AdapterRegistry() {
    }

    /**
     * Being synchronized and guarded by adapterNames being non-null, the scan runs once; a scan
     * that finds nothing still leaves empty maps and is never retried.
     */
    private static synchronized void load() {
        if (adapterNames != null) {
            return;
        }
        adapterNames = new HashMap<>();
        networkNames = new HashMap<>();
        for (String className : ADAPTERS) {
            try {
                BaseCustomNetWork network = (BaseCustomNetWork) Class.forName(className).newInstance();
                if (network.isSupport()) {
                    // When two adapters share a parse tag, the later one in ADAPTERS wins.
                    adapterNames.put(network.getSourceParseTag(), className);
                    networkNames.put(network.getSourceParseTag(), network.getSourceTag());
                }
            } catch (Exception e) {
                // not in this build
            }
        }
    }

    public static String getAdapterName(Context context, String key) {
        load();
        return adapterNames.get(key);
    }

    public static String getNetworkName(String key) {
        load();
        return networkNames.get(key);
    }
}
