/*
 * Tests how SspAdClickHelper handles a click on an SspAdOffer. It checks the click type chosen
 * from the offer's links, opening the web view, and opening a deep link or an installed app. It
 * also checks downloading through the DownloadManager with install tracking, and resolving one
 * kind of download URL before downloading. Each outcome is read back from Robolectric shadows,
 * from click_action reports, and from tracking hits on the local SspHost server.
 */
package org.lorvaria.ssplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import testing.SspHost;
import testing.TestHost;

@RunWith(RobolectricTestRunner.class)
public class SspClickTest {
    private SspHost host;
    private Application app;

    @Before
    public void setUp() throws Exception {
        host = new SspHost("");
        app = TestHost.app();
    }

    @After
    public void tearDown() {
        host.server.stop();
    }

    /**
     * Registers the offer under placement "p-" plus the name; the remaining arguments are, in
     * order, the click URL, download URL, deep link and package.
     */
    private SspAdOffer offer(String name, String clickUrl, String downloadUrl, String deepLink, String pkg) throws Exception {
        return host.offer("p-" + name, host.server.offer(name, false, clickUrl, downloadUrl, deepLink, pkg));
    }

    /**
     * Counts the click_action reports equal to "p-" plus name, a space and the report;
     * count("web", "ok web") counts "p-web ok web".
     */
    private static int count(String name, String report) {
        return Collections.frequency(SspHost.reports("click_action"), "p-" + name + " " + report);
    }

    /**
     * Takes the next activity started on the application, in the order the starts happened.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Scans ids upward from 0 and returns the first that has a request; the tests call it only
     * after one download has been queued.
     */
    private static long onlyDownloadId(ShadowDownloadManager downloads) {
        long id = 0;
        while (downloads.getRequest(id) == null) {
            id++;
        }
        return id;
    }

