/*
 * Entry activity that turns on ARouter logging and debug mode, initializes ARouter and the SpUtils
 * instance, then calls JobStateStore.openJob and finishes itself through
 * supportFinishAfterTransition.
 */
package com.selraria.nongxin.cn.job.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selraria.nongxin.cn.base.utils.SpUtils;

import app.job.state.JobStateStore;

public class ATMain extends AppCompatActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ARouter.openLog();
    ARouter.openDebug();
    ARouter.init(getApplication());
    SpUtils.getInstance(getApplicationContext());
    JobStateStore.openJob(this);
    supportFinishAfterTransition();
  }
}
