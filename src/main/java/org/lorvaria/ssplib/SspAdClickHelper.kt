/*
 * Handles a user's click on an SSP ad offer. It sorts the offer by which URLs it carries, then
 * tries a deep link, opening an installed app, downloading and installing an APK, or opening a web
 * page, and reports each outcome back to the offer. determineClickType must run first, because
 * canPrepare, isAppClickType, isWebClickType and onClick's fallback branch all compare the
 * clickType string it stores. Downloads go through DownloadManager. InnerDownloadCallback copies
 * the finished file into the external cache and hands it to openApkFile, which registers an
 * install callback. Download URLs containing "gdt.qq" are first resolved by
 * InnerRequestGDTUrlTask, whose response supplies the real link and a click id macro before
 * clickOffer runs.
 */
package org.lorvaria.ssplib

import android.app.Activity
import android.app.DownloadManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.ParcelFileDescriptor
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.util.Log
import android.webkit.MimeTypeMap
import android.widget.Toast

import base.util.AppInstallUtils
// the static field Companion, which a plain GDTClickUrlResponse.Companion would not reach
import org.lorvaria.ssplib.GDTClickUrlResponse.Companion as GDTClickUrlParser

import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Holds no per-click state besides the log tag; everything about a click lives on the SspAdOffer
 * passed in.
 */
internal object SspAdClickHelper {
    private const val TAG = "SspLibAA"

    /**
     * Writes one of six strings to adOffer.clickType. A non-blank download URL wins over
     * everything, then a non-blank click URL that passes isWebUrl; the deep link only picks the
     * variant. Example: blank download URL, a click URL that isWebUrl rejects and a non-blank deep
     * link give "deep_link_only".
     */
    fun determineClickType(adOffer: SspAdOffer) {
        val downloadUrl = adOffer.adDownloadUrl
        val clickUrl = adOffer.adClickUrl
        val deepLink = adOffer.adDeepLink
        adOffer.clickType = if (!downloadUrl.isNullOrBlank()) {
            // it is an app promotion
            if (deepLink.isNullOrBlank()) {
                "app_download_without_deep_link"
            } else {
                "app_download_with_deep_link"
            }
        } else {
            // it is a website or deep link promotion
            if (clickUrl.isNullOrBlank() || !SspWebViewWrapper.isWebUrl(clickUrl)) {
                // At this point the click URL is blank or rejected by isWebUrl, so only a deep
                // link can make the offer actionable.
                if (deepLink.isNullOrBlank()) {
                    "unknown"
                } else {
                    "deep_link_only"
                }
            } else {
                if (deepLink.isNullOrBlank()) {
                    "web_page_without_deep_link"
                } else {
                    "web_page_with_deep_link"
                }
            }
        }
    }

    /**
     * Only "web_page_without_deep_link" qualifies; every other type, including a clickType that
     * determineClickType never set, returns false.
     */
    fun canPrepare(adOffer: SspAdOffer): Boolean {
        // if the ad does not have a deep link, and it is web promotion, then use WebView prepare
        return adOffer.clickType == "web_page_without_deep_link"
    }

    /**
     * This check and isWebClickType compare against strings set by determineClickType, so both
     * return false until it has run.
     */
    fun isAppClickType(adOffer: SspAdOffer): Boolean {
        // we need to make sure the task is a app download task
        return (adOffer.clickType == "app_download_with_deep_link"
                || adOffer.clickType == "app_download_without_deep_link")
    }

    fun isWebClickType(adOffer: SspAdOffer): Boolean {
        // we need to make sure the task is clicking a web page
        return (adOffer.clickType == "web_page_with_deep_link"
                || adOffer.clickType == "web_page_without_deep_link")
    }

    /**
     * Returns true only when a wrapper was created, started loading the raw adClickUrl and stored
     * on the offer; otherwise the offer is left untouched.
     */
    fun prepare(context: Context, adOffer: SspAdOffer): Boolean {
        if (DEBUG) {
            Log.d(TAG, "SspAdClickHelper -> prepare")
        }

        if (canPrepare(adOffer)) {
            val webViewWrapper = SspWebViewWrapper(context)
            webViewWrapper.prepare(adOffer.adClickUrl)
            adOffer.webViewPreloadWrapper = webViewWrapper
            return true
        } else {
            if (DEBUG) {
                Log.v(TAG, "SspAdClickHelper -> prepare: do not need to prepare")
            }
            return false
        }
    }

