/*
 * Base for a native ad converted from a network object T, tied to its loader and load parameter.
 * The constructor copies expiry, load time and source tags from the loader's parameter. prepare
 * clears old click listeners and any earlier wrapping in the holder before the subclass binds its
 * views. Impression, click and dismiss are each tracked once and passed to the listeners, while
 * destroy clears views and also tears down the loader. NativeContentBuilder fills the display
 * fields and throws in build unless a native or banner flag was set.
 */
package app.nativead;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import sdk.illustrate.HulkIllustrateManager;
import sdk.listener.NativeEventListener;
import sdk.tracking.AdTracker;
import sdk.types.AdAction;
import sdk.types.AdCategory;

@SuppressLint("LongLogTag")
public abstract class StaticNativeAd<T> extends NativeAdBase {
  private final String TAG = "Hulk.BaseStaticNativeAd";
  private final boolean DEBUG = false;

  private Context mContext;
  /**
   * Kept so destroy can stop the loader's timer and so real placement and class names reach the
   * shared load parameter.
   */
  private NativeAdLoader abstractNativeAdLoader;
  private T NetWorkNativeAd;
  private boolean isDestroyed;
  private boolean mImpressionRecorded;
  private boolean mClickRecorded;
  private boolean mCloseRecorded;
  /**
   * Hides the listener of NativeAdBase: the notify methods call this one on every event and the
   * base one only on the first.
   */
  private NativeEventListener mNativeEventListener;
  private String PlacementId;
  private boolean isCheckBuild;
  private NativeClickHandler nativeClickHandler;
  private NativeStaticViewHolder mNativeStaticViewHolder;
  /**
   * Created once per ad and never replaced, so every caller of getBundle shares the same instance.
   */
  private final Bundle bundle;
  private String realPlacementId;
  private String realClassName;


  public StaticNativeAd(@NonNull final Context context, @NonNull NativeAdLoader loader, @Nullable T networkNativeAd) {
    mContext = context;
    abstractNativeAdLoader = loader;
    NetWorkNativeAd = networkNativeAd;
    mBaseAdParameter = abstractNativeAdLoader.mLoadAdBase;
    bundle = new Bundle();
    if (mBaseAdParameter != null) {
      // An override of getExpiredTime wins over the parameter's expireTime, and the default 0
      // selects the parameter value; the override runs inside this constructor, before the
      // subclass's own field initializers.
      if (getExpiredTime() > 0) {
        mExpireTime = getExpiredTime();
      } else {
        mExpireTime = mBaseAdParameter.expireTime;
      }
      mTimestamp = mBaseAdParameter.loadTimestamp;
      sampleClassName = mBaseAdParameter.sampleClassName;
      sourceTag = mBaseAdParameter.sourceTag;
      sourceTypeTag = mBaseAdParameter.sourceTypeTag;
      SessionId = mBaseAdParameter.sessionId;
    }
    nativeClickHandler = new NativeClickHandler(mContext);
  }

  public void setNativeEventListener(NativeEventListener eventListener) {
    mNativeEventListener = eventListener;
  }


  public abstract void setContentNative(@Nullable T content);


  public abstract void showDislikeDialog();

  protected abstract void onPrepare(@NonNull final NativeStaticViewHolder viewHolder,
                                    @Nullable final List<View> clickableViews);

  public void onClear(@Nullable View view) {
  }

  protected abstract void onDestroy();



  public final String getPlacementId() {
    return PlacementId;
  }


  public final void setPlacementId(@Nullable String placementId) {
    PlacementId = placementId;
  }


  public final boolean isCheckBuild() {
    return isCheckBuild;
  }


  public final void setCheckBuild(boolean checkBuild) {
    isCheckBuild = checkBuild;
  }


  public final Bundle getBundle() {
    return bundle;
  }


  public final NativeStaticViewHolder getMNativeStaticViewHolder() {
    return mNativeStaticViewHolder;
  }


  public final void setMNativeStaticViewHolder(@Nullable NativeStaticViewHolder viewHolder) {
    mNativeStaticViewHolder = viewHolder;
  }


  public final String getRealPlacementId() {
    return realPlacementId;
  }

  /**
   * Also written into the loader's parameter, which is the same object as mBaseAdParameter, so
   * later tracking events carry the real id.
   */
  public final void setRealPlacementId(@Nullable String mRealPlacementId) {
    realPlacementId = mRealPlacementId;
    abstractNativeAdLoader.mLoadAdBase.realPlacementId = mRealPlacementId;
  }

  public final String getRealClassName() {
    return realClassName;
  }

  public final void setRealClassName(@Nullable String mRealClassName) {
    realClassName = mRealClassName;
    abstractNativeAdLoader.mLoadAdBase.realClassName = mRealClassName;
  }


