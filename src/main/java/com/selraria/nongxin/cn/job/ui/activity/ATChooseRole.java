/*
 * Shows a role choice screen whose two views, chooseCompany and chooseSeeker, store role 1 or 2
 * through JobStateStore.setRole, call JobStateStore.openJob and then leave via exitActivity. The
 * other hooks from BaseActivity are left empty.
 */
package com.selraria.nongxin.cn.job.ui.activity;

import android.os.Bundle;

import com.dorlero.commonlib.utils.StatusBarUtil;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.job.R;

import app.job.state.JobStateStore;

/**
 * 选择打开哪个版本
 */
public class ATChooseRole extends BaseActivity {
  @Override
  public void initArgs(Bundle bundle) {

  }

  @Override
  public int getLayoutId() {
    return R.layout.job_activity_choose_role;
  }

  @Override
  public boolean translucentStatusEnable() {
    StatusBarUtil.transparencyBar(this);
    return false;
  }

  @Override
  public void initView() {
    findViewById(R.id.chooseCompany).setOnClickListener(v -> {
      // The role is saved before openJob runs, so the value is already stored by the time openJob
      // is called.
      JobStateStore.setRole(this, 1);
      JobStateStore.openJob(this);
      exitActivity();
    });
    findViewById(R.id.chooseSeeker).setOnClickListener(v -> {
      JobStateStore.setRole(this, 2);
      JobStateStore.openJob(this);
      exitActivity();
    });
  }

  @Override
  public void addListener() {

  }

  @Override
  public void removeListener() {

  }

  @Override
  public void initData() {

  }

  @Override
  public void onReceiverNotify(int action, Object object, int type) {

  }
}
