/*
 * Shows the signed-in user's own house listings in a pull-to-refresh list that pages through a
 * next-page URL, and lets each row be opened, edited or deleted after a confirmation dialog. List
 * and delete requests go through a HouseRepository that loadList creates on first use, each tagged
 * with an action code. Results arrive asynchronously in onReceiverNotify, which is registered on
 * EventCenter under getAction() in addListener and unregistered in removeListener. List results
 * store nextPageUrl and hand the page to the adapter, while delete results remove the item from
 * the adapter's data. The first page is requested from both initData and onStart.
 */
package com.selraria.nongxin.cn.house.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.dorlero.commonlib.widgets.LoadingDialog;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.house.R;
import com.selraria.nongxin.cn.house.constants.HouseActions;
import com.selraria.nongxin.cn.house.entity.HouseEntity;
import com.selraria.nongxin.cn.house.ui.activity.ATHouseDetail;
import com.selraria.nongxin.cn.house.ui.activity.ATPublishHouse;
import com.selraria.nongxin.cn.house.ui.adapter.MyHouseAdapter;

import app.house.HouseRepository;
import app.config.event.EventCenter;

import java.util.List;

@Route(path = "/house/myHouseList")
public class FHouseMine extends BaseFragment {

    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public MyHouseAdapter adapter;
    /**
     * Next-page link from the last list response; null or empty means there are no further pages,
     * which the load-more listener checks.
     */
    public String nextPageUrl;
    /**
     * Created by the first loadList call; requestDelete uses it without a null check, so a list
     * load must have happened first.
     */
    public HouseRepository listPresenter;
    public BaseDialog baseDialog;
    /**
     * Shown while a delete is pending and closed whenever any result, success or failure, arrives.
     */
    public LoadingDialog loadingDialog;

    /**
     * 获取布局ID
     */
    @Override
    public int getLayoutId() {
        return R.layout.base_layout_recycler_swipe;
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // Starts the spinner by hand so the first load looks like a refresh; onReceiverNotify
        // turns it off again.
        swipeRefreshLayout.setRefreshing(true);
        // A null URL asks for the first page.
        loadList(null);
    }

