package com.selraria.nongxin.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.ViewGroup;

import com.selraria.nongxin.cn.ui.activity.ActivityLogin;
import com.selraria.nongxin.cn.ui.activity.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Me tab after login.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @Test
    public void meTabShowsTheUser() {
        ActivityMain main = (ActivityMain) LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000031");
        main.selectTab(1);
        LoginTest.waitUntil(() -> LoginTest.findText(main.getWindow().getDecorView(), "用户0031") != null);
    }
}
