package com.selraria.nongxin.cn;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.ui.activity.ActivityLogin;
import com.selraria.nongxin.cn.ui.activity.ActivityMain;

import nimchat.config.preference.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withoutSessionTheStartOpensLogin() {
        Activity screen = AppLauncher.startApp();
        assertEquals(ActivityLogin.class, screen.getClass());
    }

    @Test
    public void withStoredSessionTheStartOpensMain() {
        Preferences.saveUserAccount("10001");
        Preferences.saveUserToken("im-token");
        SpUtils.putString(RuntimeEnvironment.getApplication(), "access_token", "session");
        Activity screen = AppLauncher.startApp();
        assertEquals(ActivityMain.class, screen.getClass());
    }
}
