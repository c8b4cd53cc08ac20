/*
 * Shows the paged comment list for one dynamicId and lets the user praise or unpraise a comment,
 * open its reply list, or delete it after a confirmation dialog. Every request goes through the
 * NewsHomeRequest presenter with an action made by makeAction, and onReceiverNotify branches on
 * that action. List pages fill the adapter and store nextPageUrl, praise results toggle the bean
 * and redraw its row, and delete results remove the bean from the adapter data. Replies with state
 * 3 or 4 close the loading dialog, reset the refresh spinner and show obj as a toast. The first
 * page is requested in initData and again on each onStart while dynamicId is set.
 */
package com.selraria.nongxin.cn.news.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.dorlero.commonlib.widgets.LoadingDialog;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.news.R;
import com.selraria.nongxin.cn.news.constants.HeadLineConstants;
import com.selraria.nongxin.cn.news.entity.NewCommentListBean;
import com.selraria.nongxin.cn.news.ui.activity.HLCommentRepleyListDetail;
import com.selraria.nongxin.cn.news.ui.adapter.NewsCommentAdapter;

import app.config.event.EventCenter;
import app.news.publish.NewsHomeRequest;

import java.util.List;

/**
 * description: 评论详情，转发列表
 */
public class FragmentForwardOrComments extends BaseFragment {

    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public NewsCommentAdapter adapter;

    public int type;
    public boolean loaded = false;
    public String dynamicId;
    public NewsHomeRequest presenter;
    public String nextPageUrl;

    public BaseDialog deleteDialog;

