/*
 * Registers an implementation of IJobService at route /job/service; init does nothing and start
 * only passes the given activity to JobStateStore.openJob.
 */
package com.selraria.nongxin.cn.job.service;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selraria.nongxin.route.session.IJobService;

import app.job.state.JobStateStore;

@Route(path = "/job/service")
public class JobService implements IJobService {

  @Override
  public void init(Context context) {

  }

  @Override
  public void start(Activity activity) {
    JobStateStore.openJob(activity);
  }

}
