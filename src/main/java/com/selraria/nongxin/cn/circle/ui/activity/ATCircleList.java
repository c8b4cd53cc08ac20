package com.selraria.nongxin.cn.circle.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.circle.R;
import com.selraria.nongxin.route.CircleRouteUtil;

/**
 * The circle (moments) screen: with the extras "id" and "username" (CircleRouteUtil
 * .showFriendsCircleList, from a contact or the Me tab) that user's moments, without them
 * (CircleRouteUtil.startMainList, from the discover tab) everyone's. The current user may publish
 * from the main list and from their own.
 */
@Route(path = "/circle/personallist")
public class ATCircleList extends BaseActivity {

    public ActionBar actionBar;
    public String userId;
    public String userName;

    @Override
    public void initArgs(Bundle bundle) {
        userId = getIntent().getStringExtra("id");
        userName = getIntent().getStringExtra("username");
    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);
        actionBar.setTitle(TextUtils.isEmpty(userId) ? "朋友圈" : (userName == null ? "" : userName) + "的朋友圈");
        if (TextUtils.isEmpty(userId) || userId.equals(SpUtils.getUserInfo(this).getId())) {
            actionBar.setRightBtn("发布", v -> CircleRouteUtil.publishCircle(this));
        }
    }

    @Override
    public void initData() {
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            Fragment fragment = TextUtils.isEmpty(userId) ? CircleRouteUtil.getCircleMainListFragment(false)
                    : CircleRouteUtil.getFriendsPublishCircle(this, userId);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitNow();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.circle_activity_list;
    }

    @Override
    public void addListener() {
    }

    @Override
    public void removeListener() {
    }

    @Override
    public void onReceiverNotify(int action, Object data, int status) {
    }
}
