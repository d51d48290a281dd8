/*
 * Loads a placement's native image offers on a new thread for each load call and delivers the
 * outcome to the listener on the main looper. requestPlacementOffers does the blocking network
 * work, and the code and message of its SspHttpRequestError pass straight to loadFail.
 */
package org.lorvaria.ssplib

import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * Requests the native offers of one placement, as SspInterstitialAdLoader does for
 * interstitials. The result comes back on the main thread.
 */
class SspNativeAdLoader(private val mContext: Context, private val mPlacementId: String) {

    interface Listener {
        fun loadSuccess(offers: List<SspAdOffer>)

        fun loadFail(errorMessage: String, errorCode: Int)
    }

    fun load(listener: Listener) {
        val handler = Handler(Looper.getMainLooper())
        Thread {
            // The callback is chosen here but runs only through the handler, so the listener is
            // never called on the worker thread.
            val result: () -> Unit = try {
                val offers = requestPlacementOffers(mContext, mPlacementId, null, SspAdConstants.AD_TYPE.NATIVE_IMAGE)
                if (offers.isEmpty()) {
                    { listener.loadFail("Placement offer list empty", -2009) }
                } else {
                    { listener.loadSuccess(offers) }
                }
            } catch (e: SspHttpRequestError) {
                { listener.loadFail(e.errorMessage, e.errorCode) }
            }
            handler.post(result)
        }.start()
    }
}
