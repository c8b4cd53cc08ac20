/*
 * Shows the 找合作 screen as a fragment: a titled action bar over a vertical list bound to
 * MyFindOddAdapter. The list is filled in initView from a local two-entry list, and no request or
 * event listener is set up.
 */
package com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.adapter.MyFindOddAdapter;
import com.selraria.nongxin.cn.labour.activity.entity.FindOddInfoBean;

import java.util.ArrayList;

/**
 * 企业老板-找合作
 */

public class CooperationEmployerFragment extends BaseFragment {
    public ActionBar actionBar;
    public RecyclerView listView;
    public SwipeRefreshLayout refreshLayout;

    public static CooperationEmployerFragment newInstance() {
        return new CooperationEmployerFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.labour_my_find_odd;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        actionBar = view.findViewById(R.id.actionBar);
        // The title is set in code rather than read from the layout.
        actionBar.setTitle("找合作");
        listView = view.findViewById(R.id.listView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // The hosting activity from BaseFragment is used as the layout manager's context.
        listView.setLayoutManager(new LinearLayoutManager(baseActivity));

        FindOddInfoBean findOddInfoBean = new FindOddInfoBean();
        ArrayList<FindOddInfoBean> list = new ArrayList<>();
        // The same FindOddInfoBean instance is added twice, so both rows bind the same object.
        list.add(findOddInfoBean);
        list.add(findOddInfoBean);

        // Rows use the same item layout that ATSearchResume uses for resumes.
        MyFindOddAdapter adapter = new MyFindOddAdapter(R.layout.labour_cooperation_details, list);
        adapter.bindToRecyclerView(listView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
            }
        }, listView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        // The empty layout shows whenever the adapter has no rows.
        adapter.setEmptyView(R.layout.labour_empty_list, listView);
    }

    @Override
    public void addListener() {
    }

    @Override
    public void removeListener() {

    }

    @Override
    public void onReceiverNotify(int what, Object obj, int status) {

    }

    @Override
    public void initData() {

    }
}
