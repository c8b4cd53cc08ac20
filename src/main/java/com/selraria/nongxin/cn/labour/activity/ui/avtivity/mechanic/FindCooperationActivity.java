/*
 * Hosts FindCooperationFragment inside R.id.rootlayout. Every lifecycle hook except view setup is
 * empty, and each activity result is also passed to UMShareAPI.
 */
package com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.umeng.socialize.UMShareAPI;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.labour.R;

public class FindCooperationActivity extends BaseActivity {

    public FindCooperationFragment fragment;
    @Override
    public void initArgs(Bundle savedInstanceState) {

    }

    @Override
    public void addListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

        fragment = (FindCooperationFragment) FindCooperationFragment.newInstance();
        // The fragment is created without arguments, so its action bar keeps its layout
        // visibility.
        getSupportFragmentManager().beginTransaction().add(R.id.rootlayout,fragment).commit();

    }

    @Override
    public void removeListener() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.labour_cooperation_fagment;
    }

    @Override
    public void onReceiverNotify(int action, Object data, int status) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the UMeng share SDK receive results that return to this activity after a share.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