  @Override
  public void prepare(@NonNull final NativeStaticViewHolder nativeStaticViewHolder,
                      @Nullable final List customClickableViews) {
    this.mNativeStaticViewHolder = nativeStaticViewHolder;

    // Listeners are stripped from the whole container tree and from each custom view before the
    // subclass binds, so listeners from an earlier prepare do not pile up.
    if (nativeClickHandler != null) {
      nativeClickHandler.clearClickListeners(nativeStaticViewHolder.adContainer);
    }

    if (customClickableViews != null && nativeClickHandler != null) {
      for (Object customClickableView : customClickableViews) {
        // Each element must be a View, or this cast throws ClassCastException.
        nativeClickHandler.clearClickListeners((View) customClickableView);
      }
    }

    cleanPreviousNativeView(nativeStaticViewHolder);
    if (nativeStaticViewHolder.adContainer != null) {
      if (nativeStaticViewHolder.adContainer != null) {
        nativeStaticViewHolder.adContainer.setVisibility(View.VISIBLE);
      }
      if ((nativeStaticViewHolder.adContainer != null) && (nativeStaticViewHolder.adContainer.getChildAt(0) != null)) {
        nativeStaticViewHolder.adContainer.getChildAt(0).setVisibility(View.VISIBLE);
      }
      // getChildAt returns null past the end, so a container with one child keeps it; otherwise
      // only the view at index 1 is removed.
      if ((nativeStaticViewHolder.adContainer != null) && (nativeStaticViewHolder.adContainer.getChildAt(1) != null)) {
        nativeStaticViewHolder.adContainer.removeViewAt(1);
      }
    }

    onPrepare(nativeStaticViewHolder, customClickableViews);
    // Runs after onPrepare, so this hook sees views the subclass has already bound.
    onSupplementImpressionTracker(nativeStaticViewHolder, customClickableViews);
  }

  public void onSupplementImpressionTracker(@NonNull final NativeStaticViewHolder viewHolder,
                                            @Nullable final List customClickableViews) {
  }


  public final boolean isRecordedClicked() {
    return mClickRecorded;
  }


  public final boolean isRecordedImpression() {
    return mImpressionRecorded;
  }


  public long getExpiredTime() {
    return 0;
  }



  @Override
  public boolean isExpired() {
    long now = System.currentTimeMillis();
    // Expired when the clock is before the load time or more than mExpireTime ms after it; with
    // mTimestamp 1000 and mExpireTime 500, now 1600 is expired and now 1400 is not.
    if (now - mTimestamp < 0 || (now - mTimestamp) > mExpireTime) {
      return true;
    }
    return false;
  }


  public final boolean isDestroyed() {
    return isDestroyed;
  }


  public final String getUnitId() {
    return mBaseAdParameter != null && mBaseAdParameter.adUnitId != null
        ? mBaseAdParameter.adUnitId : "UNKNOWN";
  }


  @Override
  public void notifyAdClicked() {
    // Only the first click is tracked and reaches the base listener; the listener set here hears
    // every click.
    if (!mClickRecorded) {
      mClickRecorded = true;
      recordClick();
      super.notifyAdClicked();
    }
    if (mNativeEventListener != null) {
      mNativeEventListener.onAdClicked();
    }
  }


  @Override
  public void notifyAdImpressed() {
    if (!mImpressionRecorded) {
      mImpressionRecorded = true;
      recordImp();
      super.notifyAdImpressed();
    }
    if (mNativeEventListener != null) {
      mNativeEventListener.onAdImpressed();
    }
  }




  /**
   * Only the first dismiss is tracked; unlike click and impression, no base listener is called.
   */
  public void notifyAdDismissed() {
    if (!mCloseRecorded) {
      mCloseRecorded = true;
      trackingClose();
    }
    if (mNativeEventListener != null) {
      mNativeEventListener.onAdDismissed();
    }
  }


  public void handleClick(@Nullable final View view) {
  }


  @Override
  public void clear(@Nullable View view) {
    if (nativeClickHandler != null) {
      nativeClickHandler.clearClickListeners(view);
    }
    mNativeStaticViewHolder = null;
    onClear(view);
  }


  @Override
  public void destroy() {
    // The flag is set first so isValidAd turns false. clear(null) then only drops the holder, the
    // subclass releases its network ad, and the loader cancels its timer.
    isDestroyed = true;
    clear(null);
    onDestroy();
    abstractNativeAdLoader.destroy();
    recordDestroy();
  }


  private void recordImp() {
    trackingImpression();
    HulkIllustrateManager.markImpressed(getPlacementId());
  }

  private void recordClick() {
    trackingClick();
  }

  private void recordDestroy() {
  }

