/*
 * Reads two Sigmob keys from the SDK prop file; like AdSettings.getInstance, a(context) builds a
 * fresh reader on every call.
 */
package b.eg;

import android.content.Context;

import app.ad.settings.AdSettings;

/**
 * The Sigmob credentials in the SDK's prop file: g() the app key, h() the app id.
 */
public class a_2 extends AdSettings {
    private a_2(Context context) {
        super(context);
    }

    public static a_2 a(Context context) {
        return new a_2(context);
    }

    public String g() {
        return get("sigmob.app.key");
    }

    public String h() {
        return get("sigmob.app.id");
    }
}
