/*
 * Drives one native ad request for a network type T and turns results into StaticNativeAd objects
 * for the client or the native cache. load reads the placement id from the JSON extras, arms a
 * timeout on the main looper, then lets the subclass issue the request; the subclass reports back
 * through succeed, succeedList or fail. The client listener is nulled after its first callback, so
 * ads that arrive after it is spent are cached instead of delivered. All timer work goes through
 * one Handler whose pending callbacks are cleared on success, failure and destroy.
 */
package app.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

import org.lorvaria.mediation.core.wrapperads.WrapperNativeAd;
import org.json.JSONObject;

import app.ad.cache.NativeAdCache;
import app.ad.result.AdError;
import app.ad.result.AdResultCode;
import sdk.illustrate.HulkIllustrateManager;
import sdk.tracking.AdTracker;
import app.ad.type.AdSize;
import sdk.types.AdStyle;

public abstract class NativeAdLoader<T> {
  private static final boolean DEBUG = false;
  private static final String TAG = "";
  /**
   * Bound to the main looper, so the timeout Runnable runs on the main thread; every internal step
   * clears or posts through this one Handler.
   */
  private Handler mMainHandler = new Handler(Looper.getMainLooper());
  public AdLoadParameter mLoadAdBase;
  public Context mContext;
  public String placementId;

  private boolean isDestroyed;
  /**
   * Set when the timer fires and never reset here; afterwards successes are also cached and
   * tracked as timed out, and failures are tracked with the timeout code.
   */
  private boolean isTimeout;
  public boolean isSupportDeepLink;

  public AdSize mAdSize;

  public int mAdCount;
  public int mAdRefresh;
  public int mAdWidth;
  public int mAdHeight;
  public int mAdMargin;

  /**
   * Cleared after its first callback, so the client hears at most one result from this loader.
   */
  private CustomEventNativeListener mCustomEventNativeListener;

  public abstract StaticNativeAd<T> onHulkAdSucceed(T objectAd);


  /**
   * Returning true means the subclass has handled the error, and the client listener is then not
   * told.
   */
  public abstract boolean onHulkAdError(AdError hulkAdError);

  public abstract void onHulkAdDestroy();

  public abstract void onHulkAdLoad();

  public abstract AdStyle onHulkAdStyle();


  public NativeAdLoader(@NonNull Context context,
                        @NonNull AdLoadParameter loadAdParameter,
                        CustomEventNativeListener customEventNativeListener) {
    this.mContext = context;
    this.mLoadAdBase = loadAdParameter;
    this.isSupportDeepLink = loadAdParameter.supportDeepLink;

    this.mAdSize = loadAdParameter.adSize;

    this.mAdCount = loadAdParameter.adCount;
    this.mAdRefresh = loadAdParameter.adRefresh;

    this.mAdWidth = loadAdParameter.width;
    this.mAdHeight = loadAdParameter.height;

    this.mAdMargin = loadAdParameter.adMargin;

    this.mCustomEventNativeListener = customEventNativeListener;
  }

  /**
   * onHulkAdReady runs first, then the timer is armed and requestTime stamped before onHulkAdLoad
   * starts the subclass request. A null or empty id, which unparsable extras give by default,
   * fails at once with PLACEMENTID_EMPTY and starts no timer.
   */
  private void loadAdStart() {
    placementId = onParseJsonParameter(mLoadAdBase.adExtras);
    if (placementId == null || placementId.length() == 0) {
      fail(new AdError(AdResultCode.PLACEMENTID_EMPTY.code, AdResultCode.PLACEMENTID_EMPTY.message));
      return;
    }
    onHulkAdReady();
    startWaitingTimeout();
    internalLoadStart();
    onHulkAdLoad();
  }


  /**
   * Cancels the timer, then lets the subclass claim the error; only unclaimed errors reach the
   * client, and they carry a null cost bean.
   */
  private void loadAdFail(AdError adError) {
    internalLoadFail(adError);
    if (!onHulkAdError(adError)) {
      if (mCustomEventNativeListener != null) {
        mCustomEventNativeListener.onAdFailed(adError, null);
        mCustomEventNativeListener = null;
      }
    }
  }

  private void loadAdSucceed(T objectAd) {
    internalLoadSucceed();
    // loadTimestamp is stamped before the ad object is built, because a StaticNativeAd copies it
    // from this parameter as the start of its expiry window.
    mLoadAdBase.loadTimestamp = System.currentTimeMillis();
    callBackNativeAdToClient(objectAd);
  }


  private void loadAdSucceedList(List<T> objectAds) {
    internalLoadSucceed();
    mLoadAdBase.loadTimestamp = System.currentTimeMillis();
    // For a List parameter this test is false only when the list is null, and a null list takes
    // the list-type error.
    if (objectAds instanceof List) {
      // With three ads, index 0 goes to the client path and indexes 1 and 2 go to the cache; an
      // empty list fails as no fill, and a single ad is delivered directly.
      if (objectAds.size() > 1) {
        // The first ad goes to the client, the others are cached.
        int position=0;
        for (T obj : objectAds) {
          if (position == 0) {
            callBackNativeAdToClient(obj);
          } else {
            otherAdEnqueueCache(obj);
          }
          position++;
        }
      } else if (objectAds.isEmpty()) {
        fail(new AdError(AdResultCode.NETWORK_NO_FILL.code, AdResultCode.NETWORK_NO_FILL.message));
      } else {
        callBackNativeAdToClient(objectAds.get(0));
      }
    } else {
      fail(new AdError(AdResultCode.NATIVE_AD_LIST_TYPE_ERROR.code, AdResultCode.NATIVE_AD_LIST_TYPE_ERROR.message));
    }
  }

