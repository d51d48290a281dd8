/*
 * Holds an off-screen WebView on the application context that preloads a url, plus an adOffer slot
 * for the caller to fill.
 */
package org.lorvaria.ssplib

import android.content.Context
import android.webkit.WebView

/**
 * Loads a web offer's page ahead of the click, so it is cached when the user opens it.
 */
internal class SspWebViewWrapper(context: Context) {
    var adOffer: SspAdOffer? = null
    private val webView = WebView(context.applicationContext)

    fun prepare(url: String) {
        webView.loadUrl(url)
    }

    fun destroy() {
        webView.destroy()
    }

    companion object {
        fun isWebUrl(url: String?): Boolean =
            url != null && (url.startsWith("http://", true) || url.startsWith("https://", true))
    }
}
