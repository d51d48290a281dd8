/*
 * Matches finished downloads to waiting callbacks by download id. addDownloadCallback stores one
 * callback per id, and onReceive removes that callback under the lock, queries DownloadManager for
 * the id's status, and calls it with true only for STATUS_SUCCESSFUL. Each callback runs at most
 * once.
 */
package org.lorvaria.ssplib

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Hears the end of the library's downloads and tells each one's callback whether it succeeded.
 */
class SspFileDownloadReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // -1 when the extra is missing, which matches no stored id unless -1 itself was added.
        val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
        // An unknown id returns before any query, so downloads without a stored callback are
        // ignored.
        val callback = synchronized(CALLBACKS) { CALLBACKS.remove(downloadId) } ?: return
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // use closes the cursor. A null cursor, an empty result or any other status gives false,
        // so STATUS_FAILED gives false.
        val success = manager.query(DownloadManager.Query().setFilterById(downloadId))?.use {
            it.moveToFirst() && it.getInt(it.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL
        } ?: false
        // Runs inside onReceive, after the lock has been released.
        callback(success)
    }

    companion object {
        private val CALLBACKS = HashMap<Long, (Boolean) -> Unit>()

        fun addDownloadCallback(context: Context, downloadId: Long, callback: (Boolean) -> Unit) {
            // A later callback for the same id replaces the earlier one.
            synchronized(CALLBACKS) { CALLBACKS[downloadId] = callback }
        }
    }
}