    /**
     * Tries actions in a fixed order and stops at the first one that counts as a jump: deep link,
     * then opening the installed app or downloading for app types, then the WebView for web types.
     * wasJumped carries that state across the three blocks, and a click nothing handled is
     * reported as "none".
     */
    fun onClick(context: Context, adOffer: SspAdOffer) {
        SspNewClickProp.onAdClicked(adOffer.adPlacementId)
        val packageName = adOffer.adApplicationId
        // Macros are substituted in the download and click URLs before use; the deep link is used
        // raw.
        var fullDownloadUrl = adOffer.replaceUrlMacro(adOffer.adDownloadUrl)
        var clickUrl = adOffer.replaceUrlMacro(adOffer.adClickUrl)
        val deepLink = adOffer.adDeepLink
        var wasJumped = false
        // These stay empty unless the deep link has a non-web scheme; in that case they are filled
        // for the onClickOperation reports below.
        var deepLinkAppName = ""
        var deepLinkAppInstallStatus = ""

        if (!deepLink.isNullOrBlank()) {
            adOffer.onGotoDeepLink()
            // A web-URL deep link opens in an app only when the offer names a package that
            // resolves it; otherwise it goes to the in-app WebView. Either way this branch always
            // sets wasJumped.
            if (SspWebViewWrapper.isWebUrl(deepLink)) {
                // web link
                var deepLinkIntent = if (packageName.isNullOrBlank()) null
                else resolveDeepLink(context, deepLink, packageName, true)
                wasJumped = (deepLinkIntent != null)
                if (wasJumped) {
                    // open successfully
                    if (openPackageDeepLink(context, deepLinkIntent!!)) {
                        adOffer.onGotoDeepLinkSucceeded(false)
                        adOffer.onClickOperation("deep_link_app_http", true)
                    } else {
                        adOffer.onGotoDeepLinkFailed(false)
                        adOffer.onClickOperation("deep_link_app_http", false)
                    }
                } else {
                    // no installed app resolves the link, open it in the WebView
                    SspWebViewActivity.start(context, deepLink, adOffer)
                    adOffer.onClickOperation("deep_link_web", false)
                    wasJumped = true
                }

            } else {
                // application link
                val deepLinkMatch = SspProp.getDeepLinkSchemeAppNameMatch.split(",")
                deepLinkAppName = matchDeepLinkWithAppName(deepLink, deepLinkMatch)
                deepLinkAppInstallStatus = getAppInstallStatus(context, packageName, deepLinkMatch)
                // Unlike the web branch, resolution here may fall back to any activity that
                // handles the link, not only the offer's package.
                var deepLinkIntent = resolveDeepLink(context, deepLink, packageName, false)
                wasJumped = (deepLinkIntent != null)

                if (wasJumped) {
                    // The component is looked up again only because getStartAppList needs its
                    // package name.
                    val componentName = deepLinkIntent!!.resolveActivity(context.packageManager)
                    // open successfully
                    if (openPackageDeepLink(context, deepLinkIntent)) {
                        adOffer.onGotoDeepLinkSucceeded(false)
                        adOffer.onClickOperation(
                            "deep_link_app_package",
                            deepLinkAppName,
                            deepLinkAppInstallStatus,
                            getStartAppList(context, deepLinkIntent, componentName, deepLinkMatch),
                            true
                        )
                    } else {
                        adOffer.onGotoDeepLinkFailed(false)
                        adOffer.onClickOperation(
                            "deep_link_app_package",
                            deepLinkAppName,
                            deepLinkAppInstallStatus,
                            getStartAppList(context, deepLinkIntent, componentName, deepLinkMatch),
                            false
                        )
                    }
                } else {
                    // no installed app resolves the link
                    adOffer.onGotoDeepLinkFailed(false)
                }
            }
        }

        if (!wasJumped) {
            if (isAppClickType(adOffer)) {
                // Set before any launch or download starts, so an app offer never ends in "none",
                // even when the later step fails or finishes asynchronously.
                wasJumped = true
                var installed = false
                if (!packageName.isNullOrBlank()) {
                    // An installed app is opened instead of downloading it again; the reported
                    // result is whatever openApp returns.
                    if (AppInstallUtils.isAppInstalled(context, packageName)) {
                        installed = true
                        adOffer.onClickOperation(
                            "open_app",
                            deepLinkAppName,
                            deepLinkAppInstallStatus,
                            "",
                            openApp(context, packageName)
                        )
                    }
                }

                if (!installed) {
                    // These URLs are fetched first on the thread pool; clickOffer then runs from
                    // onPostExecute with the returned dstlink in place of this URL.
                    if (fullDownloadUrl.contains("gdt.qq")) { // 如果是广点通素材
                        InnerRequestGDTUrlTask(
                            fullDownloadUrl,
                            context,
                            adOffer,
                            !packageName.isNullOrBlank(),
                            packageName
                        ).executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR
                        )
                    } else {
                        // forceTryOpen is true whenever a package name exists, which lets
                        // clickOffer install an APK cached under that name instead of downloading
                        // it again.
                        clickOffer(
                            context,
                            adOffer,
                            !packageName.isNullOrBlank(),
                            fullDownloadUrl,
                            packageName,
                            ""
                        )
                    }
                }
            } else if (isWebClickType(adOffer)) {
                if (DEBUG) {
                    Log.d(TAG, "SspAdClickHelper -> onClick, CLICK_TYPE_WEB: $clickUrl")
                }
                wasJumped = true
                // The macro-substituted click URL is opened here, while prepare preloaded the raw
                // adClickUrl.
                SspWebViewActivity.start(context, clickUrl, adOffer)
                adOffer.onClickOperation("web", deepLinkAppName, deepLinkAppInstallStatus, "", true)
            }
        }

