/*
 * Shows an ad's page in a full-screen WebView with JavaScript on. start passes only the url and
 * the offer's uuid as extras and parks the offer in the static OFFERS map. onCreate takes the
 * offer back out and passes it to openWebDeepLink for each non-web link the page follows.
 */
package org.lorvaria.ssplib

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Shows a web offer's page. Links that are not web pages go to the app that handles them.
 */
class SspWebViewActivity : Activity() {
    private var webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Removing the entry means the map no longer holds the offer once the activity has it;
        // with no offer extra, adOffer is null.
        val adOffer = intent.getStringExtra(EXTRA_OFFER)?.let { OFFERS.remove(it) }
        val view = WebView(this)
        view.settings.javaScriptEnabled = true
        view.webViewClient = object : WebViewClient() {
            @Deprecated("kept for API levels before 24")
            override fun shouldOverrideUrlLoading(v: WebView, url: String): Boolean {
                // Returning false lets the WebView load http and https pages itself. Any other
                // scheme is handed off and the navigation is cancelled.
                if (SspWebViewWrapper.isWebUrl(url)) {
                    return false
                }
                SspAdClickHelper.openWebDeepLink(this@SspWebViewActivity, url, adOffer)
                return true
            }
        }
        webView = view
        setContentView(view)
        view.loadUrl(intent.getStringExtra(EXTRA_URL) ?: "")
    }

    override fun onDestroy() {
        webView?.destroy()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_URL = "ssp_url"
        private const val EXTRA_OFFER = "ssp_offer"
        private val OFFERS = HashMap<String, SspAdOffer>()

        internal fun start(context: Context, url: String, adOffer: SspAdOffer?) {
            val intent = Intent(context, SspWebViewActivity::class.java).putExtra(EXTRA_URL, url)
            if (adOffer != null) {
                OFFERS[adOffer.uuid] = adOffer
                intent.putExtra(EXTRA_OFFER, adOffer.uuid)
            }
            // An activity started from a context that is not an Activity, such as the application
            // context, needs a new task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
