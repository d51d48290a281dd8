/*
 * Turns one ad entry from a server's JSON reply into an ad offer object and then records that ad's
 * lifecycle: impression, click, download, install and deep-link events. fromJsonObject fills the
 * display fields, the click and deep-link targets and the tracking-URL lists, then reports an
 * acquire event. Later event methods send the matching URL list to SspAdTrack and report through
 * SspReporter, mostly guarded by one-shot flags. Macro placeholders in tracking URLs are filled
 * from urlMacroMap, which setImpressioned and the touch-event setters write into before URLs are
 * tracked.
 */
package org.lorvaria.ssplib

import android.support.annotation.AnyThread
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup

import device.oaid.OaidProvider
import base.app.ContextHolder

import java.util.UUID

import org.lorvaria.ssplib.net.ParamHelper
import org.lorvaria.ssplib.util.Util
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor is private, so every instance comes from fromJsonObject, which sets all lateinit
 * fields before returning.
 */
public class SspAdOffer private constructor() {

    //ads related elements
    internal lateinit var rawData: String
    /**
     * A fresh random UUID per parsed offer, so two parses of the same JSON produce offers with
     * different ids.
     */
    internal lateinit var uuid: String
    lateinit var adPlacementId: String
        private set
    internal lateinit var adType: SspAdConstants.AD_TYPE
    /**
     * Video progress tracking lists, filled only from "videoTrack" entries: stage "1" with rate
     * "0", "25", "50", "75" or "100" go to the five play lists, and stage "2" goes to urlVTPause.
     */
    internal var urlVTPlayStart: MutableList<String> = mutableListOf()
    internal var urlVTPlayOneQuarter: MutableList<String> = mutableListOf()
    internal var urlVTPlayHalf: MutableList<String> = mutableListOf()
    internal var urlVTPlayThreeQuarter: MutableList<String> = mutableListOf()
    internal var urlVTPlayComplete: MutableList<String> = mutableListOf()
    internal var urlVTPause: MutableList<String> = mutableListOf()
    lateinit var adTitle: String
        private set
    lateinit var adDescription: String
        private set
    lateinit var adCallToAction: String
        private set
    lateinit var adIconUrl: String
        private set
    lateinit var videoCoverImageUrl: String
        private set
    var videoDuration: Int = 0
        private set
    var videoWidth: Int = 0
    /**
     * Unlike the other display fields these two have public setters, so callers can overwrite the
     * size parsed from "height" and "width".
     */
    var videoHeight: Int = 0
    var adMainImageUrl: String = ""
        private set
    internal lateinit var adApplicationId: String
    internal lateinit var adDownloadUrl: String
    internal lateinit var adClickUrl: String
    internal lateinit var adDeepLink: String
    /**
     * The setter points the new wrapper back at this offer; assigning null only drops the
     * reference.
     */
    internal var webViewPreloadWrapper: SspWebViewWrapper? = null
        set(value) {
            field = value
            value?.adOffer = this
        }

    /**
     * True between onDownloadStart and onDownloadFinished.
     */
    internal var isDownloading = false
        private set

    /**
     * Keeps "empty" only if parsing never assigns it; fromJsonObject always overwrites it.
     */
    var mAcceptId: String = "empty"

    private var mClicked = false
    private var mImpressioned = false
    /**
     * Becomes true once either replaceUrlMacro overload has substituted at least one placeholder,
     * and is never reset.
     */
    var mHasUrlMacro = false

