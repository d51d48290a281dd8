/*
 * Blocking HTTP helper over HttpURLConnection with 15-second connect and read timeouts. doPost and
 * doGet share request, which sends a JSON body only when one is given, accepts only HTTP 200,
 * returns the body as text and raises every failure as an SspHttpRequestError. doTouchReBackCode
 * reads just the status and folds any exception into -1.
 */
package org.lorvaria.ssplib

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

internal class SspHttpRequestError(val errorCode: Int, val errorMessage: String) : Exception(errorMessage)

internal object SspHttpRequest {
    private const val TIMEOUT_MS = 15000

    @Throws(SspHttpRequestError::class)
    fun doPost(url: String, json: String): String = request(url, json)

    @Throws(SspHttpRequestError::class)
    fun doGet(url: String): String = request(url, null)

    /**
     * Sends a tracking request and answers its HTTP status, or -1 when none came back.
     */
    fun doTouchReBackCode(url: String): Int = try {
        val connection = open(url)
        try {
            connection.responseCode
        } finally {
            connection.disconnect()
        }
    } catch (e: Exception) {
        -1
    }

    /**
     * Accepts 2xx and 3xx with the bounds included: 399 passes, while 400 and the -1 from
     * doTouchReBackCode fail.
     */
    fun isTrackCodeOk(code: Int): Boolean = code in 200..399

    private fun open(url: String): HttpURLConnection =
        (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = TIMEOUT_MS
            readTimeout = TIMEOUT_MS
        }

    private fun request(url: String, body: String?): String {
        try {
            val connection = open(url)
            try {
                // A null body keeps the default GET; any non-null body, even an empty one, makes
                // this a POST.
                if (body != null) {
                    connection.requestMethod = "POST"
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                    // Kotlin's toByteArray encodes UTF-8, which matches the charset named in the
                    // header.
                    connection.outputStream.use { it.write(body.toByteArray()) }
                }
                val code = connection.responseCode
                // Only 200 passes, so a 204 throws SspHttpRequestError(204, ...). That error is
                // not an IOException, so the catches below let it through unchanged.
                if (code != HttpURLConnection.HTTP_OK) {
                    throw SspHttpRequestError(code, "Server answered HTTP $code")
                }
                return connection.inputStream.bufferedReader().use { it.readText() }
            } finally {
                connection.disconnect()
            }
        } catch (e: IOException) {
            // A malformed url raises MalformedURLException, which is an IOException, so it also
            // ends up here as -2005.
            throw SspHttpRequestError(-2005, "Network error: ${e.message}")
        } catch (e: IllegalArgumentException) {
            throw SspHttpRequestError(-2005, "Bad server url: \"$url\"")
        }
    }
}
