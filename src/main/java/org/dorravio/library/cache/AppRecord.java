/*
 * Holds one cached application entry as plain public fields, filled either from a database row or
 * from an AppInfo model. The Cursor constructor maps short column keys onto fields and restores
 * the stored timestamp. The AppInfo constructor copies the model's getters and stamps the record
 * with the current time instead.
 */
package org.dorravio.library.cache;

import android.database.Cursor;

import base.model.AppInfo;

public final class AppRecord {
    public String packageName;
    public String versionName;
    public int versionCode;

    public String downloadUrl;
    public String downloadMd5;
    public int downloadState;

    public String md5;

    public String title1;
    public String title2;
    public String iconUrl;
    public String sourceTag;
    public String sourceName;
    public String signature;
    public String nameIconUrl;
    public String nameTitle1;
    public String nameTitle2;

    public String appLabel;
    public String appIcon;
    public int flags;

    /**
     * Milliseconds since the epoch, taken from column "ts" on load or from
     * System.currentTimeMillis() when built from AppInfo.
     */
    public long timestamp;

    /**
     * Expects the cursor to be on a row already and does not move it. Each field reads its column
     * by a short key, such as "p" for packageName and "vc" for versionCode, so renaming a column
     * means changing the matching key here.
     */
    public AppRecord(Cursor cursor) {
        packageName = cursor.getString(cursor.getColumnIndex("p"));
        versionName = cursor.getString(cursor.getColumnIndex("vn"));
        versionCode = cursor.getInt(cursor.getColumnIndex("vc"));

        downloadUrl = cursor.getString(cursor.getColumnIndex("d_u"));
        downloadMd5 = cursor.getString(cursor.getColumnIndex("d_m"));
        downloadState = cursor.getInt(cursor.getColumnIndex("d_s"));

        md5 = cursor.getString(cursor.getColumnIndex("m_d"));

        title1 = cursor.getString(cursor.getColumnIndex("t1"));
        title2 = cursor.getString(cursor.getColumnIndex("t2"));
        iconUrl = cursor.getString(cursor.getColumnIndex("i_u"));
        sourceTag = cursor.getString(cursor.getColumnIndex("b"));
        sourceName = cursor.getString(cursor.getColumnIndex("a"));
        flags = cursor.getInt(cursor.getColumnIndex("f"));
        timestamp = cursor.getLong(cursor.getColumnIndex("ts"));
        nameIconUrl = cursor.getString(cursor.getColumnIndex("n_i_u"));
        nameTitle1 = cursor.getString(cursor.getColumnIndex("n_t1"));
        nameTitle2 = cursor.getString(cursor.getColumnIndex("n_t2"));
        appLabel = cursor.getString(cursor.getColumnIndex("a_l"));
        appIcon = cursor.getString(cursor.getColumnIndex("a_i"));
        signature = cursor.getString(cursor.getColumnIndex("s"));
    }

    /**
     * Copies every value from the model except the timestamp, which comes from the clock below;
     * nothing here touches a database.
     */
    public AppRecord(AppInfo appInfo) {
        packageName = appInfo.getPackageName();
        versionCode = appInfo.getVersionCode();
        versionName = appInfo.getVersionName();

        downloadUrl = appInfo.getDownloadUrl();
        downloadMd5 = appInfo.getDownloadMd5();
        downloadState = appInfo.getDownloadState();

        md5 = appInfo.getMd5();

        title1 = appInfo.getTitle1();
        title2 = appInfo.getTitle2();
        iconUrl = appInfo.getIconUrl();
        sourceTag = appInfo.getSourceTag();
        sourceName = appInfo.getSourceName();
        signature = appInfo.getSignature();
        nameIconUrl = appInfo.getNameIconUrl();
        nameTitle1 = appInfo.getNameTitle1();
        nameTitle2 = appInfo.getNameTitle2();

        appLabel = appInfo.getAppLabel();
        appIcon = appInfo.getAppIcon();

        flags = appInfo.getFlags();
        // Set at construction, so two records built from the same AppInfo at different moments can
        // differ in this field.
        timestamp = System.currentTimeMillis();
    }
}