    companion object {
        /**
         * Every key read with a get method ("videoTrack", "height", "width", "res", "label",
         * "items", "pkgname", "dUrl", "cUrl", "deepLink", "viewTrack", "clickTrack",
         * "downloadTrack", "deepTrack" and others) is required; a missing one throws JSONException
         * and no offer is returned.
         */
        @Throws(JSONException::class)
        fun fromJsonObject(placementId: String, jsonObject: JSONObject, adType: SspAdConstants.AD_TYPE): SspAdOffer {
            val tmpAdOffer = SspAdOffer()
            tmpAdOffer.run {
                this.rawData = jsonObject.toString()
                this.uuid = UUID.randomUUID().toString()
                adPlacementId = placementId

                val vtrackSet = jsonObject.getJSONArray("videoTrack")
                if (vtrackSet.length() > 0) {
                    for (i in 0 until vtrackSet.length()) {
                        // The cast throws ClassCastException if an entry is not a JSON object, and
                        // the URL casts below do the same for non-string entries.
                        var vTrackItem = vtrackSet.get(i) as JSONObject
                        // a track item without readable urls ends the parsing of video tracks
                        var urls: JSONArray = try {
                            vTrackItem.getJSONArray("urls") ?: JSONArray()
                        } catch (e: Exception) {
                            if (DEBUG) {
                                Log.d("SspLibAA", "Exception: ", e)
                            }
                            break
                        }
                        // Stage and rate are compared as strings, so a numeric rate such as 25
                        // only matches if its string form is "25". Unknown stages and rates are
                        // skipped silently.
                        when(vTrackItem.getString("stage")) {
                            "1" -> {
                                when(vTrackItem.getString("rate")) {
                                    "0" -> {
                                        for (ii in 0 until urls.length()) {
                                            urlVTPlayStart.add(urls.get(ii) as String)
                                        }
                                    }
                                    "25" -> {
                                        for (ii in 0 until urls.length()) {
                                            urlVTPlayOneQuarter.add(urls.get(ii) as String)
                                        }
                                    }
                                    "50" -> {
                                        for (ii in 0 until urls.length()) {
                                            urlVTPlayHalf.add(urls.get(ii) as String)
                                        }
                                    }
                                    "75" -> {
                                        for (ii in 0 until urls.length()) {
                                            urlVTPlayThreeQuarter.add(urls.get(ii) as String)
                                        }
                                    }
                                    "100" -> {
                                        for (ii in 0 until urls.length()) {
                                            urlVTPlayComplete.add(urls.get(ii) as String)
                                        }
                                    }
                                }
                            }
                            "2" -> {
                                for (ii in 0 until urls.length()) {
                                    urlVTPause.add(urls.get(ii) as String)
                                }
                            }
                        }
                    }
                }

                tmpAdOffer.videoHeight = jsonObject.getInt("height")
                tmpAdOffer.videoWidth = jsonObject.getInt("width")

                val resObj = jsonObject.getJSONArray("res").getJSONObject(0)

                // A JSON null value comes back from getString as the text "null", which is mapped
                // to an empty string here and in the other text fields.
                tmpAdOffer.adTitle = resObj.getString("label").let {
                    if (it == "null") "" else it
                }
                tmpAdOffer.adDescription = resObj.getString("desc").let {
                    if (it == "null") "" else it
                }
                tmpAdOffer.adCallToAction = resObj.getString("cta").let {
                    if (it == "null") "" else it
                }
                tmpAdOffer.adIconUrl = resObj.getString("icon").let {
                    if (it == "null") "" else it
                }
                tmpAdOffer.videoCoverImageUrl = resObj.getString("videoCover").let {
                    if (it == "null") "" else it
                }
                tmpAdOffer.videoDuration = resObj.getInt("videoDuration")

                var offerType = adType
                // adMainImageUrl is assigned and the type refined only when "items" holds an
                // object at index 0. optJSONObject returns null for an empty array, and the type
                // passed in is kept.
                val item0 = resObj.getJSONArray("items").optJSONObject(0)
                if (item0 != null) {
                    adMainImageUrl = item0.getString("content").let {
                        if (it == "null") "" else it
                    }

                    // Only the two image types can be refined: an item of type 3 upgrades
                    // NATIVE_IMAGE to NATIVE_VIDEO and INTERSTITIAL_IMAGE to INTERSTITIAL_VIDEO.
                    // Any other requested type is kept as passed in.
                    if (adType == SspAdConstants.AD_TYPE.NATIVE_IMAGE) {
                        val videoItemType = item0.getInt("type")
                        offerType = if (videoItemType == 3) SspAdConstants.AD_TYPE.NATIVE_VIDEO else SspAdConstants.AD_TYPE.NATIVE_IMAGE
                    } else if (adType == SspAdConstants.AD_TYPE.INTERSTITIAL_IMAGE) {
                        val videoItemType = item0.getInt("type")
                        offerType = if (videoItemType == 3) SspAdConstants.AD_TYPE.INTERSTITIAL_VIDEO else SspAdConstants.AD_TYPE.INTERSTITIAL_IMAGE
                    }
                }
                tmpAdOffer.adType = offerType

                tmpAdOffer.mAcceptId = jsonObject.optString("acceptId") ?: mAcceptId

                adApplicationId = jsonObject.getString("pkgname").let {
                    if (it == "null") "" else it
                }
                //parse download url
                tmpAdOffer.adDownloadUrl = ""
                // Only the first entry of "dUrl" and "cUrl" is kept. An empty array leaves the
                // empty-string default.
                val downloadUrls = jsonObject.getJSONArray("dUrl")
                if (downloadUrls.length() > 0) {
                    tmpAdOffer.adDownloadUrl = downloadUrls.getString(0)
                }
                //parse click url
                tmpAdOffer.adClickUrl = ""
                val clickUrls = jsonObject.getJSONArray("cUrl")
                if (clickUrls.length() > 0) {
                    tmpAdOffer.adClickUrl = clickUrls.getString(0)
                }
                //parse deep link
                adDeepLink = jsonObject.getString("deepLink").let {
                    if (it == "null") "" else it
                }

                // Runs after the download URL, click URL and deep link are set, so the click type
                // is decided from the parsed targets.
                SspAdClickHelper.determineClickType(tmpAdOffer)

                //parse tracking urls
                //impression
                val viewTrackJsonArray = jsonObject.getJSONArray("viewTrack")
                var impressionTrackingItems = mutableListOf<String>()
                for (i in 0 until viewTrackJsonArray.length()) {
                    val currentUrl = viewTrackJsonArray.getString(i)

                    impressionTrackingItems.add(tmpAdOffer.buildClickTrackingUrl(currentUrl))
                }

                tmpAdOffer.adTrackUrlsImpression = impressionTrackingItems

                //click
                val clickTrackJsonArray = jsonObject.getJSONArray("clickTrack")
                val clickTrackingItems = mutableListOf<String>()
                for (i in 0 until clickTrackJsonArray.length()) {
                    val currentUrl = clickTrackJsonArray.getString(i)
                    clickTrackingItems.add(currentUrl)
                }

                tmpAdOffer.adTrackUrlsClick = clickTrackingItems

                //download
                val downloadTrackJsonArray = jsonObject.getJSONArray("downloadTrack")
                for (i in 0 until downloadTrackJsonArray.length()) {
                    val trackSetItem = downloadTrackJsonArray.getJSONObject(i)
                    val stage = trackSetItem.getInt("stage")
                    val rate = trackSetItem.getInt("rate")
                    val urls = trackSetItem.optJSONArray("urls")

                    // Mapping: stage 1 rate 0 is download start, stage 1 rate 100 is download
                    // finished, stage 2 rates 0 and 100 are install start and finished, and stage
                    // 3 with any rate is first launch. Other pairs, or entries without "urls", add
                    // nothing.
                    val target = when {
                        stage == 1 && rate == 0 -> adTrackUrlsDownloadStart
                        stage == 1 && rate == 100 -> adTrackUrlsDownloadFinished
                        stage == 2 && rate == 0 -> adTrackUrlsInstallStart
                        stage == 2 && rate == 100 -> adTrackUrlsInstallFinished
                        stage == 3 -> adTrackUrlsFirstLaunch
                        else -> null
                    }

                    urls?.let {
                        if (target != null) {
                            for (i in 0 until it.length()) {
                                target.add(it.getString(i))
                            }
                        }
                    }
                }

                //deeplink
                val deepTrackJsonArray = jsonObject.getJSONArray("deepTrack")
                for (i in 0 until deepTrackJsonArray.length()) {
                    val trackSetItem = deepTrackJsonArray.getJSONObject(i)
                    val stage = trackSetItem.getInt("stage")
                    val rate = trackSetItem.getInt("rate")
                    val urls = trackSetItem.optJSONArray("urls")

                    // Stage 1 rate 0 is the deep-link attempt, stage 1 rate 100 is success, and
                    // stage 2 rate 0 is failure; anything else is ignored.
                    val target = when {
                        stage == 1 && rate == 0 -> adTrackUrlsGotoDeepLink
                        stage == 1 && rate == 100 -> adTrackUrlsGotoDeepLinkSucceeded
                        stage == 2 && rate == 0 -> adTrackUrlsGotoDeepLinkFailed
                        else -> null
                    }

                    urls?.let {
                        if (target != null) {
                            for (i in 0 until it.length()) {
                                target.add(it.getString(i))
                            }
                        }
                    }
                }
                // An acquire event is reported only after every field parsed without throwing.
                reporter.newAcquire().report()
            }

            return tmpAdOffer
        }
    }

