/*
 * A plain data holder for one app: its package and version, a download link with checksum and
 * state, display titles and icons, source tag and name, signature and flags. Fields are public and
 * set directly, since there are no setters. Each getter returns its field as it is, so unset
 * strings read as null and unset numbers as 0.
 */
package base.model;

public class AppInfo {
    public String packageName;
    public String versionName;
    public int versionCode;
    public String downloadUrl;
    public String downloadMd5;
    public int downloadState;
    /**
     * md5 and downloadMd5 are separate fields, and nothing in this class fills one from the other.
     */
    public String md5;
    public String title1;
    public String title2;
    public String iconUrl;
    public String sourceTag;
    public String sourceName;
    public String signature;
    /**
     * The name-prefixed fields are kept apart from iconUrl, title1 and title2, and each is read
     * through its own getter.
     */
    public String nameIconUrl;
    public String nameTitle1;
    public String nameTitle2;
    public String appLabel;
    public String appIcon;
    public int flags;

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDownloadMd5() {
        return downloadMd5;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public String getMd5() {
        return md5;
    }

    public String getTitle1() {
        return title1;
    }

    public String getTitle2() {
        return title2;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getSignature() {
        return signature;
    }

    public String getNameIconUrl() {
        return nameIconUrl;
    }

    public String getNameTitle1() {
        return nameTitle1;
    }

    public String getNameTitle2() {
        return nameTitle2;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public int getFlags() {
        return flags;
    }
}
