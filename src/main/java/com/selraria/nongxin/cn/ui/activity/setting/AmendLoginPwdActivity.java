/*
 * Shows the login-password change screen: getLayoutId supplies the layout, and initView finds the
 * action bar and wires its back button. Every listener, argument, event and data hook is left
 * empty, so this screen sends no request and reacts to no event.
 */
package com.selraria.nongxin.cn.ui.activity.setting;

import android.os.Bundle;

import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;

public class AmendLoginPwdActivity extends BaseActivity {
    private ActionBar actionBar;

    @Override
    public void addListener() {

    }

    @Override
    public void removeListener() {

    }

    @Override
    public void onReceiverNotify(int actionTypes, Object data, int tag) {

    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_amend;
    }

    @Override
    public void initView() {
        // The id must exist in activity_amend; otherwise findViewById returns null and the
        // showBack call on the next line throws.
        actionBar = findViewById(R.id.AmendLoginPwdActionBar);
        actionBar.showBack(this);
    }

    @Override
    public void initData() {

    }
}
