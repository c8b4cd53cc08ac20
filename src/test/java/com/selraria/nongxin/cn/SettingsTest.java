/*
 * Robolectric tests log in afresh with a distinct mobile per test and drive what the Me tab
 * reaches: the QR card, feedback, cache clearing, the push and no-disturb settings, and
 * downloading and installing a new version. Taps, waits and the following of started screens go
 * through helpers of LoginTest, MineTest, MyStuffTest and AppLauncher. Screens opened for a result
 * get their result handed back by hand with receiveResult. The upgrade test builds and starts
 * UpgradeService itself, serves the download from BackendServer, and restores the server's latest
 * version in finally.
 */
package com.selraria.nongxin.cn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlero.commonlib.widgets.ActionBar;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.service.UpgradeService;
import com.selraria.nongxin.cn.ui.activity.ATFeedback;
import com.selraria.nongxin.cn.ui.activity.ActivityLogin;
import com.selraria.nongxin.cn.ui.activity.ActivityMain;
import com.selraria.nongxin.cn.ui.activity.mycard.ATMyQRCode;
import com.selraria.nongxin.cn.ui.activity.setting.SettingActivity;
import com.selraria.nongxin.cn.ui.activity.setting.SettingPushctivity;
import com.selraria.nongxin.cn.ui.activity.upgrade.ATInstallPermission;
import com.selraria.nongxin.cn.ui.activity.upgrade.ATUpgradeProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import nimchat.config.preference.UserPreferences;
import nimchat.main.activity.NoDisturbActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/**
 * The Me tab's own jobs after login: the QR code card, feedback, and the settings behind it
 * (cache clearing, push and no-disturb, the black list). Native graphics, so bitmaps hold pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    @Test
    public void myQrCodeEncodesTheAddFriendLink() throws Exception {
        ActivityMain main = login("13800000061");
        main.selectTab(main.tabTitles.indexOf("我的"));
        ActionBar bar = main.getWindow().getDecorView().findViewById(R.id.mine_actionbar);
        // The first action of the Me tab's action bar opens the user's QR card.
        LoginTest.tap(bar.getActionAt(0));
        Activity card = AppLauncher.follow(main);
        assertEquals(ATMyQRCode.class, card.getClass());
        ImageView qr = card.findViewById(R.id.ivqrcode);
        // The QR image is set after the screen opens, so the test waits until the view holds a
        // bitmap.
        LoginTest.waitUntil(() -> qr.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        assertNotNull(bitmap);
        String id = SpUtils.getUserInfo(main).getId();
        // The bitmap is decoded with ZXing and must read AddFriend# followed by the logged-in
        // user's id.
        assertEquals("AddFriend#" + id, decode(bitmap));
        assertNotNull(LoginTest.findText(card.getWindow().getDecorView(), "账号:" + id));
    }

    @Test
    public void feedbackIsRefusedEmptyAndSentWithText() {
        ActivityMain main = login("13800000062");
        main.selectTab(main.tabTitles.indexOf("我的"));
        MineTest.tapRow(main, "意见反馈");
        ATFeedback feedback = (ATFeedback) AppLauncher.follow(main);
        View page = feedback.getWindow().getDecorView();

        // An empty submit only shows a prompt; the screen must stay open.
        LoginTest.click(page, R.id.btn_commit);
        assertNotNull(LoginTest.findText(page, "请留下您的宝贵意见"));
        assertFalse(feedback.isFinishing());

        LoginTest.type(page, R.id.inputView, "希望增加更多农机信息");
        LoginTest.click(page, R.id.btn_commit);
        // The screen is still open right after a good submit; it finishes only once two seconds of
        // main-looper time have passed.
        assertFalse(feedback.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(feedback.isFinishing());
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearingTheCacheEmptiesItAndShowsTheNewSize() throws Exception {
        ActivityMain main = login("13800000063");
        // Writes 300 × 1024 = 307200 bytes into the cache directory so the shown cache size cannot
        // be 0K.
        File cached = new File(main.getCacheDir(), "leftover.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[300 * 1024]);
        }
        main.selectTab(main.tabTitles.indexOf("我的"));
        MineTest.tapRow(main, "设置");
        SettingActivity settings = (SettingActivity) AppLauncher.follow(main);
        View page = settings.getWindow().getDecorView();
        TextView size = descriptionOf(settings, "清空缓存");
        // The size arrives after the screen opens, so the test waits for a value in K other than
        // 0K.
        LoginTest.waitUntil(() -> size.getText().toString().endsWith("K") && !size.getText().toString().equals("0K"));

        MineTest.tapRow(settings, "清空缓存");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(LoginTest.findText(dialog, "确定清除缓存？"));
        // exactText is used because the question 确定清除缓存？ also contains 确定.
        LoginTest.tap(LoginTest.exactText(dialog, "确定"));
        // The row's description is looked up afresh, since the row's views may be rebound once the
        // size changes.
        LoginTest.waitUntil(() -> !cached.exists() && "0K".equals(descriptionOf(settings, "清空缓存").getText().toString()));
        assertNotNull(LoginTest.findText(page, "0K"));
    }

    @Test
    public void pushSwitchAndNoDisturbAreStored() {
        ActivityMain main = login("13800000064");
        main.selectTab(main.tabTitles.indexOf("我的"));
        MineTest.tapRow(main, "设置");
        Activity settings = AppLauncher.follow(main);
        MineTest.tapRow(settings, "消息通知");
        SettingPushctivity push = (SettingPushctivity) AppLauncher.follow(settings);
        View page = push.getWindow().getDecorView();
        // Push notifications start switched off for a new login.
        assertNotNull(LoginTest.findText(page, "已关闭"));

        // The starting toggle is recorded so the test works whichever way it starts, and the
        // second click restores it.
        boolean before = UserPreferences.getNotificationToggle();
        LoginTest.click(page, R.id.msgNotify);
        LoginTest.waitUntil(() -> UserPreferences.getNotificationToggle() != before);
        // Turning notifications on shows the sound settings and turning them off hides them.
        assertEquals(before ? View.GONE : View.VISIBLE, push.findViewById(R.id.soundLayout).getVisibility());
        LoginTest.click(page, R.id.msgNotify);
        LoginTest.waitUntil(() -> UserPreferences.getNotificationToggle() == before);

        LoginTest.click(page, R.id.nopushLayout);
        // The intent is kept to hand NoDisturbActivity's result back to the push screen later.
        Intent opened = shadowOf(push).peekNextStartedActivityForResult().intent;
        NoDisturbActivity noDisturb = (NoDisturbActivity) AppLauncher.follow(push);
        View screen = noDisturb.getWindow().getDecorView();
        // The time range stays hidden until no-disturb is switched on; switching it on shows 22:00
        // to 08:00.
        assertEquals(View.GONE, noDisturb.findViewById(R.id.timeLayout).getVisibility());
        LoginTest.tap(((CompoundButton) noDisturb.findViewById(R.id.noDisturbSwitch)));
        assertEquals(View.VISIBLE, noDisturb.findViewById(R.id.timeLayout).getVisibility());
        assertNotNull(LoginTest.findText(screen, "22:00"));
        assertNotNull(LoginTest.findText(screen, "08:00"));
        noDisturb.onBackPressed();
        assertTrue(noDisturb.isFinishing());
        // Passing the result back lets the push screen show the chosen range, checked in
        // tv_miandarao below.
        shadowOf(push).receiveResult(opened, shadowOf(noDisturb).getResultCode(), shadowOf(noDisturb).getResultIntent());

        // The choice is stored in UserPreferences' status config, not only shown on screen.
        assertTrue(UserPreferences.getStatusConfig().downTimeToggle);
        assertEquals("22:00", UserPreferences.getStatusConfig().downTimeBegin);
        assertEquals("08:00", UserPreferences.getStatusConfig().downTimeEnd);
        assertEquals("22:00 到 08:00", ((TextView) push.findViewById(R.id.tv_miandarao)).getText().toString());
    }

    @Test
    public void installOnTheDownloadedVersionHandsItToTheInstaller() throws Exception {
        BackendServer server = BackendServer.start();
        // System.nanoTime makes the file's bytes differ on every run, so matching them later
        // proves this download was written.
        byte[] apk = ("nongxin 3.6.6 " + System.nanoTime()).getBytes("UTF-8");
        // The served file is deleted in finally, together with resetting the latest version to 88
        // / 3.6.5.
        File served = MyStuffTest.serve("release/nongxin-3.6.6-install.apk", apk);
        try {
            // The download address points at the file just served.
            server.setLatestVersion(89, "3.6.6", server.url() + "files/release/nongxin-3.6.6-install.apk", false);
            Application app = RuntimeEnvironment.getApplication();
            Activity newVersion = MyStuffTest.openNewVersionDialogFromAbout(app, "13800000065");
            LoginTest.click(newVersion.getWindow().getDecorView(), R.id.btn_update);
            // Robolectric only records the service start, so the test builds UpgradeService from
            // that intent and calls onStartCommand itself.
            Intent start = shadowOf(app).getNextStartedService();
            UpgradeService service = Robolectric.buildService(UpgradeService.class, start).create().get();
            // started without running the main looper: the download's answers wait there until its
            // progress screen, opened as it starts, is up (as on a phone, where it opens at once)
            service.onStartCommand(start, 0, 1);

            // the progress screen ends at 100% with 安裝; the install's request for permission,
            // asked for from the download's thread as it ends, may have come already
            Intent opened = shadowOf(app).getNextStartedActivity();
            // When the permission request was started before the progress screen, it is set aside
            // here and used below instead of following progress.
            Intent asked = null;
            if (ATInstallPermission.class.getName().equals(opened.getComponent().getClassName())) {
                asked = opened;
                opened = shadowOf(app).getNextStartedActivity();
            }
            assertEquals(ATUpgradeProgressDialog.class.getName(), opened.getComponent().getClassName());
            // setup runs the progress screen through create, start and resume so its views exist
            // before the wait.
            ATUpgradeProgressDialog progress = Robolectric.buildActivity(ATUpgradeProgressDialog.class, opened).setup().get();
            View screen = progress.getWindow().getDecorView();
            // Done means both that the service stopped itself and that the button now reads 安裝.
            LoginTest.waitUntil(() -> shadowOf(service).isStoppedBySelf()
                    && "安裝".equals(((TextView) progress.findViewById(R.id.btnbackground)).getText().toString()));
            // The file at the service's apkPath must hold exactly the served bytes.
            assertArrayEquals(apk, Files.readAllBytes(new File(service.apkPath).toPath()));
            assertEquals(100, ((android.widget.ProgressBar) progress.findViewById(R.id.pb)).getProgress());
            assertNotNull(LoginTest.findText(screen, "下载完成"));

            // not yet allowed to install apps: the service's own install asks for it, declined here
            ATInstallPermission ask = asked != null ? Robolectric.buildActivity(ATInstallPermission.class, asked).setup().get()
                    : (ATInstallPermission) AppLauncher.follow(progress);
            LoginTest.click(ask.getWindow().getDecorView(), R.id.btnCancel);
            assertTrue(ask.isFinishing());

            // allowed in the device's settings, 安裝 hands the downloaded file to the installer
            shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
            LoginTest.click(screen, R.id.btnbackground);
            assertTrue(progress.isFinishing());
            // The install intent is looked for on the progress screen first and then on the
            // application, since either may have started it.
            Intent install = shadowOf(progress).getNextStartedActivity();
            if (install == null) {
                install = shadowOf(app).getNextStartedActivity();
            }
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The file reaches the installer through a content URI of the app's versionProvider
            // authority, and is named nongxin.apk whatever the served name was.
            assertEquals("com.selraria.nongxin.cn.versionProvider", install.getData().getAuthority());
            assertTrue(install.getData().getPath().endsWith("/nongxin.apk"));
        } finally {
            server.setLatestVersion(88, "3.6.5", null, false);
            served.delete();
        }
    }

    private static ActivityMain login(String mobile) {
        return (ActivityMain) LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), mobile);
    }

    /** The description text of the settings row titled title. */
    private static TextView descriptionOf(Activity screen, String title) {
        // Climbs from the title label to the list row, then reads that row's tv_description.
        View label = LoginTest.findText(screen.getWindow().getDecorView(), title);
        while (!(label.getParent() instanceof RecyclerView)) {
            label = (View) label.getParent();
        }
        return label.findViewById(R.id.tv_description);
    }

    private static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // Copies the bitmap's ARGB pixels row by row, with stride w, into one array of w × h ints.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        // MultiFormatReader throws if it finds no code in the image, which fails the test.
        return new MultiFormatReader().decode(binary).getText();
    }
}