        if (!wasJumped) {
            if (DEBUG) {
                Log.w(TAG, "SspAdClickHelper -> onClick: nothing to do")
                Toast.makeText(context, "Nothing to do", Toast.LENGTH_LONG).show()
            }
            // Reached only when the type is "unknown", "deep_link_only" or unset and no deep link
            // led to a jump.
            adOffer.onClickOperation("none", deepLinkAppName, deepLinkAppInstallStatus, "", false)
        }
    }

    //通过deeplink, 找到对应的应用名
    private fun matchDeepLinkWithAppName(deepLink: String?, deepLinkMatch: List<String>): String {
        try {
            val uri = Uri.parse(deepLink)
            val deepScheme: String? = uri.scheme
            if (deepScheme.isNullOrBlank()) {
                return "empty_scheme"
            }
            for (item in deepLinkMatch) {
                if (item.contains(deepScheme)) {
                    val n = item.split(":")
                    if (n.size == 3)
                        return n.get(2)
                }
            }
        } catch (e: Exception) {
            if (DEBUG) {
                Log.d(TAG, "Exception: $e")
            }
        }
        return "unknown"
    }

    /**
     * Returns "OK" when the resolved package appears in any match entry. Otherwise it lists the
     * packages of every default activity for the intent and returns the resolved package if it is
     * among them, or else the printed list, such as "[com.a, com.b]".
     */
    private fun getStartAppList(
        context: Context,
        deepLinkIntent: Intent,
        componentName: ComponentName,
        deepLinkMatch: List<String>
    ): String {
        // This is a substring test over the whole entry, so the package may appear in any of its
        // fields.
        for (deepLink in deepLinkMatch) {
            if (deepLink.contains(componentName.packageName)) {
                return "OK"
            }
        }
        // A null list from the query is tolerated and gives the printed empty list "[]".
        val list = context.packageManager.queryIntentActivities(deepLinkIntent, PackageManager.MATCH_DEFAULT_ONLY)
        val result = mutableListOf<String?>()

        list?.forEach {
            val packageName = it.activityInfo.packageName
            if (!packageName.isNullOrBlank()) {
                result.add(packageName)
            }
        }
        return if (result.contains(componentName.packageName)) componentName.packageName
        else result.toString()
    }

    /**
     * Returns "yes" when the package is installed and is the second field of some entry, "others"
     * when it is installed but listed nowhere, and "no" when it is not installed or the check
     * throws.
     */
    private fun getAppInstallStatus(
        context: Context,
        packageName: String,
        deepLinkMatch: List<String>
    ): String {
        try {
            if (AppInstallUtils.isAppInstalled(context, packageName)) {
                // Entries are "scheme:package:app name".
                return if (deepLinkMatch.any { it.split(":").getOrNull(1) == packageName }) {
                    "yes"
                } else {
                    "others"
                }
            }
        } catch (e: Exception) {
            if (DEBUG) {
                Log.d(TAG, "Exception: $e")
            }
        }
        return "no"
    }

    /**
     * Passes true to the offer's callbacks where onClick passes false. With a null adOffer no
     * callback runs and resolution has no package to prefer, so any handler of the link may be
     * used.
     */
    internal fun openWebDeepLink(context: Context, deepLink: String, adOffer: SspAdOffer?): Boolean {
        val deepLinkIntent = resolveDeepLink(context, deepLink, adOffer?.adApplicationId, false)
        if ((deepLinkIntent != null) && openPackageDeepLink(context, deepLinkIntent)) {
            adOffer?.onGotoDeepLinkSucceeded(true)
            return true
        } else {
            adOffer?.onGotoDeepLinkFailed(true)
            return false
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added to the caller's intent itself, since context may not be an
     * Activity. Any exception from startActivity, such as ActivityNotFoundException, becomes
     * false.
     */
    private fun openPackageDeepLink(context: Context, deepLinkIntent: Intent): Boolean {
        deepLinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(deepLinkIntent)
            true
        } catch (e: Exception) {
            if (DEBUG) {
                Log.w(TAG, "SspAdClickHelper -> openDeepLink: unknown error (${e::class.java.simpleName}, ${e.message})")
            }
            false
        }
    }

    /**
     * Tries the offer's package first. If that gives no activity and onlyTryResolveAsHttp is
     * false, it falls back to the activity the system resolves for the bare VIEW intent. The
     * returned intent carries an explicit component. Example: a blank package with
     * onlyTryResolveAsHttp true returns null without querying the package manager.
     */
    private fun resolveDeepLink(
        context: Context,
        deepLink: String,
        packageName: String?,
        onlyTryResolveAsHttp: Boolean
    ): Intent? {
        val baseDeepLinkIntent = Intent().apply {
            action = Intent.ACTION_VIEW
            data = Uri.parse(deepLink)
        }
        var deepLinkIntent: Intent? = null
        // The copy leaves baseDeepLinkIntent without a package, so the fallback below is
        // unrestricted.
        if (!packageName.isNullOrBlank()) {
            deepLinkIntent = Intent(baseDeepLinkIntent).setPackage(packageName)
        }
        val componentName = deepLinkIntent?.resolveActivity(context.packageManager)
        var resolvedIntent: Intent? = null
        if (componentName != null) {
            resolvedIntent = deepLinkIntent!!.setComponent(componentName)
        } else if (!onlyTryResolveAsHttp) {
            baseDeepLinkIntent.resolveActivity(context.packageManager)?.also {
                resolvedIntent = baseDeepLinkIntent.setComponent(it)
            }
        }

        return resolvedIntent
    }

    /**
     * Uses the package's launcher intent; returns false for a blank name, a package with no launch
     * activity, or a start that throws.
     */
    private fun openApp(context: Context, packageName: String): Boolean {
        if (packageName.isBlank()) {
            return false
        }
        val intent = context.packageManager.getLaunchIntentForPackage(packageName)
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return try {
                context.startActivity(intent)
                true
            } catch (e: Exception) {
                if (DEBUG) {
                    Log.w(TAG, "SspAdClickHelper -> openApp: unknown error (${e::class.java.simpleName}, ${e.message})")
                }
                false
            }
        }
        return false
    }

    /**
     * Reports the download click first. It then either installs an APK cached by an earlier
     * download or enqueues a new DownloadManager request. The cached file is only checked when
     * forceTryOpen is set, since without a package name the file name is a fresh random UUID.
     */
    fun clickOffer(context: Context, adOffer: SspAdOffer, forceTryOpen: Boolean, downloadUrl: String, applicationId: String, downloadTitle: String) {
        adOffer.onClickOperation("download", true)
        // Extension and MIME type come from the URL alone. For example, a URL ending in "app.apk"
        // gives "apk", and with package "com.a" the target file name "com.a.apk".
        val fileExt = MimeTypeMap.getFileExtensionFromUrl(downloadUrl)
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt)
        val filePath = generateFilePath(context, applicationId, fileExt)
        if (forceTryOpen && filePath.exists()) {
            openApkFile(context, filePath, mimeType, adOffer)
        } else {
            if (DEBUG) {
                Log.i(TAG, "SspAdClickHelper ->onClick: downloading...")
                Toast.makeText(context, "Downloading ${adOffer.adTitle}...", Toast.LENGTH_LONG).show()
            }
            // When the offer already reports a running download, the click enqueues nothing more.
            if (!adOffer.isDownloading) {
                // A blank downloadTitle falls back to the ad title; both callers here pass an
                // empty title.
                var titleStr = if (downloadTitle.isNullOrBlank()) adOffer.adTitle else downloadTitle
                val request: DownloadManager.Request = DownloadManager.Request(Uri.parse(downloadUrl))
                    .setTitle(titleStr)
                    .setDescription(adOffer.adDescription)
                    .setAllowedOverRoaming(false)
                val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                // The callback is registered after enqueue because it is keyed by the returned id.
                // If registration throws, the download still runs, but onDownloadStart is not
                // called and no install follows.
                val downloadId = downloadManager.enqueue(request)
                try {
                    SspFileDownloadReceiver.addDownloadCallback(
                        context,
                        downloadId,
                        InnerDownloadCallback(
                            context,
                            filePath,
                            mimeType,
                            downloadId,
                            adOffer
                        )
                    )
                    adOffer.onDownloadStart()
                } catch (e: Exception) {
                    if (DEBUG) {
                        Log.w(TAG, "addDownloadCallback -> unknown error (${e::class.java.simpleName}, ${e.message})")
                    }
                }
            }
        }
    }

    /**
     * open the downloaded APK file to install
     */
    private fun openApkFile(
        context: Context,
        file: File,
        mimeTypeFromUrl: String?,
        adOffer: SspAdOffer
    ) {
        if (DEBUG) {
            Log.d(TAG, "SspAdClickHelper -> openApkFile: $file")
        }
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(context, SspSdk.fileProviderAuthority, file)
        } else {
            Uri.fromFile(file)
        }
        try {
            val intent = Intent().apply {
                action = Intent.ACTION_VIEW

                setDataAndType(
                    uri,
                    if (mimeTypeFromUrl.isNullOrBlank()
                        || mimeTypeFromUrl == "application/octet-stream"
                    ) {
                        // A missing or generic octet-stream type is replaced by the APK MIME type
                        // so that the package installer matches the intent.
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk")
                    } else {
                        mimeTypeFromUrl
                    }
                )
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // Only non-Activity contexts need NEW_TASK to start an activity.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
            // The install callback is keyed by package name, so an offer without one gets
            // onInstallStart but never onInstallFinished.
            adOffer.onInstallStart()
            val packageName = adOffer.adApplicationId
            if (!packageName.isNullOrBlank()) {
                SspAppInstallReceiver.addInstallCallback(packageName, { adOffer.onInstallFinished() })
            }
        } catch (e: Exception) {
            if (DEBUG) {
                Log.w(
                    TAG,
                    "SspAdClickHelper -> openApkFile: unknown error (${e::class.java.simpleName}, ${e.message})"
                )
            }
        }
    }

    /**
     * Builds externalCacheDir/ssp/pkgs/<name>[.ext], deleting a regular file at "ssp" so the
     * directories can be created. Example: package "com.a" with extension "apk" gives
     * .../ssp/pkgs/com.a.apk, the same path clickOffer later checks.
     */
    private fun generateFilePath(
        context: Context,
        packageName: String?,
        fileExt: String
    ): File {
        val sspCachedDir = File(context.externalCacheDir, "ssp")
        if (sspCachedDir.exists()) {
            if (!sspCachedDir.isDirectory) {
                sspCachedDir.delete()
            }
        }
        val pkgsCachedDir = File(sspCachedDir, "pkgs")
        if (!pkgsCachedDir.exists()) {
            pkgsCachedDir.mkdirs()
        }
        var fileName = if (packageName.isNullOrBlank()) {
            UUID.randomUUID().toString()
        } else {
            packageName
        }
        if (!fileExt.isBlank()) {
            fileName += ".${fileExt}"
        }
        return File(pkgsCachedDir, fileName)
    }

    /**
     * Registered with SspFileDownloadReceiver under one download id. It holds the context weakly
     * and falls back to SspSdk.context when that context is gone or is a finishing Activity.
     */
    private class InnerDownloadCallback(
        context: Context,
        private val filePath: File,
        private val mimeTypeFromUrl: String?,
        private val downloadId: Long,
        private var adOffer: SspAdOffer
    ) :
        Function1<Boolean, Unit> {
        private val contextReference = WeakReference(context)

        override fun invoke(success: Boolean) {
            var context = contextReference.get()
            if (context == null || (context is Activity && context.isFinishing)) {
                context = SspSdk.context
            }
            // The offer hears the outcome before any copy or install is tried, so a failing copy
            // below does not hide it.
            adOffer.onDownloadFinished(success)
            val download = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            if (success) {
                if (DEBUG) {
                    Log.d(TAG, "SspAdClickHelper.InnerDownloadCallback -> download succeeded")
                }
                // The URL-derived type takes priority; the type DownloadManager reports is used
                // only when the URL gave none.
                val mimeType = if (mimeTypeFromUrl.isNullOrBlank()) {
                    download.getMimeTypeForDownloadedFile(downloadId)
                } else {
                    mimeTypeFromUrl
                }
                // The file is copied into the cache path before the entry is removed, because
                // DownloadManager.remove also deletes the downloaded file. The copy is what later
                // lets clickOffer reuse the APK.
                FileOutputStream(filePath).use { fileOutputStream ->
                    val parcelFileDescriptor = download.openDownloadedFile(downloadId)
                    ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor).use { fileInputStream ->
                        fileInputStream.copyTo(fileOutputStream)
                    }
                }
                download.remove(downloadId)
                SspAdClickHelper.openApkFile(context, filePath, mimeType, adOffer)
            } else {
                if (DEBUG) {
                    Log.w(TAG, "SspAdClickHelper.InnerDownloadCallback ->: download ${adOffer.adTitle} failed")
                }
                download.remove(downloadId)
                // A failure removes the entry and shows a toast naming the ad, through the
                // application context.
                Toast.makeText(context.applicationContext, context.getString(R.string.ssp_ad_download_failed_arg1, adOffer.adTitle), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Fetches the URL off the main thread and yields a response only when the body is non-empty,
     * parses, and reports success. Every other case yields null, and onPostExecute then does
     * nothing, so the click ends without a download.
     */
    private class InnerRequestGDTUrlTask(
        private val url: String,
        val context: Context,
        val adOffer: SspAdOffer,
        val hasApplicationId: Boolean,
        val applicationId: String
    ) : AsyncTask<Void, Any, GDTClickUrlResponse?>() {
        override fun doInBackground(vararg p0: Void): GDTClickUrlResponse? {
            try {
                var text: String = SspHttpRequest.doGet(url)
                if (TextUtils.isEmpty(text)) {
                    if (DEBUG) {
                        Log.d(TAG, "SspAdClickHelper.doInBackground -> onError responseText is null")
                    }
                    return null;
                }
                val response = GDTClickUrlParser.fromJsonString(text)
                if (response == null) {
                    if (DEBUG) {
                        Log.d(TAG, "SspAdClickHelper.doInBackground -> onError response is null")
                    }
                    return null;
                }
                if (!response.succeeded) {
                    if (DEBUG) {
                        Log.d(TAG, "SspAdClickHelper.doInBackground -> onError fail")
                    }
                    return null;
                }
                return response;
            } catch (e: SspHttpRequestError) {
                // HTTP errors reach onProgressUpdate as (errorCode, errorMessage), the order its
                // casts expect, so they are logged on the main thread.
                publishProgress(e.errorCode, e.errorMessage)
            }
            return null;
        }

        override fun onProgressUpdate(vararg values: Any?) {
            super.onProgressUpdate(*values)
            val errorCode = values[0] as Int
            val errorMessage = values[1] as String
            if (DEBUG) {
                Log.d(TAG, "SspAdClickHelper.InnerRequestTask -> onError: ${errorCode}, \"${errorMessage}\"")
            }
        }

        override fun onPostExecute(response: GDTClickUrlResponse?) {
            super.onPostExecute(response)
            if (response != null) {
                if (DEBUG) {
                    Log.d(TAG, "SspAdClickHelper.InnerRequestTask -> onPostExecute: \"${response}\"")
                }
                if (!TextUtils.isEmpty(response.clickid)) {
                    // The click id is stored as a URL macro before clickOffer runs, so later
                    // replaceUrlMacro calls on this offer can substitute it.
                    adOffer.setUrlMacroMap(adOffer.APPIC_CLICK_ID, response.clickid)
                }
                if (!TextUtils.isEmpty(response.dstlink)) {
                    // dstlink becomes the download URL in place of the original one; an empty
                    // dstlink ends the click without any action.
                    clickOffer(
                        context,
                        adOffer,
                        hasApplicationId,
                        response.dstlink,
                        applicationId,
                        ""
                    )
                }
            }
        }
    }
}
