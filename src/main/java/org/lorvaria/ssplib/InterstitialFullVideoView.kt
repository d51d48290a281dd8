/*
 * A full-screen interstitial video ad view that plays the offer's main media URL in a VideoView
 * and reports playback events for that offer. Control starts at startVideo, which sets the path,
 * shows a cover frame, registers lifecycle callbacks on the host activity and calls startPlay.
 * startPlay posts UPDATE_PLAY_TIME to mHandler, which reposts itself every second to push
 * progress, fire the quarter milestones and, once, schedule a delayed impression. Pausing,
 * completion, errors and the host's destruction remove the pending tick, and touches on the video
 * area write coordinates and timestamps into the offer's URL macro map. The activity property must
 * be set before startVideo, because the lifecycle callbacks are registered through it.
 */
package org.lorvaria.ssplib

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.VideoView
import org.lorvaria.ssplib.util.showFirstFrame

class InterstitialFullVideoView @JvmOverloads constructor(
    context: Context,
    private val mAdOffer: SspAdOffer,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Assigned during init. Because the layout is inflated with this view as the attached root, it
     * refers to this view, and it is the container passed to setImpressioned.
     */
    private lateinit var mainView: View
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Becomes true on the first completion or error and is never reset here. After that, milestone
     * and completion URLs are no longer hit, and startPlay reports a replay instead of a start.
     */
    private var isComplete = false
    /**
     * Set by dealClickEvent. When preparation finishes after a click, the play button is made
     * opaque and the cover image is left in place.
     */
    private var isClicked = false
    /**
     * True from onPrepared until the host activity stops. startPlay hides the cover only when this
     * is true; otherwise onPrepared hides it.
     */
    private var isVideoPrepared = false
    private var onVideoProgressVolumeListener: OnVideoPlayListener? = null
    /**
     * Makes sure the delayed TRACK_IMPRESS message is scheduled at most once for this view.
     */
    private var realTrackImpress: Boolean = false
    var videoListener: OnVideoListener? = null

    /**
     * True means the milestone has not fired yet. The flags are cleared once and never reset, so
     * each milestone fires at most once per view.
     */
    private var oneQuarter: Boolean = true
    private var half: Boolean = true
    private var threeQuarter: Boolean = true

    var activity: Activity? = null

    /**
     * Without an explicit Looper, this Handler uses the constructing thread's looper, which for a
     * view is normally the main thread. Returning false lets Handler.handleMessage run after the
     * callback.
     */
    private val mHandler = Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                TRACK_IMPRESS -> {
                    if (DEBUG) {
                        Log.d(
                            TAG,
                            "TRACK_IMPRESS: 开始播放之后，延迟一段时间了，现在上报展示"
                        )
                    }
                    // This is the deferred impression path. It is taken only when the placement's
                    // flag is not "0", because otherwise initUI already reported at render time.
                    mAdOffer.setImpressioned(mainView as ViewGroup, false)
                }
                UPDATE_PLAY_TIME -> {
                    val videoView = findViewById<VideoView>(R.id.video_view)
                    val currentPosition = videoView.currentPosition
                    // For example, 7500 ms of a 30000 ms video gives 0.25, which fires the quarter
                    // milestone. A zero or negative duration gives a ratio that falls outside
                    // every range, so nothing fires.
                    val currentPercent =
                        currentPosition.toDouble() / videoView.duration
                    onVideoProgressVolumeListener?.onProgressUpdate(currentPosition)
                    //开始播放后只安排一次延迟的曝光上报
                    if (!realTrackImpress && isCurrentPlacementVideoDisplayedTrackImpress()) {
                        if (DEBUG) {
                            Log.d(
                                TAG,
                                ": 需要延迟" + getCloudDelayImpressTrackTime() + "之后上报展示"
                            )
                        }
                        realTrackImpress = true
                        // Even a delay of 0 goes through the message queue, so the impression
                        // arrives after this tick has finished.
                        msg.target.sendEmptyMessageDelayed(TRACK_IMPRESS, getCloudDelayImpressTrackTime())
                    }
                    // The else-if chain lets at most one milestone fire per tick. Each range is
                    // half-open, so a tick at 15000 of 30000 ms (0.5) fires the half milestone,
                    // not the quarter one.
                    if (currentPercent >= 0.25 && currentPercent < 0.5 && oneQuarter) {
                        videoListener?.onVideoOneQuarter()
                        // The listener is notified either way; only the tracking URL is skipped
                        // once playback has completed.
                        if (!isComplete) {
                            //上报25%播放进度
                            SspAdTrack.doTrack(mAdOffer.urlVTPlayOneQuarter)
                        }
                        oneQuarter = false
                    } else if (currentPercent >= 0.5 && currentPercent < 0.75 && half) {
                        videoListener?.onVideoMiddle()
                        if (!isComplete) {
                            //上报50%播放进度
                            SspAdTrack.doTrack(mAdOffer.urlVTPlayHalf)
                        }
                        half = false
                    } else if (currentPercent >= 0.75 && currentPercent < 1.0 && threeQuarter) {
                        videoListener?.onVideoThreeQuarter()
                        if (!isComplete) {
                            //上报75%播放进度
                            SspAdTrack.doTrack(mAdOffer.urlVTPlayThreeQuarter)
                        }
                        threeQuarter = false
                    }
                    if (DEBUG) {
                        Log.d(TAG, "currentPercent =: $currentPercent")
                    }
                    // The loop runs until UPDATE_PLAY_TIME is removed by pausePlay, onComplete or
                    // the host activity's destruction.
                    msg.target.sendEmptyMessageDelayed(
                        UPDATE_PLAY_TIME,
                        1000
                    )
                }
            }
            return false
        }

    })

    /**
     * 获取需要延迟上报展示的时间
     */
    private fun getCloudDelayImpressTrackTime(): Long {
        // The expected format is "id:ms,id:ms", and exactly "0" means no delay for any placement.
        // With "101:3000,102:500" and id 101, this returns 3000. The first matching entry wins, no
        // match gives 0, and a non-numeric value makes toLong throw.
        val delayImpressTimeStr: String = SspProp.getMediaViewStartPlayImpressTimeWithId
        if (TextUtils.equals(delayImpressTimeStr,"0")) {
            return 0L
        }
        for (substring in delayImpressTimeStr.split(",")) {
            if (substring.startsWith(mAdOffer.adPlacementId + ":")) {
                val temp = substring.split(":")
                if (temp.size == 2) {
                    return temp[1].toLong()
                }
            }
        }
        return 0
    }

    /**
     * The max is the duration reported at prepare time. Updates receive 0 on each start, the
     * position on every tick, and the duration on completion. onVolumeVoice(true) follows
     * preparation because volume is restored to full then.
     */
    public interface OnVideoPlayListener {
        fun onProgressMax(max: Int)
        fun onProgressUpdate(pro: Int)
        fun onVolumeVoice(isVoice: Boolean)
    }

    init {
        initUI()
    }

    private fun initUI() {
        mainView = LayoutInflater.from(context).inflate(R.layout.interstitial_video_player_layout,this)

        // When the placement's flag is "0", the impression is reported as soon as the view is
        // built. Any other value defers it to the first playback tick plus the configured delay.
        if (!isCurrentPlacementVideoDisplayedTrackImpress()) {
            if (DEBUG) {
                Log.d(TAG,": view渲染之后立即上报")
            }
            mAdOffer.setImpressioned(mainView as ViewGroup, false)
        }
        // The same button toggles between playing and pausing, based on the VideoView's current
        // playing state.
        findViewById<ImageView>(R.id.center_play_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val videoView = findViewById<VideoView>(R.id.video_view)
                if (!videoView.isPlaying) {
                    startPlay()
                } else {
                    pausePlay()
                }
            }
        })

        // Returning false lets the touch keep propagating, so recording the macros does not
        // consume it.
        findViewById<FrameLayout>(R.id.video_main).setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (DEBUG) {
                    Log.d(TAG, ": onTouch")
                }
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        if (DEBUG) {
                            Log.d("SspLibAA","MediaView -> ACTION_DOWN getRawX = ${event.rawX.toInt()}")
                            Log.d("SspLibAA","MediaView -> ACTION_DOWN getRawY = ${event.rawY.toInt()}")
                        }
                        downEventMacro(event)
                    }
                    MotionEvent.ACTION_UP -> {
                        if (DEBUG) {
                            Log.d("SspLibAA","MediaView -> ACTION_UP getRawX = ${event.rawX.toInt()}")
                            Log.d("SspLibAA","MediaView -> ACTION_UP getRawY = ${event.rawY.toInt()}")
                        }
                        upEventMacro(event)
                    }
                }
                return false
            }
        })

        findViewById<VideoView>(R.id.video_view).setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(mp: MediaPlayer?) {
                if (DEBUG) {
                    Log.d(TAG, ": onCompletion")
                }
                onComplete()
            }
        })

        findViewById<VideoView>(R.id.video_view).setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: MediaPlayer?) {
                // Until preparation finishes this stays null, so setVolumeMute and setVolumeVoiced
                // do nothing before then.
                mediaPlayer = mp
                setVolumeVoiced()
                onVideoProgressVolumeListener?.onVolumeVoice(true)
                onVideoProgressVolumeListener?.onProgressMax(findViewById<VideoView>(R.id.video_view).duration)
                if (DEBUG) {
                    Log.d(TAG, "setOnPreparedListener: ")
                }
                isVideoPrepared = true
                if (isClicked) {
                    findViewById<ImageView>(R.id.center_play_button).setAlpha(1.0f)
                } else {
                    // Without a prior click, the cover image is removed shortly after preparation.
                    delayImageGone()
                }
            }
        })

        findViewById<VideoView>(R.id.video_view).setOnErrorListener(object : MediaPlayer.OnErrorListener {
            override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
                if (DEBUG) {
                    Log.d(TAG, "video play error: ")
                }
                onComplete()
                // Returning true marks the error as handled, so MediaPlayer does not also invoke
                // the completion listener. onComplete therefore runs once for the failure.
                return true
            }
        })
    }

    private fun downEventMacro(event: MotionEvent?) {
        // x and y are relative to the touched frame, while rawX and rawY are screen coordinates.
        mAdOffer.setUrlMacroMap(mAdOffer.APPIC_DOWN_X, "${event?.x}")
        mAdOffer.setUrlMacroMap(mAdOffer.APPIC_DOWN_Y, "${event?.y}")
        mAdOffer.setUrlMacroMap(mAdOffer.ADINALL_RAW_DOWN_X, "${event?.rawX}")
        mAdOffer.setUrlMacroMap(mAdOffer.ADINALL_RAW_DOWN_Y, "${event?.rawY}")
        //button click time start
        mAdOffer.setUrlMacroMap(mAdOffer.ADINALL_TIME_START, System.currentTimeMillis().toString())

        mAdOffer.setMacroTouchDownEvent(event!!.x,event.y)
    }

    private fun upEventMacro(event: MotionEvent?) {
        mAdOffer.setUrlMacroMap(mAdOffer.APPIC_UP_X, "${event?.x}")
        mAdOffer.setUrlMacroMap(mAdOffer.APPIC_UP_Y, "${event?.y}")
        mAdOffer.setUrlMacroMap(mAdOffer.ADINALL_RAW_UP_X, "${event?.rawX}")
        mAdOffer.setUrlMacroMap(mAdOffer.ADINALL_RAW_UP_Y, "${event?.rawY}")
        //button click time end
        mAdOffer.setUrlMacroMap(mAdOffer.ADINALL_TIME_END, System.currentTimeMillis().toString())
        // The up time is recorded three times: as epoch milliseconds for the time-end macro, and
        // in seconds and milliseconds for the event macros.
        mAdOffer.setUrlMacroMap(mAdOffer.APPIC_MS_EVENT_SEC, (System.currentTimeMillis() / 1000).toString())
        mAdOffer.setUrlMacroMap(mAdOffer.APPIC_MS_EVENT_MSEC, System.currentTimeMillis().toString())

        mAdOffer.setMacroTouchUpEvent(event!!.x,event.y)
    }

    /**
     * Called from outside this view. onVideoClick fires only when setClicked returns true, but
     * isClicked is set on every call.
     */
    fun dealClickEvent() {
        SspAdClickHelper.onClick(context, mAdOffer)
        if (mAdOffer.setClicked()) {
            videoListener?.onVideoClick()
        }
        isClicked = true
    }

    /**
     * The 200 ms delay keeps the cover image up briefly before the video surface is revealed.
     */
    private fun delayImageGone() {
        postDelayed({
            findViewById<ImageView>(R.id.image_view).visibility = View.GONE
        }, 200)
    }

    fun setVolumeMute() {
        mediaPlayer?.setVolume(0.0f, 0.0f)
    }

    public fun setVolumeVoiced() {
        mediaPlayer?.setVolume(1.0f, 1.0f)
    }

    /**
     * Reached from both normal completion and playback errors. The cover is shown again, the play
     * button returns, and progress is pushed to the full duration.
     */
    private fun onComplete() {
        findViewById<ImageView>(R.id.image_view).visibility = View.VISIBLE
        if (!isComplete) {
            SspAdTrack.doTrack(mAdOffer.urlVTPlayComplete)
        }
        onVideoProgressVolumeListener?.onProgressUpdate(
            findViewById<VideoView>(R.id.video_view).duration
        )
        findViewById<ImageView>(R.id.center_play_button).setAlpha(1.0f)
        videoListener?.onVideoComplete()
        if (mHandler.hasMessages(UPDATE_PLAY_TIME)) {
            mHandler.removeMessages(UPDATE_PLAY_TIME)
        }
        isComplete = true
    }

    /**
     * The main image URL is used as the video path, and the surface buffer is sized to the
     * parent's current width and height.
     */
    public fun startVideo() {
        val videoView = findViewById<VideoView>(R.id.video_view)
        videoView.setVideoPath(mAdOffer.adMainImageUrl)
        (videoView.parent as ViewGroup).apply {
            videoView.holder.setFixedSize(width, height)
        }
        // Order matters: the path is set first, then the cover is shown while its first frame is
        // fetched, lifecycle pausing is hooked up, and playback starts.
        showCoverFrame()
        checkLifeCycle()
        startPlay()
    }

    /**
     * Kept so that a later checkLifeCycle call can unregister the previous callbacks before
     * registering new ones.
     */
    private var lifecycleCallbacks: Application.ActivityLifecycleCallbacks? = null

    private fun checkLifeCycle() {
        // These callbacks fire for every activity in the application, so each one first checks
        // that it is the host activity. A later call replaces the earlier callbacks, and the host's
        // destruction removes them.
        lifecycleCallbacks?.let { activity?.application?.unregisterActivityLifecycleCallbacks(it) }
        lifecycleCallbacks = object :
            Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(p0: Activity, p1: Bundle?) {
            }

            override fun onActivityStarted(p0: Activity) {
            }

            override fun onActivityResumed(p0: Activity) {
                if (DEBUG) {
                    Log.d(TAG, "onActivityResumed: ")
                }
            }

            override fun onActivityPaused(p0: Activity) {
            }

            override fun onActivityStopped(p0: Activity) {
                // Stopping the host puts the cover back, pauses playback if it was running, and
                // clears isVideoPrepared. The next startPlay then leaves the cover up until
                // preparation runs again.
                if (p0 !== activity) {
                    return
                }
                if (DEBUG) {
                    Log.d(TAG, "onActivityPaused: ")
                }
                findViewById<ImageView>(R.id.image_view).visibility = View.VISIBLE
                val videoView = findViewById<VideoView>(R.id.video_view)
                if (videoView.isPlaying) {
                    pausePlay()
                }
                isVideoPrepared = false
            }

            override fun onActivitySaveInstanceState(p0: Activity, p1: Bundle) {
            }

            // Pauses the video, stops the progress ticks and removes these callbacks from the
            // application.
            override fun onActivityDestroyed(p0: Activity) {
                if (p0 !== activity) {
                    return
                }
                findViewById<VideoView>(R.id.video_view)?.pause()
                mHandler.removeMessages(UPDATE_PLAY_TIME)
                p0.application.unregisterActivityLifecycleCallbacks(this)
            }

        }
        activity?.application?.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    private fun showCoverFrame() {
        // The cover image is taken from the same URL that the VideoView plays.
        showFirstFrame(findViewById(R.id.image_view), mAdOffer.adMainImageUrl)
    }

    /**
     * The first play reports the start URL and onVideoStart. A play after completion reports
     * onVideoReplay instead. Every call restarts the progress loop with an immediate tick.
     */
    private fun startPlay() {
        if (isVideoPrepared) {
            delayImageGone()
        }
        if (isComplete) {
            videoListener?.onVideoReplay()
        } else {
            SspAdTrack.doTrack(mAdOffer.urlVTPlayStart)
            mAdOffer.onVideoStart("OK")
        }
        restartResetViewStatus()
        findViewById<VideoView>(R.id.video_view).start()
        mHandler.sendEmptyMessage(UPDATE_PLAY_TIME)
        videoListener?.onVideoStart()
    }

    private fun pausePlay() {
        findViewById<VideoView>(R.id.video_view).pause()
        videoListener?.onVideoPause()
        // The pause URL is hit on every pause, including pauses caused by the host activity
        // stopping.
        SspAdTrack.doTrack(mAdOffer.urlVTPause)
        findViewById<ImageView>(R.id.center_play_button).setAlpha(1.0f)
        if (mHandler.hasMessages(UPDATE_PLAY_TIME)) {
            mHandler.removeMessages(UPDATE_PLAY_TIME)
        }
    }

    private fun restartResetViewStatus() {
        onVideoProgressVolumeListener?.onProgressUpdate(0)
        // Alpha 0 only hides the button; it stays clickable, so a tap still reaches the play/pause
        // toggle.
        findViewById<ImageView>(R.id.center_play_button).setAlpha(0.0f)
    }

    /**
     * Resolves an "id:flag,id:flag" list for this placement. The last entry whose id is this
     * placement's wins; with no match the whole string is compared. For "101:0,102:1" and id 101
     * the value is "0", so this returns false and the impression is reported at render time.
     */
    private fun isCurrentPlacementVideoDisplayedTrackImpress(): Boolean {
        var isTrackImpress = SspProp.getTrackImpressWhenDisplayStr
        isTrackImpress.split(",").forEach {
            if (it.startsWith(mAdOffer.adPlacementId + ":")) {
                val temp = it.split(":")
                if (temp.size == 2) {
                    isTrackImpress = temp[1]
                }
            }
        }
        return !TextUtils.equals(isTrackImpress, "0")
    }

    fun setOnVideoPlayListener(listener: OnVideoPlayListener) {
        onVideoProgressVolumeListener = listener
    }

    /**
     * The two message codes let the single handler callback tell progress ticks apart from the
     * deferred impression.
     */
    companion object {
        private const val UPDATE_PLAY_TIME: Int = 0
        private const val TRACK_IMPRESS: Int = 1
        const val TAG = "MediaView"
    }
}
