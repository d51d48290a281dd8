/*
 * Groups the string codes for ad formats, landing-action kinds and click operations. AD_TYPE pairs
 * each enum constant with a code read by getTypeName. ACTION_TYPE and CLICK_OPERATION are plain
 * holders of string constants whose Companion classes carry no members.
 */
package org.lorvaria.ssplib;

public final class SspAdConstants {
  public static enum AD_TYPE {

    /**
     * Codes can differ from constant names: SPLASH maps to "splash_image".
     */
    NATIVE_IMAGE("native_image"),
    NATIVE_VIDEO("native_video"),
    SPLASH("splash_image"),
    INTERSTITIAL_IMAGE("interstitial_image"),
    INTERSTITIAL_VIDEO("interstitial_video");

    private final String typeName;
    private AD_TYPE(String typeName) {
      this.typeName = typeName;
    }

    public final String getTypeName() {
      return this.typeName;
    }
  }

  public static final class ACTION_TYPE {
    /**
     * Action kinds pair an app download or a web page with or without a deep link, add a
     * deep-link-only kind, and fall back to UNKNOWN.
     */
    public static final String APP_DOWNLOAD_WITHOUT_DEEP_LINK = "app_download_without_deep_link";
    public static final String DEEP_LINK_ONLY = "deep_link_only";
    public static final String APP_DOWNLOAD_WITH_DEEP_LINK = "app_download_with_deep_link";
    public static final String WEB_WITH_DEEP_LINK = "web_page_with_deep_link";
    public static final String WEB_WITHOUT_DEEP_LINK = "web_page_without_deep_link";
    public static final String UNKNOWN = "unknown";

    public static final ACTION_TYPE.Companion Companion = new ACTION_TYPE.Companion();

    public static final class Companion {
      private Companion() {}
    }
  }

  public static final class CLICK_OPERATION {
    /**
     * Click operations cover no action, download, three deep-link targets, opening an app, and a
     * web page.
     */
    public static final String NONE = "none";
    public static final String DOWNLOAD = "download";
    public static final String DEEP_LINK_APP_PACKAGE = "deep_link_app_package";
    public static final String DEEP_LINK_APP_HTTP = "deep_link_app_http";
    public static final String DEEP_LINK_WEB = "deep_link_web";
    public static final String OPEN_APP = "open_app";
    public static final String WEB = "web";

    public static final CLICK_OPERATION.Companion Companion = new CLICK_OPERATION.Companion();

    public static final class Companion {
      private Companion() {}
    }
  }
}
