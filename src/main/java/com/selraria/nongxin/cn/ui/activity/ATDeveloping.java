/*
 * A placeholder screen that shows a layout and closes when its root view is tapped.
 */
package com.selraria.nongxin.cn.ui.activity;

import android.os.Bundle;

import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;

public class ATDeveloping extends BaseActivity {

    @Override
    public void initView() {
        // A tap anywhere on the root layout leaves the screen.
        findViewById(R.id.rootlayout).setOnClickListener(v -> exitActivity());
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_developing;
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
    public void onReceiverNotify(int type, Object data, int evt) {

    }

}
