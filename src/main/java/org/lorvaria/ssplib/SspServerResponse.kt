package org.lorvaria.ssplib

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
            val ret = json.getInt("ret")
            SspServerResponse(ret == 0, ret, json.optString("msg"), json.optJSONObject("data"))
        } catch (e: JSONException) {
            null
        }
    }
}
