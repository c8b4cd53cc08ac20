/*
 * Robolectric tests drive the Me tab of a freshly logged-in app through editing the nickname,
 * real-name verification and the update check in settings. Each test logs in with its own mobile
 * number through meTab, so the server-side user of one test is not the user of another. A screen
 * opened for a result is entered with AppLauncher.follow, and when it finishes the test passes its
 * result code and intent to the parent with receiveResult before checking the parent. serverUser
 * reads the user from BackendServer with the app's stored access token, so the tests can compare
 * what is shown with what the server holds.
 */
package com.selraria.nongxin.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.ui.activity.ATCommonInput;
import com.selraria.nongxin.cn.ui.activity.ActivityLogin;
import com.selraria.nongxin.cn.ui.activity.ActivityMain;
import com.selraria.nongxin.cn.ui.activity.home.ATAuthentication;
import com.selraria.nongxin.cn.ui.activity.personinfo.PersonInfoActivity;
import com.selraria.nongxin.cn.ui.activity.setting.SettingAboutActivity;
import com.selraria.nongxin.cn.ui.activity.upgrade.ATNewVersionDialog;
import com.selraria.nongxin.cn.ui.fragment.MineFragment;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/**
 * The Me tab's own jobs after login: editing the profile, real-name verification, and the update
 * check in settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void newNicknameIsSavedAndShownAgain() {
        ActivityMain main = meTab("13800000041");
        LoginTest.click(header(main), R.id.iv_icon);
        // The intent is kept so that PersonInfoActivity's result can later be handed back to main
        // as the reply to this same request.
        Intent opened = shadowOf(main).peekNextStartedActivityForResult().intent;
        PersonInfoActivity info = (PersonInfoActivity) AppLauncher.follow(main);

        tapRow(info, "昵称");
        Intent edit = shadowOf(info).peekNextStartedActivityForResult().intent;
        ATCommonInput input = (ATCommonInput) AppLauncher.follow(info);
        LoginTest.type(input.getWindow().getDecorView(), R.id.inputView, "种田的老张");
        LoginTest.tap(LoginTest.findText(input.getWindow().getDecorView(), "保存"));
        assertTrue(input.isFinishing());
        // Hands the input screen's result to info as the reply to edit; the waits below depend on
        // info acting on that result.
        shadowOf(info).receiveResult(edit, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        // The server is checked first, then the screen; waitUntil polls because the save and the
        // redisplay do not happen within the tap.
        LoginTest.waitUntil(() -> "种田的老张".equals(serverUser(main).get("nickname").getAsString()));
        LoginTest.waitUntil(() -> LoginTest.findText(info.getWindow().getDecorView(), "种田的老张") != null);

        info.onBackPressed();
        assertTrue(info.isFinishing());
        // Returning info's result to main is what the header check below relies on to show the new
        // name.
        shadowOf(main).receiveResult(opened, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        LoginTest.waitUntil(() -> LoginTest.findText(header(main), "种田的老张") != null);
        // Opening the profile again checks that the screen loads the saved nickname afresh and not
        // only the text typed earlier.
        LoginTest.click(header(main), R.id.iv_icon);
        PersonInfoActivity again = (PersonInfoActivity) AppLauncher.follow(main);
        LoginTest.waitUntil(() -> LoginTest.findText(again.getWindow().getDecorView(), "种田的老张") != null);
    }

    @Test
    public void realNameVerificationRefusesAnEmptyIdAndTakesAValidOne() {
        ActivityMain main = meTab("13800000042");
        View header = header(main);
        // A new user has no ID number on the server, so the verification button is expected to be
        // visible.
        assertTrue(header.findViewById(R.id.torenzheng).isShown());
        LoginTest.click(header, R.id.torenzheng);
        Intent opened = shadowOf(main).peekNextStartedActivityForResult().intent;
        ATAuthentication auth = (ATAuthentication) AppLauncher.follow(main);
        View screen = auth.getWindow().getDecorView();

        // The code is read back from the server, so the form is filled with the value the server
        // expects.
        String code = requestSmsCode(screen, "13800000042");
        LoginTest.type(screen, R.id.et_truename, "张三");
        LoginTest.type(screen, R.id.etcode, code);
        // The ID field is still empty here, so the app shows its prompt and the server must still
        // have no idcard.
        LoginTest.click(screen, R.id.btnRenZheng);
        LoginTest.waitUntil(() -> LoginTest.findText(screen, "请输入正确身份证号") != null);
        assertFalse(serverUser(main).has("idcard"));

        // With the ID field now filled, the same form goes through, and the server stores both the
        // ID number and the name.
        LoginTest.type(screen, R.id.et_identify, "11010519491231002X");
        LoginTest.click(screen, R.id.btnRenZheng);
        LoginTest.waitUntil(() -> LoginTest.findText(screen, "实名认证成功") != null);
        assertEquals("11010519491231002X", serverUser(main).get("idcard").getAsString());
        assertEquals("张三", serverUser(main).get("truename").getAsString());

        LoginTest.tap(LoginTest.findText(screen, "知道了"));
        // Runs the main looper's pending work so that dismissing the success message can finish
        // auth before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(auth.isFinishing());
        shadowOf(main).receiveResult(opened, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        // the Me tab no longer offers verification once the refreshed user info has the ID number
        LoginTest.waitUntil(() -> !header(main).findViewById(R.id.torenzheng).isShown());
    }

    @Test
    public void realNameVerificationShowsTheServersRefusalOfABadIdNumber() {
        ActivityMain main = meTab("13800000043");
        LoginTest.click(header(main), R.id.torenzheng);
        ATAuthentication auth = (ATAuthentication) AppLauncher.follow(main);
        View screen = auth.getWindow().getDecorView();
        String code = requestSmsCode(screen, "13800000043");
        LoginTest.type(screen, R.id.et_truename, "李四");
        // 18 characters, but the check character is wrong
        LoginTest.type(screen, R.id.et_identify, "110105194912310021");
        LoginTest.type(screen, R.id.etcode, code);
        LoginTest.click(screen, R.id.btnRenZheng);
        // The message comes back after the server answers, so it is waited for instead of checked
        // right after the click.
        LoginTest.waitUntil(() -> LoginTest.findText(screen, "身份证号不正确") != null);
        assertEquals("身份证号不正确", LoginTest.findText(screen, "身份证号不正确").getText().toString());
    }

    @Test
    public void updateCheckOffersTheServersNewerVersionOrSaysUpToDate() {
        // The finally block sets the latest version back to 88 / 3.6.5, so a later test does not
        // find a newer version waiting.
        BackendServer server = BackendServer.start();
        try {
            server.setLatestVersion(89, "3.6.6", null, false);
            ActivityMain main = meTab("13800000044");
            tapRow(main, "设置");
            Activity settings = AppLauncher.follow(main);
            tapRow(settings, "关于");
            SettingAboutActivity about = (SettingAboutActivity) AppLauncher.follow(settings);
            View screen = about.getWindow().getDecorView();

            LoginTest.click(screen, R.id.checkupdateLayout);
            // The check answers asynchronously, so the test waits until the about screen has
            // started its next screen before following it.
            LoginTest.waitUntil(() -> shadowOf(about).peekNextStartedActivity() != null);
            ATNewVersionDialog dialog = (ATNewVersionDialog) AppLauncher.follow(about);
            assertNotNull(LoginTest.findText(dialog.getWindow().getDecorView(), "检测到新版本3.6.6"));
            LoginTest.click(dialog.getWindow().getDecorView(), R.id.close);
            assertTrue(dialog.isFinishing());

            // With 3.6.5 reported as the latest, the same check must say up to date and start no
            // screen.
            server.setLatestVersion(88, "3.6.5", null, false);
            LoginTest.click(screen, R.id.checkupdateLayout);
            LoginTest.waitUntil(() -> LoginTest.findText(screen, "已是最新版本") != null);
            assertNull(shadowOf(about).peekNextStartedActivity());
        } finally {
            server.setLatestVersion(88, "3.6.5", null, false);
        }
    }

    /**
     * Starts the app, logs in by SMS, and switches to the 我的 tab; idling the main looper lets the
     * tab's fragment exist before header looks it up.
     */
    private static ActivityMain meTab(String mobile) {
        ActivityMain main = (ActivityMain) LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), mobile);
        main.selectTab(main.tabTitles.indexOf("我的"));
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The Me tab's header: the user's picture, name, id and the verification button. */
    private static View header(ActivityMain main) {
        // findFirst().get() throws if no MineFragment is attached, so the Me tab must have been
        // selected first.
        MineFragment mine = (MineFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().get();
        return mine.headerView;
    }

    /** Asks for a code on the verification screen and waits until the screen says it was sent. */
    private static String requestSmsCode(View screen, String mobile) {
        LoginTest.click(screen, R.id.btnsend);
        LoginTest.waitUntil(() -> LoginTest.findText(screen, "验证码已发送") != null);
        // The server records the last code sent to each mobile; that code is what the form needs.
        return BackendServer.start().lastSmsCode(mobile);
    }

    /** What the server's `user` reply holds for the logged-in user. */
    private static JsonObject serverUser(Activity any) {
        HttpResponse<String> reply;
        try {
            // Builds a GET to v4/user with the token the app saved under access_token; if nothing
            // is saved the header is just "Bearer ".
            reply = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                            URI.create(BackendServer.start().url() + "v4/user"))
                    .header("Authorization", "Bearer " + SpUtils.getString(any, "access_token", ""))
                    .GET().build(), HttpResponse.BodyHandlers.ofString());
        } catch (java.io.IOException | InterruptedException e) {
            // Network and interruption errors become a test failure rather than a checked
            // exception.
            throw new AssertionError(e);
        }
        // The reply body is the assertion message, so a non-200 status shows what the server said.
        assertEquals(reply.body(), 200, reply.statusCode());
        return JsonParser.parseString(reply.body()).getAsJsonObject();
    }

    /** Scrolls the screen's list to the row that shows the text, and taps it. */
    private static void tapRow(Activity screen, String text) {
        View root = screen.getWindow().getDecorView();
        RecyclerView list = MineTest.findList(root);
        View label = LoginTest.findText(list, text);
        // Scrolls one position at a time until the text is bound to a visible row or every
        // position has been tried, idling so the list lays out each new row.
        for (int i = 0; label == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            label = LoginTest.findText(list, text);
        }
        // Climbs from the label to the list's direct child, the whole row, so the tap lands where
        // the row's click handling is.
        while (label.getParent() != list) {
            label = (View) label.getParent();
        }
        // Advances the main looper by one second so delayed work queued by the scrolling runs
        // before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        LoginTest.tap(label);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
