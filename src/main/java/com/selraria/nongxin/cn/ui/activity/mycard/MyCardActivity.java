/*
 * Screen that only inflates activity_my_card; each lifecycle hook from BaseActivity is left empty,
 * so it loads no data and registers no listeners.
 */
package com.selraria.nongxin.cn.ui.activity.mycard;

import android.os.Bundle;

import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;

//我的名片
public class MyCardActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_my_card;
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void initView() {

    }

    @Override
    public void addListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void removeListener() {

    }

    @Override
    public void onReceiverNotify(int type, Object data, int status) {

    }
}
