/*
 * Shows a swipe-to-refresh video feed, either as a vertical list or as a two-column grid, chosen
 * by the "type" argument. initView builds the views and adapter, and initData then starts the
 * first load, since it needs refreshLayout already set. Requests go through NewsHomeRequest with
 * actions from makeAction, and their results come back asynchronously in onReceiverNotify. That
 * callback is active between addListener and removeListener. The nextPageUrl from each response
 * drives load-more and is also handed to the detail screen, whose edits come back through
 * onActivityResult and patch single rows found by id.
 */
package com.selraria.nongxin.cn.news.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.entity.PopularNewsNewsListBean;
import com.selraria.nongxin.cn.base.entity.UserInfoBean;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.ShareUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.news.R;
import com.selraria.nongxin.cn.news.constants.HeadLineConstants;
import com.selraria.nongxin.cn.news.ui.activity.HLATVideoRollDetail;
import com.selraria.nongxin.cn.news.ui.adapter.HLVideoGridAdapter;
import com.selraria.nongxin.cn.news.ui.adapter.HLVideoListAdapter;
import com.selraria.nongxin.route.UserRouteUtil;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.news.publish.NewsHomeRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表
 */
@Route(path = "/headlinenews/video")
public class FragmentVideoList extends BaseFragment {
    /**
     * Values for the "type" argument; initView treats any value other than VIEW_TYPE_GRID as the
     * linear list.
     */
    public static final int VIEW_TYPE_LIST = 0;
    public static final int VIEW_TYPE_GRID = 1;

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public int listType = VIEW_TYPE_LIST;
    public BaseQuickAdapter<PopularNewsNewsListBean, BaseViewHolder> adapter;
    public NewsHomeRequest presenter;
    /**
     * Replaced by every news response; when it is null or empty, the load-more listener sends no
     * request.
     */
    public String nextPageUrl;
    public List<String> tags;
    public BaseDialog dialog;
    public UserInfoBean userInfo;

