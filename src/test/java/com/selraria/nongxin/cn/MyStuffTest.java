/*
 * Robolectric tests for screens reached from the Me tab and for the app upgrade, run against the
 * test backend. Posts are published straight to the server with HomeTest.publish before the
 * screens open, so the lists have known content. meTab logs in and selects the tab.
 * openNewVersionDialogFromAbout walks from settings to the about screen and returns the
 * new-version dialog. The upgrade tests set the server's latest version, place the APK file with
 * serve (or leave it out), run UpgradeService by hand, and restore the server's 3.6.5 entry in
 * finally so that later tests see no newer version.
 */
package com.selraria.nongxin.cn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.selraria.nongxin.cn.base.ui.ATPayMoney;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.service.UpgradeService;
import com.selraria.nongxin.cn.ui.activity.ActivityLogin;
import com.selraria.nongxin.cn.ui.activity.ActivityMain;
import com.selraria.nongxin.cn.ui.activity.personinfo.ATMyPublish;
import com.selraria.nongxin.cn.ui.activity.personinfo.ATTeQuan;
import com.selraria.nongxin.cn.ui.activity.setting.SettingAboutActivity;
import com.selraria.nongxin.cn.ui.activity.upgrade.ATNewVersionDialog;
import com.selraria.nongxin.cn.ui.activity.upgrade.ATUpgradeProgressDialog;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/**
 * The Me tab's own lists and the app upgrade: my posts, the privilege packages, and the new
 * version's download.
 */
@RunWith(RobolectricTestRunner.class)
public class MyStuffTest {

    @Test
    public void myPostsListTheMachinePostIPublished() throws Exception {
        ActivityMain main = meTab("13800000071");
        // The body is a form-encoded string, so Chinese values go through URLEncoder. The machine
        // post's name and job type are what the 找农机 page is later checked for.
        HomeTest.publish("farmtemporary", "type=1&truename=" + URLEncoder.encode("王师傅", "UTF-8")
                + "&contacts=13800000071&jobs_type=" + URLEncoder.encode("旋耕", "UTF-8"),
                SpUtils.getString(main, "access_token", ""));
        HomeTest.publish("secondhandcar", "title=" + URLEncoder.encode("五菱宏光", "UTF-8")
                + "&quality=80&purchase_price=50000&expected_price=30000&contacts=13800000071",
                SpUtils.getString(main, "access_token", ""));
        // Two news posts in category 4 from this user. The My Posts news page must list both.
        for (String title : new String[]{"我家的麦田", "麦田除草"}) {
            HomeTest.publish("popularNews/news", "cid=4&content=1&title=" + URLEncoder.encode(title, "UTF-8"),
                    SpUtils.getString(main, "access_token", ""));
        }
        HomeTest.publish("popularNews/news", "cid=4&content=1&title=" + URLEncoder.encode("邻村的麦田", "UTF-8"),
                JobCompanyTest.token("13800000079"));

        MineTest.tapRow(main, "我的发布");
        ATMyPublish mine = (ATMyPublish) AppLauncher.follow(main);
        // The tabs are looked up by index, and each title is checked before its page is used, so a
        // reordered tab list fails here rather than on a wrong page.
        assertEquals("伙伴头条", String.valueOf(mine.tabLayout.getTabAt(0).getText()));
        View news = currentPage(mine.viewPager);
        // The page loads its rows from the server asynchronously, so the test polls until both
        // titles are drawn.
        LoginTest.waitUntil(() -> LoginTest.findText(news, "我家的麦田") != null && LoginTest.findText(news, "麦田除草") != null);
        assertNull(LoginTest.findText(news, "邻村的麦田"));
        assertEquals("找农机", String.valueOf(mine.tabLayout.getTabAt(1).getText()));
        // Idling after switching pages lets the page fragment create its view and start its
        // request before currentPage reads it.
        mine.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        View page = currentPage(mine.viewPager);
        LoginTest.waitUntil(() -> LoginTest.findText(page, "王师傅") != null);
        assertNotNull(LoginTest.findText(page, "旋耕"));

        // The tab at index 4 is 二手车交易. The used-car post published above must appear on it.
        assertEquals("二手车交易", String.valueOf(mine.tabLayout.getTabAt(4).getText()));
        mine.viewPager.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        View cars = currentPage(mine.viewPager);
        LoginTest.waitUntil(() -> LoginTest.findText(cars, "五菱宏光") != null);
    }

