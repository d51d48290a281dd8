/*
 * Single helper that pairs MediaMetadataRetriever on a new thread for each call with View.post.
 * The retriever blocks on the network, and the ImageView may only be touched on its UI thread.
 */
package org.lorvaria.ssplib.util

import android.media.MediaMetadataRetriever
import android.view.View
import android.widget.ImageView

/**
 * Shows the cover now, and on it the first frame of the remote video once that is fetched off the
 * main thread. Any failure is swallowed and leaves the cover image as it was; release always runs.
 */
internal fun showFirstFrame(cover: ImageView, videoUrl: String) {
    cover.visibility = View.VISIBLE
    Thread {
        val retriever = MediaMetadataRetriever()
        try {
            // The empty header map selects the remote-URL overload.
            retriever.setDataSource(videoUrl, HashMap<String, String>())
            val bitmap = retriever.frameAtTime
            // The bitmap is applied through post because the view may only change on its UI
            // thread.
            cover.post { cover.setImageBitmap(bitmap) }
        } catch (e: Exception) {
        } finally {
            retriever.release()
        }
    }.start()
}
