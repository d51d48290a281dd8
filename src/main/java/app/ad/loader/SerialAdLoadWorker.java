/*
 * Runs one load attempt across the groups of an AdStrategy. From each group it picks one item at
 * random and serves it from the ad cache if present; otherwise it sends a request through
 * AdRequestDispatcher. On failure it moves to the next group until an ad loads or the groups run
 * out. config.forceRefresh, read at start, selects serial mode. Dispatcher load results are posted
 * to the main thread, where they update the shared active, canceled and index state. setListener
 * must be called before start.
 */
package app.ad.loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Loads the groups of an ad strategy one after another. In serial mode it starts after the
 * remembered group and wraps around once; otherwise it starts with the first group.
 */

@SuppressLint("LongLogTag")
public abstract class SerialAdLoadWorker<AdOption extends app.ad.core.BaseAdOptions> extends LoadWorkerBase {


    //////////////////////
    // behabior params:
    // 1. load strategy params.
    protected Context appContext;
    protected String adUnitId;
    protected AdOption adOption;
    // 2. Life cycle and state params.
    private Handler handler;
    /**
     * The strategy of the current run; used for its session id, unit id and start time in stats.
     */
    private app.ad.strategy.AdStrategy result;
    /**
     * True from a valid start until a success, a last failure or cancel; while true, start is
     * ignored.
     */
    private boolean active;
    /**
     * Set by cancel and reset by start. The fail handlers check it to stop moving to the next
     * group.
     */
    private boolean canceled;
    /**
     * Serial mode only: whether the walk may still wrap from the end of the list back to group 0.
     */
    boolean loopEnabled;

    /**
     * The worker's own list, refilled from the strategy on each start; the inner group lists are
     * the strategy's.
     */
    private List<List<app.ad.strategy.AdItem>> groups;
    //////////////////////
    // callbacks
    private AdLoadListener2 listener;

    /**
     * The same object the loader holds. start writes sessionId into it, and createCoreAd reads
     * from it.
     */
    private LoadConfig config;

    public abstract app.ad.cache.AdCache<org.lorvaria.mediation.core.wrapperads.AdWrapper> getAdCache();

