/*
 * Holds the display content and event listeners shared by native ads: text and image fields,
 * category and action, ad-type flags and eCPM, each read and written through final accessors.
 * Subclasses implement prepare, clear and destroy for their views, and call the notify, dislike
 * and download methods to pass events on. Each of those methods checks its listener for null, so
 * an ad with no listener registered drops the event without error.
 */
package app.nativead;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.List;

import org.lorvaria.mediation.core.base.BaseAd;

import sdk.listener.DislikeListener;
import sdk.listener.DownloadEventListener;
import sdk.listener.NativeEventListener;
import sdk.types.AdAction;
import sdk.types.AdCategory;

public abstract class NativeAdBase extends BaseAd {

    /**
     * These defaults hold until a subclass or the content builder sets others: an image ad whose
     * action is a download.
     */
    private AdCategory adCategory = AdCategory.AD_TYPE_IMAGE;
    private AdAction adAction = AdAction.TYPE_DOWNLOAD;
    /**
     * Receives impression and click events; while it is null, notifyAdImpressed and
     * notifyAdClicked do nothing.
     */
    private NativeEventListener mNativeEventListener;

    private DislikeListener mDislikeListener;

    public final NativeEventListener getNativeEventListener() {
        return mNativeEventListener;
    }

    public final void setmNativeEventListener(NativeEventListener eventListener) {
        mNativeEventListener = eventListener;
    }

    /**
     * Protected so subclasses can reach it directly; the four download methods below do nothing
     * while it is null.
     */
    protected DownloadEventListener mAdInstallListener;

    public void setDownloadEventListener(DownloadEventListener eventListener) {
        mAdInstallListener = eventListener;
    }

    public final void setDislikeListener(DislikeListener eventListener) {
        mDislikeListener = eventListener;
    }

    private String MainImageUrl;
    private String CallToAction;
    private String IconImageUrl;
    private String Title;
    private String Text;
    private Double StarRating;

    private boolean isBanner;
    private boolean isNative;
    private boolean isPangolinAd;

    public final String getMainImageUrl() {
        return MainImageUrl;
    }

    /**
     * Returns the source type tag held by the base class, not a field declared here;
     * StaticNativeAd copies it from the load parameter.
     */
    public final String getNativeType() {
        return sourceTypeTag;
    }

    public final void setMainImageUrl(String url) {
        MainImageUrl = url;
    }

    public final AdCategory getAdCategory() {
        return adCategory;
    }

    public final void setAdCategory(AdCategory category) {
        adCategory = category;
    }

    public final AdAction getAdAction() {
        return adAction;
    }

    public final void setAdAction(AdAction action) {
        adAction = action;
    }

    public final String getIconImageUrl() {
        return IconImageUrl;
    }

    public final void setIconImageUrl(String url) {
        IconImageUrl = url;
    }

    public final String getCallToAction() {
        return CallToAction;
    }

    public final void setCallToAction(String action) {
        CallToAction = action;
    }

    public final String getTitle() {
        return Title;
    }

    public final void setTitle(String title) {
        Title = title;
    }

    public final String getText() {
        return Text;
    }

    public final void setText(String str) {
        Text = str;
    }

    public final void setStarRating(Double rating) {
        StarRating = rating;
    }

    public final boolean isBanner() {
        return isBanner;
    }

    public final boolean isPangolinAd() {
        return isPangolinAd;
    }

    public final void setPangolinAd(boolean pangolinAd) {
        this.isPangolinAd = pangolinAd;
    }

    public final void setBanner(boolean isBanner) {
        this.isBanner = isBanner;
    }

    public final boolean isNative() {
        return isNative;
    }

    public final void setNative(boolean aNative) {
        isNative = aNative;
    }

    /**
     * Stays 0 until setECPM is called, for example through the builder's setEcpm.
     */
    private int mECPM;

    public final int getECPM() {
        return mECPM;
    }

    public final void setECPM(int ECPM) {
        this.mECPM = ECPM;
    }


    private boolean isInstallOffer;

    public final void setInstallOffer(boolean installOffer) {
        isInstallOffer = installOffer;
    }

    /**
     * The clickable-views list is raw-typed, but StaticNativeAd casts each element to View, so
     * callers must put only View objects in it.
     */
    public abstract void prepare(@NonNull NativeStaticViewHolder viewHolder, @Nullable List clickableViews);

    public abstract void clear(@Nullable View view);

    public abstract void destroy();

    /**
     * StaticNativeAd overrides this so that it reaches this listener only for the first
     * impression.
     */
    public void notifyAdImpressed() {
        if (mNativeEventListener != null) {
            mNativeEventListener.onAdImpressed();
        }
    }

    public void notifyAdClicked() {
        if (mNativeEventListener != null) {
            mNativeEventListener.onAdClicked();
        }
    }


    public void dislikeCancel() {
        if (mDislikeListener != null) {
            mDislikeListener.onCancel();
        }
    }

    /**
     * Passes the user's dislike choice through unchanged; nothing here checks the index or the
     * text.
     */
    public void dislikeSelected(int which, String withWords) {
        if (mDislikeListener != null) {
            mDislikeListener.onSelected(which, withWords);
        }
    }

    /**
     * Each download method hands the app name straight to the install listener when one is set.
     */
    public void onDownloadStart(String appName) {
        if (mAdInstallListener != null) {
            mAdInstallListener.onDownloadStart(appName);
        }
    }

    public void onDownloadFailed(String appName) {
        if (mAdInstallListener != null) {
            mAdInstallListener.onDownloadFailed(appName);
        }
    }

    public void onDownloadFinished(String appName) {
        if (mAdInstallListener != null) {
            mAdInstallListener.onDownloadFinished(appName);
        }
    }

    public void onInstalled(String appName) {
        if (mAdInstallListener != null) {
            mAdInstallListener.onInstalled(appName);
        }
    }
}
