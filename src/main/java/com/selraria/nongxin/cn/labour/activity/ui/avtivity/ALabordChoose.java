/*
 * Shows two role choices; a tap stores labour role 1 (chooseCompany) or 2 (chooseSeeker), hands
 * off to LabourDispatcher and closes this screen.
 */
package com.selraria.nongxin.cn.labour.activity.ui.avtivity;

import android.os.Bundle;

import com.dorlero.commonlib.utils.StatusBarUtil;
import com.selraria.nongxin.cn.base.ui.BaseActivityNoAnim;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.labour.R;

import app.labour.dispatch.LabourDispatcher;

/**
 * ALabordChoose
 * 选择登陆账号类型的界面
 *
 */
public class ALabordChoose extends BaseActivityNoAnim {

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void addListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        findViewById(R.id.chooseCompany).setOnClickListener(v -> {
            // The role is saved before dispatch is called, so any read of the stored role during
            // dispatch already sees 1. finish then closes this chooser.
            SpUtils.setLaborRole(1);
            LabourDispatcher.dispatch(this);
            finish();
        });
        findViewById(R.id.chooseSeeker).setOnClickListener(v -> {
            SpUtils.setLaborRole(2);
            LabourDispatcher.dispatch(this);
            finish();
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.labour_choose_person_role;
    }

    @Override
    public void removeListener() {

    }

    @Override
    public void onReceiverNotify(int event, Object message, int state) {

    }

    @Override
    public boolean translucentStatusEnable() {
        // Makes the status bar transparent as a side effect, then returns false.
        StatusBarUtil.transparencyBar(this);
        return false;
    }
}
