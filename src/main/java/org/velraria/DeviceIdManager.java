/*
 * Starts a device-identification SDK once per process and fetches two identifiers through it,
 * caching each in shared preferences under "S_N" with keys "s_i" and "o_i". install must run
 * first. It rejects calls made from attachBaseContext, sets the initialized flag once, runs
 * initService on the main thread, then builds the persisting callbacks and triggers both fetches.
 * The request and getter methods return a cached id when one exists; otherwise they start an
 * asynchronous fetch whose result a callback stores and whose duration is reported.
 */
package org.velraria;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import base.app.ContextHolder;
import org.homeplanet.prefs.SharedPref;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceIdManager {
    /**
     * Set by install; the other entry points check it and refuse work before install has run.
     */
    final static private AtomicBoolean initialized = new AtomicBoolean();
    /**
     * Every public entry point checks this first and returns null or does nothing when it is
     * false.
     */
    final static private AtomicBoolean enabled = new AtomicBoolean(true);
    /**
     * Created in install; they persist non-empty results so later reads find them in the cache.
     */
    private static IdCallback shumengIdCallback;
    private static IdCallback oaIdCallback;

    public static void install(String queryId) {
        //noinspection ConstantConditions
        if (!enabled.get()) {
            return;
        }
        if (ContextHolder.getContext() == null) {
            return;
        }
        boolean inAttachBaseContext = false;
        // Scans the current call stack for a frame named attachBaseContext, because starting the
        // SDK during that early Application phase is rejected.
        for (StackTraceElement stackTraceElement : Thread.currentThread().getStackTrace()) {
            if ("attachBaseContext".equals(stackTraceElement.getMethodName())) {
                inAttachBaseContext = true;
                break;
            }
        }
        if (inAttachBaseContext) {
            throw new IllegalStateException("SMUtils.install() can not be invoked from Application.attachBaseContext() method");
        }
        // getAndSet lets only the first call get past this point; repeated or concurrent calls
        // return here.
        if (initialized.getAndSet(true)) {
            return;
        }
        // initService must run on the main thread. On that thread it is called directly; otherwise
        // it is posted to the front of the main queue, ahead of other pending messages.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            initService();
        } else {
            new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    initService();
                }
            });
        }

        shumengIdCallback = new IdCallback() {
            @Override
            public void onResult(String id) {
                // Empty or null results are dropped, so a fetch that returns nothing does not
                // overwrite a stored id.
                if (TextUtils.isEmpty(id)) {
                    return;
                }
                SharedPref.putString(ContextHolder.getContext(), "S_N", "s_i", id);
            }
        };

        oaIdCallback = new IdCallback() {
            @Override
            public void onResult(String id) {
                if (TextUtils.isEmpty(id)) {
                    return;
                }
                SharedPref.putString(ContextHolder.getContext(), "S_N", "o_i", id);
            }
        };

        requestId(queryId, shumengIdCallback);
        requestOpenId(oaIdCallback);
    }

    /**
     * Returns the cached id at once. With an empty cache it returns null and the id arrives later
     * through callback. For example, if handle fires 800 ms after start, callback gets the id and
     * the report carries 800.
     */
    public static String requestId(String queryId, IdCallback callback) {
        if (callback == null) {
            return null;
        }
        //noinspection ConstantConditions
        if (!enabled.get()) {
            return null;
        }
        if (!initialized.get()) {
            return null;
        }
        String id = IdRequests.readCachedShumengId();
        if (TextUtils.isEmpty(id)) {
            final long start = System.currentTimeMillis();
            IdRequests.fetchQueryId(queryId, new IdListener(callback) {
                @Override
                public void handle(String id) {
                    super.handle(id);
                    IdRequests.reportShumengId(id, System.currentTimeMillis() - start);
                }
            });
            return null;
        }
        return id;
    }

    /**
     * Unlike requestId, a fetch here reports through the callback stored by install, so the
     * fetched id is persisted but not handed back to this caller.
     */
    public static String getIdOrQuery(String queryId) {
        //noinspection ConstantConditions
        if (!enabled.get()) {
            return null;
        }
        String id = IdRequests.readCachedShumengId();
        if (TextUtils.isEmpty(id)) {
            IdRequests.fetchQueryId(queryId, new IdListener(shumengIdCallback));
        }
        return id;
    }

    public static void requestOpenId(IdCallback callback) {
        if (callback == null) {
            return;
        }
        //noinspection ConstantConditions
        if (!enabled.get()) {
            return;
        }
        if (!initialized.get()) {
            return;
        }
        String id = IdRequests.readCachedOpenId();
        // A cached "NA" counts as no id and triggers a new fetch. With any other cached value
        // nothing is fetched and callback is not invoked.
        if (TextUtils.isEmpty(id) || "NA".equals(id)) {
            final long start = System.currentTimeMillis();
            IdRequests.fetchOpenId(new IdListener(callback) {
                @Override
                public void handle(String id) {
                    super.handle(id);
                    IdRequests.reportOaId(id, System.currentTimeMillis() - start);
                }
            });
        }
    }

    public static String getOpenId() {
        //noinspection ConstantConditions
        if (!enabled.get()) {
            return null;
        }
        String id = IdRequests.readCachedOpenId();
        // Returns whatever is cached, including "NA", while a refresh runs in the background.
        if (TextUtils.isEmpty(id) || "NA".equals(id)) {
            IdRequests.fetchOpenId(new IdListener(oaIdCallback));
        }
        return id;
    }

    /**
     * Returns null when disabled or before install; otherwise it returns whatever the SDK's
     * onEvent returns.
     */
    public static Map onEvent(Context context, String category, String action, String label, EventCallback callback) {
        //noinspection ConstantConditions
        if (!enabled.get()) {
            return null;
        }
        if (!initialized.get()) {
            return null;
        }
        return cn.shuzilm.core.Main.onEvent(context, category, action, label, 1, callback);
    }

    public static void setData(String key, String value) {
        //noinspection ConstantConditions
        if (!enabled.get()) {
            return;
        }
        if (!initialized.get()) {
            return;
        }
        cn.shuzilm.core.Main.setData(key, value);
    }

    /**
     * Only initService calls this, and it runs after install has set initialized, so these checks
     * pass unless enabled is false.
     */
    private static void setStoreConfig(String storeURL) {
        //noinspection ConstantConditions
        if (!enabled.get()) {
            return;
        }
        if (!initialized.get()) {
            return;
        }
        cn.shuzilm.core.Main.setConfig("store", storeURL);
    }

    /**
     * The measured time covers the SDK start plus the channel and device setup; the elapsed
     * milliseconds go to reportInstallTime.
     */
    private static void initService() {
        long start = System.currentTimeMillis();
        String publicKey = "YOUR_SHUMENG_PUBLIC_KEY";
        cn.shuzilm.core.Main.initService(ContextHolder.getContext(), publicKey);
        String channelID = ContextHolder.getAppKey();
        String deviceID = ContextHolder.getDeviceId();
        // Both the app key and the device id must be present; if either is null, neither setting
        // is passed to the SDK.
        if (channelID != null && deviceID != null) {
            setStoreConfig(channelID);
            setData("id", deviceID);
        }
        IdRequests.reportInstallTime(System.currentTimeMillis() - start);
    }
}
