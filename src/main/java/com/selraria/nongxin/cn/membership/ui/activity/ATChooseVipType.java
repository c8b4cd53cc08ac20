/*
 * Routes a non-member to the right membership purchase path, and skips ahead when the user already
 * is a member. On entry it requests fresh user info and listens for its event; if the cached info
 * then shows a job membership, it jumps to ATVipDetail. The company path first checks for an owned
 * company and the personal path checks real-name verification. When either prerequisite screen
 * returns OK, the same check runs again. The static start method makes the member-or-chooser
 * decision from cached info alone.
 */
package com.selraria.nongxin.cn.membership.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.base.constants.Actions;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.job.ui.activity.company.ATCompanyJoin;
import com.selraria.nongxin.cn.membership.R;
import com.selraria.nongxin.route.UserRouteUtil;

import app.config.event.EventCenter;
import app.net.logic.UserInfoCallback;
import app.membership.labor.LaborAgencyRequest;

public class ATChooseVipType extends BaseActivity {

    /**
     * These request codes let onActivityResult tell a return from company joining apart from a
     * return from authentication.
     */
    public final int requestCompanyJoin = 200;
    public final int requestAuthentication = 201;

    @Override
    public void initArgs(Bundle bundle) {
        new UserInfoCallback(this).requestUserInfo();
    }

    @Override
    public void onReceiverNotify(int action, Object obj, int actionStatus) {
        // Only a successful user-info update with status 0 is acted on; other actions or failures
        // leave the chooser showing.
        if (actionStatus == 0) {
            if (action == Actions.ACTION_GET_USERINFO) {
                if (SpUtils.getUserInfo(this).isJobVip()) {
                    startActivity(new Intent(this, ATVipDetail.class));
                    exitActivity();
                }
            }
        }
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(Actions.ACTION_GET_USERINFO, this);
    }

    @Override
    public void initData() {
    }

    /**
     * Closes the loading dialog on both the success and the error path. A true result goes to the
     * company purchase screen. A false result opens ATCompanyJoin, whose OK result calls this
     * method again so the check repeats.
     */
    private void chooseCompany() {
        showLoadingDialog();
        new LaborAgencyRequest(this).checkMyCompany().subscribe(value -> {
            closeLoadingDialog();
            if (value) {
                startActivity(new Intent(this, ATBuyVipCompany.class));
                exitActivity();
            } else {
                ATCompanyJoin.start(this, false, requestCompanyJoin);
            }
        }, throwable -> {
            closeLoadingDialog();
            // The error message is shown anchored to the company button.
            if (throwable != null) {
                SnackbarUtil.showError(findViewById(R.id.btnCompany), throwable.getMessage()).show();
            }
        });
    }

    /**
     * Reads verification from the cached user info rather than the server; after authentication
     * returns OK, the method runs again against that same cache.
     */
    private void choosePersonal() {
        if (SpUtils.getUserInfo(this).isRealNameVerified()) {
            startActivity(new Intent(this, ATBuyVipPersonal.class));
            exitActivity();
        } else {
            UserRouteUtil.authentication(this, requestAuthentication);
        }
    }

    @Override
    public void initView() {
        final ActionBar actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);

        findViewById(R.id.btnCompany).setOnClickListener(v -> chooseCompany());
        findViewById(R.id.btnPersonal).setOnClickListener(v -> choosePersonal());
    }

    @Override
    public int getLayoutId() {
        return R.layout.member_activity_choose_vip_type;
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(Actions.ACTION_GET_USERINFO, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestCompanyJoin && resultCode == RESULT_OK) {
            chooseCompany();
        } else if (requestCode == requestAuthentication && resultCode == RESULT_OK) {
            choosePersonal();
        }
    }

    /**
     * Decides from cached info only, so a user whose membership is not yet cached still lands on
     * the chooser, where the refresh started in initArgs can redirect them.
     */
    public static void start(Context context) {
        if (SpUtils.getUserInfo(context).isJobVip()) {
            context.startActivity(new Intent(context, ATVipDetail.class));
        } else {
            context.startActivity(new Intent(context, ATChooseVipType.class));
        }
    }
}
