/*
 * Tests the login screens against a local backend started per test: SMS login, password reset then
 * password login, phone-number checks, the privacy dialog and the logout event. Static helpers
 * here (type, click, tap, shown, waitUntil, waitForScreen, findView, exactText, findText) are also
 * used by the labour tests; they drive the main looper so posted work and server replies are
 * handled. Tap helpers first assert that a view is visible and sized, so a hidden control fails
 * the test instead of being clicked.
 */
package com.selraria.nongxin.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.selraria.nongxin.cn.app.App;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.ui.activity.ATSetPassword;
import com.selraria.nongxin.cn.ui.activity.ActivityLogin;
import com.selraria.nongxin.cn.ui.activity.ActivityMain;
import com.selraria.nongxin.route.constants.AppConfig;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/**
 * The login jobs from the app's start, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Set in setUp before every test; tests read SMS codes from it.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        // The app's configured host must equal the server's URL, or the app's requests would not
        // reach this backend.
        assertEquals(server.url(), AppConfig.HOST_URL_V4);
    }

    @Test
    public void smsLoginRegistersTheNumberAndOpensMain() {
        ActivityLogin login = (ActivityLogin) AppLauncher.startApp();
        assertEquals(ActivityMain.class, smsLogin(login, "13800000001").getClass());
        assertFalse(SpUtils.getString(login, "access_token", "").isEmpty());
    }

    /** Logs in on the SMS page with a code the server sends; returns the screen that follows. */
    static Activity smsLogin(ActivityLogin login, String mobile) {
        // false selects the SMS page; showPage returns that fragment's view.
        View page = showPage(login, false);
        type(page, R.id.ec_edit_username, mobile);
        // The code from an earlier login of the same number is recorded before a new one is
        // requested.
        String earlier = BackendServer.start().lastSmsCode(mobile);
        click(page, R.id.tv_sms);
        // a code of an earlier login of the number is used up: wait for this one's
        waitUntil(() -> BackendServer.start().lastSmsCode(mobile) != null
                && !BackendServer.start().lastSmsCode(mobile).equals(earlier));
        // The newest code is read only after it has differed from the earlier one, so a used-up
        // code is never typed.
        type(page, R.id.ec_edit_password, BackendServer.start().lastSmsCode(mobile));
        click(page, R.id.tv_login);
        // Login is complete only when the next screen has started; that screen is returned.
        Activity main = waitForScreen(login);
        // the user's info comes after the login, as it does for a person who waits a moment
        waitUntil(() -> mobile.equals(SpUtils.getUserInfo(main, false).getMobile()));
        return main;
    }

    @Test
    public void logoutEventClearsTheSessionAndReturnsToLogin() {
        Activity main = smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000003");
        assertTrue(App.getInstance().isLoggedIn());

        // Posting LOGIN_OUT on the event bus alone has to finish main, clear the login state and
        // reopen the login screen with a toast.
        EventCenter.getInstance().post(BaseActions.LOGIN_OUT, null, 0);
        assertTrue(main.isFinishing());
        assertFalse(App.getInstance().isLoggedIn());
        assertEquals(ActivityLogin.class, AppLauncher.follow(main).getClass());
        assertTrue(ShadowToast.showedToast("登录已失效，请重新登录"));
    }

    @Test
    public void forgotPasswordSetsThePasswordThatLoginThenTakes() {
        ActivityLogin login = (ActivityLogin) AppLauncher.startApp();
        View page = showPage(login, true);
        click(page, R.id.forgotPassword);
        ATSetPassword set = (ATSetPassword) AppLauncher.follow(login);
        type(set.getWindow().getDecorView(), R.id.tvmobile, "13800000002");
        click(set.getWindow().getDecorView(), R.id.btnsend);
        // The reset code arrives from the server's thread, so it is polled before being typed.
        waitUntil(() -> server.lastSmsCode("13800000002") != null);
        type(set.getWindow().getDecorView(), R.id.inputsms, server.lastSmsCode("13800000002"));
        type(set.getWindow().getDecorView(), R.id.inputpassword, "secret88");
        click(set.getWindow().getDecorView(), R.id.btn_commit);
        waitUntil(set::isFinishing);

        type(page, R.id.ec_edit_username, "13800000002");
        type(page, R.id.ec_edit_password, "wrong-one");
        click(page, R.id.tv_login);
        waitUntil(() -> findText(login.getWindow().getDecorView(), "手机号或密码错误") != null);
        // A wrong password shows the error and starts no screen.
        assertNull(shadowOf(login).peekNextStartedActivity());

        type(page, R.id.ec_edit_password, "secret88");
        click(page, R.id.tv_login);
        // The password set through the reset screen now logs in to ActivityMain.
        assertEquals(ActivityMain.class, waitForScreen(login).getClass());
    }

    @Test
    public void loginChecksThePhoneNumberBeforeAsking() {
        ActivityLogin login = (ActivityLogin) AppLauncher.startApp();
        View page = showPage(login, true);
        type(page, R.id.ec_edit_password, "secret88");
        click(page, R.id.tv_login);
        // With no phone number the login is refused by a toast and no screen opens.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void privacyAgreementLinksItsPagesAndShowsUntilAgreedOnce() {
        ActivityLogin login = (ActivityLogin) AppLauncher.startApp();
        // The privacy dialog is found by its fragment tag on first start and cannot be dismissed
        // without a choice.
        DialogFragment dialog = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("privacy");
        assertNotNull(dialog);
        assertFalse(dialog.isCancelable());
        TextView message = dialog.getView().findViewById(R.id.tv_msg);
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        // The first clickable span is tapped; the page it opens must load the bundled service HTML
        // asset in a WebView.
        links[0].onClick(message);
        Activity page = AppLauncher.follow(login);
        WebView web = findView(page.getWindow().getDecorView(), WebView.class);
        assertEquals("file:///android_asset/html/service.html", shadowOf(web).getLastLoadedUrl());

        click(dialog.getView(), R.id.btnAgree);
        // Agreeing stores a flag, so the next start shows no privacy dialog.
        assertTrue(SpUtils.getBoolean(login, ActivityLogin.KEY_PRIVACY_AGREED, false));

        ActivityLogin again = (ActivityLogin) AppLauncher.startApp();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("privacy"));
    }

    private static View showPage(ActivityLogin login, boolean password) {
        // Switches the login screen to the chosen page; true gives the password fragment, false
        // the SMS one.
        login.showPage(password);
        return (password ? login.passwordFragment : login.smsFragment).getView();
    }

    /**
     * Throws ClassCastException if the view is not an EditText.
     */
    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Taps as a person does, a moment after the last tap. */
    static void click(View root, int id) {
        // Advances the looper clock by a second so any posted work due in that time runs before
        // the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(root.findViewById(id));
    }

    /** Taps v as a person can: only a view that is shown with a size. */
    static void tap(View v) {
        // shown fails the test when the view cannot be seen; idle then runs the work the click
        // posted.
        shown(v).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** v, once laid out, if a person can see and reach it: shown, and it and each parent sized. */
    static <T extends View> T shown(T v) {
        // Letting 50 ms pass on the looper lets pending layout run, so widths and heights are
        // real.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(v + " is not shown", v.isShown());
        // The walk stops at the first parent that is not a View, the root above the decor view.
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            assertTrue(p + " (holding " + v + ") has no size", p.getWidth() > 0 && p.getHeight() > 0);
        }
        return v;
    }

    /** Runs the main looper until the condition holds; replies come from the server's threads. */
    static void waitUntil(BooleanSupplier condition) {
        // A 30-second real-time deadline; a condition never met ends in an AssertionError.
        long end = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            // Each pass advances the looper 50 ms and sleeps 20 ms of real time so server threads
            // can post their replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the screen the activity opens next, and follows it. */
    static Activity waitForScreen(FragmentActivity from) {
        // Polls until the activity has started a next screen, then follows that intent.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return AppLauncher.follow(from);
    }

    /** The first view of type in v's view tree. */
    static <T extends View> T findView(View v, Class<T> type) {
        // Depth-first, the root first, then children in order; null if none matches.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = findView(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view showing exactly text (findText also takes views that contain it, like a title). */
    static TextView exactText(View v, String text) {
        // Depth-first like findView; a TextView whose text merely contains text does not match.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = exactText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Matches the first TextView whose text contains text, searching depth-first; an empty text
     * matches the first TextView reached.
     */
    static TextView findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