    /**
     * Installs the package in the shadow package manager with one activity, pkg plus ".Main",
     * answering the given filter, so intents resolve to it.
     */
    private void installApp(String pkg, IntentFilter filter) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        pm.addIntentFilterForActivity(main, filter);
    }

    @Test
    public void clickTypeFollowsTheOfferLinks() throws Exception {
        String web = host.server.url("/landing");
        String download = host.server.url("/download/a.apk");
        assertEquals("app_download_with_deep_link", offer("t1", web, download, "shop://x", "a").getClickType$ssplib_china_62_release());
        assertEquals("app_download_without_deep_link", offer("t2", web, download, null, "a").getClickType$ssplib_china_62_release());
        assertEquals("web_page_with_deep_link", offer("t3", web, null, "shop://x", null).getClickType$ssplib_china_62_release());
        assertEquals("web_page_without_deep_link", offer("t4", web, null, null, null).getClickType$ssplib_china_62_release());
        assertEquals("deep_link_only", offer("t5", "market://x", null, "shop://x", null).getClickType$ssplib_china_62_release());
        assertEquals("unknown", offer("t6", "market://x", null, null, null).getClickType$ssplib_china_62_release());
    }

    @Test
    public void webOffersOpenTheWebViewActivityAndAreReportedOnce() throws Exception {
        SspAdOffer offer = offer("web", host.server.url("/landing"), null, null, null);
        SspAdClickHelper.INSTANCE.onClick(app, offer);
        // The second click adds no second "ok web" report.
        SspAdClickHelper.INSTANCE.onClick(app, offer);
        Intent page = nextStarted();
        assertEquals(SspWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(host.server.url("/landing"), page.getStringExtra("ssp_url"));
        assertEquals(1, count("web", "ok web"));
    }

    @Test
    public void deepLinksOpenTheAppOrFallBackToTheWebPage() throws Exception {
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("shop");
        installApp("com.shop", view);

        // The installed com.shop app answers the shop scheme, so the deep link opens inside it and
        // is reported as ok deep_link_app_package.
        SspAdClickHelper.INSTANCE.onClick(app, offer("deep", null, null, "shop://item/1", "com.shop"));
        Intent opened = nextStarted();
        assertEquals(Uri.parse("shop://item/1"), opened.getData());
        assertEquals("com.shop", opened.getComponent().getPackageName());
        assertEquals(1, count("deep", "ok deep_link_app_package"));

        String webLink = host.server.url("/item/2");
        // com.absent is not installed and the deep link is an http URL, so the click falls back to
        // the web view with that URL and reports fail deep_link_web.
        SspAdClickHelper.INSTANCE.onClick(app, offer("deepweb", null, null, webLink, "com.absent"));
        assertEquals(webLink, nextStarted().getStringExtra("ssp_url"));
        assertEquals(1, count("deepweb", "fail deep_link_web"));
        // deep's deeplink tracking URL is hit twice and deepweb's once.
        TestHost.waitUntil(() -> host.trackedOf("/track/deep/deeplink").size() == 2
            && host.trackedOf("/track/deepweb/deeplink").size() == 1);
    }

    @Test
    public void anInstalledAppIsOpenedInsteadOfDownloaded() throws Exception {
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        installApp("com.game", launcher);
        // com.game is installed with a launcher activity, so its main activity is started and
        // nothing is downloaded.
        SspAdClickHelper.INSTANCE.onClick(app, offer("open", null, host.server.url("/download/com.game.apk"), null, "com.game"));
        assertEquals("com.game.Main", nextStarted().getComponent().getClassName());
        assertEquals(1, count("open", "ok open_app"));
    }

    @Test
    public void downloadsGoToTheDownloadManagerAndInstallWhenDone() throws Exception {
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        // com.dl is neither installed nor cached, so exactly one request goes to the
        // DownloadManager and is reported as ok download.
        SspAdClickHelper.INSTANCE.onClick(app, offer("dl", null, host.server.url("/download/com.dl.apk"), null, "com.dl"));
        assertEquals(1, downloads.getRequestCount());
        assertEquals(1, count("dl", "ok download"));

        // The download fails: the user is told.
        long id = onlyDownloadId(downloads);
        shadowOf(downloads.getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        // Marking the request as failed and broadcasting completion for its id makes the helper
        // show a toast that names the offer's title.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        TestHost.idle(0);
        assertEquals("Download of Title dl failed", ShadowToast.getTextOfLatestToast());

        // The package is already downloaded: it is installed, and the install is tracked.
        File apk = new File(app.getExternalCacheDir(), "ssp/pkgs/com.dl2.apk");
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());
        SspAdClickHelper.INSTANCE.onClick(app, offer("dl2", null, host.server.url("/download/com.dl2.apk"), null, "com.dl2"));
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content", install.getData().getScheme());
        // The package-added broadcast for com.dl2 completes the install, and the server later sees
        // one install-done track.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.dl2")));
        TestHost.idle(0);
        TestHost.waitUntil(() -> host.trackedOf("/track/dl/download-start").size() == 1
            && host.trackedOf("/track/dl2/install-start").size() == 1
            && host.trackedOf("/track/dl2/install-done").size() == 1);
    }

    @Test
    public void aGdtDownloadUrlIsResolvedBeforeDownloading() throws Exception {
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // This download URL is not fetched as it stands: the helper resolves it first, and the
        // request it queues points at /download/com.gdt.apk.
        SspAdClickHelper.INSTANCE.onClick(app, offer("gdt", null, host.server.url("/gdt.qq/com.gdt"), null, "com.gdt"));
        // The resolution finishes later, so the test polls until one request has been queued.
        TestHost.waitUntil(() -> shadowOf(manager).getRequestCount() == 1);
        assertEquals(Uri.parse(host.server.url("/download/com.gdt.apk")), shadowOf(shadowOf(manager).getRequest(onlyDownloadId(shadowOf(manager)))).getUri());
        assertEquals(1, count("gdt", "ok download"));
    }
}
