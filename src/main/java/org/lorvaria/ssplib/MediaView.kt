/*
 * Plays one ad offer's video inside an inflated player layout and reports its playback events.
 * startVideo sets the source and surface size, may autoplay depending on the display type, shows a
 * cover frame, and hooks the host activity's lifecycle. While playing, a Handler loop ticks once a
 * second to update the time text and seek bar, fire quartile callbacks and tracking URLs, and
 * schedule a delayed impression when the remote setting asks for it. Buttons toggle play, pause
 * and volume. Touches on the main area store coordinate and time macros on the offer before the
 * click is handled. Completion or an error resets the controls, and any later start counts as a
 * replay.
 */
package org.lorvaria.ssplib

import android.app.Activity
import android.app.Application
import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import org.lorvaria.ssplib.net.ParamHelper
import org.lorvaria.ssplib.util.showFirstFrame
import java.util.Locale

/**
 * mAdOffer supplies the video URL, the placement id and every tracking URL, and receives the touch
 * macros, the impression and the click state.
 */
class MediaView @JvmOverloads constructor(
    context: Context,
    private val mAdOffer: SspAdOffer,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the result of inflate with this view as root, which is this MediaView itself; it is
     * the ViewGroup passed to setImpressioned.
     */
    private lateinit var mainView: View
    /**
     * Optional; every callback goes through a safe call, so null just skips the notification.
     */
    var videoListener: OnVideoListener? = null

    /**
     * Each flag stays true until its quartile has been reported; startPlay never sets them back,
     * so a replay reports no quartile again.
     */
    private var oneQuarter = true
    private var half = true
    private var threeQuarter = true

    /**
     * True until the first play-button tap unmutes; later taps keep whatever volume is current.
     */
    private var clickVolume = true
    /**
     * Set only in onPrepared; before that, the volume helpers still switch icons, but the safe
     * call skips setVolume.
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Replaced by startVideo before checkDisplayType reads it.
     */
    private var displayType = DisplayType.WIFI_AUTO_DISPLAY

    /**
     * Tells startPlay whether the cover can be hidden at once; cleared when the host activity
     * stops.
     */
    private var isPrepared = false

    /**
     * Set at the end of the first completion or error; afterwards no start, quartile or complete
     * URL is sent, and starts are reported as replays.
     */
    private var isComplete = false

    /**
     * Ensures the delayed impression is scheduled at most once for this view.
     */
    private var realTrackImpress = false

    // 获取云控用户需要在View展现之后在开始播放一段时间之后再进行展示上报的时长
    // 由 H3:30000,H1:20000 表示H3，H1 需要在播放开始后，播放后30秒，20秒左右进行上报展示。
    // 如果找不到对应广告位，则立即上报
    private val cloudDelayImpressTrackTime: Long
        get() {
            // Being a getter, the property string is re-read and re-parsed on every access, e.g.
            // twice in the tick that schedules the impression.
            val cloudControlStr = SspProp.getMediaViewStartPlayImpressTimeWithId
            if (TextUtils.equals("0", cloudControlStr)) {
                return 0
            }
            val displayControlList = cloudControlStr.split(",")
            for (dControl in displayControlList) {
                // An entry counts when its part before the colon is the placement id and it has
                // exactly one colon. The part after it is the delay in ms, e.g. "H3:30000" gives
                // 30000.
                if (dControl.startsWith(mAdOffer.adPlacementId + ":")) {
                    val info = dControl.split(":")
                    if (info.size == 2) {
                        // A delay that is not a whole number makes toLong throw
                        // NumberFormatException.
                        return info[1].toLong()
                    }
                }
            }
            return 0
        }


    //进度条回调，每个1秒回调一次
    private val mHandler: Handler = Handler(Handler.Callback { msg ->
        if (msg.what == UPDATE_PLAY_TIME) {
            // Each tick reschedules itself 1000 ms later, so the loop runs until pausePlay,
            // onComplete or the host's destruction removes UPDATE_PLAY_TIME.
            val videoCurrentPosition = findViewById<VideoView>(R.id.video_view).currentPosition
            updateTimeFormat(findViewById<TextView>(R.id.video_currentTime), videoCurrentPosition)

            // Fraction played, e.g. 6000 ms of 20000 ms gives 0.3, which falls in the
            // first-quartile band.
            val currentPercent =
                videoCurrentPosition.toDouble() / findViewById<VideoView>(R.id.video_view).duration
            findViewById<SeekBar>(R.id.video_seekBar).progress = videoCurrentPosition
            // Reached only when the impression waits for playback; even with a delay of 0,
            // TRACK_IMPRESS is posted and handled on a later pass of the looper.
            if (!realTrackImpress && isCurrentPlacementVideoDisplayedTrackImpress) {
                if (DEBUG) {
                    Log.d(TAG, ": 需要延迟" + cloudDelayImpressTrackTime + "之后上报展示")
                }
                realTrackImpress = true
                msg.target.sendEmptyMessageDelayed(TRACK_IMPRESS, cloudDelayImpressTrackTime)
            }
            // Only one band can fire per tick, and a band is reported only if some tick lands
            // inside it. The listener hears each band once, but its tracking URL is sent only
            // before completion.
            if (currentPercent >= 0.25 && currentPercent < 0.5 && oneQuarter) {
                videoListener?.onVideoOneQuarter()
                if (!isComplete) {
                    SspAdTrack.doTrack(mAdOffer.urlVTPlayOneQuarter)
                }
                oneQuarter = false
            } else if (currentPercent >= 0.5 && currentPercent < 0.75 && half) {
                videoListener?.onVideoMiddle()
                if (!isComplete) {
                    SspAdTrack.doTrack(mAdOffer.urlVTPlayHalf)

                }
                half = false
            } else if (currentPercent >= 0.75 && currentPercent < 1 && threeQuarter) {
                videoListener?.onVideoThreeQuarter()
                if (!isComplete) {
                    SspAdTrack.doTrack(mAdOffer.urlVTPlayThreeQuarter)
                }
                threeQuarter = false
            }
            if (DEBUG) {
                Log.d(TAG, "currentPercent =: $currentPercent")
            }
            // Rescheduling comes after the checks, so removing UPDATE_PLAY_TIME elsewhere ends the
            // loop.
            msg.target.sendEmptyMessageDelayed(UPDATE_PLAY_TIME, 1000)
        } else if (msg.what == TRACK_IMPRESS) {
            if (DEBUG) {
                Log.d(TAG, "TRACK_IMPRESS: 开始播放之后，延迟一段时间了，现在上报展示")
            }
            // pausePlay removes only UPDATE_PLAY_TIME, so a scheduled impression still fires while
            // the video is paused.
            mAdOffer.setImpressioned(mainView as ViewGroup, false)
        }
        // Returning false lets the Handler's own handleMessage run as well, which does nothing
        // here.
        false
    })


    init {
        // Runs after the property initializers above, so mHandler already exists when any listener
        // can use it.
        initUI()
    }

    /**
     * Must be assigned before startVideo; checkLifeCycle does nothing while it is null.
     */
    var activity: Activity? = null

    private fun setDisplayType(type: DisplayType) {
        displayType = type
    }

    private val isCurrentPlacementVideoDisplayedTrackImpress: Boolean
        get() {
            var cloudControlStr = SspProp.getTrackImpressWhenDisplayStr
            val displayControlList = cloudControlStr.split(",")
            for (dControl in displayControlList) {
                if (dControl.startsWith(mAdOffer.adPlacementId + ":")) {
                    val info = dControl.split(":")
                    if (info.size == 2) {
                        cloudControlStr = info[1]
                    }
                }
            }
            // An entry matches when its part before the colon is the placement id, and the last
            // match wins. With no match the whole property string is compared, so every placement
            // reports after playback starts unless that string is exactly "0".
            return !TextUtils.equals("0", cloudControlStr);

        }


    private fun initUI() {
        mainView = inflate(context, R.layout.native_video_player_layout, this)

        // When the placement is not set to wait for playback, the impression is reported as soon
        // as the layout is inflated.
        if (!isCurrentPlacementVideoDisplayedTrackImpress) {
            if (DEBUG) {
                Log.d(TAG, ": view渲染之后立即上报")
            }
            mAdOffer.setImpressioned(mainView as ViewGroup, false)
        }

        // Acts as a toggle: it starts playback when stopped and pauses it when playing.
        findViewById<ImageView>(R.id.center_play_button).setOnClickListener {
            if (!findViewById<VideoView>(R.id.video_view).isPlaying) {
                if (clickVolume) {
                    setVolumeVoiced()
                    clickVolume = false
                }
                startPlay()
            } else {
                pausePlay()
            }
        }


        // The control bar has separate play-only and pause-only buttons; restartResetViewStatus
        // and pausePlay swap which one is visible.
        findViewById<ImageView>(R.id.controlbar_video_play_button).setOnClickListener {
            if (!findViewById<VideoView>(R.id.video_view).isPlaying) {
                if (clickVolume) {
                    setVolumeVoiced()
                    clickVolume = false
                }
                startPlay()
            }
        }

        findViewById<ImageView>(R.id.controlbar_video_pause_button).setOnClickListener {
            if (findViewById<VideoView>(R.id.video_view).isPlaying) {
                pausePlay()
            }
        }
        // The voiced icon shows while sound is on, so tapping it mutes; the mute icon does the
        // reverse.
        findViewById<ImageView>(R.id.video_volume_voiced).setOnClickListener {

            setVolumeMute()
            videoListener?.onVideoMute()
        }
        findViewById<ImageView>(R.id.video_volume_mute).setOnClickListener {
            setVolumeVoiced()
            videoListener?.onVideoUnMute()
        }

        // Returns false so the click listener below still runs; the down and up macros are thus
        // stored on the offer before the click is handled.
        findViewById<FrameLayout>(R.id.video_main).setOnTouchListener { view, event ->
            if (DEBUG) {
                Log.d(TAG, ": onTouch")
            }
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (DEBUG) {
                        Log.d("SspLibAA", "MediaView -> ACTION_DOWN getRawX = " + event.rawX.toInt())
                        Log.d("SspLibAA", "MediaView -> ACTION_DOWN getRawY = " + event.rawY.toInt())
                    }
                    downEventMacro(event)
                }
                MotionEvent.ACTION_UP -> {
                    if (DEBUG) {
                        Log.d("SspLibAA", "MediaView -> ACTION_UP getRawX = " + event.rawX.toInt())
                        Log.d("SspLibAA", "MediaView -> ACTION_DOWN getRawY = " + event.rawY.toInt())
                    }
                    upEventMacro(event)
                }
            }
            false
        }

        findViewById<FrameLayout>(R.id.video_main).setOnClickListener {
            if (DEBUG) {
                Log.d(TAG, "setOnClickListener: ")
            }
            SspAdClickHelper.onClick(context, mAdOffer)
            // onVideoClick fires only when setClicked() returns true.
            if (mAdOffer.setClicked()) {
                videoListener?.onVideoClick()
            }
        }


        findViewById<VideoView>(R.id.video_view).setOnCompletionListener {
            if (DEBUG) {
                Log.d(TAG, ": onCompletion")
            }

            onComplete()
        }

        // Each preparation mutes, so playback starts silent until the user unmutes.
        findViewById<VideoView>(R.id.video_view).setOnPreparedListener { mp ->
            mediaPlayer = mp
            setVolumeMute()
            updateTimeFormat(
                findViewById<TextView>(R.id.video_endTime),
                findViewById<VideoView>(R.id.video_view).duration
            )
            // The seek bar's max is the duration in ms, matching the progress that the tick sets
            // from currentPosition.
            findViewById<SeekBar>(R.id.video_seekBar).max =
                findViewById<VideoView>(R.id.video_view).duration
            if (DEBUG) {
                Log.d(TAG, "setOnPreparedListener: ")
            }
            isPrepared = true
            // A start asked for before the video was ready hides the cover now.
            if (mHandler.hasMessages(UPDATE_PLAY_TIME)) {
                delayImageGone()
            }
        }

        // Returning true marks the error as handled, so the completion listener is not called for
        // it; onComplete runs here instead.
        findViewById<VideoView>(R.id.video_view).setOnErrorListener { mp, what, extra ->
            if (DEBUG) {
                Log.d(TAG, "video play error: ")
            }
            onComplete()
            true
        }
    }

    /**
     * Stores the local and raw coordinates and the press time on the offer. It is called only with
     * a non-null event from the touch listener; the final !! would throw on null.
     */
    private fun downEventMacro(event: MotionEvent?) {
        mAdOffer.setUrlMacroMap(mAdOffer.APPIC_DOWN_X, event?.x.toString() + "")
        mAdOffer.setUrlMacroMap(mAdOffer.APPIC_DOWN_Y, event?.y.toString() + "")
        mAdOffer.setUrlMacroMap(mAdOffer.ADINALL_RAW_DOWN_X, event?.rawX.toString() + "")
        mAdOffer.setUrlMacroMap(mAdOffer.ADINALL_RAW_DOWN_Y, event?.rawY.toString() + "")
        mAdOffer.setUrlMacroMap(
            mAdOffer.ADINALL_TIME_START,
            System.currentTimeMillis().toString() + ""
        )
        mAdOffer.setMacroTouchDownEvent(event!!.x, event.y)
    }

    /**
     * Mirrors downEventMacro for the release. The event time is also stored in seconds and in
     * milliseconds, each from its own clock read, e.g. 12345678 ms gives 12345 s.
     */
    private fun upEventMacro(event: MotionEvent?) {
        mAdOffer.setUrlMacroMap(mAdOffer.APPIC_UP_X, event?.x.toString() + "")
        mAdOffer.setUrlMacroMap(mAdOffer.APPIC_UP_Y, event?.y.toString() + "")
        mAdOffer.setUrlMacroMap(mAdOffer.ADINALL_RAW_UP_X, event?.rawX.toString() + "")
        mAdOffer.setUrlMacroMap(mAdOffer.ADINALL_RAW_UP_Y, event?.rawY.toString() + "")
        mAdOffer.setUrlMacroMap(
            mAdOffer.ADINALL_TIME_END,
            System.currentTimeMillis().toString() + ""
        )

        mAdOffer.setUrlMacroMap(
            mAdOffer.APPIC_MS_EVENT_SEC,
            (System.currentTimeMillis() / 1000).toString() + ""
        )
        mAdOffer.setUrlMacroMap(
            mAdOffer.APPIC_MS_EVENT_MSEC,
            System.currentTimeMillis().toString() + ""
        )

        mAdOffer.setMacroTouchUpEvent(event!!.x, event.y)

    }

    /**
     * Hides the cover 200 ms later, posted on this view's message queue.
     */
    private fun delayImageGone() {
        postDelayed(object : Runnable {
            override fun run() {
                findViewById<ImageView>(R.id.image_view).visibility = GONE
            }
        }, 200)
    }

    private fun setVolumeVoiced() {
        mediaPlayer?.setVolume(1.0f, 1.0f)
        findViewById<ImageView>(R.id.video_volume_voiced).visibility = VISIBLE;
        findViewById<ImageView>(R.id.video_volume_mute).visibility = GONE
    }

    private fun setVolumeMute() {
        mediaPlayer?.setVolume(0f, 0f)
        findViewById<ImageView>(R.id.video_volume_mute).visibility = VISIBLE
        findViewById<ImageView>(R.id.video_volume_voiced).visibility = GONE

    }

    /**
     * Shared by natural completion and by errors. It fills the time text and seek bar to the full
     * duration, restores the play controls and stops the tick loop; the complete URL is sent only
     * the first time.
     */
    private fun onComplete() {
        findViewById<ImageView>(R.id.image_view).visibility = VISIBLE
        if (!isComplete) {
            SspAdTrack.doTrack(mAdOffer.urlVTPlayComplete)
        }
        updateTimeFormat(
            findViewById<TextView>(R.id.video_currentTime),
            findViewById<VideoView>(R.id.video_view).duration
        )
        findViewById<SeekBar>(R.id.video_seekBar).progress =
            findViewById<VideoView>(R.id.video_view).duration
        findViewById<ImageView>(R.id.center_play_button).alpha = 1f
        findViewById<ImageView>(R.id.controlbar_video_play_button).visibility = VISIBLE
        findViewById<ImageView>(R.id.controlbar_video_pause_button).visibility = GONE
        videoListener?.onVideoComplete()
        if (mHandler.hasMessages(UPDATE_PLAY_TIME)) {
            mHandler.removeMessages(UPDATE_PLAY_TIME)
        }
        isComplete = true
    }

    /**
     * Order matters: the type is stored before checkDisplayType reads it, and the path is set
     * before any autoplay. The surface size uses the parent's current width and height, which are
     * 0 if it has not been laid out yet.
     */
    fun startVideo(type: DisplayType) {
        setDisplayType(type)
        findViewById<VideoView>(R.id.video_view).setVideoPath(mAdOffer.adMainImageUrl)
        findViewById<VideoView>(R.id.video_view).holder.setFixedSize(
            (findViewById<VideoView>(R.id.video_view).parent as ViewGroup).width,
            (findViewById<VideoView>(R.id.video_view).parent as ViewGroup).height
        )

        checkDisplayType()
        showCoverFrame()
        checkLifeCycle()
    }

    private var lifecycleCallbacks: Application.ActivityLifecycleCallbacks? = null

    /**
     * Hooks the host activity's stop and destroy. A later call replaces the earlier hook, and the
     * hook is removed when the host activity is destroyed.
     */
    private fun checkLifeCycle() {
        activity?.let {
            lifecycleCallbacks?.let { old -> it.application?.unregisterActivityLifecycleCallbacks(old) }
            lifecycleCallbacks = object :
                Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(p0: Activity, p1: Bundle?) {

                }

                override fun onActivityDestroyed(activity: Activity) {
                    // Events from other activities are ignored.
                    if (activity !== this@MediaView.activity) {
                        return
                    }
                    if (findViewById<VideoView>(R.id.video_view) != null) {
                        findViewById<VideoView>(R.id.video_view).pause()
                    }
                    mHandler.removeMessages(UPDATE_PLAY_TIME)
                    activity.application.unregisterActivityLifecycleCallbacks(this)
                }

                override fun onActivityPaused(p0: Activity) {
                }

                override fun onActivityResumed(p0: Activity) {
                    if (DEBUG) {
                        Log.d(TAG, "onActivityResumed: ")
                    }
                }


                // Stopping the host activity shows the cover. It pauses only while playing, which
                // also sends the pause tracking URL.
                override fun onActivityStopped(p0: Activity) {
                    if (p0 !== activity) {
                        return
                    }
                    if (DEBUG) {
                        Log.d(TAG, "onActivityPaused: ")
                    }
                    findViewById<ImageView>(R.id.image_view).visibility = VISIBLE
                    if (findViewById<VideoView>(R.id.video_view).isPlaying) {
                        pausePlay()
                    }
                    // This makes the next startPlay keep the cover until onPrepared runs again.
                    isPrepared = false
                }

                override fun onActivitySaveInstanceState(p0: Activity, p1: Bundle) {
                }

                override fun onActivityStarted(p0: Activity) {

                }
            }
            it.application?.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        }
    }

    private fun checkDisplayType() {
        // Any other type does not autoplay, so playback waits for a tap.
        when (displayType) {
            DisplayType.WIFI_AUTO_DISPLAY -> {
                // "9" is the network status reported for Wi-Fi
                if (ParamHelper.getNetStatus(context) == "9") {
                    startPlay()
                }
            }
            DisplayType.AUTO_DISPLAY -> {
                startPlay()
            }
            else -> {
            }
        }
    }

    private fun showCoverFrame() {
        // The cover is taken from the same URL the video plays from.
        showFirstFrame(findViewById(R.id.image_view), mAdOffer.adMainImageUrl)
    }

    /**
     * Hides the cover only if the video is already prepared; otherwise onPrepared does so when it
     * sees the pending tick. Before the first completion, every start, including a resume after
     * pause, sends the start URL and onVideoStart.
     */
    private fun startPlay() {
        if (isPrepared) {
            delayImageGone()
        }
        if (isComplete) {
            videoListener?.onVideoReplay()
        } else {
            SspAdTrack.doTrack(mAdOffer.urlVTPlayStart)
            mAdOffer.onVideoStart("OK")
        }
        // The seek bar is reset to 0, but the first tick, sent right after start, sets the real
        // position.
        restartResetViewStatus()
        findViewById<VideoView>(R.id.video_view).start()
        mHandler.sendEmptyMessage(UPDATE_PLAY_TIME)
        videoListener?.onVideoStart()

    }

    /**
     * Every pause sends the pause URL and stops the tick loop; startPlay sends a new tick to
     * resume it.
     */
    private fun pausePlay() {
        findViewById<VideoView>(R.id.video_view).pause()
        videoListener?.onVideoPause()
        SspAdTrack.doTrack(mAdOffer.urlVTPause)
        findViewById<ImageView>(R.id.center_play_button).alpha = 1f
        findViewById<ImageView>(R.id.controlbar_video_pause_button).visibility = GONE
        findViewById<ImageView>(R.id.controlbar_video_play_button).visibility = VISIBLE
        if (mHandler.hasMessages(UPDATE_PLAY_TIME)) {
            mHandler.removeMessages(UPDATE_PLAY_TIME)
        }
    }

    private fun restartResetViewStatus() {
        findViewById<SeekBar>(R.id.video_seekBar).visibility = VISIBLE
        findViewById<SeekBar>(R.id.video_seekBar).progress = 0
        findViewById<ImageView>(R.id.center_play_button).alpha = 0f
        findViewById<ImageView>(R.id.controlbar_video_play_button).visibility = GONE
        findViewById<ImageView>(R.id.controlbar_video_pause_button).visibility = VISIBLE
    }

    /**
     * Converts ms to minutes and seconds, e.g. 125000 gives 125 s, so minute 2 and s 5, shown as "
     * 2: 5" because %2d pads with a space.
     */
    private fun updateTimeFormat(textView: TextView, time: Int) {
        var s = time / 1000
        val minute = s / 60
        s %= 60
        textView.text = String.format(Locale.CHINA, "%2d:%2d", minute, s)
    }

    companion object {
        const val TAG = "MediaView"

        /**
         * Message codes: one for the one-second tick loop and one for the one-shot delayed
         * impression.
         */
        private const val UPDATE_PLAY_TIME = 0
        private const val TRACK_IMPRESS = 1
    }
}