    /**
     * Returns true only on the first call; later calls return false and track nothing. The
     * container must be non-null unless the ad is full screen and the screen size is already
     * cached in Util.
     */
    fun setImpressioned(adContainer: ViewGroup?, isAdFullScreen: Boolean): Boolean {
        if (mImpressioned) {
            return false
        }

        mImpressioned = true

        if (DEBUG) {
            Log.d("SspLibAA", "SspAdOffer ->adContainer width:${adContainer?.width}")
            Log.d("SspLibAA", "SspAdOffer ->adContainer height:${adContainer?.height}")
        }

        val adContainerWidth: Int
        val adContainerHeight: Int

        if (isAdFullScreen) {
            // Zero means the screen metrics have not been loaded yet; getDisplayMetrics is
            // expected to fill Util.widthPixels and heightPixels from the container's context.
            if (Util.widthPixels == 0 || Util.heightPixels == 0) {
                Util.getDisplayMetrics(adContainer!!.context)
            }

            adContainerWidth = Util.widthPixels
            adContainerHeight = Util.heightPixels
        } else {
            adContainerWidth = adContainer!!.width
            adContainerHeight = adContainer.height
        }

        // The size macros are stored before the impression URLs are handed to SspAdTrack, so they
        // are already in urlMacroMap when tracking runs. For example, a 1080 by 1920 screen stores
        // "1080" and "1920".
        setUrlMacroMap(APPIC_WIDTH, adContainerWidth.toString())
        setUrlMacroMap(APPIC_HEIGHT, adContainerHeight.toString())

        SspAdTrack.doTrackImpression(this, adTrackUrlsImpression)

        return true
    }

