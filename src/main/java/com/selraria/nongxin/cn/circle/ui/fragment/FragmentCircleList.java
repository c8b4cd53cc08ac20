/*
 * Paged moments list inside a SwipeRefreshLayout. load() asks CirclePresenter for the first page
 * (null url) or for the page at nextPageUrl, and the answer comes back through onReceiverNotify,
 * which fills the adapter and keeps the next page's url. Pull-to-refresh, the first initData and
 * every later resume reload from the first page. A tap opens the detail screen with
 * REQUEST_COMMON_EDIT, and onActivityResult uses that code to remove or replace the matching item
 * by its id.
 */
package com.selraria.nongxin.cn.circle.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.circle.R;
import com.selraria.nongxin.cn.circle.constants.CircleConstants;
import com.selraria.nongxin.cn.circle.entity.FriendCircleBean;
import com.selraria.nongxin.cn.circle.ui.activity.ATCircleDetail;
import com.selraria.nongxin.cn.circle.ui.adapter.CircleListAdapter;
import com.selraria.nongxin.route.CircleRouteUtil;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.module.common.core.circle.publish.CirclePresenter;

/**
 * A circle (moments) list, made by CircleRouteUtil with the arguments "showActionbar" (its own
 * bar with a publish button) and "id" (only that user's moments; all of them without it). A tap
 * opens the moment's detail, whose result updates or removes the item; the list reloads when it
 * comes back to the front (after publishing).
 */
@Route(path = "/circle/mainfragment")
public class FragmentCircleList extends BaseFragment {

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView listView;
    public CircleListAdapter adapter;
    public CirclePresenter presenter;
    /**
     * Null means every user's moments; otherwise it is passed to the presenter to restrict the
     * list.
     */
    public String userId;
    /**
     * Taken from the last page received; null or empty means there is no further page to ask for.
     */
    public String nextPageUrl;

    @Override
    public int getLayoutId() {
        return R.layout.circle_fragment_list;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments there is no bar and no user filter, so the list shows all moments.
        boolean showActionbar = args != null && args.getBoolean("showActionbar", false);
        userId = args == null ? null : args.getString("id");
        ActionBar actionBar = view.findViewById(R.id.actionBar);
        actionBar.setVisibility(showActionbar ? View.VISIBLE : View.GONE);
        if (showActionbar) {
            actionBar.setTitle("朋友圈");
            actionBar.setRightBtn("发布", v -> CircleRouteUtil.publishCircle(baseActivity));
        }
        refreshLayout = view.findViewById(R.id.refreshLayout);
        listView = view.findViewById(R.id.listView);
        ViewUtils.initRefresh(refreshLayout);
        listView.setLayoutManager(new LinearLayoutManager(baseActivity, RecyclerView.VERTICAL, false));
        adapter = new CircleListAdapter();
        adapter.bindToRecyclerView(listView);
        adapter.setEmptyView(R.layout.base_empty_list, listView);
        // A refresh always starts from the first page, because load(null) asks for no specific
        // url.
        refreshLayout.setOnRefreshListener(() -> load(null));
        // Load-more only sends a request when a next-page url is known.
        adapter.setOnLoadMoreListener(() -> {
            if (nextPageUrl != null && !nextPageUrl.isEmpty()) {
                load(nextPageUrl);
            }
        }, listView);
        // The request code here is the one onActivityResult checks before applying the detail
        // screen's answer.
        adapter.setOnItemClickListener((a, itemView, position) ->
                ATCircleDetail.start(this, itemView, adapter.getItem(position), BaseActions.Request.REQUEST_COMMON_EDIT));
    }

    @Override
    public void initData() {
        // The spinner is shown for the first load and turned off in onReceiverNotify on success or
        // failure.
        refreshLayout.setRefreshing(true);
        load(null);
    }

    @Override
    public void onResume() {
        // The reload on resume happens only when isLoaded was already true before this resume. The
        // first showing relies on initData's load instead.
        boolean again = isLoaded;
        super.onResume();
        if (again) {
            load(null);
        }
    }

    private void load(String url) {
        // The presenter is created on the first load and reused for refresh and paging.
        if (presenter == null) {
            presenter = new CirclePresenter(baseActivity);
        }
        presenter.getCircleList(makeAction(CircleConstants.Actions.ACTION_CIRCLE_LIST), userId, url);
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data from the detail screen opened here is applied.
        if (requestCode != BaseActions.Request.REQUEST_COMMON_EDIT || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        FriendCircleBean item = data.getParcelableExtra("data");
        // The parcel yields a new object, so the item is found by id. A moment no longer in the
        // list is ignored.
        int position = item == null ? -1 : indexOf(item);
        if (position < 0) {
            return;
        }
        // "delete" drops the row and "update" puts the returned copy in its place; any other type
        // changes nothing.
        if ("delete".equals(data.getStringExtra("type"))) {
            adapter.remove(position);
        } else if ("update".equals(data.getStringExtra("type"))) {
            adapter.setData(position, item);
        }
    }

    private int indexOf(FriendCircleBean item) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            // A linear scan in which the first item with the same id wins.
            if (adapter.getItem(i).getId() == item.getId()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onReceiverNotify(int action, Object data, int status) {
        if (status == 0) {
            if (action == CircleConstants.Actions.ACTION_CIRCLE_LIST) {
                refreshLayout.setRefreshing(false);
                DataListResponse response = (DataListResponse) data;
                // The next-page url is replaced on every page received, so it always points after
                // the newest page. A null response clears the list.
                if (response != null) {
                    nextPageUrl = response.next_page_url;
                    response.setAdapter(adapter);
                } else {
                    adapter.setNewData(null);
                }
            }
        } else if (status == 3 || status == 4) {
            refreshLayout.setRefreshing(false);
            AndroidUtil.showToast(baseActivity, "" + data);
        }
    }
}