    /**
     * 初始化视图
     */
    @Override
    public void initView(View view, Bundle savedInstanceState) {
        swipeRefreshLayout = view.findViewById(R.id.refreshLayout);
        ViewUtils.initRefresh(swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity, RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(SpaceItemDecorationUtils.getHeightSpace(baseActivity,
                getResources().getDimensionPixelSize(R.dimen.common_line), R.color.common_line));
        adapter = new MyHouseAdapter();
        // The empty view stays off until the first list result arrives, so a blank list is not
        // shown as empty while loading; the success branch turns it on.
        adapter.isUseEmpty(false);
        adapter.bindToRecyclerView(recyclerView);
        //刷新
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Stops load-more from requesting a page while the refresh is running; the failure
            // branch of onReceiverNotify turns it back on if a next page exists.
            adapter.setEnableLoadMore(false);
            loadList("");
        });
        //加载更多
        adapter.setOnLoadMoreListener(() -> {
            // The local copy shadows the field and is only used for the check below.
            String nextPageUrl = FHouseMine.this.nextPageUrl;
            if (nextPageUrl != null && !nextPageUrl.isEmpty()) {
                loadList(FHouseMine.this.nextPageUrl);
                // Blocks pull-to-refresh while a page is loading so the two requests do not
                // overlap; any list result or failure re-enables it.
                swipeRefreshLayout.setEnabled(false);
            } else {
                // No next-page URL means the last page is already shown, so the adapter is told
                // there is no more data.
                adapter.loadMoreEnd();
            }
        }, recyclerView);
        //列表点击监听
        adapter.setOnItemClickListener((adapter1, v, position) -> {
            // Passes the clicked row's imageView along with the item to the detail screen.
            ATHouseDetail.startDetailActivity(FHouseMine.this, v.findViewById(R.id.imageView), adapter.getItem(position));
        });
        /**
         * 编辑和删除
         */
        adapter.setOnItemChildClickListener((adapter1, v, position) -> {
            //编辑
            if (v.getId() == R.id.btnedit) {
                // The result of the publish screen is not handled here; onStart reloads the first
                // page when this fragment becomes visible again.
                ATPublishHouse.startPublishFromFragment(this,
                        adapter.getItem(position), 200);
            }//删除
            else if (v.getId() == R.id.btndel) {
                showDeleteConfirm(adapter.getItem(position));
            }
        });
    }

    /**
     * 显示删除的对话框
     */
    private void showDeleteConfirm(HouseEntity item) {
        // Closes an earlier confirmation first, so only one dialog is open and referenced at a
        // time.
        if (baseDialog != null) {
            BaseDialog.closeDialog(baseDialog);
        }
        baseDialog = new BaseDialog(baseActivity);
        baseDialog.show();
        baseDialog.setTitleVisible(false);
        baseDialog.setMsgText("确定要删除该记录吗!");
        baseDialog.addChoose("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseDialog.closeDialog(baseDialog);
                // Cancelling also closes any loading dialog left from an earlier delete.
                LoadingDialog.closeDialog(loadingDialog);
            }
        });
        baseDialog.addChoose("删除", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseDialog.closeDialog(baseDialog);
                // The dialog is closed before the request, so the loading dialog is the only thing
                // on screen while deleting.
                requestDelete(item);
            }
        });
        baseDialog.show();
    }

    /**
     * 请求删除的网络请求
     */
    private void requestDelete(HouseEntity house) {
        // Closes any earlier loading dialog before making a new one, because only the latest is
        // kept in the field and closed later.
        LoadingDialog.closeDialog(loadingDialog);
        loadingDialog = LoadingDialog.createLoadingDialog(baseActivity);
        // The house is sent with the request, and the success result carries it back as data so it
        // can be removed from the list.
        listPresenter.deleteHouse(makeAction(HouseActions.ACTION_HOUSE_DELETE), house);
    }

    /**
     * 设置内存的监听和广播
     */
    @Override
    public void addListener() {
        // Registers under getAction(); removeListener must unregister with the same key or the
        // fragment keeps receiving events.
        EventCenter.getInstance().register(getAction(), this);
    }

    /**
     * 移除内存广播
     */
    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(), this);
    }

    /**
     * 根据Action做出相应的回应
     */
    @Override
    public void onReceiverNotify(int action, Object data, int resultCode) {
        //请求成功
        if (resultCode == 0) {
            // A result code of 0 is success, and 3 or 4 is failure. Any other value is ignored.
            LoadingDialog.closeDialog(loadingDialog);
            if (action == HouseActions.ACTION_HOUSE_ESTATE_LIST_MY) {
                // Stops the spinner and re-enables refresh, which load-more disabled.
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(true);
                adapter.isUseEmpty(true);
                // Data of any other type is treated as null, so the list and nextPageUrl stay as
                // they were.
                DataListResponse dataListResponse = data instanceof DataListResponse ? (DataListResponse) data : null;
                if (dataListResponse != null) {
                    nextPageUrl = dataListResponse.next_page_url;
                    dataListResponse.setAdapter(adapter);
                }
            } else if (action == HouseActions.ACTION_HOUSE_DELETE) {
                AndroidUtil.showToast(baseActivity, "删除成功");
                // The cast assumes a delete result always carries a HouseEntity or null.
                HouseEntity house = (HouseEntity) data;
                if (house != null) {
                    List<HouseEntity> items = adapter.getData();
                    if (items != null) {
                        // List.remove matches with equals, so the returned object must equal an
                        // adapter item (identity unless HouseEntity overrides equals), or nothing
                        // is removed.
                        items.remove(house);
                    }
                    // Redraws the whole list after the removal.
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (resultCode == 3 || resultCode == 4) {
            //请求失败,显示返回的信息
            LoadingDialog.closeDialog(loadingDialog);
            // A failed pull-to-refresh (the spinner still runs) turns load-more back on when there
            // is a next page.
            if (action == HouseActions.ACTION_HOUSE_ESTATE_LIST_MY && swipeRefreshLayout.isRefreshing()
                    && nextPageUrl != null && !nextPageUrl.isEmpty()) {
                adapter.setEnableLoadMore(true);
            }
            // Whatever request failed, pull-to-refresh is re-enabled and the spinner stopped.
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(false);
            // The failure data is shown as text; a null payload shows the word "null".
            AndroidUtil.showToast(baseActivity, "" + data);
        }
    }

    /**
     * 页面加载列表数据
     */
    @Override
    public void onStart() {
        super.onStart();
        // Reloads the first page every time the fragment starts, which picks up edits made on the
        // publish screen.
        loadList(null);
    }

    /**
     * The parameter shadows the field; null or empty asks for the first page.
     */
    private void loadList(String nextPageUrl) {
        if (listPresenter == null) {
            listPresenter = new HouseRepository(baseActivity);
        }
        listPresenter.loadMyHouses(makeAction(HouseActions.ACTION_HOUSE_ESTATE_LIST_MY), nextPageUrl);
    }
}
