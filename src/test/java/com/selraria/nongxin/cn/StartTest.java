/*
 * Launch tests: AppLauncher.startApp() returns the first screen, which is the login screen without
 * a session and the main screen after an SMS login, and an exception on a plain worker thread ends
 * up as a toast.
 */
package com.selraria.nongxin.cn;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.selraria.nongxin.cn.ui.activity.ActivityLogin;
import com.selraria.nongxin.cn.ui.activity.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withoutSessionTheStartOpensLogin() {
        Activity screen = AppLauncher.startApp();
        assertEquals(ActivityLogin.class, screen.getClass());
    }

    @Test
    public void afterLoginTheNextStartOpensMain() {
        LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000009");
        Activity screen = AppLauncher.startApp();
        assertEquals(ActivityMain.class, screen.getClass());
    }

    @Test
    public void aCrashOnAWorkerThreadIsCaughtAndToldToTheUser() {
        AppLauncher.startApp();
        // Nothing in the test catches this exception, so the toast awaited below can only come
        // from the app's own handling of a crashed thread.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("worker failed");
        });
        worker.start();
        LoginTest.waitUntil(() -> "系统累了，需要休息一会儿！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
