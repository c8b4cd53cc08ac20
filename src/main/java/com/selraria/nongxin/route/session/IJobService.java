/*
 * ARouter provider contract that lets other modules open the job-seeking and recruitment screen
 * from a given Activity, without compiling against its implementation.
 */
package com.selraria.nongxin.route.session;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IJobService extends IProvider {
    
    /**
     * 开启求职招聘界面
     *
     * @param activity 当前页面的activity
     */
    void start(Activity activity);
}
