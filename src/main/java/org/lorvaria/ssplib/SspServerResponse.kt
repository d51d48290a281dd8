/*
 * Turns the ad server's JSON reply into an SspServerResponse and runs one ad request end to end.
 * The body is built by SspJson and posted to SspProp.serverUrl. ret is checked, data goes to
 * parseAdData, and the placement's list is picked out. Each failure stage throws its own code.
 */
package org.lorvaria.ssplib

import android.content.Context
import org.json.JSONException
import org.json.JSONObject

/**
 * The ad server's answer: ret 0 is success, and data holds the offers by placement id.
 */
internal class SspServerResponse private constructor(
    val succeeded: Boolean,
    val errorCode: Int,
    val errorMessage: String,
    val data: JSONObject?
) {
    companion object {
        fun fromJsonString(jsonString: String): SspServerResponse? = try {
            val json = JSONObject(jsonString)
            // A missing or non-numeric ret throws JSONException, so the reply counts as malformed.
            // msg falls back to an empty string and data to null.
            val ret = json.getInt("ret")
            SspServerResponse(ret == 0, ret, json.optString("msg"), json.optJSONObject("data"))
        } catch (e: JSONException) {
            null
        }
    }
}

/**
 * Posts the ad request of one placement and answers the placement's offers of the given type, or
 * throws an SspHttpRequestError with the code and message that tell why there are none.
 */
@Throws(SspHttpRequestError::class)
internal fun requestPlacementOffers(context: Context, placementId: String, packageName: String?,
                                    adType: SspAdConstants.AD_TYPE): List<SspAdOffer> {
    val body = SspJson.INSTANCE.getJsonObject(context, placementId, packageName).toString()
    val response = SspServerResponse.fromJsonString(SspHttpRequest.doPost(SspProp.serverUrl, body))
        ?: throw SspHttpRequestError(-2006, "Malformed server response")
    if (!response.succeeded) {
        // The server's own ret and msg become the error, so a reply with ret 3 and msg x throws
        // SspHttpRequestError(3, "x").
        throw SspHttpRequestError(response.errorCode, response.errorMessage)
    }
    val adDataMap = SspJson.INSTANCE.parseAdData(response.data, adType)
        ?: throw SspHttpRequestError(-2007, "Server data error")
    // A map without this placement id gives -2008, even when other placements have offers.
    return adDataMap[placementId] ?: throw SspHttpRequestError(-2008, "No placement offer")
}
