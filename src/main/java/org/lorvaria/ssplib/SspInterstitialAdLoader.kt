/*
 * Loads one interstitial offer for a placement on a background AsyncTask and reports the result to
 * a listener on the main thread. load starts at most one task at a time. The task hands errors
 * back through publishProgress, so failures reach onProgressUpdate and success reaches
 * onPostExecute. Both clear the task before calling the listener, so a new load can start, and
 * destroy drops the listener and cancels the task.
 */
package org.lorvaria.ssplib

import android.content.Context
import android.os.AsyncTask
import android.util.Log

import org.lorvaria.ssplib.util.LocationUtils

class SspInterstitialAdLoader @JvmOverloads constructor(private val mContext: Context, private val mPlacementId: String,
                              private val mPackageName: String? = null) {

    private var mAdLoadListener: IInterstitialAdLoadListener? = null
    private var mRequestTask: AsyncTask<Void, Any, SspAdOffer>? = null

    fun load(listener: IInterstitialAdLoadListener) {
        LocationUtils.checkAndGetLocation(mContext)
        // The listener is replaced even when a request is already running, so the running task
        // reports to the newest listener.
        mAdLoadListener = listener
        if (null != mRequestTask) {
            if (DEBUG) {
                Log.d("SspLibAA", "load(): is loading can not request repeated")
            }
            return
        }

        if (DEBUG) {
            Log.d("SspLibAA", "load(): loading")
        }
        mRequestTask = InnerRequestTask(this)
        mRequestTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    fun destroy() {
        if (DEBUG) {
            Log.d("SspLibAA", "destroy(): ")
        }
        // Clearing the listener first means a task finishing later reports to no one. A cancelled
        // task never reaches onPostExecute, so the request is reset here for a later load.
        mAdLoadListener = null
        mRequestTask?.cancel(true)
        resetRequest()
    }

    private fun resetRequest() {
        mRequestTask = null
    }

    private class InnerRequestTask(val mLoader: SspInterstitialAdLoader) : android.os.AsyncTask<Void, Any, SspAdOffer>() {

        override fun doInBackground(vararg params: Void?): SspAdOffer? {
            val placementAds = try {
                val result = requestPlacementOffers(mLoader.mContext, mLoader.mPlacementId, mLoader.mPackageName,
                    SspAdConstants.AD_TYPE.INTERSTITIAL_IMAGE)
                if (DEBUG) {
                    Log.d("SspLibAA", "SspInterstitialAdLoader.InnerRequestTask -> mPackageName: \"${mLoader.mPackageName}\"")
                }
                result
            } catch (e: SspHttpRequestError) {
                publishProgress(e.errorCode, e.errorMessage)
                return null
            }
            // getOrNull(0) takes the first offer; the return inside run leaves doInBackground, so
            // an empty list reports -2009 and yields null.
            return placementAds.getOrNull(0) ?: run {
                publishProgress(-2009, "Placement offer list empty")
                return null
            }
        }

        override fun onProgressUpdate(vararg values: Any?) {
            super.onProgressUpdate(*values)
            // Both publishProgress calls pass an Int code and then a String message, which these
            // casts rely on.
            val errorCode = values[0] as Int
            val errorMsg = values[1] as String
            if (DEBUG) {
                Log.d("SspLibAA", "SspNativeAdLoader.InnerRequestTask -> onError: $errorCode, \"$errorMsg\"")
            }
            mLoader.resetRequest()
            mLoader.mAdLoadListener?.loadFail(errorMsg, errorCode)
        }

        override fun onPostExecute(result: SspAdOffer?) {
            super.onPostExecute(result)
            // A null result means the error was already reported through onProgressUpdate, so
            // nothing more is done here.
            result?.let {
                if (DEBUG) {
                    Log.d("SspLibAA", "SspNativeAdLoader.InnerRequestTask -> onPostExecute: \"$result\"")
                }
                mLoader.resetRequest()
                mLoader.mAdLoadListener?.loadSuccess(SspInterstitialAd(result))
            }
        }
    }
}
