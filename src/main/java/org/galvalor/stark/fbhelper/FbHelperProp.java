/*
 * Reads helper settings from a BaseProp-backed property file through one shared instance per
 * process. getInstance creates it lazily from the application context, and reload replaces it with
 * a fresh instance that re-reads the file. The getters fall back to built-in defaults when a key
 * is absent.
 */
package org.galvalor.stark.fbhelper;

import android.content.Context;
import android.text.TextUtils;

import shared.prop.BaseProp;

public class FbHelperProp extends BaseProp {
    public  static final String CONFIG_FB_HELPER_ENABLE = "c.fb.hp.e";
    public  static final String CONFIG_FB_HELPER_PACKAGE = "c.fb.hp.pkg";

    public  static final String PROP_FILE = "stark_fb_helper.prop";
    private static final String TAG = "FbHelperProp";
    private static final boolean DEBUG = false;

    private Context             mContext;
    /**
     * Declared volatile so the unsynchronized first check in getInstance sees a fully constructed
     * instance.
     */
    private static volatile FbHelperProp mInstance = null;

    private FbHelperProp(Context context) {
        super(context, PROP_FILE);
        mContext = context;
    }

    /**
     * FB流量助手包名
     */
    public String getConfigFbHelperPackage() {
        // The default is a single string holding three comma-separated package names, used when
        // the key is missing or empty.
        return getString(CONFIG_FB_HELPER_PACKAGE, "com.facebook.katana," +
                "com.facebook.lite," +
                "com.instagram.android");
    }

    /**
     * 是否开启FB流量助手
     */
    public boolean isEnableFbHelper() {
        // The feature is on only when the stored integer is exactly 1, and a missing key reads as
        // 0, which means off.
        return getInt(CONFIG_FB_HELPER_ENABLE,0) == 1;
    }


    public static FbHelperProp getInstance(Context context) {
        if (mInstance == null) {
            synchronized (FbHelperProp.class) {
                if (mInstance == null) {
                    // Stores the application context so the static field never holds on to an
                    // Activity.
                    mInstance = new FbHelperProp(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public static void reload(Context context) {
        synchronized (FbHelperProp.class) {
            mInstance = new FbHelperProp(context.getApplicationContext());
        }
    }

    /**
     * A null value and an empty value are both treated as absent, and def is returned for either.
     */
    private String getString(String key, String def) {
        String v = get(key);
        if (TextUtils.isEmpty(v)) {
            return def;
        }
        return v;
    }

}
