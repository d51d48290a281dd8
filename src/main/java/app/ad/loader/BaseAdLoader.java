/*
 * Drives one ad load for an ad unit. It checks preconditions, parses a strategy string into
 * prioritized groups of network placements, and hands them to a SerialAdLoadWorker made by the
 * subclass. The worker's callbacks come back through the subclass's createAd and go on to the
 * caller's BaseAdLoadListener. Construction fills a LoadConfig from the ad options, lets the
 * subclass adjust it through applyConfig, and only then creates the worker, which reads that
 * config. The base delivery clears the listener after a success or a last failure, so later
 * callbacks for that request are dropped.
 */
package app.ad.loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.ad.listener.RewardLoadListener;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("LongLogTag")
public abstract class BaseAdLoader<AdOption extends app.ad.core.BaseAdOptions, WrapperAd extends org.lorvaria.mediation.core.base.BaseAd> {

    //////////////////////
    // UI relevant params:
    // 1. Container.
    protected ViewGroup container;
    // 2. View.
    protected View view;

    /**
     * Created once in the constructor and reused by every load, so a load while it is active is
     * ignored.
     */
    private SerialAdLoadWorker worker;
    protected String adUnitId;
    protected String strategy;
    protected Context appContext;

    /**
     * The same object is passed to the worker. The worker reads unit id, timeout, forceRefresh and
     * the other settings from it, and writes the session id into it on each start.
     */
    protected LoadConfig config;
    protected org.lorvaria.mediation.core.base.BaseAdLoadListener listener;
    protected AdOption adOption;

    // time of laster request
    private long lastRequestTime;

    /**
     * Strategy text format: groups are split by ",", items within a group by "||", and each item
     * is "networkKey:placementId". For example "a:1||b:2,c:3" gives a group of two items followed
     * by a group of one. The "||" is escaped because String.split takes a regular expression,
     * where a bare "|" is alternation and would match the empty string.
     */
    private final String groupSeparator = ",";
    private final String keySeparator = ":";
    private final String adSeparator = "\\|\\|";

    public BaseAdLoader(Context context, String adUnitId, String strategy, ViewGroup container,
        AdOption adOption) {
        // Only the application context is kept on the loader; the context as passed is still
        // handed to createWorker.
        this.appContext = context.getApplicationContext();
        this.adUnitId = adUnitId;
        this.strategy = strategy;
        this.adOption = adOption;
        this.container = container;
        // initConfig must run before createWorker, because the worker constructor reads
        // config.adUnitId and keeps this same config object.
        initConfig();
        worker = createWorker(context, adOption, config);
    }

    public abstract SerialAdLoadWorker createWorker(Context context, AdOption adOption, LoadConfig config);

    /**
     * This constructor leaves container unset, so config.container is null for loaders built this
     * way.
     */
    public BaseAdLoader(Context context, String adUnitId, String strategy, AdOption adOption) {
        this.appContext = context.getApplicationContext();
        this.adUnitId = adUnitId;
        this.strategy = strategy;
        this.adOption = adOption;
        initConfig();
        worker = createWorker(context, adOption, config);
    }

    /**
     * Nothing in this class changes it, so workers started from here deliver results to the
     * listener instead of only filling the cache.
     */
    private boolean silent = false;

    private void initConfig() {
        config = new LoadConfig();
        config.adUnitId = adUnitId;
        config.strategy = strategy;
        config.enabled = adOption.isEnabled();
        config.autoClose = adOption.isAutoClose();
        config.timeout = adOption.getTimeout();
        config.adSize = adOption.getAdSize();
        config.container = container;
        config.adView = view;
        config.priority = adOption.getPriority();
        // Called from inside the base constructor, before any subclass field initializer has run,
        // so overrides can only rely on base fields such as adOption. Values set here replace the
        // ones copied above.
        applyConfig(config);
    }

    public abstract void applyConfig(LoadConfig config);

    public void setListener(org.lorvaria.mediation.core.base.BaseAdLoadListener listener) {
        this.listener = listener;
    }