    @Test
    public void privilegesListTheServersPackagesAndBuyOpensPayment() {
        ActivityMain main = meTab("13800000072");
        MineTest.tapRow(main, "我的特权");
        ATTeQuan privileges = (ATTeQuan) AppLauncher.follow(main);
        View screen = privileges.getWindow().getDecorView();
        // Waiting for one package name proves the list has loaded. The other names and the price
        // are then checked without waiting.
        LoginTest.waitUntil(() -> LoginTest.findText(screen, "二手车发布包月") != null);
        assertNotNull(LoginTest.findText(screen, "农机发布特权"));
        assertNotNull(LoginTest.findText(screen, "农机发布10次"));
        assertNotNull(LoginTest.findText(screen, "30.00元"));

        // Two parents up from the package's title is the row holding that package's buy button.
        // This depends on the row's layout depth.
        View row = (View) LoginTest.findText(screen, "农机发布包月").getParent().getParent();
        LoginTest.click(row, R.id.buy);
        // Buying starts ATPayMoney with the package's price as a double extra. The 30.0 matches
        // the 30.00元 shown on the row.
        Intent pay = shadowOf(privileges).getNextStartedActivity();
        assertEquals(ATPayMoney.class.getName(), pay.getComponent().getClassName());
        assertEquals(30.0, pay.getDoubleExtra(ATPayMoney.EXTRA_MONEY, 0), 0.001);
    }

    @Test
    public void updateButtonDownloadsTheNewVersionFromTheServer() throws Exception {
        BackendServer server = BackendServer.start();
        // Adding nanoTime makes the bytes unique to this run, so a file left over from an earlier
        // run cannot pass the byte comparison.
        byte[] apk = ("nongxin 3.6.6 " + System.nanoTime()).getBytes("UTF-8");
        // The key matches the path in the download URL below, because the server serves stored
        // files under files/ followed by the key.
        File served = serve("release/nongxin-3.6.6.apk", apk);
        try {
            server.setLatestVersion(89, "3.6.6", server.url() + "files/release/nongxin-3.6.6.apk", false);
            Application app = RuntimeEnvironment.getApplication();
            // Allowing package installs lets the service go on to ask for the installer once the
            // file is complete.
            shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
            ATNewVersionDialog dialog = openNewVersionDialogFromAbout(app, "13800000073");

            LoginTest.click(dialog.getWindow().getDecorView(), R.id.btn_update);
            // Tapping update closes the dialog and starts UpgradeService.
            assertTrue(dialog.isFinishing());
            // Robolectric only records started services. The recorded intent is handed to
            // buildService, and create and startCommand run the service's onCreate and
            // onStartCommand with that intent.
            Intent start = shadowOf(app).getNextStartedService();
            assertEquals(UpgradeService.class.getName(), start.getComponent().getClassName());
            UpgradeService service = Robolectric.buildService(UpgradeService.class, start).create().startCommand(0, 1).get();

            File downloaded = new File(service.apkPath);
            // The download finishes off the main thread. The test waits until the file has the
            // full length and the service has stopped itself, so the installer request has been
            // made by then.
            LoginTest.waitUntil(() -> downloaded.isFile() && downloaded.length() == apk.length
                    && shadowOf(service).isStoppedBySelf());
            assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
            // installing is the device's part: the latest screen asked for is the installer, given the file
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The installer gets a content URI from the app's provider authority, not a file path.
            // The file under it is named nongxin.apk.
            assertEquals("content", install.getData().getScheme());
            assertEquals("com.selraria.nongxin.cn.versionProvider", install.getData().getAuthority());
            assertTrue(install.getData().getPath().endsWith("/nongxin.apk"));
        } finally {
            // Restoring the 3.6.5 entry with no URL keeps this newer version from reaching later
            // tests that share the server.
            server.setLatestVersion(88, "3.6.5", null, false);
            served.delete();
        }
    }

