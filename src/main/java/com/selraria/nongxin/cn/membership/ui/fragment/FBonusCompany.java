/*
 * Fragment whose one action is a publish button that routes, via JobRouteUtil, to proxy vitae
 * publishing from the hosting activity. Its data and listener hooks are empty, so it loads nothing
 * and receives no events.
 */
package com.selraria.nongxin.cn.membership.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.membership.R;
import com.selraria.nongxin.route.JobRouteUtil;

public class FBonusCompany extends BaseFragment {
    @Override
    public int getLayoutId() {
        return R.layout.member_fragment_bonus_company;
    }
    @Override
    public void initView(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.btnpublish).setOnClickListener(v -> {

            // baseActivity is read when the button is tapped, not when the listener is set.
            JobRouteUtil.publishVitaeProxy(baseActivity);
        });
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
    public void onReceiverNotify(int action, Object obj, int flag) {

    }
}
