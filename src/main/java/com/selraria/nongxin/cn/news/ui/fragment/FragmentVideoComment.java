/*
 * Lists the comments for the item named by the "id" argument, with paging, pull-to-refresh, a
 * comment box, praise toggles and deletion behind a confirmation dialog. Every request goes
 * through the NewsHomeRequest presenter created in initData, and its results return asynchronously
 * to onReceiverNotify under the event codes passed to makeAction. When a Callback is set before
 * onCreate, the fragment appears as a bottom sheet half the screen high and reports comment count
 * changes to the callback as deltas. A comment's reply screen that returns RESULT_COMMENT_DELETED
 * triggers a reload.
 */
package com.selraria.nongxin.cn.news.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorlero.commonlib.utils.AppUtil;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseDialogFragment;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.news.R;
import com.selraria.nongxin.cn.news.constants.HeadLineConstants;
import com.selraria.nongxin.cn.news.entity.NewCommentListBean;
import com.selraria.nongxin.cn.news.ui.activity.HLCommentRepleyListDetail;
import com.selraria.nongxin.cn.news.ui.adapter.NewsCommentAdapter;
import com.selraria.nongxin.cn.news.ui.widget.HLZanView;

import app.config.event.EventCenter;
import app.news.publish.NewsHomeRequest;

import java.util.List;

public class FragmentVideoComment extends BaseDialogFragment {

    /**
     * Set through setCallBack; besides receiving count changes, its presence switches on the
     * bottom-sheet styling in onCreate and onStart.
     */
    public Callback callback;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public EditText inputView;
    public View actionBar;

    public NewsHomeRequest presenter;
    public NewsCommentAdapter adapter;

    /**
     * Id of the item whose comments are listed and posted to; initData reads it from the
     * arguments.
     */
    public String id;


    @Override
    public int getLayoutId() {
        return R.layout.news_video_comment;
    }

    @Override
    public void initView(View contentView, Bundle savedInstanceState) {

        actionBar = contentView.findViewById(R.id.actionbar);
        // dismissAllowingStateLoss lets the close button work even after the host's state has been
        // saved.
        contentView.findViewById(R.id.btnClose).setOnClickListener(
                v -> {
                    dismissAllowingStateLoss();
                }
        );

        inputView = contentView.findViewById(R.id.inputView);
        contentView.findViewById(R.id.btnSend).setOnClickListener(
                v -> {
                    sendComment();
                }
        );

        swipeRefreshLayout = contentView.findViewById(R.id.refreshLayout);
        recyclerView = contentView.findViewById(R.id.listView);

        ViewUtils.initRefresh(swipeRefreshLayout);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(SpaceItemDecorationUtils.getSpaceItemDecorationInstance(activity));
        adapter = new NewsCommentAdapter(activity);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.base_empty_list, recyclerView);

        // Pull-to-refresh reloads the first page and turns load-more off until a result or a
        // failure arrives.
        swipeRefreshLayout.setOnRefreshListener(
                () -> {
                    loadComments("");
                    adapter.setEnableLoadMore(false);
                }
        );

        // Load-more requests the stored next page only if one exists, and it disables
        // pull-to-refresh until onReceiverNotify turns it back on.
        adapter.setOnLoadMoreListener(
                () -> {
                    if (nextPageUrl != null && !nextPageUrl.isEmpty()) {
                        Log.e("TAG", "url---" + nextPageUrl);
                        loadComments(nextPageUrl);
                    }
                    swipeRefreshLayout.setEnabled(false);
                }, recyclerView);

        // Opens the comment's reply screen for REQUEST_COMMENT_DELETE, so a deletion made there
        // comes back through onActivityResult.
        adapter.setOnItemClickListener(
                (adapter, view, position) -> {
                    //评论详情
                    Intent intent = HLCommentRepleyListDetail.createIntent(activity, this.adapter.getItem(position));
                    startActivityForResultNoAnim(intent, REQUEST_COMMENT_DELETE);
                }
        );

