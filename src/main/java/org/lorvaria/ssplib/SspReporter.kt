/*
 * Builds and sends analytics events about one ad offer. Factory binds the offer once and hands out
 * a reporter for each event kind. Each reporter starts a Bundle with the event name, the offer's
 * placement and click type, and an ok or fail result for outcome events. extra1 and extra2 chain
 * more fields, then report passes the Bundle to ContextHolder under the SspLib tag and EVENT_ID.
 */
package org.lorvaria.ssplib

import android.os.Bundle

import base.app.ContextHolder

/**
 * One analytics event about an offer; report() sends it.
 */
internal class SspReporter private constructor(name: String, offer: SspAdOffer, result: String?) {
    private val params = Bundle()

    init {
        params.putString("name_s", name)
        params.putString("placement_s", offer.adPlacementId)
        params.putString("type_s", offer.clickType)
        if (result != null) {
            params.putString("result_code_s", result)
        }
    }

    fun extra1(value: String) = apply { params.putString("extra1_s", value) }

    fun extra2(value: String) = apply { params.putString("extra2_s", value) }

    fun report() {
        ContextHolder.report("SspLib", EVENT_ID, params)
    }

    /**
     * Every reporter it creates shares this offer, and nothing is sent until report is called on
     * the result.
     */
    class Factory(private val offer: SspAdOffer) {
        fun newAcquire() = SspReporter("acquire", offer, null)
        fun newDownloaded(success: Boolean) = SspReporter("downloaded", offer, result(success))
        fun newInstalled() = SspReporter("installed", offer, null)
        fun newWebDeepLinkResult(success: Boolean) = SspReporter("web_deep_link", offer, result(success))
        fun newClickAction(operation: String, success: Boolean) =
            SspReporter("click_action", offer, result(success)).apply { params.putString("action_s", operation) }

        /**
         * Builds on the two-argument overload, so action_s and result_code_s are set before
         * extra1_s, extra2_s and extra3_s are added.
         */
        fun newClickAction(operation: String, extra1: String, extra2: String, extra3: String, success: Boolean) =
            newClickAction(operation, success).extra1(extra1).extra2(extra2).apply { params.putString("extra3_s", extra3) }

        fun newImpressionTrack(success: Boolean) = SspReporter("impression_track", offer, result(success))
        fun newClickTrack(success: Boolean) = SspReporter("click_track", offer, result(success))
        fun newCloseTracker(success: Boolean) = SspReporter("close_track", offer, result(success))
        fun newVideoDisplay(resultCode: String) = SspReporter("video_display", offer, resultCode)

        private fun result(success: Boolean) = if (success) "ok" else "fail"
    }

    companion object {
        /**
         * Every event kind uses this one id, and only name_s tells them apart.
         */
        const val EVENT_ID = 84035189
    }
}