    /**
     * Packs type and dynamicId into the arguments Bundle under the keys onCreate reads.
     */
    public static FragmentForwardOrComments newInstance(int type, String dynamicId){
        FragmentForwardOrComments fragment = new FragmentForwardOrComments();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        bundle.putString("dynamicId",dynamicId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void addListener() {
        // Listens on getAction(); removeListener unregisters the same key, so the two calls must
        // stay paired.
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_layout_recycler_swipe;
    }

    @Override
    public void initData() {
        presenter = new NewsHomeRequest(baseActivity);
        // 首先执行加载
        swipeRefreshLayout.setRefreshing(true);
        requestComments("");
    }

    public LoadingDialog loadingDialog;

    @Override
    public void initView(View root, Bundle savedInstanceState) {
        swipeRefreshLayout = root.findViewById(R.id.refreshLayout);
        recyclerView = root.findViewById(R.id.listView);

        ViewUtils.initRefresh(swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads from the first page and disables load-more so a next-page request does
                // not overlap the reload.
                requestComments("");
                adapter.setEnableLoadMore(false);
            }
        });

        adapter = new NewsCommentAdapter(baseActivity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // One offset serves as both the vertical list padding and the gap between rows.
        int paddingTop = getResources().getDimensionPixelOffset(R.dimen.dip_6);
        recyclerView.setPadding(0,paddingTop, 0, paddingTop);

        recyclerView.addItemDecoration(SpaceItemDecorationUtils.getHeightSpace(baseActivity, paddingTop));
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.base_empty_list, recyclerView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // Asks for the next page only when the last reply gave a url. Pull-to-refresh stays
        // disabled until onReceiverNotify re-enables it on a list reply or a state 3 or 4 reply.
        adapter.setOnLoadMoreListener(() -> {
            if (nextPageUrl != null && !nextPageUrl.isEmpty()) {
                requestComments(nextPageUrl);
            }
            swipeRefreshLayout.setEnabled(false);
        }, recyclerView);

        adapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                // 进入列表
                NewCommentListBean bean = FragmentForwardOrComments.this.adapter.getItem(position);
                // The clicked comment bean is handed to the reply-list screen's createIntent.
                Intent intent = HLCommentRepleyListDetail.createIntent(baseActivity, bean);
                startActivity(intent);
            }
        });

        adapter.setOnItemChildClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                // Only taps on zanView and tv_delete are acted on; other child views are ignored.
                if (view.getId() == R.id.zanView){
                    NewCommentListBean item = FragmentForwardOrComments.this.adapter.getItem(position);
                    // A positive user_praise means the user already praised this comment, so the
                    // tap unpraises it. Both calls pass the same "2" argument along with the item.
                    if (item.getUser_praise() > 0){
                        presenter.unpraiseItem(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_UNPRAISE), item, "2");
                    }else{
                        presenter.praiseItem(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_PRAISE), item, "2");
                    }
                }else if (view.getId() == R.id.tv_delete){
                    confirmDelete(FragmentForwardOrComments.this.adapter.getItem(position));
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null){
            // Without arguments, type stays 0 and dynamicId null; onStart then skips its reload
            // because dynamicId is empty.
            type = arguments.getInt("type");
            dynamicId = arguments.getString("dynamicId");
        }
    }

    @Override
    public void onReceiverNotify(int action, Object obj, int state) {
        if (state == 0) {
            LoadingDialog.closeDialog(loadingDialog);
            if (action == HeadLineConstants.Actions.ACTION_POPULARNEWS_MOMENTCOMMENT_LIST){
                closeLoadingDialog();
                // Enables the empty view once a reply exists, so an empty page shows the empty
                // layout.
                adapter.isUseEmpty(true);
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(true);
                DataListResponse response = (DataListResponse) obj;
                if (response != null) {
                    // A null or empty next_page_url stops the load-more listener from requesting
                    // further pages.
                    nextPageUrl = response.next_page_url;
                    response.setAdapter(adapter);
                } else {
                    // A null response clears the list, leaving the empty view.
                    adapter.setNewData(null);
                }
            }else if (action == HeadLineConstants.Actions.ACTION_POPULARNEWS_PRAISE || action == HeadLineConstants.Actions.ACTION_POPULARNEWS_UNPRAISE) {
                // The praise or unpraise reply carries the comment bean. Its praise state is
                // flipped locally and only its row is redrawn, located by id through indexOf.
                NewCommentListBean bean = (NewCommentListBean) obj;
                if (bean != null){
                    bean.togglePraise();
                    int index = indexOf(bean);
                    if (index > -1){
                        adapter.notifyItemChanged(index);
                    }
                }
            } else if (action == HeadLineConstants.Actions.ACTION_POPULARNEWS_MOMENTCOMMENT_DELETE) {
                // The toast comes before the null check, so it appears even when obj is null.
                AndroidUtil.showToast(baseActivity,"删除成功");
                NewCommentListBean bean = (NewCommentListBean) obj;
                if (bean != null){
                    List<NewCommentListBean> data = adapter.getData();
                    if (data != null){
                        // Removes the bean from the adapter's own list by equals, then redraws the
                        // whole list because no position is looked up.
                        data.remove(bean);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (state == 3 || state == 4) {
            LoadingDialog.closeDialog(loadingDialog);
            // A failed reload (spinner still on) turns load-more back on if there is a next page.
            if (swipeRefreshLayout.isRefreshing() && nextPageUrl != null && !nextPageUrl.isEmpty()) {
                adapter.setEnableLoadMore(true);
            }
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(true);
            // obj + "" turns any message object, including null, into text for the toast.
            AndroidUtil.showToast(getContext(), obj + "");
        }
    }

    /**
     * Scans the adapter data for the first row whose getId matches the bean's with ==. It returns
     * -1 for a null bean or no match; with three rows where only the second matches, it returns 1.
     */
    private int indexOf(NewCommentListBean bean){
        if (bean == null) return -1;
        for (int i = 0; i < adapter.getData().size(); i++){
            if (bean.getId() == adapter.getItem(i).getId()){
                return i;
            }
        }
        return -1;
    }

    private void confirmDelete(NewCommentListBean bean) {
        // Closes any earlier delete dialog so deleteDialog tracks only the one being built.
        if (deleteDialog != null){
            BaseDialog.closeDialog(deleteDialog);
        }
        deleteDialog = new BaseDialog(baseActivity);
        deleteDialog.show();
        deleteDialog.setTitleVisible(false);
        deleteDialog.setMsgText("确定要删除该记录吗!");
        deleteDialog.addChoose("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseDialog.closeDialog(deleteDialog);
            }
        });

        // The listener keeps the bean it was built with, so the comment deleted is the one whose
        // delete button was tapped.
        deleteDialog.addChoose("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseDialog.closeDialog(deleteDialog);
                requestDeleteComment(bean);
            }
        });
        deleteDialog.show();
    }

    /**
     * 删除评论
     */
    private void requestDeleteComment(NewCommentListBean bean) {
        // Replaces any earlier loading dialog. onReceiverNotify closes it on any state 0 reply and
        // on state 3 or 4.
        LoadingDialog.closeDialog(loadingDialog);
        loadingDialog = LoadingDialog.createLoadingDialog(baseActivity);
        presenter.deleteMomentComment(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_MOMENTCOMMENT_DELETE), bean);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads the first page each time the fragment starts, but only once dynamicId is
        // non-empty.
        if (!TextUtils.isEmpty(dynamicId)) {
            requestComments("");
        }
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(), this);
    }

    private void requestComments(String url) {
        // Creates the presenter when it is still null, so a request works whichever of initData or
        // onStart runs first.
        if (presenter == null){
            presenter = new NewsHomeRequest(baseActivity);
        }
        // 联网请求评论列表
        presenter.getMomentCommentList(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_MOMENTCOMMENT_LIST), dynamicId, url);
    }

}