    /**
     * Puts the view type in the arguments bundle, where initView reads it back under the same
     * "type" key.
     */
    public static FragmentVideoList newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        FragmentVideoList fragment = new FragmentVideoList();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_layout_recycler_swipe;
    }

    @Override
    public void addListener() {
        // Notifications for this action reach onReceiverNotify until removeListener unregisters
        // the same action.
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void initData() {
        // The spinner is shown before the first load so the success and failure branches of
        // onReceiverNotify can turn it off. The first load passes a null url, while refreshes pass
        // an empty string.
        refreshLayout.setRefreshing(true);
        loadNewsList(null);
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        // Read before the adapter is built because both adapter constructors take the user's id.
        userInfo = SpUtils.getUserInfo(baseActivity);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(R.id.listView);

        recyclerView.setBackgroundResource(R.drawable.news_video_bg);
        ViewUtils.initRefresh(refreshLayout);
        if (getArguments() != null) {
            listType = getArguments().getInt("type", VIEW_TYPE_LIST);
        }
        recyclerView.setHasFixedSize(true);
        // The grid has two columns per row; both layouts share one adapter field, so every later
        // handler works the same either way.
        if (listType == VIEW_TYPE_GRID) {
            GridLayoutManager manager = new GridLayoutManager(baseActivity, 2);
            recyclerView.setLayoutManager(manager);
            adapter = new HLVideoGridAdapter(userInfo.getId());
        } else {
            LinearLayoutManager manager = new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(manager);
            adapter = new HLVideoListAdapter(this, userInfo.getId());
        }
        adapter.bindToRecyclerView(recyclerView);

        refreshLayout.setOnRefreshListener(() -> {
            // Load-more is switched off while the list is reloaded from the start, so the two
            // loads cannot overlap.
            adapter.setEnableLoadMore(false);
            loadNewsList("");
        });
        adapter.setOnLoadMoreListener(() -> {
            if (nextPageUrl != null && !nextPageUrl.isEmpty()) {
                loadNewsList(nextPageUrl);
            }
            // The refresh gesture is blocked while a page is loading; both the success and the
            // failure branch of onReceiverNotify re-enable it.
            refreshLayout.setEnabled(false);
        }, recyclerView);
        // Both branches open the detail screen with a one-item list at index 0 and the current
        // nextPageUrl. Only the content type differs: TYPE_VIDEO_TAKE for the grid and TYPE_VIDEO
        // for the list. REQUEST_COMMON_EDIT routes the result back to onActivityResult.
        adapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (adapter, view, position) -> {
            if (listType == VIEW_TYPE_GRID) {
                ArrayList<PopularNewsNewsListBean> arrayList = new ArrayList<>();
                arrayList.add((PopularNewsNewsListBean) adapter.getItem(position));
                HLATVideoRollDetail.launch(this, arrayList, 0, nextPageUrl, BaseActions.Request.REQUEST_COMMON_EDIT, PopularNewsNewsListBean.TYPE_VIDEO_TAKE);
            } else {
                ArrayList<PopularNewsNewsListBean> arrayList = new ArrayList<>();
                arrayList.add((PopularNewsNewsListBean) adapter.getItem(position));
                HLATVideoRollDetail.launch(this, arrayList, 0, nextPageUrl, BaseActions.Request.REQUEST_COMMON_EDIT, PopularNewsNewsListBean.TYPE_VIDEO);
            }
        });
        adapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (adapter, view, position) -> {
            if (view.getId() == R.id.iv_avatar) {
                UserRouteUtil.showUserDetail(baseActivity, view, "" + ((PopularNewsNewsListBean) adapter.getItem(position)).getUid());
            } else if (view.getId() == R.id.btnShare) {
                shareNews((PopularNewsNewsListBean) adapter.getItem(position));
            } else if (view.getId() == R.id.btnZan) {
                PopularNewsNewsListBean model = (PopularNewsNewsListBean) adapter.getItem(position);
                // A positive user_praise counts as already praised, so the button toggles. The row
                // is flipped locally only after the request succeeds, in onReceiverNotify.
                if (model.getUser_praise() > 0) {
                    presenter.unpraiseItem(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_UNPRAISE), model, "1");
                } else {
                    presenter.praiseItem(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_PRAISE), model, "1");
                }
            } else if (view.getId() == R.id.btnDel) {
                PopularNewsNewsListBean model = (PopularNewsNewsListBean) adapter.getItem(position);
                int uid = model.getUid();
                // Delete is offered only when the item's uid matches the logged-in user's id. That
                // id is parsed as an int, so a non-numeric id throws NumberFormatException.
                if (userInfo != null && uid == Integer.parseInt(userInfo.getId())) {
                    confirmDelete(model);
                }
            }
        });
    }

    private void shareNews(PopularNewsNewsListBean bean) {
        // The share message pairs the item's share url and title with the current user's avatar.
        if (bean == null) return;
        String uri = bean.getShareUrl();
        ShareUtil.ShareUi(baseActivity, ShareUtil.ShareMessage(
                baseActivity, uri, bean.getTitle(), getString(R.string.base_share_description),
                SpUtils.getUserInfo(baseActivity).getAvatar()), uri).open();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen returns the item under "data" and the operation under "type". "delete"
        // removes the matching row, and "update" replaces it at the same index. Items matched by
        // id that are no longer in the list are ignored.
        if (requestCode == BaseActions.Request.REQUEST_COMMON_EDIT && resultCode == Activity.RESULT_OK && null != data) {
            PopularNewsNewsListBean model = data.getParcelableExtra("data");
            if ("delete".equals(data.getStringExtra("type"))) {
                int index = indexOfNews(model);
                if (index > -1) {
                    adapter.remove(index);
                }
            } else if ("update".equals(data.getStringExtra("type"))) {
                int index = indexOfNews(model);
                if (index > -1) {
                    adapter.setData(index, model);
                }
            }
        } else if (requestCode == BaseActions.Request.REQUEST_PUBLISH_DONGTAI && resultCode == Activity.RESULT_OK) {
            refreshLayout.setRefreshing(true);
            loadNewsList("");
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onReceiverNotify(int action, Object data, int status) {
        // Status 0 is handled per action, while statuses 3 and 4 share one handler that restores
        // the refresh controls and toasts the message.
        switch (status) {
            case 0:
                if (action == BaseActions.Home.ACTION_REFRESH_DATA || action == BaseActions.Home.ACTION_LOCATION_CHANGED_REFRESH) {
                    // Global refresh events can arrive before initView has run, so the null check
                    // avoids touching views that don't exist yet.
                    if (null != refreshLayout) {
                        refreshLayout.setRefreshing(true);
                        loadNewsList(null);
                    }
                } else if (action == HeadLineConstants.Actions.ACTION_POPULARNEWS_NEWS) {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(true);

                    // The empty view is enabled only once a response arrives, so the list shows no
                    // "empty" state before the first load finishes.
                    adapter.isUseEmpty(true);
                    DataListResponse response = (DataListResponse) data;
                    if (response != null) {
                        nextPageUrl = response.next_page_url;
                        // The response hands its items to the adapter itself; this code only keeps
                        // the next-page url.
                        response.setAdapter(adapter);
                    }
                } else if (action == HeadLineConstants.Actions.ACTION_POPULARNEWS_PRAISE || action == HeadLineConstants.Actions.ACTION_POPULARNEWS_UNPRAISE) {
                    PopularNewsNewsListBean newsItem = (PopularNewsNewsListBean) data;
                    if (newsItem != null) {
                        // data is the same bean object passed to praiseItem, so toggling it
                        // changes the adapter's item, and notifyItemChanged redraws that row.
                        newsItem.togglePraise();
                        int index = indexOfNews(newsItem);
                        if (index > -1) {
                            adapter.notifyItemChanged(index);
                        }
                    }
                } else if (action == HeadLineConstants.Actions.ACTION_NEWS_DELETE) {
                    // After a successful delete, the whole list is reloaded from the start instead
                    // of removing one row.
                    closeLoadingDialog();
                    AndroidUtil.showToast(baseActivity, "" + data);
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(true);
                    adapter.notifyDataSetChanged();
                    loadNewsList("");
                }
                break;
            case 3:
            case 4:
                // A failed reload (spinner still on) turns load-more back on if there is a next
                // page.
                if (refreshLayout.isRefreshing() && nextPageUrl != null && !nextPageUrl.isEmpty()) {
                    adapter.setEnableLoadMore(true);
                }
                refreshLayout.setEnabled(true);
                refreshLayout.setRefreshing(false);
                // Only the delete flow opened the loading dialog (in confirmDelete), so only it
                // closes one here.
                if (action == HeadLineConstants.Actions.ACTION_NEWS_DELETE) {
                    closeLoadingDialog();
                }
                AndroidUtil.showToast(baseActivity, "" + data);
                break;
        }
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(), this);
    }

    /**
     * 获取数据
     */
    private void loadNewsList(String url) {
        // Created lazily on the first load and then shared by the praise and delete requests.
        if (presenter == null) {
            presenter = new NewsHomeRequest(baseActivity);
        }
        // The type code sent with the request follows listType: "3" for the list and "5" for the
        // grid. The url is null on the first load, empty on a refresh, or the saved next page.
        presenter.getNewsList(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_NEWS),
                listType == VIEW_TYPE_LIST ? "3" : "5", url);
    }

    /**
     * 确认删除
     */
    private void confirmDelete(final PopularNewsNewsListBean model) {
        if (model == null) return;
        // Any earlier dialog is closed first, so only one confirmation is open at a time.
        BaseDialog.closeDialog(dialog);
        dialog = new BaseDialog(baseActivity);
        dialog.show();
        dialog.addChoose("取消", view -> BaseDialog.closeDialog(dialog));
        // Confirming closes the dialog, shows a loading indicator and sends the item id as a
        // string. The outcome comes back as ACTION_NEWS_DELETE in onReceiverNotify.
        dialog.addChoose("删除", view -> {
            BaseDialog.closeDialog(dialog);
            showLoadingDialog();
            if (presenter == null) {
                presenter = new NewsHomeRequest(baseActivity);
            }
            presenter.deleteNews(makeAction(HeadLineConstants.Actions.ACTION_NEWS_DELETE), "" + model.getId());
        });
        dialog.show();
        dialog.setMsgText("确定要删除这条记录吗?");
    }


    /**
     * Scans the adapter's data in order and returns the first index whose id equals the model's,
     * or -1 for a null or absent model. For ids [7, 12, 9] and a model with id 12, the result is
     * 1.
     */
    private int indexOfNews(PopularNewsNewsListBean model) {
        if (model == null) return -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            PopularNewsNewsListBean entity = adapter.getItem(i);
            if (model.getId() == entity.getId()) {
                return i;
            }
        }
        return -1;
    }
}
