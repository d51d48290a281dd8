/*
 * Reads the queued entries from its extras under KEY_URLS. On a background thread it strips each
 * entry's time prefix, requests the url and reports the result code to SspAdTrack. onStartJob
 * returns true so the job stays running until the thread calls jobFinished; with no entries it
 * returns false and the job ends at once.
 */
package org.lorvaria.ssplib

import android.app.job.JobParameters
import android.app.job.JobService

/**
 * Sends the tracking urls that SspAdTrack queued while it could not send them directly. Each
 * entry is "<queue millis>####<url>".
 */
class SspAdReportJobService : JobService() {
    override fun onStartJob(params: JobParameters): Boolean {
        val entries = params.extras.getStringArray(KEY_URLS) ?: return false
        Thread {
            entries.forEach {
                // substringAfter returns the whole string when the tag is missing, so an entry
                // without a prefix is still sent as it is.
                val url = it.substringAfter(SspAdTrack.PARSE_TIME_URL_TAG)
                val code = SspHttpRequest.doTouchReBackCode(url)
                // SspHttpRequest.isTrackCodeOk decides success, and the raw code is passed along
                // as text.
                SspAdTrack.onUrlTracked(url, SspHttpRequest.isTrackCodeOk(code), code.toString())
            }
            // false asks for no reschedule, whatever the individual results were.
            jobFinished(params, false)
        }.start()
        return true
    }

    /**
     * true asks the system to reschedule the job if it is stopped before jobFinished.
     */
    override fun onStopJob(params: JobParameters): Boolean = true

    companion object {
        const val KEY_URLS = "ssp_track_urls"
        const val DEADLINE = 60_000L
    }
}