  // Undoes an earlier wrapping: the content view ("8002") is removed and its inner
  // view ("9002") is put back at the content view's position.
  private void cleanPreviousNativeView(NativeStaticViewHolder hulkAdViewHolder) {
    // Any exception while unwrapping is swallowed, so prepare carries on with the container as it
    // is.
    try {
      if (hulkAdViewHolder.adContainer != null && hulkAdViewHolder.adContainer instanceof ViewGroup) {
        ViewGroup parentViewGroup = hulkAdViewHolder.adContainer;
        View previousNativeView = parentViewGroup.findViewWithTag("8002");
        if (previousNativeView != null) {
          int index = parentViewGroup.indexOfChild(previousNativeView);
          parentViewGroup.removeView(previousNativeView);
          // The detached wrapper is retagged so a later findViewWithTag does not match it again.
          previousNativeView.setTag(-1);
          View previousPreNativeView = previousNativeView.findViewWithTag("9002");
          if (previousPreNativeView != null) {
            ((ViewGroup) previousNativeView).removeView(previousPreNativeView);
            // Inserted at the wrapper's former index so the order of siblings is kept.
            parentViewGroup.addView(previousPreNativeView, index);
          }

        }
      }
    } catch (Exception e) {

    }

  }

  private void trackingImpression() {
    // The event time is stamped on the shared parameter before the event value is built from it.
    mBaseAdParameter.impressionTime = SystemClock.elapsedRealtime();
    AdTracker.trackEvent(84029557, mBaseAdParameter, mBaseAdParameter.impressionEventValue());
  }

  private void trackingClick() {
    mBaseAdParameter.clickTime = SystemClock.elapsedRealtime();
    AdTracker.trackEvent(84029813, mBaseAdParameter, mBaseAdParameter.clickEventValue());
  }

  private void trackingClose() {
    mBaseAdParameter.closeTime = SystemClock.elapsedRealtime();
    AdTracker.trackEvent(84020853, mBaseAdParameter, mBaseAdParameter.closeEventValue());
  }


  /**
   * A destroyed ad stays invalid even inside its expiry window.
   */
  public boolean isValidAd() {
    return !isExpired() && !isDestroyed;
  }

  public final Context getContext() {
    return mContext;
  }

  public final void setmContext(Context context) {
    mContext = context;
  }

  public final NativeAdLoader getAbstractNativeAdLoader() {
    return abstractNativeAdLoader;
  }

  public final void setAbstractNativeAdLoader(NativeAdLoader nativeAdLoader) {
    abstractNativeAdLoader = nativeAdLoader;
  }

  @Nullable
  public final T getNetWorkNativeAd() {
    return NetWorkNativeAd;
  }

  public final void setNetWorkNativeAd(@Nullable T objAd) {
    NetWorkNativeAd = objAd;
  }

  /**
   * Each method writes straight into the ad; build only checks, so fields set before a failing
   * build stay set.
   */
  public static class NativeContentBuilder {
    private final String tag = "Hulk.NativeContentBuilder";
    public StaticNativeAd staticNativeAd;
    /**
     * Set by setNative or setBanner, even when the flag passed is false; build requires it.
     */
    public boolean typeSet;

    public NativeContentBuilder(final StaticNativeAd nativeAd) {
      this.staticNativeAd = nativeAd;
    }

    public final NativeContentBuilder mainImageUrl(@Nullable final String imageUrl) {
      staticNativeAd.setMainImageUrl(imageUrl);
      return this;
    }

    public final NativeContentBuilder adCategory(@Nullable final AdCategory category) {
      staticNativeAd.setAdCategory(category);
      return this;
    }

    public final NativeContentBuilder adAction(@Nullable final AdAction action) {
      staticNativeAd.setAdAction(action);
      return this;
    }

    public final NativeContentBuilder iconImageUrl(@Nullable final String imageUrl) {
      staticNativeAd.setIconImageUrl(imageUrl);
      return this;
    }

    public final NativeContentBuilder callToAction(@Nullable final String callToAction) {
      staticNativeAd.setCallToAction(callToAction);
      return this;
    }

    public final NativeContentBuilder title(@Nullable final String title) {
      staticNativeAd.setTitle(title);
      return this;
    }

    public final NativeContentBuilder text(@Nullable final String text) {
      staticNativeAd.setText(text);
      return this;
    }

    public final NativeContentBuilder setNative(boolean isNative) {
      staticNativeAd.setNative(isNative);
      typeSet = true;
      return this;
    }

    public final NativeContentBuilder setBanner(boolean isBanner){
      staticNativeAd.setBanner(isBanner);
      typeSet = true;
      return this;
    }

    public final NativeContentBuilder setPangolinAd(boolean isPangolinAd) {
      staticNativeAd.setPangolinAd(isPangolinAd);
      return this;
    }

    public final NativeContentBuilder setEcpm(int mECPM){
      staticNativeAd.setECPM(mECPM);
      return this;
    }


    public void build() {
      // The ad is marked as checked before typeSet is tested, so isCheckBuild is true even when
      // the exception is thrown.
      staticNativeAd.setCheckBuild(true);
      if (!typeSet) {
        throw new IllegalStateException("Ad type assignment is incomplete");
      }
    }
  }
}
