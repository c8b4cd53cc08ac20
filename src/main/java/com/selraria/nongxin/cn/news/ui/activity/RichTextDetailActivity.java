/*
 * Shows one rich-text news item: a header with the author, title and HTML body in a web view, a
 * list of recommended items, and a paged comment list below it. From this screen the user can
 * follow the author, praise, comment, share, report or delete. It can be opened with a full news
 * parcel or with only an id. initData binds whatever parcel it has at once, then asks
 * NewsHomeRequest for the detail, the first comment page and the report types. Each request is
 * tagged with an action code from makeAction, and every reply arrives in onReceiverNotify, which
 * branches on that code and the state. Changes to follow, praise or the detail are passed back to
 * the caller as an activity result through sendUpdateResult.
 */
package com.selraria.nongxin.cn.news.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.base.dialog.BottomListDialog;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.entity.PopularNewsNewsListBean;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.ClipboardUtil;
import com.selraria.nongxin.cn.base.utils.ShareUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.base.utils.gson.GsonHelper;
import com.selraria.nongxin.cn.base.widget.toprightmenu.MenuItem;
import com.selraria.nongxin.cn.base.widget.toprightmenu.TopRightMenu;
import com.selraria.nongxin.cn.news.R;
import com.selraria.nongxin.cn.news.constants.HeadLineConstants;
import com.selraria.nongxin.cn.news.entity.NewCommentListBean;
import com.selraria.nongxin.cn.news.ui.adapter.NewsCommentAdapter;
import com.selraria.nongxin.cn.news.ui.web.RichWebView;
import com.selraria.nongxin.cn.news.ui.widget.HLZanView;
import com.selraria.nongxin.cn.news.ui.widget.HeaderViewPager;

import app.config.event.EventCenter;
import app.news.js.JsBridge;
import app.news.publish.NewsHomeRequest;

import java.util.List;

/**
 * 富文本资讯详情
 */