    /**
     * Assigned only by fromJsonObject, already passed through buildClickTrackingUrl.
     */
    private lateinit var adTrackUrlsImpression: List<String>

    /**
     * Adds a device identifier only for offers with a download URL. With imei "123", "u?a=1"
     * becomes "u?a=1&imei=123". Without an imei, a usable oaid "x" gives "u?a=1&oaid=x". A blank
     * oaid or "N/A" leaves the URL unchanged.
     */
    fun buildClickTrackingUrl(clickUrl: String) =
            if (this.adDownloadUrl.isNotBlank()) {
                val imei = ParamHelper.getImei(ContextHolder.getContext())

                // prefer the imei, fall back to the oaid when it is usable
                val extraParam = if (!imei.isNullOrEmpty()) {
                    "&imei=$imei"
                } else {
                    val oaid = OaidProvider.getOaid()
                    if (!oaid.isBlank() && oaid != "N/A") "&oaid=$oaid" else ""
                }

                "${clickUrl}${extraParam}"
            } else {
                clickUrl
            }

    /**
     * Created during construction, before fromJsonObject reaches the acquire report at the end of
     * parsing.
     */
    internal val reporter = SspReporter.Factory(this)

    /**
     * Placeholder-to-value pairs used by replaceUrlMacro. The reference cannot be replaced from
     * outside, but its contents can change through setUrlMacroMap.
     */
    var urlMacroMap = HashMap<String, String>()
        private set

