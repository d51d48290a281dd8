package org.lorvaria.ssplib

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Hears package installs and calls the callback waiting for that package, once.
 */
class SspAppInstallReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val packageName = intent.data?.schemeSpecificPart ?: return
        synchronized(CALLBACKS) { CALLBACKS.remove(packageName) }?.invoke()
    }

    companion object {
        private val CALLBACKS = HashMap<String, () -> Unit>()

        fun addInstallCallback(packageName: String, callback: () -> Unit) {
            synchronized(CALLBACKS) { CALLBACKS[packageName] = callback }
        }
    }
}