        adapter.setOnItemChildClickListener(
                (adapter, view, position) -> {
                    if (view.getId() == R.id.zanView) {
                        NewCommentListBean detail = this.adapter.getItem(position);
                        // A positive user_praise means the comment is already praised, so the tap
                        // withdraws it; the row updates only when the praise event arrives.
                        if (detail.getUser_praise() > 0) {
                            presenter.unpraiseItem(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_UNPRAISE), detail, "2");
                        } else {
                            presenter.praiseItem(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_PRAISE), detail, "2");
                        }
                    } else if (view.getId() == R.id.tv_delete) {
                        confirmDelete(this.adapter.getItem(position));
                    }
                }
        );
    }

    @Override
    public void initData() {

        // The presenter is created here rather than in initView, so the click handlers set up
        // there depend on initData having run before any tap.
        presenter = new NewsHomeRequest(activity);

        if (getArguments() != null) {
            id = getArguments().getString("id");
        }

        // Starts the first load with the spinner on; this first load passes a null url, while
        // refreshes pass an empty one.
        swipeRefreshLayout.setRefreshing(true);
        loadComments(null);
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(), this);
    }

    public String nextPageUrl = null;

    /**
     * The reply screen must finish with RESULT_COMMENT_DELETED (12) after a request with
     * REQUEST_COMMENT_DELETE (11) for the list to reload.
     */
    public static final int REQUEST_COMMENT_DELETE = 11;
    public static final int RESULT_COMMENT_DELETED = 12;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload needs both a non-null result intent and RESULT_COMMENT_DELETED; a result
        // without an intent is ignored.
        if (data != null) {
            if (requestCode == REQUEST_COMMENT_DELETE) {
                if (resultCode == RESULT_COMMENT_DELETED) {
                    loadComments("");
                }
            }
        }
    }

    @Override
    public void onReceiverNotify(int event, Object data, int state) {

        if (state == 0) {
            // Closes the loading dialog that sendComment opened; this happens on every successful
            // event.
            closeLoadingDialog();
            if (event == HeadLineConstants.Actions.ACTION_POPULARNEWS_MOMENTCOMMENT_DELETE) {
                NewCommentListBean deleted = (NewCommentListBean) data;
                if (deleted != null) {
                    List<NewCommentListBean> list = adapter.getData();
                    if (list != null) {
                        // List.remove(Object) matches by equals; the whole list is then redrawn.
                        list.remove(deleted);
                    }
                    adapter.notifyDataSetChanged();

                    if (callback != null) {
                        // The count drops by the deleted comment's comment quantity plus one; for
                        // a quantity of 3, the callback gets -4.
                        callback.onCommentCountChanged(-deleted.getComment_quantity() - 1);
                    }
                }
            } else if (event == HeadLineConstants.Actions.ACTION_POPULARNEWS_MOMENTCOMMENT) {
                // A posted comment clears the input box and adds one to the count, but the list is
                // not reloaded here.
                inputView.setText(null);
                if (callback != null) {
                    //评论数加1
                    callback.onCommentCountChanged(1);
                }
            } else if (event == HeadLineConstants.Actions.ACTION_POPULARNEWS_PRAISE || event == HeadLineConstants.Actions.ACTION_POPULARNEWS_UNPRAISE) {
                NewCommentListBean comment = (NewCommentListBean) data;
                if (comment != null) {
                    comment.togglePraise();
                    int pos = indexOf(comment);
                    if (pos > -1) {
                        // If the row is on screen, the new praise count is written straight into
                        // its HLZanView before the row is rebound.
                        HLZanView zanView = (HLZanView) adapter.getViewByPosition(pos, R.id.zanView);
                        if (zanView != null) {
                            zanView.setCount("" + comment.getPraise_quantity());
                        }
                        adapter.notifyItemChanged(pos);
                    }
                }
            } else if (event == HeadLineConstants.Actions.ACTION_POPULARNEWS_MOMENTCOMMENT_LIST) {
                closeLoadingDialog();
                // List results enable the empty view, stop the spinner, re-enable pull-to-refresh
                // and keep the next-page link; a null response leaves the list unchanged.
                adapter.isUseEmpty(true);
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(true);
                DataListResponse response = (DataListResponse) data;
                if (response != null) {
                    this.nextPageUrl = response.next_page_url;
                    response.setAdapter(adapter);
                }
            }
        } else if (state == 3 || state == 4) {
            closeLoadingDialog();
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(false);
            // Every failure turns load-more back on and stops the spinner, and the toast shows
            // data as text.
            adapter.setEnableLoadMore(true);
            AndroidUtil.showToast(activity, "" + data);
        }
    }

    private void sendComment() {
        String msg = inputView.getText().toString();
        // Blank input is rejected with a toast, and nothing is sent.
        if (StringUtil.isEmpty(msg)) {
            AndroidUtil.showToast(activity, "评论内容不能为空");
            return;
        }

        // The loading dialog stays up until onReceiverNotify receives a result or a failure.
        showLoadingDialog();
        presenter.postMomentComment(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_MOMENTCOMMENT), id, msg);
        hideInputMethod();
    }

    /**
     * Callers pass an empty or null url for a reload and nextPageUrl for the next page; the result
     * arrives as the comment-list event.
     */
    private void loadComments(String url) {
        presenter.getMomentCommentList(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_MOMENTCOMMENT_LIST), id, url);
    }

    /**
     * This matches by id against the adapter's items and returns -1 when target is null or
     * nothing matches.
     */
    private int indexOf(NewCommentListBean target) {
        if (target == null) {
            return -1;
        }
        NewCommentListBean item = null;
        for (int i = 0; i < adapter.getData().size(); i++) {
            item = adapter.getItem(i);
            if (target.getId() == item.getId()) {
                return i;
            }
        }
        return -1;
    }


    /**
     * onCommentCountChanged receives a change in the count, not a total. This class never calls
     * onPraiseCountChanged.
     */
    public interface Callback {
        void onCommentCountChanged(int delta);

        void onPraiseCountChanged(int delta);
    }

    /**
     * Must be called before onCreate for the bottom-sheet style to apply, because onCreate checks
     * the callback.
     */
    public void setCallBack(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (callback != null) {
            // Only the callback-driven bottom-sheet use gets the frameless BottomDialogStyle.
            setStyle(STYLE_NO_FRAME, R.style.BottomDialogStyle);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bottom-sheet layout: the dialog closes on an outside touch, the status and navigation
        // bars are hidden, background and padding are cleared, and the full-width window is pinned
        // to the bottom.
        if (callback != null) {
            if (getDialog() != null) {
                getDialog().setCanceledOnTouchOutside(true);
            }
            Window window = getDialog().getWindow();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            window.setBackgroundDrawableResource(R.color.transparent);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;

            int displayHeight = AppUtil.getScreenHeight(activity);
            //高度为屏幕的一半
            displayHeight = displayHeight / 2;
            lp.height = displayHeight;

            window.setAttributes(lp);
        }
    }

    public BaseDialog dialog;
    private void confirmDelete(NewCommentListBean newCommentListBean) {
        // Any earlier confirmation dialog is closed first, so the field holds only the newest one.
        if (dialog != null) {
            BaseDialog.closeDialog(dialog);
        }
        dialog = new BaseDialog(activity);
        dialog.show();
        dialog.setTitleVisible(false);
        dialog.setMsgText("确定要删除该记录吗!");
        dialog.addChoose("取消", v -> {
            BaseDialog.closeDialog(dialog);
        });
        // The delete request goes out only after this dialog closes; the list changes when the
        // delete event arrives.
        dialog.addChoose("删除", v -> {
            BaseDialog.closeDialog(dialog);
            deleteComment(newCommentListBean);
        });
        dialog.show();
    }

    private void deleteComment(NewCommentListBean newCommentListBean) {
        presenter.deleteMomentComment(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_MOMENTCOMMENT_DELETE), newCommentListBean);
    }
}