public class RichTextDetailActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Long-press popup for the title; it is built on the first long press in onLongClick and
     * reused after that.
     */
    public TopRightMenu menu;
    public LinearLayout recommendView;
    public LinearLayout recommendContent;
    public TextView addressView;
    public TextView titleView;
    public TextView userNameView;
    public TextImageView avatarView;
    public TextView timeView;
    public TextView followButton;
    public RichWebView webView;

    /**
     * Created in initArgs; loadComments and toggleFollow recreate it if it is still null when they
     * run.
     */
    public NewsHomeRequest presenter;
    public RecyclerView listView;
    public HeaderViewPager scrollLayout;
    public NewsCommentAdapter commentAdapter;
    public ActionBar actionBar;
    public TextView replyCountView;
    public EditText inputView;
    public HLZanView zanView;
    /**
     * Paging cursor taken from the last comment-list reply; load-more requests a page only while
     * this is non-empty.
     */
    public String nextPageUrl;

    /**
     * Puts the whole parcel under "data" so the header can be drawn before the detail reply
     * arrives; the result set by sendUpdateResult or by the delete path goes back to the fragment
     * with requestCode.
     */
    public static void start(Fragment fragment, View view, PopularNewsNewsListBean data, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), RichTextDetailActivity.class);
        intent.putExtra("data", data);
        fragment.startActivityForResult(intent, requestCode);

    }

    /**
     * Same as the fragment variant, but the result returns to the activity.
     */
    public static void start(Activity activity, View view, PopularNewsNewsListBean data, int requestCode) {
        Intent intent = new Intent(activity, RichTextDetailActivity.class);
        intent.putExtra("data", data);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Uses plain startActivity, so no result reaches the caller; news stays null until the detail
     * reply, and bindNews returns early until then.
     */
    public static void startById(Context context, View view, String id) {
        Intent intent = new Intent(context, RichTextDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Null when started by id until ACTION_POPULARNEWS_NEWS_DETAIL succeeds; the handlers that
     * read it check for null first.
     */
    public PopularNewsNewsListBean news;
    /**
     * String form of the item id; when a parcel is present its id overrides any "id" extra.
     */
    public String newsId;

    @Override
    public void initArgs(Bundle bundle) {
        presenter = new NewsHomeRequest(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.news_activity_rich_text_detail;
    }


    /**
     * Finishes at once when neither a parcel nor an id was passed, because every request below
     * needs newsId.
     */
    @Override
    public void initData() {
        news = getIntent().getParcelableExtra("data");
        newsId = getIntent().getStringExtra("id");
        if (news == null && TextUtils.isEmpty(newsId)) {
            finish();
            return;
        }
        // The parcel's numeric id becomes the string key, so id 42 becomes "42".
        if (news != null)
            newsId = news.getId() + "";
        // Binding first shows the cached parcel immediately; the detail reply later calls bindNews
        // again with fresh data.
        bindNews();
        requestNewsDetail();
        loadComments("");
        requestReportTypes();
    }

    /**
     * An empty path asks for the first page; otherwise path is the next_page_url from the previous
     * reply.
     */
    private void loadComments(String path) {
        if (presenter == null)
            presenter = new NewsHomeRequest(this);
        presenter.getMomentCommentList(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_MOMENTCOMMENT_LIST), newsId,  path);
    }

    @Override
    public void initView() {
        recommendContent = findViewById(R.id.recommend_content);
        recommendView = findViewById(R.id.recommend);
        findViewById(R.id.tvshare).setOnClickListener(this);
        replyCountView = findViewById(R.id.tvReply);
        replyCountView.setOnClickListener(this);
        zanView = findViewById(R.id.zanView);
        zanView.setOnClickListener(this);
        followButton = findViewById(R.id.btnFollow);
        followButton.setOnClickListener(v -> toggleFollow());
        webView = findViewById(R.id.web_view);
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        // Exposes JsBridge to the page's scripts under the name "control".
        webView.addJavascriptInterface(new JsBridge(this), "control");
        listView = findViewById(R.id.listView);
        commentAdapter = new NewsCommentAdapter(this);
        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(lm);
        listView.addItemDecoration(SpaceItemDecorationUtils.getSpaceItemDecorationInstance(this));
        commentAdapter.bindToRecyclerView(listView);
        commentAdapter.setEmptyView(R.layout.base_empty_list, listView);
        commentAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // Fires when the list scrolls to its end; with no nextPageUrl, no request is made.
        commentAdapter.setOnLoadMoreListener(() -> {
            if (nextPageUrl != null && !nextPageUrl.isEmpty()) {
                loadComments(nextPageUrl);
            }
        }, listView);
        commentAdapter.setOnItemClickListener((adapter, view, position) ->
        {
            // A tap on a comment row opens its reply list; onRestart reloads the comments when the
            // user comes back.
            startActivity(HLCommentRepleyListDetail.createIntent(this, commentAdapter.getItem(position)));
        });
        // Child clicks on a comment row. The third praise argument is "2" here, while onClick
        // passes "1" for the news itself.
        commentAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.zanView) {
                NewCommentListBean item = commentAdapter.getItem(position);
                // The current praise flag picks the call: a positive user_praise means already
                // praised, so the tap unpraises.
                if (item.getUser_praise() > 0) {
                    presenter.unpraiseItem(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_UNPRAISE), item, "2");
                } else {
                    presenter.praiseItem(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_PRAISE), item, "2");
                }

            } else if (view.getId() == R.id.tv_delete) {
                // The comment is passed with isComment true, so the confirm dialog deletes the
                // comment, not the news.
                showDeleteConfirm(commentAdapter.getItem(position), true);
            }
        });

        scrollLayout = findViewById(R.id.scrollableLayout);
        // Tells the header pager which view scrolls inside it, so the comment list takes over
        // scrolling once the header is collapsed.
        scrollLayout.setCurrentScrollableContainer(() -> {
            //返回当前指定需要滚动的View
            return listView;
        });
        actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);
        userNameView = findViewById(R.id.tv_person);
        timeView = findViewById(R.id.tvtime);
        titleView = findViewById(R.id.tv_comment);
        avatarView = findViewById(R.id.iv_icon);
        inputView = findViewById(R.id.inputView);
        addressView = findViewById(R.id.tvaddress);
        findViewById(R.id.btnSend).setOnClickListener(this);
        avatarView.setOnClickListener(this);
        titleView.setOnLongClickListener(this);
        titleView.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Needs news to be set, so it does nothing before the parcel or the detail reply exists; the
     * loading dialog closes in the ACTION_NEWS_DELETE branch or on an error state.
     */
    private void deleteNews() {
        if (news == null) {
            return;
        }
        showLoadingDialog();
        presenter.deleteNews(makeAction(HeadLineConstants.Actions.ACTION_NEWS_DELETE), newsId);
    }

    public BaseDialog deleteDialog;

    /**
     * Any earlier dialog is closed first, so only one delete dialog is tracked. obj is cast only
     * when isComment is true; for the news itself it is null.
     */
    private void showDeleteConfirm(final Object obj, final boolean isComment) {
        if (deleteDialog != null) {
            BaseDialog.closeDialog(deleteDialog);
        }
        deleteDialog = new BaseDialog(this);
        deleteDialog.addChoose("取消", v -> BaseDialog.closeDialog(deleteDialog));

        // The dialog is closed before the request is sent, whichever target was chosen.
        deleteDialog.addChoose("删除", v -> {
            BaseDialog.closeDialog(deleteDialog);
            if (isComment) {
                deleteComment((NewCommentListBean) obj);
            } else {
                deleteNews();
            }
        });

        deleteDialog.show();
        deleteDialog.setTitleVisible(false);
        deleteDialog.setMsgText("确定要删除该记录吗!");
    }

    /**
     * Runs from initData and after every detail reply, so it must tolerate repeats: the right
     * button is replaced, and the recommend rows are cleared before they are rebuilt.
     */
    private void bindNews() {
        if (news == null) return;
        // The author's uid, as a string, is compared with the stored user id; the author gets a
        // delete button and everyone else gets a report button.
        if ((news.getUid() + "").equals(SpUtils.getUserInfo(this).getId())) {
            actionBar.setRightBtn("删除", v -> showDeleteConfirm(null, false));
        } else {
            actionBar.setRightBtn("举报", v -> showReportDialog(news.getId() + ""));
        }
        followButton.setText(news.isFollow() ? "取消关注" : "关注");
        replyCountView.setText(news.getComment_quantity() + "");
        zanView.setChecked(news.getUser_praise() > 0);
        zanView.setCount(news.getPraise_quantity() + "");
        addressView.setVisibility(View.GONE);
        avatarView.loadImage(news.getUser().getAvatar(), news.getUser().getNickname());
        userNameView.setText(news.getUser().getNickname());
        timeView.setText(news.getCreated_at_name());
        titleView.setText(news.getTitle());
        // The HTML is set first and then rendered by loadContent, so a second bind reloads the
        // body.
        webView.setHtml(news.getContent());
        webView.loadContent();

        final List<PopularNewsNewsListBean.RecommendBean> recommend = news.getRecommend();

        if (recommend != null && recommend.size() > 0) {
            recommendView.setVisibility(View.VISIBLE);
            recommendContent.removeAllViews();
            // One vertical padding value is reused for every recommend row.
            int padding = getResources().getDimensionPixelOffset(R.dimen.dip_8);
            for (int i = 0; i < recommend.size(); i++) {

                TextView itemview = new TextView(this);
                itemview.setText(recommend.get(i).getTitleX());
                itemview.setMaxLines(3);
                itemview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                itemview.setPadding(0, padding, 0, padding);
                itemview.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                itemview.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                itemview.getPaint().setAntiAlias(true);
                recommendContent.addView(itemview);
                // Copies the loop index into a final variable so each click listener reads its own
                // row.
                final int index = i;
                itemview.setOnClickListener(v -> {
                    final int typeX = recommend.get(index).getTypeX();
                    final String idX = recommend.get(index).getIdX() + "";
                    // Rich-text items reopen this activity by id, and other types open
                    // HLCircleDetail. The current screen then finishes, so the new detail replaces
                    // it instead of stacking.
                    if (typeX == PopularNewsNewsListBean.TYPE_RICH_TEXT) {
                        startById(this, null, idX);
                    } else {
                        HLCircleDetail.startDetail(this, null, idX);
                    }
                    finish();
                });
            }
        } else {
            recommendView.setVisibility(View.GONE);
            recommendContent.removeAllViews();
        }

    }


    /**
     * Ignores rapid repeat taps. The isFollow flag is flipped only when the success reply arrives,
     * so a failed request leaves the button text unchanged.
     */
    private void toggleFollow() {
        if (AndroidUtil.isFastDoubleClick() || news == null) {
            return;
        }
        showLoadingDialog();
        if (presenter == null)
            presenter = new NewsHomeRequest(this);
        if (news.isFollow()) {
            presenter.unfollowUser(makeAction(HeadLineConstants.Actions.ACTION_CANCEL_FOLLOW), news.getUid() + "");
        } else {
            presenter.followUser(makeAction(HeadLineConstants.Actions.ACTION_FOLLOW), news.getUid() + "");
        }
    }

    /**
     * Also called from onRestart, so the detail is fetched again after returning from another
     * screen.
     */
    private void requestNewsDetail() {
        presenter.getPopularNewsDetail(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_NEWS_DETAIL), newsId);
    }

    @Override
    public void addListener() {
        // Registers for EventCenter notifications under getAction(); removeListener must undo it
        // with the same key.
        EventCenter.getInstance().addListener(getAction(), this);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().removeListener(getAction(), this);
    }

    /**
     * Puts the hint back, clears the text and empties the tag; used on opening the reply box and
     * after a successful post.
     */
    private void resetCommentInput() {
        inputView.setHint("写评论...");
        inputView.setText("");
        inputView.setTag("");
    }

    /**
     * Blocks empty text with a toast. On success the reply branch raises the count by one, clears
     * the input and reloads the first page.
     */
    private void sendComment() {
        if (StringUtil.isEmpty(inputView.getText().toString())) {
            AndroidUtil.showToast(this, "评论内容不能为空");
            return;
        }
        showLoadingDialog();
        presenter.postMomentComment(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_MOMENTCOMMENT), newsId, inputView.getText().toString());
        hideInputMethod();
    }

    private void shareNews() {
        if (news == null) {
            return;
        }
        // The same share URL is used in the message and in the share UI; the image is the current
        // user's avatar, not the author's.
        final String shareUrl = news.getShareUrl();
        ShareUtil.ShareUi(this, ShareUtil.ShareMessage(this, shareUrl, news.getTitle(), getString(R.string.base_share_description), SpUtils.getUserInfo(this).getAvatar()), shareUrl).open();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSend) {
            sendComment();
        } else if (v.getId() == R.id.tvshare) {
            shareNews();
        } else if (v.getId() == R.id.tvReply) {
            // Clears any leftover state before the keyboard opens, so a new top-level comment
            // starts blank.
            resetCommentInput();
            showInputMethod(inputView);
        } else if (v.getId() == R.id.zanView && news != null) {
            if (news.getUser_praise() > 0) {
                presenter.unpraiseItem(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_UNPRAISE), news, "1");
            } else {
                presenter.praiseItem(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_PRAISE), news, "1");
            }
        }
    }

    private void requestReportTypes() {
        presenter.getReportTypes(makeAction(HeadLineConstants.Actions.ACTION_REPORT_TYPE));
    }

    /**
     * Clears the clients and detaches the web view from its parent before destroying it. Each
     * cleanup block catches exceptions, so a failure there cannot stop super.onDestroy.
     */
    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            try {
                final ViewParent parent = webView.getParent();
                if (parent != null)
                    ((ViewGroup) parent).removeView(webView);
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearCache(true);
                webView.clearHistory();
                webView.clearView();
                webView.removeAllViews();
            } catch (Exception e) {
            }
            try {
                webView.destroy();
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    /**
     * Registered only on the title view. It returns false while news is null, so the press is not
     * consumed; otherwise it returns true after showing the menu.
     */
    @Override
    public boolean onLongClick(View v) {
        if (news == null)
            return false;
        if (menu == null) {
            menu = new TopRightMenu(this);
            menu.setWidth(getResources().getDimensionPixelSize(R.dimen.dip_120))
                    .showIcon(false)
                    .dimBackground(true)
                    .needAnimationStyle(true)
                    .setAnimationStyle(R.style.TRM_ANIM_STYLE);

            // The menu has a single item, so onMenuItemClick ignores position and always copies
            // the title.
            menu.addMenuItem(new MenuItem("0", 0, "复制"));
            menu.setBackgroundResource(R.drawable.common_pop_bg);
            menu.setTextColor(R.color.list_text_title);
            menu.setTextGravity(Gravity.CENTER);
            menu.setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(int position) {
                    if (ClipboardUtil.clipboardCopyText(RichTextDetailActivity.this, news.getTitle())) {
                        AndroidUtil.showToast(RichTextDetailActivity.this, "复制成功");
                    }


                }
            });
        }
        menu.showAsDropDown(v, 1);

        return true;
    }

    @Override
    public void onPause() {
        // Pauses the web view before the base class so page scripts and timers stop with the
        // activity.
        webView.onPause();
        super.onPause();
    }

    /**
     * State 0 means success, and action picks the branch. States 3 and 4 close the loading dialog
     * and show data as a toast message; any other non-zero state is ignored.
     */
    @Override
    public void onReceiverNotify(int action, Object data, int state) {
        if (state != 0) {
            if (state == 3 || state == 4) {
                closeLoadingDialog();
                AndroidUtil.showToast(this, data + "");
            }
        } else {
            if (action == HeadLineConstants.Actions.ACTION_POPULARNEWS_NEWS_DETAIL) {
                closeLoadingDialog();
                PopularNewsNewsListBean detail = (PopularNewsNewsListBean) data;
                if (detail != null) {
                    // The new detail replaces the held item, and newsId is rebuilt from it. The
                    // caller is sent the fresh copy before the views are rebound.
                    news = detail;
                    newsId = news.getId() + "";
                    sendUpdateResult();
                    bindNews();
                }
            } else if (action == HeadLineConstants.Actions.ACTION_POPULARNEWS_MOMENTCOMMENT) {
                closeLoadingDialog();
                // The new count is derived from the displayed number, so "5" becomes "6"; the
                // first page is then reloaded to show the new comment.
                replyCountView.setText((Integer.parseInt(replyCountView.getText().toString()) + 1) + "");
                resetCommentInput();
                loadComments("");
            } else if (action == HeadLineConstants.Actions.ACTION_POPULARNEWS_MOMENTCOMMENT_LIST) {
                closeLoadingDialog();
                // Enables the empty view only once a reply has arrived, so it does not flash while
                // the first page is loading.
                commentAdapter.isUseEmpty(true);
                DataListResponse<NewCommentListBean> res = (DataListResponse<NewCommentListBean>) data;
                if (res != null) {
                    // Stored before the adapter is filled, so the next load-more uses this reply's
                    // cursor.
                    nextPageUrl = res.next_page_url;
                    res.setAdapter(commentAdapter);
                } else {
                    commentAdapter.setNewData(null);
                }
            } else if (action == HeadLineConstants.Actions.ACTION_POPULARNEWS_PRAISE || action == HeadLineConstants.Actions.ACTION_POPULARNEWS_UNPRAISE) {
                closeLoadingDialog();
                try {
                    // The cast decides the target. A comment reply goes through this block, while
                    // any other object type throws ClassCastException and lands in the catch.
                    NewCommentListBean commentListBean = (NewCommentListBean) data;
                    if (commentListBean != null) {
                        commentListBean.togglePraise();
                        // The row is looked up by id; if the comment is no longer listed, only the
                        // returned object's flag changes.
                        int position = findCommentPosition(commentListBean);
                        if (position > -1) {
                            // Sets the count on the visible row directly, then notifies the
                            // adapter so the row is rebound from the item.
                            HLZanView commentZanView = (HLZanView) commentAdapter.getViewByPosition(position, R.id.zanView);
                            if (commentZanView != null)
                                commentZanView.setCount(commentListBean.getPraise_quantity() + "");
                            commentAdapter.notifyItemChanged(position);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // the result is not a comment, so the praise was on the news itself
                    news.togglePraise();
                    sendUpdateResult();
                    zanView.setCount(news.getPraise_quantity() + "");
                }
            } else if (action == HeadLineConstants.Actions.ACTION_CANCEL_FOLLOW || action == HeadLineConstants.Actions.ACTION_FOLLOW) {
                closeLoadingDialog();
                // Flips the local flag only on success; the server call already matched the state
                // that toggleFollow read.
                news.setFollow(!news.isFollow());
                followButton.setText(news.isFollow() ? "取消关注" : "关注");
                sendUpdateResult();
            } else if (action == HeadLineConstants.Actions.ACTION_POPULARNEWS_MOMENTCOMMENT_DELETE) {
                closeLoadingDialog();
                AndroidUtil.showToast(this, "删除成功");
                NewCommentListBean commentListBean = (NewCommentListBean) data;
                if (commentListBean != null) {
                    List<NewCommentListBean> dataList = commentAdapter.getData();
                    if (dataList != null) {
                        // Removal depends on the returned object matching an adapter item under
                        // its equals method.
                        dataList.remove(commentListBean);
                    }
                    commentAdapter.notifyDataSetChanged();
                    // Subtracts the comment and its comment_quantity. For example, a shown count
                    // of 10 minus a comment with 3 replies gives 10 - 3 - 1 = 6.
                    replyCountView.setText((Integer.parseInt(replyCountView.getText().toString()) - commentListBean.getComment_quantity() - 1) + "");
                }
            } else if (action == HeadLineConstants.Actions.ACTION_NEWS_DELETE) {
                closeLoadingDialog();
                AndroidUtil.showToast(this, data + "");
                // Returns the deleted item with type "delete", which lets the caller tell it apart
                // from the "update" results sent by sendUpdateResult.
                Intent intent = new Intent();
                intent.putExtra("data", news);
                intent.putExtra("type", "delete");
                setResult(Activity.RESULT_OK, intent);
                exitActivity();
            } else if (action == HeadLineConstants.Actions.ACTION_REPORT_TYPE) {
                closeLoadingDialog();
                // Kept for showReportDialog; until this reply arrives, that dialog falls back to
                // the stored list.
                reportTypes = (List) data;
            } else if (action == HeadLineConstants.Actions.ACTION_REPORT) {
                // Shows the server's message, and the report dialog has already been dismissed.
                AndroidUtil.showToast(this, data + "");
            }
        }
    }

    /**
     * Refetches the detail and the first comment page whenever the activity comes back from the
     * stopped state.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        requestNewsDetail();
        loadComments("");
    }

    /**
     * Matches by id, not by reference, so an equal comment object from a reply is found; returns
     * -1 for null or for an id that is not in the list.
     */
    private int findCommentPosition(NewCommentListBean commentListBean) {
        if (commentListBean == null)
            return -1;
        for (int i = 0; i < commentAdapter.getData().size(); i++) {
            if (commentListBean.getId() == commentAdapter.getItem(i).getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The whole comment object is passed, and the delete reply hands it back for removal from the
     * list.
     */
    private void deleteComment(NewCommentListBean commentListBean) {
        presenter.deleteMomentComment(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_MOMENTCOMMENT_DELETE), commentListBean);
    }

    @Override
    public void onResume() {
        // Resumes the web view, matching the pause in onPause.
        webView.onResume();
        super.onResume();
    }

    public List<String> reportTypes;
    public BottomListDialog reportDialog;

    /**
     * The dialog is built once and shown again on later taps. The types come from the server reply
     * or, failing that, from the JSON list stored under "hl_report_type". With no types, nothing
     * is shown.
     */
    private void showReportDialog(String newsID) {
        if (reportDialog != null) {
            reportDialog.show();
            return;
        }
        if (reportTypes == null) {
            final String storedTypes = SpUtils.getString(this, "hl_report_type", null);
            if (!TextUtils.isEmpty(storedTypes)) {
                reportTypes = GsonHelper.fromJson(storedTypes, new TypeToken<List<String>>() {
                }.getType());
            }
        }

        if (reportTypes == null || reportTypes.isEmpty())
            return;

        reportDialog = new BottomListDialog(this, reportTypes, 0);
        reportDialog.setCancelable(true);
        reportDialog.setCanceledOnTouchOutside(true);
        reportDialog.setOnItemclickListener(new BottomListDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(String data, int position) {
                // "1" is the content-type argument for a news item. The reason is picked by
                // position from reportTypes, the same list the dialog displays.
                presenter.reportContent(makeAction(HeadLineConstants.Actions.ACTION_REPORT), "1", newsID, reportTypes.get(position));
                reportDialog.dismiss();
            }
        });
        reportDialog.show();

    }

    /**
     * Each call replaces the previous result, so the caller receives the latest state of news when
     * this screen finishes.
     */
    private void sendUpdateResult() {
        if (news != null) {
            Intent intent = new Intent();
            intent.putExtra("data", news);
            intent.putExtra("type", "update");
            setResult(Activity.RESULT_OK, intent);
        }
    }

    @Override
    public boolean enableShake() {
        return true;
    }

    @Override
    public boolean translucentStatusEnable() {
        return false;
    }
}
