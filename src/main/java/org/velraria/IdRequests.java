/*
 * Wraps the SDK's asynchronous id fetches and reads the two cached ids from shared preferences. It
 * also builds analytics bundles for the install time and for each fetch. Every report goes through
 * reportEvent with the "shumeng" tag, carrying the event name in "name_s" and the elapsed
 * milliseconds as a string in "result_code_s".
 */
package org.velraria;

import android.os.Bundle;
import android.text.TextUtils;

import base.app.ContextHolder;
import org.homeplanet.prefs.SharedPref;

public class IdRequests {

    /**
     * Returns null when no open id has been stored, since null is the default passed.
     */
    static String readCachedOpenId() {
        return SharedPref.getString(ContextHolder.getContext(), "S_N", "o_i", null);
    }

    static void fetchOpenId(IdListener listener) {
        cn.shuzilm.core.Main.getOpenAnmsIDAsyn(listener);
    }

    static String readCachedShumengId() {
        return SharedPref.getString(ContextHolder.getContext(), "S_N", "s_i", null);
    }

    static void fetchQueryId(String queryId, IdListener listener) {
        cn.shuzilm.core.Main.getQueryID(ContextHolder.getAppKey(), queryId, listener);
    }

    static void reportInstallTime(long costTime) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "install_time");
        bundle.putString("result_code_s", String.valueOf(costTime));
        reportEvent(bundle);
    }

    static void reportShumengId(String id, long costTime) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "shumeng_id");
        // An empty or null id is reported as the literal text "null". For example, a fetch
        // returning "" after 120 ms gives action_s "null" and result_code_s "120".
        bundle.putString("action_s", TextUtils.isEmpty(id) ? "null" : id);
        bundle.putString("result_code_s", String.valueOf(costTime));
        reportEvent(bundle);
    }

    static void reportOaId(String id, long costTime) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "oa_id");
        bundle.putString("action_s", TextUtils.isEmpty(id) ? "null" : id);
        bundle.putString("result_code_s", String.valueOf(costTime));
        reportEvent(bundle);
    }

    static void reportEvent(Bundle params) {
        ContextHolder.report("shumeng", 67247477, params);
    }
}
