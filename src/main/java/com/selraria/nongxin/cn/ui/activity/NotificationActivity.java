/*
 * Shows the user's notifications as a pull-to-refresh list with load-more paging, and opens a
 * detail screen or a web page when an item is tapped. initView wires the list and its refresh and
 * load-more callbacks. initData creates the SettingLogic presenter, starts the first load and
 * clears the unread marker. onReceiverNotify applies each reply to the adapter and the swipe
 * layout. nextPageUrl is the only paging state: each successful reply replaces it, and it decides
 * whether load-more sends a request.
 */
package com.selraria.nongxin.cn.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.app.App;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.entity.NotificationBean;
import com.selraria.nongxin.cn.ui.activity.mywallet.DetailsPresentation;

import app.config.event.EventCenter;
import app.constants.ActionCodes;
import app.logic.SettingLogic;

/**
 * Paged notification list. Requests go through SettingLogic, and results return through
 * EventCenter under actionNotificationList.
 */
public class NotificationActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public ReplyAdapter adapter;
    /**
     * Taken from the last successful reply; a null or empty value means load-more requests
     * nothing.
     */
    public String nextPageUrl;

    /**
     * Created in initData, so the refresh and load-more callbacks wired in initView rely on
     * initData having run first.
     */
    public SettingLogic presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_notification;
    }

    @Override
    public void initArgs(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        ActionBar actionBar = findViewById(R.id.actionbar);
        actionBar.setTitle("消息通知");
        actionBar.showBack(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        ViewUtils.initRefresh(refreshLayout);
        recyclerView = findViewById(R.id.listView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ReplyAdapter();
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.base_empty_list, recyclerView);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            NotificationBean bean = (NotificationBean) adapter.getItem(position);

            // Type 2 opens DetailsPresentation with the item value, and type 1 opens the value in
            // ATX5WebView; a tap on any other type does nothing.
            if (2 == bean.getType()) {
                DetailsPresentation.start(NotificationActivity.this, null, bean.getValue());
            } else if (1 == bean.getType()) {
                startActivity(ATX5WebView.createIntent(NotificationActivity.this, bean.getValue()));
            }
        });
        // An empty url asks for the first page, and load-more is switched off while that request
        // is pending.
        refreshLayout.setOnRefreshListener(() -> {
            loadNotifications("");
            adapter.setEnableLoadMore(false);
        });
        adapter.setOnLoadMoreListener(() -> {
            // A next page is requested only when a url is known. Pull-to-refresh is disabled
            // during the page load and is turned back on in onReceiverNotify.
            if (nextPageUrl != null && !nextPageUrl.isEmpty()) {
                loadNotifications(nextPageUrl);
            }
            refreshLayout.setEnabled(false);
        }, recyclerView);
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().registerListener(getAction(), this);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregisterListener(getAction(), this);
    }

    @Override
    public void onReceiverNotify(int action, Object data, int errno) {
        if (errno == 0) {
            // Only replies for actionNotificationList are handled; other successful actions are
            // ignored.
            if (action == ActionCodes.MomentActions.actionNotificationList) {
                closeLoadingDialog();
                adapter.isUseEmpty(true);
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
                DataListResponse response = (DataListResponse) data;
                if (response != null) {
                    // The reply's next_page_url drives the next load-more, and setAdapter is left
                    // to fill or extend the adapter; a null reply clears the list.
                    nextPageUrl = response.next_page_url;
                    response.setAdapter(adapter);
                } else {
                    adapter.setNewData(null);
                }
            }
        } else if (errno == 3 || errno == 4) {
            // A failed refresh (the spinner still runs) turns load-more back on when there is a
            // next page.
            if (refreshLayout.isRefreshing() && nextPageUrl != null && !nextPageUrl.isEmpty()) {
                adapter.setEnableLoadMore(true);
            }
            // Every error, whatever the list state, stops the spinner, re-enables pull-to-refresh
            // and shows the error data as a toast.
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(true);
            adapter.isUseEmpty(true);
            AndroidUtil.showToast(this, data + "");
        }
    }

    private void loadNotifications(String url) {
        // The action passed is built by makeAction from actionNotificationList, the same code
        // onReceiverNotify matches when the reply arrives.
        presenter.getNotifications(makeAction(ActionCodes.MomentActions.actionNotificationList), url);
    }

    @Override
    public void initData() {
        presenter = new SettingLogic(this);
        // The spinner is turned on before the first request, so the error branch, which checks
        // isRefreshing, treats a failed first load like a failed refresh.
        refreshLayout.setRefreshing(true);
        loadNotifications("");
        // Opening this screen clears show_mine_msg and sends actionUnreadMessageChanged with no data.
        SpUtils.putBoolean(App.getAppContext(), "show_mine_msg", false);
        // Sent with errno 0 and null data, after the flag is stored.
        EventCenter.getInstance().sendEvent(ActionCodes.MomentActions.actionUnreadMessageChanged, null, 0);
    }

    /**
     * A row with notification_type 0 shows the notify icon and the label 消息; any other type shows
     * the message icon and 通知. Each row then shows its creation time text and its content.
     */
    public class ReplyAdapter extends BaseQuickAdapter<NotificationBean, BaseViewHolder> {
        public ReplyAdapter() {
            super(R.layout.item_notification_list);
        }

        @Override
        public void convert(BaseViewHolder helper, NotificationBean item) {

            ImageView iv_avatar = helper.getView(R.id.iv_avatar);
            if (item.getNotification_type() == 0) {
                iv_avatar.setImageResource(R.drawable.icon_notify_green);
                helper.setText(R.id.tvname, "消息");
            } else {
                iv_avatar.setImageResource(R.drawable.icon_msg_green);
                helper.setText(R.id.tvname, "通知");
            }
            helper.setText(R.id.tvtime, item.getCreated_at_name());
            helper.setText(R.id.tv_content, item.getContent());
        }
    }


}
