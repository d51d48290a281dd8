/*
 * Stand-in for the device-id service (its SDK is not available here). Ids are made on this
 * device from its Android id, the app and the query, and are answered asynchronously on the main
 * looper; events are answered with the data the service holds.
 */
package cn.shuzilm.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class Main {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Map<String, String> DATA = new HashMap<>();
    private static final Map<String, String> CONFIG = new HashMap<>();
    private static Context sContext;

    private Main() {
    }

    public static synchronized void initService(Context context, String publicKey) {
        sContext = context.getApplicationContext();
        CONFIG.put("publicKey", publicKey);
    }

    public static synchronized void setConfig(String key, String value) {
        CONFIG.put(key, value);
    }

    public static synchronized void setData(String key, String value) {
        DATA.put(key, value);
    }

    public static void getOpenAnmsIDAsyn(DUListener listener) {
        answer(listener, "oaid");
    }

    public static void getQueryID(String appKey, String queryId, DUListener listener) {
        answer(listener, "query:" + appKey + ":" + queryId);
    }

    public static synchronized Map<String, String> onEvent(Context context, String category, String action,
                                                           String label, int count, DUListener listener) {
        Map<String, String> event = new HashMap<>(DATA);
        event.put("category", category);
        event.put("action", action);
        event.put("label", label);
        event.put("count", String.valueOf(count));
        answer(listener, "event:" + category + ":" + action + ":" + label);
        return event;
    }

    private static void answer(final DUListener listener, String seed) {
        final String id = sContext == null ? null : deviceId(seed);
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.handle(id);
                }
            }
        });
    }

    private static String deviceId(String seed) {
        String androidId = Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes((androidId + sContext.getPackageName() + seed).getBytes()).toString();
    }
}
