/*
 * Robolectric tests that log in a fresh phone number by SMS, switch ActivityMain to the 我的 tab,
 * and then either check the user's name or go into SettingActivity and log out. tapRow works for
 * any screen that has one shown RecyclerView: findList picks the list, tapRow scrolls it one
 * position at a time until the wanted text is drawn, then climbs to that row's item view and
 * clicks it. MyStuffTest reuses tapRow and findList to reach its own screens.
 */
package com.selraria.nongxin.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selraria.nongxin.cn.app.App;
import com.selraria.nongxin.cn.ui.activity.ActivityLogin;
import com.selraria.nongxin.cn.ui.activity.ActivityMain;
import com.selraria.nongxin.cn.ui.activity.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Me tab after login, and the settings behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @Test
    public void meTabShowsTheUser() {
        // Each test logs in with its own number, so its account does not share state with other
        // tests on the same backend.
        ActivityMain main = (ActivityMain) LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000031");
        main.selectTab(main.tabTitles.indexOf("我的"));
        // The profile loads asynchronously, so this polls. The expected name is 用户 followed by the
        // last four digits of the number: 13800000031 gives 用户0031.
        LoginTest.waitUntil(() -> LoginTest.findText(main.getWindow().getDecorView(), "用户0031") != null);
    }

    @Test
    public void logoutFromSettingsEndsTheSession() {
        ActivityMain main = (ActivityMain) LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000032");
        main.selectTab(main.tabTitles.indexOf("我的"));
        tapRow(main, "设置");
        // The settings row starts another activity. follow(main) returns that screen, and the
        // class check shows the 设置 row led to SettingActivity.
        Activity settings = AppLauncher.follow(main);
        assertEquals(SettingActivity.class, settings.getClass());
        tapRow(settings, "退出登录");
        // Logging out asks for confirmation first. The most recently shown dialog is the one that
        // row opened.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        LoginTest.tap(LoginTest.findText(dialog, "确定"));
        // A confirmed logout sends settings to the login screen and clears the session flag. A
        // fresh launch then lands on login again, which shows the logout lasted.
        assertEquals(ActivityLogin.class, AppLauncher.follow(settings).getClass());
        assertFalse(App.getInstance().isLoggedIn());
        assertEquals(ActivityLogin.class, AppLauncher.startApp().getClass());
    }

    /** Scrolls the screen's list to the row that shows the text, and taps it. */
    static void tapRow(Activity screen, String text) {
        View root = screen.getWindow().getDecorView();
        View label = LoginTest.findText(root, text);
        RecyclerView list = findList(root);
        // The loop stops early once the text is drawn and is bounded by the adapter's count. If
        // the text is not in the list, label stays null and the climb below throws
        // NullPointerException. The same happens earlier if findList finds no shown list.
        for (int i = 0; label == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            // scrollToPosition only requests a layout. Idling the main looper runs that layout, so
            // rows near position i exist before the next search.
            shadowOf(Looper.getMainLooper()).idle();
            label = LoginTest.findText(root, text);
        }
        // The text view sits somewhere inside a row. Climbing until the parent is the RecyclerView
        // leaves label on the row's item view, which receives the click.
        while (!(label.getParent() instanceof RecyclerView)) {
            label = (View) label.getParent();
        }
        // a late reply may rebind the row while it is looked at: tap it only while it shows text
        if (LoginTest.findText(LoginTest.shown(label), text) == null) {
            // Starting over looks the list up again. The recursion has no bound, so it repeats
            // until the row is drawn with its text.
            tapRow(screen, text);
            return;
        }
        // Idling afterwards runs whatever the click posts, such as an activity start that follow
        // then picks up.
        label.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown list in v's view tree. */
    static RecyclerView findList(View v) {
        // isShown skips lists on hidden tabs or pages, so the list of the visible screen is the
        // one returned.
        if (v instanceof RecyclerView && v.isShown()) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            // The search is depth-first in child order, and the first shown list found wins.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