    public void load() {
        // Recorded before validation, so rejected calls also update the request time.
        markRequestTime();
        // Each precondition failure is reported as a last failure, which also clears the listener;
        // a caller must call setListener again before the next load.
        if (TextUtils.isEmpty(adUnitId)) {
            notifyFail(new app.ad.result.AdError(
                app.ad.result.AdResultCode.AD_UNITID_EMPTY.code,
                app.ad.result.AdResultCode.AD_UNITID_EMPTY.message), true, null);
            return;
        }
        if (TextUtils.isEmpty(strategy)) {
            notifyFail(new app.ad.result.AdError(
                app.ad.result.AdResultCode.AD_STRATEGY_EMPTY.code,
                app.ad.result.AdResultCode.AD_STRATEGY_EMPTY.message), true, null);
            return;
        }
        if (!org.lorvaria.mediation.openapi.MediationSdk.isInitialized()) {
            notifyFail(new app.ad.result.AdError(
                app.ad.result.AdResultCode.HULK_SDK_NOT_INIT.code,
                app.ad.result.AdResultCode.HULK_SDK_NOT_INIT.message), true, null);
            return;
        }
        // A null SDK config does not block the load; only a config that explicitly reports ads
        // disabled does.
        if (org.lorvaria.mediation.openapi.MediationSdk.getConfig() != null
            && !org.lorvaria.mediation.openapi.MediationSdk.getConfig().isAdEnabled()) {
            notifyFail(new app.ad.result.AdError(
                app.ad.result.AdResultCode.AD_ENABLE_CLOSED_ERROR.code,
                app.ad.result.AdResultCode.AD_ENABLE_CLOSED_ERROR.message), true, null);
            return;
        }
        // A load already in progress makes this call a no-op, and no callback is sent for it.
        if (isRequesting()) {
            return;
        }
        loadFromStrategy();
    }

    private void loadFromStrategy() {
        // Each load gets a fresh session id and start time. The worker copies the session id into
        // config, and stats report elapsed time from this start.
        String sessionId = app.ad.session.SessionIdGenerator.generate();
        long startLoad = SystemClock.elapsedRealtime();
        app.ad.strategy.AdStrategy result = buildStrategy(appContext, sessionId, strategy, startLoad,
            adUnitId);
        if (result != null) {
            config.trackId = result.getTrackId();
            startWorker(result);
        } else {
            notifyFail(new app.ad.result.AdError(
                app.ad.result.AdResultCode.UPDATE_STRATEGY_FAIL.code,
                app.ad.result.AdResultCode.UPDATE_STRATEGY_FAIL.message), true, null);
        }
    }

    private void startWorker(final app.ad.strategy.AdStrategy result) {
        // The adapter is installed before start because the worker can call back synchronously, on
        // a cache hit or an invalid strategy.
        worker.setListener(new AdLoadListener2() {

            @Override
            public void onAdLoaded(org.lorvaria.mediation.core.wrapperads.AdWrapper wrapperAd, boolean isLast) {
                // A null from createAd is reported as a last NETWORK_NO_FILL failure, whatever
                // isLast the worker passed.
                WrapperAd ad = createAd(wrapperAd);
                if (ad != null) {
                    notifyLoaded(ad, isLast);
                } else {
                    onAdFail(
                        new app.ad.result.AdError(
                            app.ad.result.AdResultCode.NETWORK_NO_FILL.code,
                            app.ad.result.AdResultCode.NETWORK_NO_FILL.message),
                        null,
                        true);
                }
            }

            @Override
            public void onAdFail(app.ad.result.AdError error, app.ad.strategy.AdItem networkAd, boolean isLast) {
                notifyFail(error, isLast, networkAd);
            }

            @Override
            public void onRealRequest(app.ad.strategy.AdItem requested) {
                if (listener != null) {
                    listener.onRealRequest(requested);
                }
            }
        });
        worker.start(result, silent);
    }

    public abstract WrapperAd createAd(org.lorvaria.mediation.core.wrapperads.AdWrapper wrapperAd);

    /**
     * For the four typed listeners, a last failure triggers onAdFail and then onAdFailLast; any
     * other listener, or any non-last failure, gets only onAdFail. Example: a BannerLoadListener
     * sees a middle group fail, gets onAdFail and stays attached; when the final group fails it
     * gets onAdFail, then onAdFailLast, and is dropped. The type checks run in order, so a
     * listener of several types gets only the first matching extra call.
     */
    private void notifyFail(app.ad.result.AdError error, boolean isLast, app.ad.strategy.AdItem networkAd) {
        if (listener != null) {
            if (listener instanceof app.ad.listener.InterstitialLoadListener && isLast) {
                listener.onAdFail(error, networkAd);
                ((app.ad.listener.InterstitialLoadListener) listener).onAdFailLast(error);
            } else if (listener instanceof RewardLoadListener && isLast) {
                listener.onAdFail(error, networkAd);
                ((RewardLoadListener) listener).onAdFailLast(error);
            } else if (listener instanceof app.ad.listener.NativeLoadListener && isLast) {
                listener.onAdFail(error, networkAd);
                ((app.ad.listener.NativeLoadListener) listener).onAdFailLast(error);
            } else if (listener instanceof app.ad.listener.BannerLoadListener && isLast) {
                listener.onAdFail(error, networkAd);
                ((app.ad.listener.BannerLoadListener) listener).onAdFailLast(error);
            } else {
                listener.onAdFail(error, networkAd);
            }
            if (isLast) {
                listener = null;
            }
        }
    }
    /**
     * Delivers one success and clears the listener, so any later callback for the same request is
     * ignored. NativeAdLoader overrides this without clearing.
     */
    protected void notifyLoaded(WrapperAd wrapperAd, boolean isLast) {
        if (listener != null) {
            listener.onAdLoaded(wrapperAd, isLast);
            listener = null;
        }
    }

