/*
 * A mutable bean for one strategy entry, filled through its setters. Two values are derived on
 * each call instead of stored: the placement id comes from the extras JSON, and the AdType from
 * the stored type name.
 */
package app.ad.strategy;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.ad.type.AdType;

/**
 * One "key:placement" entry of a strategy. The placement id travels in the extras JSON as ad_pid.
 */
public class AdItem {
    private String adTypeName;
    private long startTime;
    private String adapterName;
    private String adUnitId;
    private int weight;
    private String networkKey;
    private String networkName;
    private String extras;
    private String customParams;
    private final Map<String, String> adapterExtras = new HashMap<>();

    public String getPlacementId() {
        // Parses extras anew on every call: {"ad_pid":"p7"} gives p7, JSON without ad_pid gives an
        // empty string, and null or malformed extras fall into the catch and also give an empty
        // string.
        try {
            return new JSONObject(extras).optString("ad_pid");
        } catch (Exception e) {
            return "";
        }
    }

    public AdType getAdType() {
        try {
            // Only the exact enum name works: "TYPE_REWARD" gives AdType.TYPE_REWARD, while
            // "reward" or a null name throws and yields null, so callers must handle null.
            return AdType.valueOf(adTypeName);
        } catch (Exception e) {
            return null;
        }
    }

    public String getAdTypeName() {
        return adTypeName;
    }

    public void setAdTypeName(String adTypeName) {
        this.adTypeName = adTypeName;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getAdapterName() {
        return adapterName;
    }

    public void setAdapterName(String adapterName) {
        this.adapterName = adapterName;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setNetworkKey(String networkKey) {
        this.networkKey = networkKey;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public String getCustomParams() {
        return customParams;
    }

    public void putAdapterExtras(String adapterName, String extras) {
        // Keeps one entry per adapter name; a second put for the same name replaces the first.
        adapterExtras.put(adapterName, extras);
    }
}
