/*
 * Sets up an empty change-record list screen. initView gives the action bar the title "变动记录" with
 * a back button, styles the swipe-refresh layout, and adds a vertical list with line-height
 * spacing. No adapter is attached, and initData, addListener and onReceiverNotify are empty, so
 * nothing is loaded.
 */
package com.selraria.nongxin.cn.ui.activity.mywallet;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.base.widget.WrapLinearLayoutManager;

public class ATCoinHistory extends BaseActivity {

    private ActionBar actionBar;
    private RecyclerView listView;
    private SwipeRefreshLayout refreshLayout;

    @Override
    public int getLayoutId() {
        return R.layout.base_layout_recyclerview_with_swipe_actionbar;
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.actionBar);
        actionBar.setTitle("变动记录");
        actionBar.showBack(this);
        listView = findViewById(R.id.listView);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Applies the shared refresh styling from ViewUtils; no refresh listener is attached, so a
        // pull does nothing here.
        ViewUtils.initRefresh(refreshLayout);
        WrapLinearLayoutManager linearLayoutManager = new WrapLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        listView.setLayoutManager(linearLayoutManager);
        // The spacing between rows equals the common_line dimension.
        listView.addItemDecoration(SpaceItemDecorationUtils.getHeightSpace(this, getResources().getDimensionPixelOffset(R.dimen.common_line)));
    }

    @Override
    public void addListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void removeListener() {

    }

    @Override
    public void onReceiverNotify(int type, Object data, int status) {

    }
}