    public boolean isRequesting() {
        return worker.isActive();
    }

    /**
     * The listener is cleared before the worker stops, so nothing reaches the caller afterward. A
     * success already in flight is put into the worker's cache instead.
     */
    public void cancel() {
        listener = null;
        worker.cancel();
    }

    private void markRequestTime() {
        lastRequestTime = SystemClock.elapsedRealtime();
    }

    public abstract app.ad.type.AdType getAdType();

    /**
     * build Strategy from config string
     *
     * @param sessionId session id
     * @param strategyText strategy String
     * @param startLoad time in mills of start request
     */
    private app.ad.strategy.AdStrategy buildStrategy(Context context, String sessionId, String strategyText,
        long startLoad, String adUnitId) {
        // Returns null only when context or sessionId is missing. An empty strategyText yields a
        // strategy with no groups, which the worker rejects as an invalid parameter.
        if (context == null || TextUtils.isEmpty(sessionId)) {
            return null;
        }
        app.ad.strategy.AdStrategy result = new app.ad.strategy.AdStrategy();
        result.setSessionId(sessionId);
        result.setAdUnitId(adUnitId);
        result.setStartTime(startLoad);
        result.setTrackId("0");
        if (TextUtils.isEmpty(strategyText)) {
            return result;
        }
        // split group of ad platform
        String[] groups = strategyText.split(groupSeparator);
        // Happens when strategyText holds only separators: "," splits to an empty array because
        // trailing empty strings are removed.
        if (groups.length == 0) {
            return result;
        }
        // Both filter switches are read once per build, not per item.
        boolean filterPlacementInCpUsed = app.ad.settings.PlacementFilter.getInstance(context)
            .isEnabled();
        boolean filterPlacementInBlackList = app.ad.blacklist.PlacementBlacklist.isEnabled();

        int priority = 0;
        for (String group : groups) {
            // Empty groups come from doubled separators such as "a:1,,b:2".
            if (TextUtils.isEmpty(group)) {
                continue;
            }
            // split ads of each group
            String[] ads = group.split(adSeparator);
            List<app.ad.strategy.AdItem> items = new ArrayList<>();
            for (String ad : ads) {
                String[] keyValue = ad.split(keySeparator);
                // An item needs exactly one ":" with text on both sides. "adm:1:2", ":1" and
                // "adm:" are all dropped without notice.
                if (keyValue.length == 2 && !TextUtils.isEmpty(keyValue[0])
                    && !TextUtils.isEmpty(keyValue[1])) {
                    String placementId = keyValue[1];
                    // Placements rejected by the allow list or found in the blacklist are skipped
                    // before any adapter lookup.
                    if (filterPlacementInCpUsed && !app.ad.settings.PlacementFilter.getInstance(context)
                        .isAllowed(placementId)) {
                        continue;
                    }
                    if (filterPlacementInBlackList && app.ad.blacklist.PlacementBlacklist
                        .contains(context, placementId)) {
                        continue;
                    }
                    String key = keyValue[0];
                    // Network keys with no registered adapter are dropped.
                    String adapter = app.ad.core.AdapterRegistry.getAdapterName(context, key);
                    if (!TextUtils.isEmpty(adapter)) {
                        app.ad.strategy.AdItem adItem = new app.ad.strategy.AdItem();
                        // Loaders whose getAdType returns null, such as FullScreenAdLoader, leave
                        // the item's ad type name unset.
                        if (getAdType() != null) {
                            adItem.setAdTypeName(getAdType()
                                .toString());
                        }
                        adItem.setStartTime(startLoad);
                        adItem.setAdapterName(adapter);
                        adItem.setAdUnitId(adUnitId);
                        // Weight falls by 10 per accepted group: 100 for the first kept group, 90
                        // for the second, 80 for the third, and 0 for the eleventh. Groups dropped
                        // as empty or skip-only do not advance priority.
                        adItem.setWeight(100 - priority * 10);
                        adItem.setNetworkKey(key);
                        adItem.setNetworkName(app.ad.core.AdapterRegistry.getNetworkName(key));
                        // Extras carry the placement id as a JSON field ad_pid. They are stored
                        // both on the item and under its adapter name.
                        String extras = "{\"ad_pid\": \"" + placementId + "\"}";
                        adItem.setExtras(extras);
                        adItem.putAdapterExtras(adapter, extras);
                        items.add(adItem);
                    }
                }
            }
            if (items.isEmpty()) {
                continue;
            }
            // Only a group whose single item reports placement id "skip" is left out. A "skip"
            // item inside a larger group is kept, and the worker reports it as a skip if it is
            // picked.
            boolean isSkipOnly = false;
            if (items.size() == 1) {
                isSkipOnly = items.get(0)
                    .getPlacementId()
                    .equals("skip");
            }
            if (!isSkipOnly) {
                result.addGroup(items);
                priority++;
            }
        }
        return result;
    }
}
