/*
 * getLayoutId returns 0 and every other override is empty, so this screen loads no data, registers
 * for no events and ignores every notification it receives.
 */
package com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic;

import android.os.Bundle;

import com.selraria.nongxin.cn.base.ui.BaseActivity;

public class MyInvitationActivity extends BaseActivity {
    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void addListener() {

    }

    @Override
    public void removeListener() {

    }

    @Override
    public void onReceiverNotify(int action, Object object, int state) {

    }
}