    @Test
    public void aMissingDownloadStopsTheUpgradeWithoutInstalling() {
        BackendServer server = BackendServer.start();
        try {
            // Nothing was stored under this key, so the server has no file to give for this URL.
            server.setLatestVersion(89, "3.6.6", server.url() + "files/release/missing.apk", false);
            Application app = RuntimeEnvironment.getApplication();
            ATNewVersionDialog dialog = openNewVersionDialogFromAbout(app, "13800000074");
            LoginTest.click(dialog.getWindow().getDecorView(), R.id.btn_update);
            UpgradeService service = Robolectric.buildService(UpgradeService.class,
                    shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();

            // On a failed download the service still stops itself, and no file is left at apkPath.
            LoginTest.waitUntil(() -> shadowOf(service).isStoppedBySelf());
            assertFalse(new File(service.apkPath).exists());
            Intent last = shadowOf(app).getNextStartedActivity();
            // only the progress screen was opened, no installer
            assertEquals(ATUpgradeProgressDialog.class.getName(), last.getComponent().getClassName());
        } finally {
            server.setLatestVersion(88, "3.6.5", null, false);
        }
    }

    private static View currentPage(ViewPager pager) {
        // The pager's adapter hands back the fragment for the current position. Its view is the
        // page's root, which the text searches walk.
        ATMyPublish.TabPagerAdapter adapter = (ATMyPublish.TabPagerAdapter) pager.getAdapter();
        return adapter.getItem(pager.getCurrentItem()).getView();
    }

    /**
     * Logs mobile in, lets the app write storage and install packages, and taps 检查更新 on
     * 设置 > 关于; returns the new-version dialog it opens.
     */
    /** Stores bytes in the upload store, which the backend replacement serves under /files/KEY. */
    static File serve(String key, byte[] bytes) throws java.io.IOException {
        // The store directory comes from the qiniu.store.dir system property, falling back to
        // qiniu under java.io.tmpdir. The file is served only if the server reads from the same
        // directory.
        File store = new File(System.getProperty("qiniu.store.dir", System.getProperty("java.io.tmpdir") + "/qiniu"));
        File served = new File(store, key);
        // This creates subdirectories in the key, such as release/, before the write. The result
        // of mkdirs is not checked.
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), bytes);
        return served;
    }

    static ATNewVersionDialog openNewVersionDialogFromAbout(Application app, String mobile) {
        ActivityMain main = meTab(mobile);
        // Write-storage permission is granted before the about screen is reached.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MineTest.tapRow(main, "设置");
        Activity settings = AppLauncher.follow(main);
        MineTest.tapRow(settings, "关于");
        SettingAboutActivity about = (SettingAboutActivity) AppLauncher.follow(settings);
        LoginTest.click(about.getWindow().getDecorView(), R.id.checkupdateLayout);
        // The update check asks the server first. The dialog is started only when the reply
        // arrives, so the test waits until the about screen has recorded an activity start.
        LoginTest.waitUntil(() -> shadowOf(about).peekNextStartedActivity() != null);
        return (ATNewVersionDialog) AppLauncher.follow(about);
    }

    private static ActivityMain meTab(String mobile) {
        ActivityMain main = (ActivityMain) LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), mobile);
        main.selectTab(main.tabTitles.indexOf("我的"));
        // Idling lets the tab's fragment build its list, so tapRow finds its rows.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
