/*
 * Shows one comment with its replies and lets the user reply, praise, copy, report and delete. The
 * comment arrives as a Parcelable under "data" and fills the header. Replies load page by page
 * through NewsHomeRequest. Each request is tagged with makeAction(...), and its result comes back
 * asynchronously in onReceiverNotify, which branches on the action code and on state: 0 for
 * success, 3 or 4 for failure. Shared fields carry context between those calls. replyToId picks
 * the target of the next reply, nextPageUrl drives load-more, and longClickComment and
 * reportCommentId tell the reused menu and dialog which reply to act on. initData writes into
 * views looked up in initView.
 */
package com.selraria.nongxin.cn.news.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.utils.ThemeUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.base.dialog.BottomListDialog;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.ClipboardUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.base.utils.gson.GsonHelper;
import com.selraria.nongxin.cn.base.widget.toprightmenu.MenuItem;
import com.selraria.nongxin.cn.base.widget.toprightmenu.TopRightMenu;
import com.selraria.nongxin.cn.news.R;
import com.selraria.nongxin.cn.news.constants.HeadLineConstants;
import com.selraria.nongxin.cn.news.entity.NewCommentListBean;
import com.selraria.nongxin.cn.news.ui.widget.HLZanView;
import com.selraria.nongxin.route.UserRouteUtil;
import app.config.event.EventCenter;
import app.news.publish.NewsHomeRequest;

import java.util.List;

public class HLCommentRepleyListDetail extends BaseActivity implements View.OnClickListener{
    /**
     * Result code set for the caller when the header comment itself is deleted, just before the
     * activity exits.
     */
    public static final int RESULT_DELETED = 12;
    public RecyclerView listView;
    public SwipeRefreshLayout refreshLayout;
    public ActionBar actionBar;
    /**
     * String form of the header comment's id, sent with every reply-list request.
     */
    public String commentId;
    public NewCommentListBean comment;
    /**
     * Next-page URL taken from the last successful list response; when it is null or empty,
     * load-more sends no request.
     */
    public String nextPageUrl;
    public ReplyAdapter replyAdapter;
    public NewsHomeRequest presenter;
    public TextImageView avatarView;
    public TextView nameView;
    public TextView timeView;
    public TextView contentView;
    public EditText inputEditText;
    public TextView sendButton, reportView;
    public View deleteView;
    /**
     * Id of the reply being answered; null or "" makes sendReply target the header comment
     * instead.
     */
    public String replyToId;
    public BaseDialog confirmDialog;
    public TopRightMenu topRightMenu;
    public BottomListDialog reportDialog;

    /**
     * Filled by the ACTION_REPORT_TYPE result, or from the cached JSON in openReportDialog; stays
     * null until then.
     */
    public List<String> reportTypes;   //类型为String

    //长按菜单当前对应的评论
    private NewCommentListBean longClickComment;
    //举报弹窗当前对应的评论id
    private String reportCommentId;
    //长按菜单当前是否含有举报项
    private boolean topRightMenuHasReport;
    //切换回复对象时待回复的评论id
    private String pendingReplyToId;