    private lateinit var adTrackUrlsClick: List<String>

    /**
     * Filled by the "downloadTrack" and "deepTrack" loops in fromJsonObject. Each list is tracked
     * by its matching event method below.
     */
    private val adTrackUrlsDownloadStart = mutableListOf<String>()
    private val adTrackUrlsDownloadFinished = mutableListOf<String>()
    private val adTrackUrlsInstallStart = mutableListOf<String>()
    private val adTrackUrlsInstallFinished = mutableListOf<String>()
    private val adTrackUrlsFirstLaunch = mutableListOf<String>()
    private val adTrackUrlsGotoDeepLink = mutableListOf<String>()
    private val adTrackUrlsGotoDeepLinkSucceeded = mutableListOf<String>()
    private val adTrackUrlsGotoDeepLinkFailed = mutableListOf<String>()

    /**
     * The start URLs are tracked once, with macros replaced, but isDownloading is set on every
     * call, so a restarted download is still flagged.
     */
    fun onDownloadStart() {
        if (mDownloadStarted.not()) {
            mDownloadStarted = true
            val trackUrlList = replaceUrlMacro(adTrackUrlsDownloadStart)
            SspAdTrack.doTrack(trackUrlList)
        }

        isDownloading = true
    }

    private var mDownloadStarted = false
    private var mDownloadFinished = false
    private var mInstallStarted = false
    private var mInstallFinished = false
    private var mDeepLinkOpened = false

    /**
     * The download result is reported once, on the first call, whether or not it succeeded. The
     * finish URLs are tracked only on the first successful call, so a failure followed by a
     * success still tracks them.
     */
    fun onDownloadFinished(success: Boolean) {
        if (!mReporterDownloaded) {
            reporter.newDownloaded(success).report()
            mReporterDownloaded = true
        }

        if (success && !mDownloadFinished) {
            mDownloadFinished = true
            val trackUrlList = replaceUrlMacro(adTrackUrlsDownloadFinished)
            SspAdTrack.doTrack(trackUrlList)
        }

        isDownloading = false
    }

    /**
     * Install URLs are passed to SspAdTrack as parsed, without replaceUrlMacro.
     */
    fun onInstallStart() {
        if (mInstallStarted.not()) {
            mInstallStarted = true
            SspAdTrack.doTrack(adTrackUrlsInstallStart)
        }
    }

    fun onInstallFinished() {
        if (mInstallFinished.not()) {
            mInstallFinished = true
            SspAdTrack.doTrack(adTrackUrlsInstallFinished)
            reporter.newInstalled().report()
        }
    }

    private var mIsOpeningDeepLink = false
    /**
     * Only the first attempt is tracked. mIsOpeningDeepLink then lets exactly one of
     * onGotoDeepLinkSucceeded or onGotoDeepLinkFailed act on it.
     */
    fun onGotoDeepLink() {
        if (mDeepLinkOpened.not()) {
            mDeepLinkOpened = true
            mIsOpeningDeepLink = true
            SspAdTrack.doTrack(adTrackUrlsGotoDeepLink)
        }
    }

    /**
     * Does nothing unless an attempt is pending. launchApp only controls the reporter event; the
     * success URLs are tracked either way.
     */
    fun onGotoDeepLinkSucceeded(launchApp: Boolean) {
        if (mIsOpeningDeepLink) {
            mIsOpeningDeepLink = false
            if (launchApp) reporter.newWebDeepLinkResult(true).report()
            SspAdTrack.doTrack(adTrackUrlsGotoDeepLinkSucceeded)
        }
    }

    fun onGotoDeepLinkFailed(launchApp: Boolean) {
        if (mIsOpeningDeepLink) {
            mIsOpeningDeepLink = false
            if (launchApp) reporter.newWebDeepLinkResult(false).report()
            SspAdTrack.doTrack(adTrackUrlsGotoDeepLinkFailed)
        }
    }

