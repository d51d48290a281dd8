/*
 * Fires ad tracking urls and reports each outcome back to the offer that asked for it. Impression
 * and click calls rewrite the urls through the offer's replaceUrlMacro, record which offer owns
 * each final url, then pass the list to doTrack. Urls are requested at once on a background pool
 * when the platform is older than Lollipop or ContextUtils allows direct tracking. Otherwise they
 * are time-stamped into a locked queue, which a main-thread handler drains into a single scheduled
 * job. onUrlTracked removes a url from the owner maps before notifying, so each owner hears about
 * a url at most once.
 */
package org.lorvaria.ssplib

import android.Manifest
import android.annotation.SuppressLint
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.PersistableBundle
import android.support.annotation.AnyThread
import android.support.annotation.RequiresApi
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.Log

import common.util.ContextUtils

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

@AnyThread
object SspAdTrack {
    /**
     * A plain set guarded by mLock, since producers run on any thread and the drain runs on the
     * main thread; equal entries, such as the same url queued in the same millisecond, collapse
     * into one.
     */
    private val mQueue = mutableSetOf<String>()
    private val mHandler = InnerHandler()
    private val mLock = ReentrantLock()
    const val PARSE_TIME_URL_TAG = "####"

    /**
     * Keyed by the url after macro replacement; a url registered by two offers keeps only the
     * later offer.
     */
    private val mImpressionUrlsMap = ConcurrentHashMap<String, SspAdOffer>()
    private val mClickUrlsMap = ConcurrentHashMap<String, SspAdOffer>()

    fun doTrackImpression(adOffer: SspAdOffer, trackUrls: List<String>) {
        if (DEBUG) {
            trackUrls.forEach {
                Log.v("SspLibAA", "SspAdReporter -> trackUrls: $it")
            }
        }
        val replaceUrls = adOffer.replaceUrlMacro(trackUrls)
        replaceUrls.forEach {
            mImpressionUrlsMap[it] = adOffer
        }
        doTrack(replaceUrls)
    }

    fun doTrackClick(adOffer: SspAdOffer, trackUrls: List<String>) {
        val replaceUrls = adOffer.replaceUrlMacro(trackUrls)
        replaceUrls.forEach {
            mClickUrlsMap[it] = adOffer
        }
        doTrack(replaceUrls)
    }

    fun doTrack(trackUrls: List<String>) {
        if (DEBUG) {
            Log.v("SspLibAA", "SspAdReporter -> doReport: $trackUrls")
        }
        if (trackUrls.isEmpty()) {
            return
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            trackUrls.forEach {
                doTrack(it)
            }
            return
        }
        if (ContextUtils.isSafeToTrackDirectly(SspSdk.context)) {
            trackUrls.forEach {
                doTrack(it)
            }
        } else {
            trackWithJobSchedule(trackUrls)
        }
    }

    // Queues time-stamped urls and hands them to the job scheduler on the main thread.
    private fun trackWithJobSchedule(urls: List<String>) {
        mLock.withLock {
            mQueue.addAll(urls.map {
                // Each entry is the time in milliseconds, the tag, then the url, e.g. time 5000
                // and url u give "5000####u".
                System.currentTimeMillis().toString() + PARSE_TIME_URL_TAG + it
            })
        }
        // Removing any pending message first leaves at most one 101 queued, so several quick calls
        // are drained in one pass.
        mHandler.removeMessages(101)
        mHandler.sendEmptyMessage(101)
    }

    // doTrack one request
    private fun doTrack(url: String) {
        try {
            AsyncTask.THREAD_POOL_EXECUTOR.execute {
                val responseCode = SspHttpRequest.doTouchReBackCode(url)
                val isTrackOk = SspHttpRequest.isTrackCodeOk(responseCode)
                onUrlTracked(url, isTrackOk, responseCode.toString())
            }
        } catch (e: RejectedExecutionException) {
            if (DEBUG) {
                Log.w("SspLibAA", "SspAdReporter -> doReport: RejectedExecutionException")
            }
            // Not sent: the offer is told so, as for a failed request.
            onUrlTracked(url, false, "-1")
        }
    }

    @SuppressLint("MissingPermission")
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun scheduleReportJob(urls: List<String>) {
        val context = SspSdk.context
        val scheduler: JobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // getPendingJob exists only from API 24, so older versions search the pending list for the
        // same job id.
        val reportJob = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            scheduler.allPendingJobs.firstOrNull { pendingJob ->
                pendingJob.id == 118623494
            }
        } else {
            scheduler.getPendingJob(118623494)
        }

        // Urls already held by a pending job are merged with the new ones in a set, which drops
        // duplicates, and the old job is cancelled and rebuilt so that one job carries them all.
        val newUrls = if (null != reportJob) {
            val arr = reportJob.extras.getStringArray(SspAdReportJobService.KEY_URLS)!!
            val currentUrlsSet = arr.toList().toMutableSet()
            if (DEBUG) {
                Log.d("SspLibAA", "SspAdReporter -> doReport: has current Job: $currentUrlsSet")
            }
            currentUrlsSet.addAll(urls)
            currentUrlsSet
        } else {
            urls
        }

        scheduler.cancel(118623494)
        val bundle = PersistableBundle()
        bundle.putStringArray(SspAdReportJobService.KEY_URLS, newUrls.toTypedArray())

        val jobBuilder = JobInfo.Builder(118623494, ComponentName(context, SspAdReportJobService::class.java))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setOverrideDeadline(SspAdReportJobService.DEADLINE)
                .setExtras(bundle)
        // setPersisted needs this permission, so the job survives a reboot only when it is
        // granted.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_BOOT_COMPLETED) == PackageManager.PERMISSION_GRANTED) {
            jobBuilder.setPersisted(true)
        }

        // A throw counts as a failure. The drained urls are not put back into mQueue.
        val scheduleOk = try {
            scheduler.schedule(jobBuilder.build())
        } catch (e: Exception) {
            JobScheduler.RESULT_FAILURE
        }

        if (DEBUG) {
            Log.d("SspLibAA", "SspAdReporter -> doReport, job schedule result: ${if (scheduleOk == JobScheduler.RESULT_SUCCESS) "succeeded" else "failed"}")
        }
    }

    /**
     * status is the response code as text, or "-1" when the pool rejected the task; the isEmpty
     * checks skip the remove when nothing is registered.
     */
    internal fun onUrlTracked(url: String, isTrackOk: Boolean, status: String) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        if (!mImpressionUrlsMap.isEmpty()) {
            mImpressionUrlsMap.remove(url)?.onImpressionTracked(url, isTrackOk, status)
        }
        if (!mClickUrlsMap.isEmpty()) {
            mClickUrlsMap.remove(url)?.onClickTracked(url, isTrackOk, status)
        }
    }

    private class InnerHandler : Handler(Looper.getMainLooper()) {
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 101) {
                // The queue is copied and cleared under the lock, and the job is scheduled after
                // the lock is released.
                val copyQueue = arrayListOf<String>()
                mLock.withLock {
                    copyQueue.addAll(mQueue)
                    mQueue.clear()
                }
                scheduleReportJob(copyQueue)
            }
        }
    }
}