    @Override
    public int getLayoutId() {
        return R.layout.news_activity_hlcomment_repley_list_detail;
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void initData() {
        presenter = new NewsHomeRequest(this);
        // With no bean the activity finishes and returns at once, so every later method can rely
        // on comment being non-null.
        comment = getIntent().getParcelableExtra("data");
        if (comment == null) {
            finish();
            return;
        }
        commentId = "" + comment.getId();
        // The title starts from the bean's own reply count and is replaced by the loaded count
        // once the list arrives.
        updateCommentCountTitle();
        if (comment.getFrom_user() != null) {
            avatarView.loadImage(comment.getFrom_user().getAvatar(),comment.getFrom_user().getNickname());
        }
        nameView.setText(comment.getFrom_user() == null ? "" : comment.getFrom_user().getNickname());
        timeView.setText(comment.getCreated_at_name());
        contentView.setText(comment.getContent());
        // setRefreshing(true) only shows the spinner and does not call onRefresh, so the first
        // page is requested explicitly with "". The spinner state is also read by the failure
        // branch in onReceiverNotify.
        refreshLayout.setRefreshing(true);   //自动刷新一遍
        requestReplies("");

        requestReportTypes();

        // The header shows delete when the comment's author id matches the logged-in user's id,
        // and report otherwise.
        if (!TextUtils.isEmpty("" + comment.getFrom_uid()) && ("" + comment.getFrom_uid()).equals(SpUtils.getUserInfo(this).getId())){
            deleteView.setVisibility(View.VISIBLE);
            reportView.setVisibility(View.GONE);
        }else {
            //用户不同
            deleteView.setVisibility(View.GONE);
            reportView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void initView() {
        reportView = findViewById(R.id.tvReport);
        reportView.setOnClickListener(this);
        actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);
        avatarView = findViewById(R.id.iv_avatar);
        nameView = findViewById(R.id.tvname);
        timeView = findViewById(R.id.tvtime);
        contentView = findViewById(R.id.tv_content);
        deleteView = findViewById(R.id.tvdelete);
        deleteView.setOnClickListener(this);

        inputEditText = findViewById(R.id.inputView);
        listView = findViewById(R.id.listView);
        sendButton = findViewById(R.id.btnSend);
        sendButton.setOnClickListener(this);

        refreshLayout = findViewById(R.id.refreshLayout);
        ViewUtils.initRefresh(refreshLayout);
        LinearLayoutManager layout = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        listView.setLayoutManager(layout);
        listView.setNestedScrollingEnabled(false);
        listView.addItemDecoration(SpaceItemDecorationUtils.getSpaceItemDecorationInstance(this));

        // Any touch on the list hides the keyboard; returning false lets the list still scroll and
        // handle clicks.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideInputMethod();
                return false;
            }
        });