    /**
     * One-shot like setImpressioned: true on the first click, false afterwards.
     */
    fun setClicked(): Boolean {
        if (mClicked) {
            return false
        }

        mClicked = true

        SspAdTrack.doTrackClick(this, adTrackUrlsClick)

        return true
    }

    /**
     * After this the offer keeps its parsed data but has no preload wrapper and no macro values.
     * URLs replaced later keep their placeholders, except $TS.
     */
    fun destroy() {
        webViewPreloadWrapper?.destroy()
        webViewPreloadWrapper = null
        urlMacroMap.clear()
    }

    /**
     * Set outside this class, apparently by SspAdClickHelper.determineClickType; it stays
     * "unknown" otherwise.
     */
    internal var clickType = "unknown"

    internal val isClicked: Boolean
        get() = mClicked
    /**
     * Shared by both onClickOperation overloads, so only the first click action is reported,
     * whichever overload is called.
     */
    private var mReporterClickAction = false

    internal fun onClickOperation(clickOperation: String, isSuccess: Boolean) {
        if (mReporterClickAction) {
            return
        }

        mReporterClickAction = true

        reporter.newClickAction(clickOperation, isSuccess).report()
    }

    internal fun onClickOperation(clickOperation: String, extra1: String, extra2: String, extra3: String, isSuccess: Boolean) {
        if (mReporterClickAction) {
            return
        }

        mReporterClickAction = true

        reporter.newClickAction(clickOperation, extra1, extra2, extra3, isSuccess).report()
    }

    private var mReporterDownloaded = false

    /**
     * Impression and click tracking results are reported every time, unlike the close result
     * below, which is reported once.
     */
    @AnyThread
    internal fun onImpressionTracked(url: String, isSuccess: Boolean, statusCode: String) {
        reporter.newImpressionTrack(isSuccess).extra1(url).extra2(statusCode).report()
    }

    @AnyThread
    internal fun onClickTracked(url: String, isSuccess: Boolean, statusCode: String) {
        reporter.newClickTrack(isSuccess).extra1(url).extra2(statusCode).report()
    }

    @AnyThread
    internal fun onCloseTracked(isSuccess: Boolean) {
        if (mReporterCloseTrack) {
            return
        }
        mReporterCloseTrack = true

        reporter.newCloseTracker(isSuccess).report()
    }

    /**
     * Volatile because onCloseTracked may be called from any thread.
     */
    @Volatile
    private var mReporterCloseTrack = false

    @AnyThread
    internal fun onVideoStart(resultCode: String) {
        reporter.newVideoDisplay(resultCode).report()
    }

    fun setUrlMacroMap(key: String, value: String) {
        urlMacroMap[key] = value
    }

    /**
     * Works on a copy, so the caller's list is not changed. Each URL has every map key replaced,
     * then "$TS" is replaced with the current time in milliseconds, read separately for each URL.
     * For example, with __WIDTH__ mapped to "720", "w=__WIDTH__&t=\$TS" becomes "w=720&t="
     * followed by the time.
     */
    fun replaceUrlMacro(trackUrls: List<String>): ArrayList<String> {
        val trackUrlList = ArrayList<String>().apply { addAll(trackUrls) }
        for (index in trackUrlList.indices) {
            var currentUrl: String = trackUrlList[index]
            var replaceMacro = false

            for ((key, value) in urlMacroMap) {
                if (currentUrl.contains(key)) {
                    replaceMacro = true
                    currentUrl = currentUrl.replace(key, value)
                }
            }

            if (currentUrl.contains(APPIC_TIME)) {
                replaceMacro = true
                currentUrl = currentUrl.replace(APPIC_TIME, System.currentTimeMillis().toString())
            }

            if (replaceMacro) {
                mHasUrlMacro = true
                trackUrlList[index] = currentUrl
            }
        }

        // Only logs when DEBUG is set; the returned list is the same either way.
        trackUrlList.forEach { url ->
            if (DEBUG) {
                Log.v("SspLibAA", "SspAdOffer -> urlList: $url")
            }
        }

        return trackUrlList
    }

