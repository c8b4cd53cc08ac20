/*
 * Confirmation screen that leads on to ATCompanyMain. The action bar's back arrow and the enter
 * button both call onBackPressed, which does the hand-off, and the screen handles no events of its
 * own.
 */
package com.selraria.nongxin.cn.job.ui.activity.company;

import android.os.Bundle;

import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.job.R;

import app.config.event.EventCenter;
import app.job.JobActions;

public class ATComJoinSuccess extends BaseActivity {

    @Override
    public void initArgs(Bundle args) {

    }

    @Override
    public void initView() {
        ActionBar actionBar = findViewById(R.id.actionbar);
        // The back arrow calls onBackPressed rather than a plain finish, so it takes the same exit
        // path as the button.
        actionBar.setBackAction(v -> onBackPressed());

        findViewById(R.id.btnEnter).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.job_activity_company_join_success;
    }

    @Override
    public void addListener() {

    }

    /**
     * Both the back arrow and the enter button come here. This opens ATCompanyMain, posts
     * ACTION_COMPANY_JOIN_FINISHED with status 0, and exits without the default back handling.
     */
    @Override
    public void onBackPressed() {
        ATCompanyMain.start(this, 0);
        EventCenter.getInstance().post(JobActions.ACTION_COMPANY_JOIN_FINISHED, null, 0);
        exitActivity();
    }

    @Override
    public void removeListener() {

    }

    @Override
    public void onReceiverNotify(int action, Object data, int status) {

    }
}