        replyAdapter = new ReplyAdapter(this);
        // The empty view stays off until the first list response turns it on, so the placeholder
        // does not show while the first load is running.
        replyAdapter.isUseEmpty(false);
        replyAdapter.bindToRecyclerView(listView);
        replyAdapter.setEmptyView(R.layout.base_empty_list, listView);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //重新加载的时候关闭加载更多
                replyAdapter.setEnableLoadMore(false);
                requestReplies("");
            }
        });

        // Pull-to-refresh is turned off while a next page loads so the two requests do not
        // overlap; onReceiverNotify turns it back on.
        replyAdapter.setOnLoadMoreListener(() -> {
            if (nextPageUrl != null && !nextPageUrl.isEmpty()) {
                requestReplies(nextPageUrl);
            }
            refreshLayout.setEnabled(false);
        }, listView);

        replyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            // With an empty input, a tap simply retargets the reply and opens the keyboard. With a
            // draft, retargeting goes through a confirmation dialog, because switching clears the
            // typed text.
            if(!TextUtils.isEmpty(getInputEditText().getText().toString())){
                if ((""+ replyAdapter.getItem(position).getFrom_uid())!=null && (""+ replyAdapter.getItem(position).getFrom_uid()).equals(getReplyTarget())){
                    //消息主键相同
                    showInputMethod(getInputEditText());
                }else {
                    NewCommentListBean.FromUserBean userInfo = replyAdapter.getItem(position).getFrom_user();
                    // Kept in a field because the dialog's callback runs later; it becomes
                    // replyToId only if the user picks the dialog item.
                    pendingReplyToId = "" + replyAdapter.getItem(position).getId();
                    replyToUser(userInfo);
                }
            }else {
                getInputEditText().setHint("回复" + replyAdapter.getItem(position).getFrom_user().getNickname());
                replyToId = "" + replyAdapter.getItem(position).getId();
                showInputMethod(getInputEditText());
            }
            }
        });


        replyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The bean's user_praise decides between unpraise and praise. The bean itself is
                // sent so the result can be matched back to its row.
                if(view.getId() == R.id.zanView) {
                    NewCommentListBean bean = replyAdapter.getItem(position);
                    if(bean.getUser_praise() > 0) {
                        getPresenter().unpraiseItem(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_UNPRAISE), bean, "2");
                    }else {
                        getPresenter().praiseItem(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_PRAISE), bean, "2");
                    }
                }else if (view.getId() == R.id.tv_delete) {

                    // Deleting a reply uses the same confirm dialog as the header; the result
                    // handler tells them apart by id.
                    showDeleteConfirm(replyAdapter.getItem(position));
                    }
            }
            });
        replyAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                NewCommentListBean comment = replyAdapter.getItem(position);
                if (comment == null) return false;
                longClickComment = comment;


                // The menu is reused and rebuilt only when the long-pressed reply differs in
                // whether "举报" applies. The click callback reads longClickComment, so it
                // always acts on the latest long-pressed reply.
                boolean canReport = TextUtils.isEmpty("" + comment.getFrom_uid()) || !("" + comment.getFrom_uid()).equals(SpUtils.getUserInfo(HLCommentRepleyListDetail.this).getId());
                if (getTopRightMenu() == null || canReport != topRightMenuHasReport) {
                    topRightMenuHasReport = canReport;
                    setTopRightMenu(new TopRightMenu(HLCommentRepleyListDetail.this));
                    getTopRightMenu().setWidth(getResources().getDimensionPixelSize(R.dimen.dip_120)).showIcon(false)
                            .dimBackground(true).needAnimationStyle(true).setAnimationStyle(R.style.TRM_ANIM_STYLE);
                    // Menu positions match these items: 0 is copy, and any other position is
                    // report, which only exists when canReport is true.
                    getTopRightMenu().addMenuItem(new MenuItem("0", 0, "复制"));
                    if (canReport) {
                        getTopRightMenu().addMenuItem(new MenuItem("1", 1, "举报"));
                    }
                    getTopRightMenu().setBackgroundResource(R.drawable.common_pop_bg);
                    getTopRightMenu().setTextColor(R.color.list_text_title);
                    getTopRightMenu().setTextGravity(Gravity.CENTER);
                    getTopRightMenu().setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                        @Override
                        public void onMenuItemClick(int position) {
                            if (position == 0) {
                                //复制
                                if (ClipboardUtil.clipboardCopyText(HLCommentRepleyListDetail.this, longClickComment.getContent())) {
                                    AndroidUtil.showToast(HLCommentRepleyListDetail.this, "复制成功");
                                }
                            } else {
                                // Report opens only once report types are in memory; tapping does
                                // nothing otherwise.
                                if (getReportTypes() != null && getReportTypes().size() > 0) {
                                    openReportDialog("" + longClickComment.getId());
                                }
                            }
                        }
                    });
                }
                // Returning true marks the long press as handled.
                getTopRightMenu().showAsDropDown(view, 1);
                return true;
            }
        });


    }

    /**
     * An empty url loads the first page, and a next-page URL appends; either way the result
     * arrives as ACTION_POPULARNEWS_REPLY_LIST.
     */
    private void requestReplies(String url) {
        presenter.getReplyList(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_REPLY_LIST), commentId, url);
    }

    /**
     * Puts the bean under "data", the key initData reads back with getParcelableExtra.
     */
    public static Intent createIntent(Context context, NewCommentListBean data) {
        Intent intent = new Intent(context, HLCommentRepleyListDetail.class);
        intent.putExtra("data", data);
        return intent;
    }

    @Override
    public boolean useStatusBarColor() {
        return true;
    }

    @Override
    public boolean translucentStatusEnable() {
        return false;
    }

    @Override
    public void addListener() {
        // Registers for events under getAction(); removeListener unregisters with the same key, so
        // the two must stay paired.
        EventCenter.getInstance().register(getAction(),this);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(), this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The header's delete and report act on the main comment, while the per-row buttons act on
        // that row's reply.
        if (id == R.id.tvdelete) {
            showDeleteConfirm(comment);
        } else if (id == R.id.btnSend) {
            sendReply();
        } else if (id == R.id.tvReport) {
            if (getReportTypes() != null && getReportTypes().size() > 0) {
                openReportDialog("" + comment.getId());
            }
        }
    }

    /**
     * Blank input is rejected before the loading dialog opens. Every later path closes the dialog
     * again in onReceiverNotify.
     */
    private void sendReply() {
        String content = inputEditText.getText().toString();
        if (StringUtil.isEmpty(content)) {
            SnackbarUtil.showToast(inputEditText,"评论内容不能为空").show();
            return;
        }


        String replyTo = getReplyToId();
        showLoadingDialog();
        // With no reply target the reply goes to the header comment's id; otherwise it goes to the
        // chosen reply's id.
        if (TextUtils.isEmpty(replyTo)) {
            presenter.replyComment(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_POPULARNEWS_REPLY),  "" + comment.getId(), content);
        } else {
            presenter.replyComment(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_POPULARNEWS_REPLY), replyTo, inputEditText.getText().toString());
        }
        hideInputMethod();
    }

    private String getReplyToId() {
        return replyToId == null ? null : replyToId;
    }

    @Override
    public void onReceiverNotify(int action, Object data, int state) {
        // State 0 is success. Each action code handles its own result below.
        if (state == 0) {
            closeLoadingDialog();
            if (action == HeadLineConstants.Actions.ACTION_POPULARNEWS_REPLY_LIST) {  //刷新数据
                closeLoadingDialog();
                // From now on an empty result shows the placeholder.
                replyAdapter.isUseEmpty(true);
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
                // A null response clears the list instead of keeping stale rows.
                DataListResponse response = (DataListResponse) data;
                if(response != null) {
                    nextPageUrl = response.next_page_url;
                    response.setAdapter(replyAdapter);
                }else {
                    replyAdapter.setNewData(null);
                }
                // The title now counts rows loaded into the adapter. After one page of 20 rows it
                // reads "20条回复", even if the bean reported more.
                updateReplyCountTitle();

            } else if (action == HeadLineConstants.Actions.ACTION_REPORT_TYPE) {
                closeLoadingDialog();
                reportTypes = (List<String>) data;
            } else if (action == HeadLineConstants.Actions.ACTION_REPORT) {
                AndroidUtil.showToast(this, "" + data);
            } else if (action == HeadLineConstants.Actions.ACTION_POPULARNEWS_PRAISE
                    || action == HeadLineConstants.Actions.ACTION_POPULARNEWS_UNPRAISE) {
                // togglePraise flips the local state. The row is found by id, so the right item
                // refreshes even if the returned bean is a different instance.
                NewCommentListBean bean = (NewCommentListBean) data;
                if(bean != null) {
                    bean.togglePraise();
                    int index = indexOfComment(bean);
                    if(index > -1) {
                        replyAdapter.notifyItemChanged(index);
                    }
                }
            } else if (action == HeadLineConstants.Actions.ACTION_POPULARNEWS_POPULARNEWS_REPLY) {
                // After a successful send the draft and target are cleared, and the list reloads
                // from the first page to show the new reply.
                resetInput();
                requestReplies("");
            }else if (action == HeadLineConstants.Actions.ACTION_POPULARNEWS_MOMENTCOMMENT_DELETE) {
                AndroidUtil.showToast(this,"删除成功");
                NewCommentListBean bean = (NewCommentListBean) data;
                if(bean != null) {
                    // Deleting the header comment ends the screen with RESULT_DELETED. Deleting a
                    // reply removes it from the adapter's own list and recounts the title.
                    if(bean.getId() == comment.getId()) {
                        setResult(RESULT_DELETED, null);
                        exitActivity();
                        return;
                    }else {
                        List<NewCommentListBean> list = replyAdapter.getData();
                        if(list != null) {
                            list.remove(bean);
                        }
                        replyAdapter.notifyDataSetChanged();
                        updateReplyCountTitle();
                    }

                }
            }
        } else if (state == 3 || state == 4) {
            closeLoadingDialog();
            // A failed reload (spinner still on) turns load-more back on if there is a next page.
            if (refreshLayout.isRefreshing() && nextPageUrl != null && !nextPageUrl.isEmpty()) {
                replyAdapter.setEnableLoadMore(true);
            }
            // Spinner off and pull-to-refresh back on, which also undoes the load-more disable,
            // before the error text is shown.
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(true);
            AndroidUtil.showToast(this, "" + data);
        }
    }


    /**
     * Setting "" instead of null still counts as empty in sendReply, so the next reply goes to the
     * header comment.
     */
    private void resetInput() {
        inputEditText.setHint("写评论...");
        inputEditText.setText("");
        replyToId = "";
    }

    /**
     * A touch that reaches the activity itself, outside any child that consumed it, also hides the
     * keyboard.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hideInputMethod();
        return super.onTouchEvent(event);
    }



    private void requestReportTypes() {
        presenter.getReportTypes(makeAction(HeadLineConstants.Actions.ACTION_REPORT_TYPE));
    }

    /**
     * Returns the in-memory list as is, null until the types have loaded.
     */
    private  List<String> getReportTypes() {
        if (reportTypes == null) {
            return null;
        }
        return reportTypes;
    }

    private void updateCommentCountTitle() {
        // Compares the string form with "0"; for example, 0 shows "暂无回复" and 7 shows "7条回复".
        if ("0".equals("" + comment.getComment_quantity())) {
            actionBar.setTitle("暂无回复");
        } else {
            actionBar.setTitle(comment.getComment_quantity() + "条回复");
        }
    }

    private void updateReplyCountTitle() {
        if ("0".equals("" + replyAdapter.getData().size())) {
            actionBar.setTitle("暂无回复");
        } else {
            actionBar.setTitle(replyAdapter.getData().size() + "条回复");
        }
    }

    /**
     * Renders one reply row. The owner check uses currentUserId, which is read once in the
     * constructor; a null id becomes "" there so the comparison always has a string.
     */
    public class ReplyAdapter extends  BaseQuickAdapter<NewCommentListBean, BaseViewHolder> {
        public final int accentColor;
        public Activity activity;
        public String currentUserId;

        public ReplyAdapter(Activity activity) {
            super(R.layout.news_hl_item_reply_list);
            currentUserId = SpUtils.getUserInfo(activity).getId();
            if (currentUserId == null) currentUserId = "";

            accentColor = ThemeUtil.accentColor(activity);
            this.activity = activity;
        }

        @Override
        public void convert(BaseViewHolder helper, NewCommentListBean item) {
            final TextImageView imageView = helper.getView(R.id.iv_avatar);
            helper.addOnClickListener(R.id.iv_avatar);
            helper.setText(R.id.tvname,item.getFrom_user() == null ? "" : item.getFrom_user().getNickname());
            helper.setText(R.id.tv_content, item.getContent());

            if(item.getTo_user() != null && item.getParent() != null){
                //有回复人
                final String fullText = item.getContent() + "//@"+ item.getTo_user().getNickname() + ": " + item.getParent().getContent();
                TextView tv = helper.getView(R.id.tv_content);


                SpannableString spannable = new SpannableString(item.getContent() + "//@"+ item.getTo_user().getNickname() + ": " + item.getParent().getContent());

                // The span starts at the '@' right after the content and "//", and covers
                // "@nickname". With content "ok", nickname "ab" and parent "hi", the text
                // is "ok//@ab: hi" and the span is [4, 7), which is "@ab".
                final int spanStart = ("" + item.getContent()).length() + 2;
                final int spanEnd = spanStart + ("@" + item.getTo_user().getNickname()).length();
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the highlighted "@nickname" opens the profile of the user being
                        // replied to.
                        UserRouteUtil.showUserDetail(getActivity(), view, "" + item.getTo_user().getId());
                    }
                },
                        spanStart,
                        spanEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                //前景色的处理
                spannable.setSpan(new ForegroundColorSpan(accentColor),
                        spanStart,
                        spanEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                tv.setText(spannable);
                // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the
                // span is only colored.
                tv.setMovementMethod(LinkMovementMethod.getInstance());

            }
            // With no sub-replies the time line ends with "回复" as a prompt. With some, it ends
            // after the dot and the count moves to tv_replay; for example, 3 shows "3回复".
            helper.setText(R.id.tvtime, item.getCreated_at_name() + "  ·  " + (item.getComment_quantity() == 0 ? "回复" : ""));
            helper.setText(R.id.tv_replay, item.getComment_quantity() == 0 ? "" : item.getComment_quantity() + "回复");
            // setGone here takes a visible flag, so the count label is shown only for a non-zero
            // count.
            helper.setGone(R.id.tv_replay, item.getComment_quantity() == 0 ? false : true);
            imageView.loadImage(item.getFrom_user() == null ? "" : item.getFrom_user().getAvatar(),
                    item.getFrom_user() == null ? "" : item.getFrom_user().getNickname());


            HLZanView zanView = helper.getView(R.id.zanView);


            zanView.setChecked(item.getUser_praise() > 0);
            zanView.setCount(item.getPraise_quantity() + "");
            helper.addOnClickListener(R.id.zanView);

            //设置删除
            helper.setText(R.id.tv_delete,"删除");

            boolean canDelete = false;
            // Only the reply's author sees the delete button; its click reaches onItemChildClick
            // through the registration below.
            if (!TextUtils.isEmpty("" + item.getFrom_uid()) && ("" + item.getFrom_uid()).equals(currentUserId)){
                canDelete = true;
            }else {
                canDelete = false;
            }

            helper.setGone(R.id.tv_delete,canDelete);
            helper.addOnClickListener(R.id.tv_delete);
        }

        public Activity getActivity() {
            return activity;
        }
    }


    /**
     * Shows the loading dialog; the ACTION_POPULARNEWS_MOMENTCOMMENT_DELETE result closes it and
     * updates the list or exits.
     */
    private void deleteComment(NewCommentListBean bean) {
        showLoadingDialog();
        getPresenter().deleteMomentComment(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_MOMENTCOMMENT_DELETE), bean);
    }

    private void showDeleteConfirm(final NewCommentListBean comment) {
        // Any earlier confirm dialog is closed first so only one stays open. The parameter is
        // final because the delete callback captures it.
        if (confirmDialog != null) {
            BaseDialog.closeDialog(confirmDialog);
        }
        confirmDialog = new BaseDialog(this);
        confirmDialog.show();
        confirmDialog.setTitleVisible(false);
        confirmDialog.setMsgText("确定要删除该记录吗!");
        confirmDialog.addChoose("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseDialog.closeDialog(confirmDialog);
            }
        });
        confirmDialog.addChoose("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseDialog.closeDialog(confirmDialog);
                deleteComment(comment);
            }
        });
        confirmDialog.show();
    }


    /**
     * Linear scan comparing ids with ==. For example, with row ids [5, 9, 12] and a bean with id 9
     * it returns 1; an absent id or a null bean returns -1.
     */
    private int indexOfComment(NewCommentListBean bean) {
        if (bean == null) return -1;
        for (int i = 0; i < replyAdapter.getData().size(); i++) {
            if (bean.getId() == replyAdapter.getItem(i).getId()) return i;
        }
        return -1;
    }

    /**
     * Single-item dialog. Picking it clears the draft, then sets the hint and target. resetInput
     * must run before replyToId is assigned, because it resets replyToId to "".
     */
    private void replyToUser(final NewCommentListBean.FromUserBean userInfo) {
        final BaseDialog dialog = new BaseDialog(this);
        dialog.addItem("回复" + userInfo.getNickname(), view -> {
            BaseDialog.closeDialog(dialog);
            resetInput();
            inputEditText.setHint("回复" + userInfo.getNickname());
            replyToId = pendingReplyToId;
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

    //举报
    private void openReportDialog(String commentId) {
        // Stored on every call because the dialog is built once and its callback reads this field,
        // so reopening it for another comment reports the right id.
        reportCommentId = commentId;
        if (reportDialog != null) {
            // An existing dialog is only reshown; it keeps the type list it was built with.
            reportDialog.show();
            return;
        } else {
            if (reportTypes == null || reportTypes.isEmpty()) {
                //从本地缓存中获取举报类型
                String json = SpUtils.getString(this, "hl_report_type", null);
                if (!TextUtils.isEmpty(json)) {
                    reportTypes = GsonHelper.fromJson(json, new TypeToken<List<String>>() {
                    }.getType());
                }
            }

            // Without any types no dialog is built, and the next call tries again.
            if (reportTypes == null || reportTypes.isEmpty()) {
                return;
            }


            reportDialog = new BottomListDialog(this, reportTypes, 0);
            reportDialog.setCanceledOnTouchOutside(true);
            reportDialog.setOnItemclickListener(new BottomListDialog.OnItemSelectListener() {

                @Override
                public void onItemSelected(String item, int position) {
                    // Sends the chosen type's text from reportTypes at the tapped position; the
                    // result toast comes from the ACTION_REPORT branch.
                    presenter.reportContent(makeAction(HeadLineConstants.Actions.ACTION_REPORT), "2", reportCommentId, reportTypes.get(position));
                    getReportDialog().dismiss();
                }
            });
            reportDialog.show();
        }
    }
    private BottomListDialog getReportDialog() {
        return reportDialog;
    }

    EditText getInputEditText() {
        return inputEditText;
    }
    /**
     * Returns the current reply target, the same field sendReply reads.
     */
    private String getReplyTarget() {
        return replyToId;
    }

    /**
     * Null until the first long press builds the menu.
     */
    private TopRightMenu getTopRightMenu() {
        return topRightMenu;
    }
    private void setTopRightMenu(TopRightMenu topRightMenu) {
        this.topRightMenu = topRightMenu;
    }


    NewsHomeRequest getPresenter() {
        return presenter;
    }

}