    /**
     * Same substitution as the list overload for a single URL. An empty string is returned before
     * any replacement and leaves mHasUrlMacro unchanged.
     */
    fun replaceUrlMacro(trackUrls: String): String {
        var trackUrlsChanged = trackUrls
        if (TextUtils.isEmpty(trackUrlsChanged)) {
            return trackUrlsChanged
        }
        var replaceMacro = false

        for ((key, value) in urlMacroMap) {
            if (trackUrlsChanged.contains(key)) {
                replaceMacro = true
                trackUrlsChanged = trackUrlsChanged.replace(key, value)
            }
        }

        if (trackUrlsChanged.contains(APPIC_TIME)) {
            replaceMacro = true
            trackUrlsChanged = trackUrlsChanged.replace(APPIC_TIME, System.currentTimeMillis().toString())
        }

        if (replaceMacro) {
            mHasUrlMacro = true
        }

        if (DEBUG) {
            Log.v("SspLibAA", "SspAdOffer -> single url currentUrl: $trackUrlsChanged")
        }
        return trackUrlsChanged
    }

    /**
     * Joins title, description, call to action and package name with fixed separator letters, so
     * moving text from one field to the next changes the input. The result is String.hashCode as
     * decimal text and can be negative.
     */
    internal fun getHash(): String {
        return ("AAAA$adTitle" +
                "BBBB$adDescription" +
                "CCCC$adCallToAction" +
                "DDDD$adApplicationId" +
                "EEEE").hashCode().toString()
    }

    /**
     * A plain string "$TS", escaped so Kotlin does not treat it as a template. It is filled with a
     * time value by replaceUrlMacro rather than from urlMacroMap.
     */
    val APPIC_TIME = "\$TS"
    val APPIC_WIDTH = "__WIDTH__"
    val APPIC_HEIGHT = "__HEIGHT__"
    val APPIC_DOWN_X = "__DOWN_X__"
    val APPIC_DOWN_Y = "__DOWN_Y__"
    val APPIC_UP_X = "__UP_X__"
    val APPIC_UP_Y = "__UP_Y__"
    val APPIC_MS_EVENT_SEC = "__MS_EVENT_SEC__"
    val APPIC_MS_EVENT_MSEC = "__MS_EVENT_MSEC__"
    val APPIC_CLICK_ID = "__CLICK_ID__"

    /**
     * These placeholders are declared here but not written by any method shown here.
     */
    val ADINALL_TIME_START = "__EVENT_TIME_START__"
    val ADINALL_TIME_END = "__EVENT_TIME_END__"
    val ADINALL_RAW_DOWN_X = "__ABZMX__"
    val ADINALL_RAW_DOWN_Y = "__ABZMY__"
    val ADINALL_RAW_UP_X = "__ABZCX__"
    val ADINALL_RAW_UP_Y = "__ABZCY__"

    /**
     * Coordinates are stored with Float.toString, so 100f becomes "100.0" and 12.5f becomes
     * "12.5".
     */
    fun setMacroTouchDownEvent(x: Float, y: Float) {
        setUrlMacroMap(VLION_CLICK_DOWN_X, x.toString())
        setUrlMacroMap(VLION_CLICK_DOWN_Y, y.toString())
    }

    fun setMacroTouchUpEvent(x: Float, y: Float) {
        setUrlMacroMap(VLION_CLICK_UP_X, x.toString())
        setUrlMacroMap(VLION_CLICK_UP_Y, y.toString())
    }

    /**
     * The keys written by setMacroTouchDownEvent and setMacroTouchUpEvent, distinct from the
     * APPIC_DOWN and APPIC_UP placeholders above.
     */
    val VLION_CLICK_DOWN_X = "__CLICK_DOWN_X__"
    val VLION_CLICK_DOWN_Y = "__CLICK_DOWN_Y__"
    val VLION_CLICK_UP_X = "__CLICK_UP_X__"
    val VLION_CLICK_UP_Y = "__CLICK_UP_Y__"
}