  /**
   * A null result from the subclass becomes NATIVE_AD_STATIC_ERROR. If the request already timed
   * out or the listener is spent, the ad is cached so it is not lost, and it is still passed to a
   * listener that remains set.
   */
  private void callBackNativeAdToClient(T objectAd) {
    StaticNativeAd<T> staticNativeAd = onHulkAdSucceed(objectAd);
    if (staticNativeAd != null) {
      staticNativeAd.setPlacementId(placementId);
      staticNativeAd.setContentNative(objectAd);
      logSourceSucceedEvent(1, new AdError(AdResultCode.RESULT_0K.code, AdResultCode.RESULT_0K.message), staticNativeAd);
      if (isTimeout || mCustomEventNativeListener == null) {
        onCacheNativeAd(staticNativeAd);
      }
      if (mCustomEventNativeListener != null) {
        mCustomEventNativeListener.onAdLoaded(staticNativeAd, false);
        mCustomEventNativeListener = null;
      }
    } else {
      fail(new AdError(AdResultCode.NATIVE_AD_STATIC_ERROR.code, AdResultCode.NATIVE_AD_STATIC_ERROR.message));
    }
  }

  /**
   * Extra ads from a list are cached without success tracking, and a null conversion is dropped
   * without any error.
   */
  private void otherAdEnqueueCache(T objectAd) {
    StaticNativeAd<T> staticNativeAd = onHulkAdSucceed(objectAd);
    if (staticNativeAd != null) {
      staticNativeAd.setPlacementId(placementId);
      staticNativeAd.setContentNative(objectAd);
      onCacheNativeAd(staticNativeAd);
    }
  }

  private void loadAdDestroy() {
    internalDestroy();
    onHulkAdDestroy();
  }


  public void load() {
    loadAdStart();
  }


  public void succeed(@Nullable T objectAd) {
    loadAdSucceed(objectAd);
  }


  public void succeedList(@Nullable List<T> objectAds) {
    loadAdSucceedList(objectAds);
  }

  /**
   * Tracking runs after the listener step and uses the timeout code in place of adError once the
   * timer has fired.
   */
  public void fail(AdError adError) {
    loadAdFail(adError);
    logSourceFailEvent(adError);
  }


  public void destroy() {
    loadAdDestroy();
  }


  public String onParseJsonParameter(@Nullable String message) {
    return getPlacementId(message);
  }

  /**
   * The cache is keyed by unit id and placement id; getUnitId gives UNKNOWN when the parameter has
   * no unit id.
   */
  void onCacheNativeAd(StaticNativeAd<T> staticNativeAd) {
    WrapperNativeAd wrapperNativeAd = new WrapperNativeAd();
    wrapperNativeAd.setNativeAd(staticNativeAd);
    NativeAdCache.getInstance().put(staticNativeAd.getUnitId(), staticNativeAd.getPlacementId(), wrapperNativeAd);
  }


  public void onHulkAdReady() {

  }


  private void internalLoadStart() {
    logSourceRequestEvent();
  }


  private void internalLoadSucceed() {
    HulkIllustrateManager.markLoaded(placementId);
    mMainHandler.removeCallbacksAndMessages(null);
  }

  private void internalLoadFail(AdError adError) {
    mMainHandler.removeCallbacksAndMessages(null);
  }

  private void internalDestroy() {
    mMainHandler.removeCallbacksAndMessages(null);
  }

  /**
   * Tells the client NETWORK_TIMEOUT but skips logSourceFailEvent, so load tracking waits for a
   * later succeed or fail call from the subclass.
   */
  private void onTimeout() {
    isTimeout = true;
    loadAdFail(new AdError(AdResultCode.NETWORK_TIMEOUT.code, AdResultCode.NETWORK_TIMEOUT.message));
  }


  /**
   * Old timers are cleared first, so repeated load() calls leave exactly one pending. The delay is
   * timeout in milliseconds.
   */
  private void startWaitingTimeout() {
    mMainHandler.removeCallbacksAndMessages(null);
    // Handler treats a delay of 0 or less as no delay, so such a timeout fails the load on the
    // next pass of the main loop.
    mMainHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        onTimeout();
      }
    }, mLoadAdBase.timeout);
  }


  private void logSourceRequestEvent() {
    mLoadAdBase.requestTime = SystemClock.elapsedRealtime();
  }


  private void logSourceSucceedEvent(
      int sourceAdCount, AdError adError, StaticNativeAd<T> ad) {
    mLoadAdBase.resultTime = SystemClock.elapsedRealtime();
    if (isTimeout) {
      mLoadAdBase.timedOut = true;
    }
    trackingLoad(adError, isTimeout);
  }

  private void logSourceFailEvent(AdError adError) {
    mLoadAdBase.resultTime = SystemClock.elapsedRealtime();
    trackingLoad(isTimeout ? new AdError(AdResultCode.NETWORK_TIMEOUT.code, AdResultCode.NETWORK_TIMEOUT.message) : adError,
        isTimeout);
  }

  /**
   * Null or invalid JSON throws inside the try and yields an empty string, and optString also
   * gives an empty string when ad_pid is absent; for {"ad_pid":"123"} the result is "123".
   */
  private String getPlacementId(String message) {
    JSONObject json = null;
    try {
      json = new JSONObject(message);
    } catch (Exception e) {
      // Invalid JSON leaves no placement id.
    }
    if (json == null) {
      return "";
    }
    return json.optString("ad_pid");
  }

  /**
   * Only the error code is passed on; successes pass the RESULT_0K code.
   */
  private void trackingLoad(AdError hulkAdError, boolean isTimeout) {
    AdTracker.trackLoad(mLoadAdBase, mLoadAdBase.loadEventValue(), hulkAdError.code, isTimeout);
  }
}
