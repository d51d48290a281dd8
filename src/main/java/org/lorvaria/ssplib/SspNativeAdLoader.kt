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
            val result: () -> Unit = try {
                val body = SspJson.INSTANCE.getJsonObject(mContext, mPlacementId, null).toString()
                val response = SspServerResponse.fromJsonString(SspHttpRequest.doPost(SspProp.serverUrl, body))
                val offers = response?.takeIf { it.succeeded }
                    ?.let { SspJson.INSTANCE.parseAdData(it.data, SspAdConstants.AD_TYPE.NATIVE_IMAGE) }
                    ?.get(mPlacementId)
                when {
                    response == null -> { { listener.loadFail("Malformed server response", -2006) } }
                    !response.succeeded -> { { listener.loadFail(response.errorMessage, response.errorCode) } }
                    offers.isNullOrEmpty() -> { { listener.loadFail("No placement offer", -2008) } }
                    else -> { { listener.loadSuccess(offers) } }
                }
            } catch (e: SspHttpRequestError) {
                { listener.loadFail(e.errorMessage, e.errorCode) }
            }
            handler.post(result)
        }.start()
    }
}