    public SerialAdLoadWorker(Context context, AdOption adOption, LoadConfig config) {
        this.appContext = context;
        this.adUnitId = config.adUnitId;
        this.adOption = adOption;
        groups = new ArrayList<>(5);
        this.config = config;
        // Dispatcher load and fail results are re-posted to this main-thread handler before they
        // touch state or the listener.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * When true, loaded ads go into the cache and no listener is called.
     */
    private boolean silent;
    private boolean serial;
    /**
     * Serial mode: the group that succeeded last time, or 0 when none was stored. Once the walk
     * has wrapped, passing this index ends it.
     */
    private int preferIndex;


    /**
     * A call while active is ignored, without any callback.
     */
    public void start(app.ad.strategy.AdStrategy result, boolean silent) {
        if (isActive()) {
            return;
        }
        this.result = result;
        // A null strategy or one with no groups ends at once with a last NETWORK_INVALID_PARAMETER
        // failure; active stays false.
        if (result == null || result.getGroups() == null || result.getGroups().size() <= 0 || result.getGroups()
            .isEmpty()) {
            dispatchFail(new app.ad.result.AdError(
                app.ad.result.AdResultCode.NETWORK_INVALID_PARAMETER.code,
                app.ad.result.AdResultCode.NETWORK_INVALID_PARAMETER.message), null, true);
            return;
        }
        this.silent = silent;
        this.serial = config.forceRefresh;
        // The session id must be in config before any createCoreAd call reads it.
        config.sessionId = result.getSessionId();
        groups.clear();
        groups.addAll(result.getGroups());
        groupIndex = 0;
        canceled = false;
        active = true;
        if (!serial) {
            // Non-serial mode starts at group 0 and ends after the final group fails.
            retryGroup(0);
        } else {
            firstPass = true;
            // Example with 3 groups and stored index 1: groupIndex becomes 2, so groups are tried
            // in the order 2, 0 (after the wrap), then 1, and a failure of 1 is last. A negative
            // stored index acts as no preference: the order is 0, 1, 2 with no wrap.
            preferIndex = app.ad.core.PreferredGroupStore.getIndex(config.adUnitId);
            groupIndex = preferIndex;
            groupIndex++;
            if (preferIndex < 0) {
                preferIndex = 0;
                loopEnabled = false;
            } else {
                loopEnabled = true;
            }
            loadGroupAt(groupIndex);
        }
    }
    /**
     * Index of the group being tried; the fail handlers advance it before the next attempt.
     */
    private int groupIndex;
    /**
     * Serial mode: stays true until the walk wraps to 0. An index past preferIndex ends the walk
     * only after that wrap.
     */
    boolean firstPass = true;

    /**
     * prevent out of index
     */
    private void loadGroupAt(int i) {
        // An index past the end restarts at 0 and turns off the wrap. For example, stored index 2
        // with 3 groups gives 3, so the groups run 0, 1, 2, each once.
        if (i >= groups.size()) {
            groupIndex = 0;
            loopEnabled = false;
            i = 0;
        }
        loadGroup(i);
    }

    private void onFailSerial(app.ad.result.AdError error, app.ad.strategy.AdItem networkAd) {
        if (canceled) {
            Log.e("Hulk.AbstractSerialAdLoadWorker", "cancel ad request ");
            return;
        }
        // Example with 3 groups and preferIndex 0: start loads group 1. Its failure moves to 2,
        // which is not last because firstPass is still true. A failure of 2 wraps to 0 and clears
        // firstPass. A failure of 0 gives index 1, which is greater than 0, so that failure is
        // last.
        groupIndex++;
        if (groups.size() > groupIndex) {
            boolean isLast = groupIndex > preferIndex && !firstPass;
            if (isLast) {
                active = false;
            }
            dispatchFail(error, networkAd, isLast);
            if (!isLast) {
                loadGroupAt(groupIndex);
            }
        } else {
            boolean isLast = true;
            if (loopEnabled) {
                groupIndex = 0;
                loopEnabled = false;
                isLast = false;
                firstPass = false;
            } else {
                active = false;
            }
            dispatchFail(error, networkAd, isLast);
            if (!isLast) {
                loadGroupAt(groupIndex);
            }
        }
    }

    /**
     * After load ad request of any, worker call this
     */
    private void onFailParallel(app.ad.result.AdError error, app.ad.strategy.AdItem networkAd) {
        if (canceled) {
            Log.e("Hulk.AbstractSerialAdLoadWorker", "cancel ad request ");
            return;
        }
        // Example with 2 groups: group 0 fails, the index becomes 1, and group 1 is tried. Its
        // failure makes the index 2, which is last and clears active.
        groupIndex++;
        boolean isLast = true;
        if (groups.size() > groupIndex) {
            isLast = false;
        } else {
            active = false;
        }
        dispatchFail(error, networkAd, isLast);
        if (!isLast) {
            retryGroup(groupIndex);
        }
    }

    private void retryGroup(int index) {
        loadGroup(index);
    }

    /**
     * Empty and skip groups fail synchronously. A run of them therefore recurses through the fail
     * handler into the next loadGroup call on the same stack.
     */
    private void loadGroup(int index) {
        List<app.ad.strategy.AdItem> group = groups.get(index);
        // A null or empty group is reported as POOL_PLACEMENTID_NULL, and the walk moves on.
        if (group == null || group.size() <= 0) {
            app.ad.result.AdError error = new app.ad.result.AdError(
                app.ad.result.AdResultCode.POOL_PLACEMENTID_NULL.code,
                app.ad.result.AdResultCode.POOL_PLACEMENTID_NULL.message);
            if (serial) {
                onFailSerial(error, null);
            } else {
                onFailParallel(error, null);
            }
            return;
        }
        app.ad.strategy.AdItem ad = pickRandom(group);
        // A picked "skip" item is never requested. Its SKIP_PLACEMENTID failure reaches the
        // listener only if it is the last one.
        if (TextUtils.equals(ad.getPlacementId(), "skip")) {
            app.ad.result.AdError error =  new app.ad.result.AdError(
                app.ad.result.AdResultCode.SKIP_PLACEMENTID.code,
                app.ad.result.AdResultCode.SKIP_PLACEMENTID.message);
            if (serial) {
                onFailSerial(error, ad);
            } else {
                onFailParallel(error, ad);
            }
        } else {
            requestAd(ad, index);
        }
    }

    /**
     * Picks uniformly. The weights set in BaseAdLoader play no part in this choice.
     */
    private app.ad.strategy.AdItem pickRandom(List<app.ad.strategy.AdItem> group) {
        if (group.size() == 1) {
            return group.get(0);
        }

        int randomIndex = new Random().nextInt(group.size());
        return group.get(randomIndex);
    }

    //////////////////////
    // listener setters
    public void setListener(AdLoadListener2 listener) {
        this.listener = listener;
    }

    //////////////////////
    // status getters
    public boolean isActive() {
        return active;
    }

    //////////////////////
    // actions
    public void cancel() {
        // Does not stop a request already handed to the dispatcher. Its later success finds no
        // listener and is cached, and a later failure stops at the canceled check.
        canceled = true;
        active = false;
        listener = null;
    }


    /**
     * request ad in ad group
     */
    private void requestAd(final app.ad.strategy.AdItem adItem, final int index) {
        final String adKey = adItem.getPlacementId();
        if (getAdCache() != null) {
            // A cached wrapper for this unit and placement ends the run at once as a last success.
            // No request is sent, no stats are recorded and no preferred group is stored. When
            // silent or with no listener, active is still cleared, nothing is reported, and the
            // wrapper stays cached.
            org.lorvaria.mediation.core.wrapperads.AdWrapper wrapper = getAdCache().get(adItem.getAdUnitId(), adKey);
            if (wrapper != null) {
                active = false;
                if (listener != null && !silent) {
                    listener.onAdLoaded(wrapper, true);
                    listener = null;
                }
                return;
            }
        }

        PendingAd pending = new PendingAd();
        pending.ad = adItem;
        pending.adKey = adKey;
        // Subclasses build the request; a null adType falls back to the item's own type.
        org.lorvaria.mediation.core.base.AdRequestParameter coreAd = createCoreAd(config, pending.ad);
        if (coreAd.adType == null) {
            coreAd.adType = pending.ad.getAdType();
        }
        app.ad.request.AdRequestDispatcher.load(appContext, coreAd, new org.lorvaria.mediation.core.wrapperads.AdWrapperListener() {

            @Override
            public void onAdLoaded(
                final org.lorvaria.mediation.core.wrapperads.AdWrapper wrapperAd, final boolean isLast) {
                // Stats are recorded on the dispatcher's callback thread, before the post and
                // without checking canceled.
                if (result != null) {
                    app.ad.stats.AdLoadStats.onLoadFinished(result.getSessionId(),
                        result.getAdUnitId(),
                        app.ad.result.TimeUtils.elapsed(result.getStartTime(), SystemClock.elapsedRealtime()),
                        app.ad.result.AdResultCode.RESULT_0K.code);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread and clears active, so a later start can run.
                        active = false;
                        if (listener != null && !silent) {
                            // When image preloading is enabled, only wrappers with a native ad and
                            // a non-empty main image URL have that image fetched into Glide's disk
                            // cache before delivery.
                            if (app.ad.settings.AdSettings
                                .getInstance(appContext)
                                .isImagePreloadEnabled()) {
                                if (wrapperAd.nativeAd != null && !TextUtils
                                    .isEmpty(wrapperAd.nativeAd.getMainImageUrl())) {
                                    Glide
                                        .with(appContext)
                                        .load(wrapperAd.nativeAd.getMainImageUrl())
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .preload();
                                }
                            }
                            listener.onAdLoaded(wrapperAd, isLast);
                            // when ad request success, stop load next
                            listener = null;
                            // Serial mode stores the index of the group that succeeded, so the
                            // next serial start begins with the group after it.
                            if (serial) {
                                app.ad.core.PreferredGroupStore.saveIndex(
                                    wrapperAd
                                        .getAdUnitId(),
                                    index);
                            }
                        } else {
                            // With no listener, for example after cancel, or in silent mode, the
                            // ad is cached; the next request for the same unit and placement then
                            // finds it.
                            getAdCache().put(
                                wrapperAd.getAdUnitId(), wrapperAd.getPlacementId(),
                                wrapperAd);
                        }
                    }
                });
            }

            @Override
            public void onAdFail(
                final app.ad.result.AdError error, app.ad.strategy.AdItem failedItem,
                boolean isLast) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The worker decides lastness itself. The dispatcher's isLast and
                        // failedItem are ignored, and the item that was requested is reported.
                        if (serial) {
                            onFailSerial(error, adItem);
                        } else {
                            onFailParallel(error, adItem);
                        }
                    }
                });
            }

            @Override
            public void onRealRequest(app.ad.strategy.AdItem requested) {
                // Forwarded on the calling thread, not posted to the handler.
                if (listener != null && adItem != null) {
                    listener.onRealRequest(adItem);
                }
            }
        });
    }


    /**
     * Skip failures are not reported one by one, unless the skip is the last one. A last failure
     * records stats and drops the listener, so only one final outcome is sent.
     */
    private void dispatchFail(app.ad.result.AdError error, app.ad.strategy.AdItem networkAd, boolean isLast) {
        if (listener != null) {
            if (isLast || !TextUtils.equals(error.code, app.ad.result.AdResultCode.SKIP_PLACEMENTID.code)) {
                listener.onAdFail(error, networkAd, isLast);
            }
            if (isLast) {
                // Stats are recorded only while a listener is still attached.
                if (result != null) {
                    app.ad.stats.AdLoadStats.onLoadFinished(result.getSessionId(),
                        result.getAdUnitId(),
                        app.ad.result.TimeUtils.elapsed(result.getStartTime(), SystemClock.elapsedRealtime()),
                        error.code);
                }
                listener = null;
            }
        }
    }

    /**
     * Called once per network request, after start has written sessionId into config.
     */
    public abstract org.lorvaria.mediation.core.base.AdRequestParameter createCoreAd(LoadConfig config, app.ad.strategy.AdItem adItem);

}
