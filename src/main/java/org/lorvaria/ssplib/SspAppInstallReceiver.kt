/*
 * Matches package installs to waiting callbacks. addInstallCallback stores one callback per
 * package name and, on its first call only, registers a receiver for ACTION_PACKAGE_ADDED with the
 * package scheme on SspSdk.context. onReceive takes the package name from the intent's data and
 * removes that package's callback under the same lock before invoking it. Both methods guard the
 * map and the registered flag with the CALLBACKS lock.
 */
package org.lorvaria.ssplib

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * Hears package installs and calls the callback waiting for that package, once. Installs are no
 * longer told to receivers in the manifest, so it registers itself with the first callback.
 */
class SspAppInstallReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // For a package: uri, the scheme-specific part is the package name; an intent with no data
        // is ignored.
        val packageName = intent.data?.schemeSpecificPart ?: return
        // Removing the callback first makes it run at most once, and it is invoked after the lock
        // is released, so it never holds up addInstallCallback.
        synchronized(CALLBACKS) { CALLBACKS.remove(packageName) }?.invoke()
    }

    companion object {
        private val CALLBACKS = HashMap<String, () -> Unit>()
        private var registered = false

        fun addInstallCallback(packageName: String, callback: () -> Unit) {
            synchronized(CALLBACKS) {
                // A second callback for the same package replaces the first, which then never
                // runs.
                CALLBACKS[packageName] = callback
                if (!registered) {
                    // Set under the lock, so two concurrent first calls register only one
                    // receiver.
                    registered = true
                    val filter = IntentFilter(Intent.ACTION_PACKAGE_ADDED)
                    filter.addDataScheme("package")
                    SspSdk.context.registerReceiver(SspAppInstallReceiver(), filter)
                }
            }
        }
    }
}
