/*
 * Shows one feed post with its author, text, media, recommended links and a paged comment list,
 * and lets the user praise, follow, share, comment, report, copy the text or delete the post. The
 * post arrives either as a parcelable "data" extra or only as an "id" extra. initData binds
 * whatever is present, then requests the full detail, the first comment page and the report
 * reasons through one NewsHomeRequest. Responses are handled in onReceiverNotify, which updates
 * the shared fields (news, newsId, nextPageUrl, reportTypes) and rebinds views. Changes to the
 * post go back to the launcher through setResult, tagged "update" or "delete".
 */
package com.selraria.nongxin.cn.news.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.tools.IntentUtils;
import com.dorlero.commonlib.utils.AppUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.dorlero.commonlib.widgets.TextImageView;
import com.umeng.socialize.UMShareAPI;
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
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.base.utils.gson.GsonHelper;
import com.selraria.nongxin.cn.base.widget.NineGridLayout;
import com.selraria.nongxin.cn.base.widget.toprightmenu.MenuItem;
import com.selraria.nongxin.cn.base.widget.toprightmenu.TopRightMenu;
import com.selraria.nongxin.cn.news.R;
import com.selraria.nongxin.cn.news.constants.HeadLineConstants;
import com.selraria.nongxin.cn.news.entity.NewCommentListBean;
import com.selraria.nongxin.cn.news.ui.adapter.NewsCommentAdapter;
import com.selraria.nongxin.cn.news.ui.widget.HLZanView;
import com.selraria.nongxin.cn.videoplayer.ui.activity.ATVideoPlayer;
import com.selraria.nongxin.route.UserRouteUtil;

import app.config.event.EventCenter;
import app.news.publish.NewsHomeRequest;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;

import java.util.List;

public class HLCircleDetail extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Current post, null until an intent extra or the detail response supplies it; onClick and
     * onLongClick do nothing while it is null.
     */
    public PopularNewsNewsListBean news;
    public TextView nameView, timeView, contentView, replyCountView, addressView, titleView;
    public TextView followButton;
    public HLZanView zanView;
    public TextImageView avatarView;
    public NineGridLayout gridView;
    public EditText inputView;
    public View videoLayout;
    public View playerView;
    public TopRightMenu moreMenu;
    public NewsCommentAdapter commentAdapter;
    public BaseDialog deleteDialog, commentDeleteDialog;
    public BottomListDialog reportDialog;
    /**
     * Id sent with every detail, comment-list and comment-post request; it is reassigned from news
     * whenever news is set, so the two stay in step.
     */
    public String newsId;
    /**
     * Single request helper; showDeleteDialog, toggleFollow and loadComments recreate it if it is
     * still null.
     */
    public NewsHomeRequest presenter;
    public SwipeRefreshLayout refreshLayout;
    public ActionBar actionBar;
    /**
     * Report reasons from the ACTION_REPORT_TYPE response; showReportDialog falls back to a cached
     * JSON copy while this is still null.
     */
    public List<String> reportTypes;
    public RecyclerView recyclerView;
    /**
     * Url of the next comment page from the last list response; null or empty means load-more has
     * nothing to fetch.
     */
    public String nextPageUrl;
    public ImageView videoThumbView;
    public LinearLayout recommendContentLayout, recommendLayout;

    /**
     * Builds the confirm dialog once and reuses it on later calls. The delete choice closes it,
     * shows loading and asks the server to delete newsId; the answer is handled in the
     * ACTION_NEWS_DELETE branch of onReceiverNotify.
     */
    private void showDeleteDialog() {

        if (deleteDialog == null) {
            deleteDialog = new BaseDialog(this);
            deleteDialog.addChoose("取消", v -> {
                BaseDialog.closeDialog(deleteDialog);
            });
            deleteDialog.addChoose("删除", v -> {
                BaseDialog.closeDialog(deleteDialog);
                showLoadingDialog();
                if (presenter == null) {
                    presenter = new NewsHomeRequest(this);
                }
                presenter.deleteNews(makeAction(HeadLineConstants.Actions.ACTION_NEWS_DELETE), newsId);
            });
            deleteDialog.show();
            deleteDialog.setMsgText("确定要删除这条记录吗?");
        } else {
            deleteDialog.show();
        }
    }

    /**
     * Copies news into the header views and picks which media block to show from the item type. It
     * runs once with the intent data and again after each detail response, so every branch sets
     * the visibility of both gridView and videoLayout explicitly.
     */
    private void bindNewsView() {
        if (news == null) return;
        String userId = SpUtils.getUserInfo(this).getId();
        // The uid is turned into a string so it can be compared with the stored user id; the owner
        // gets a delete button, anyone else a report button.
        if ((news.getUid() + "").equals(userId)) {//自己的
            actionBar.setRightBtn("删除", v -> showDeleteDialog());
        } else {
            actionBar.setRightBtn("举报", v -> showReportDialog(news.getId() + ""));
        }
        replyCountView.setText(news.getComment_quantity() + "");
        // Any positive user_praise value counts as praised by the current user.
        zanView.setChecked(news.getUser_praise() > 0);
        zanView.setCount(news.getPraise_quantity() + "");
        addressView.setVisibility(View.GONE);

        avatarView.loadImage(news.getUser().getAvatar(), news.getUser().getNickname());
        nameView.setText(news.getUser().getNickname());
        timeView.setText(news.getCreated_at_name());
        contentView.setText(news.getContent());
        titleView.setText(news.getTitle());

        if (TextUtils.isEmpty(news.getContent())) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
        }

        followButton.setText(news.isFollow() ? "取消关注" : "关注");
        // The type picks the media area: a multi-image grid, a video thumbnail with a play button,
        // a single image inside the video area, or nothing.
        if (news.getItemType() == PopularNewsNewsListBean.TYPE_IMAGE) {
            gridView.setIsShowAll(true);
            gridView.setSpacing(5);
            gridView.setUrlList(news.getThumbList());
            gridView.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.GONE);
            gridView.setOnItemClickListener(new NineGridLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int index, String url, List<String> allUrl) {
                    // Opens the image viewer at the tapped index over the full url list.
                    IntentUtils.showImage(HLCircleDetail.this, v, index, allUrl);
                }
            });
        } else if (news.getItemType() == PopularNewsNewsListBean.TYPE_VIDEO || news.getItemType() == PopularNewsNewsListBean.TYPE_VIDEO_TAKE) {
            //视频
            gridView.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
            // Video thumbnails use a fixed 200dp height with FIT_CENTER, so the space around the
            // frame shows the blurred background loaded below.
            videoThumbView.getLayoutParams().height = AppUtil.dp2px(this, 200);
            videoThumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            com.bumptech.glide.Glide.with(videoThumbView).load(news.getVideoThumb()).apply(new RequestOptions().placeholder(R.color.color999999).fallback(R.color.color999999)).into(videoThumbView);
            // A second load of the same thumbnail, blurred with radius 20 and sampling 3, is set
            // as the view's background rather than its image; useTagId keeps this request under a
            // separate tag so Glide does not cancel the foreground load into the same view.
            com.bumptech.glide.Glide.with(this).load(news.getVideoThumb()).apply(new RequestOptions().transform(new jp.wasabeef.glide.transformations.BlurTransformation(20, 3))).into(new CustomViewTarget<View, Drawable>(videoThumbView) {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                }

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                    videoThumbView.setBackground(resource);
                }

                @Override
                public void onResourceCleared(@Nullable Drawable placeholder) {

                }
            }.useTagId(R.id.videoThumb));
        } else if (news.getItemType() == PopularNewsNewsListBean.TYPE_ONE_IMAGE) {
            gridView.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
            // A single image reuses the video area but hides the play button, so taps reach
            // videoThumb, which opens the image viewer.
            playerView.setVisibility(View.GONE);
            PopularNewsNewsListBean.AttachBean videoFile = news.getVideoThumbFile();
            // Only when both the width and the height of the file are positive are the container
            // and the image sized to them; for example, a 600x400 file gives a 600x400 box filled
            // with FIT_XY. Otherwise the image keeps its layout size and is centred without
            // scaling.
            if (videoFile != null && videoFile.width > 0 && videoFile.height > 0) {
                videoThumbView.setScaleType(ImageView.ScaleType.FIT_XY);
                ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
                params.height = videoFile.height;
                params.width = videoFile.width;
                videoLayout.setLayoutParams(params);

                ViewGroup.LayoutParams thumbParams = videoThumbView.getLayoutParams();
                thumbParams.height = videoFile.height;
                thumbParams.width = videoFile.width;
                videoThumbView.setLayoutParams(thumbParams);
            } else {
                videoThumbView.setScaleType(ImageView.ScaleType.CENTER);
            }
            // The first thumbnail url is the single image shown.
            com.bumptech.glide.Glide.with(videoThumbView).load(news.getThumbList().get(0)).apply(new RequestOptions().placeholder(R.drawable.image_default).fallback(R.drawable.image_default)).into(videoThumbView);

        } else {
            gridView.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
        }
        // Recommended posts are rebuilt from scratch as underlined TextViews on every bind, so a
        // second bind does not duplicate them.
        final List<PopularNewsNewsListBean.RecommendBean> recommend = news.getRecommend();
        if (recommend != null && recommend.size() > 0) {
            recommendLayout.setVisibility(View.VISIBLE);
            recommendLayout.setVisibility(View.VISIBLE);
            recommendContentLayout.removeAllViews();
            // dip_8 converted to pixels pads each link at top and bottom.
            int dimen8 = getResources().getDimensionPixelOffset(R.dimen.dip_8);
            for (int i = 0; i < recommend.size(); i++) {
                TextView textView = new TextView(this);
                textView.setText(recommend.get(i).getTitleX());
                textView.setMaxLines(3);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                textView.setPadding(0, dimen8, 0, dimen8);
                textView.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                TextPaint paint = textView.getPaint();
                paint.setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                paint.setAntiAlias(true);
                recommendContentLayout.addView(textView);
                // Copies the loop index so the click lambda captures a fixed value.
                final int index = i;
                textView.setOnClickListener(v -> {
                    int typeX = recommend.get(index).getTypeX();
                    String id = recommend.get(index).getIdX() + "";
                    View shareView = findViewById(R.id.shareView);
                    // Rich-text posts open in RichTextDetailActivity and any other type opens in a
                    // new instance of this screen by id; finish then removes the current page, so
                    // the back stack does not grow with each hop.
                    if (typeX == PopularNewsNewsListBean.TYPE_RICH_TEXT) {

                        RichTextDetailActivity.startById(HLCircleDetail.this, shareView, id);
                    } else {
                        startDetail(HLCircleDetail.this, shareView, id);
                    }
                    finish();

                });
            }

        } else {
            // Without recommendations the block is hidden and old links are dropped.
            recommendLayout.setVisibility(View.GONE);
            recommendContentLayout.removeAllViews();
        }
    }

    @Override
    public void initArgs(Bundle savedInstanceState) {
    }

    @Override
    public void initData() {
        // Either extra may be missing; with neither there is nothing to load, so the screen closes
        // at once.
        news = getIntent().getParcelableExtra("data");
        newsId = getIntent().getStringExtra("id");
        if (news == null && TextUtils.isEmpty(newsId)) {
            finish();
            return;
        }
        presenter = new NewsHomeRequest(this);
        // When a full object was passed, its id takes the place of any "id" extra.
        if (news != null) {
            newsId = news.getId() + "";
        }
        // Binding first shows the passed data right away and needs the views from initView to be
        // looked up already. The requests after it refresh the post, load page one of the comments
        // and fetch the report reasons.
        bindNewsView();
        fetchDetail();
        loadComments("");
        loadReportTypes();
    }

    /**
     * Ignores a fast double tap, then sends follow or unfollow for the author depending on the
     * current flag; the local flag flips only in the success branch of onReceiverNotify.
     */
    private void toggleFollow() {
        if (AndroidUtil.isFastDoubleClick()) {
            return;
        }
        if (news == null) return;

        showLoadingDialog();
        if (presenter == null) {
            presenter = new NewsHomeRequest(this);
        }
        if (news.isFollow()) {
            // Unfollowing goes through unfollowUser with the cancel action.
            presenter.unfollowUser(makeAction(HeadLineConstants.Actions.ACTION_CANCEL_FOLLOW), news.getUid() + "");
        } else {
            presenter.followUser(makeAction(HeadLineConstants.Actions.ACTION_FOLLOW), news.getUid() + "");
        }
    }

    /**
     * Requests the full post for newsId; a successful response rebinds the header in the
     * ACTION_POPULARNEWS_NEWS_DETAIL branch.
     */
    private void fetchDetail() {
        int action = makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_NEWS_DETAIL);
        presenter.getPopularNewsDetail(action, newsId);
    }

    /**
     * Requests the report reason list, which is stored in reportTypes when it returns.
     */
    private void loadReportTypes() {
        int action = makeAction(HeadLineConstants.Actions.ACTION_REPORT_TYPE);
        presenter.getReportTypes(action);
    }

    /**
     * Looks up the views and wires the listeners and the comment list; onClick dispatches by view
     * id for each view registered here with this.
     */
    @Override
    public void initView() {
        recommendContentLayout = findViewById(R.id.recommend_content);
        recommendLayout = findViewById(R.id.recommend);
        titleView = findViewById(R.id.tv_title);

        actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);
        recyclerView = findViewById(R.id.listView);
        refreshLayout = findViewById(R.id.refreshLayout);
        nameView = findViewById(R.id.tv_person);
        timeView = findViewById(R.id.tvtime);
        replyCountView = findViewById(R.id.tvReply);
        contentView = findViewById(R.id.tv_comment);
        avatarView = findViewById(R.id.iv_icon);
        gridView = findViewById(R.id.gridView);
        videoLayout = findViewById(R.id.videolayout);
        inputView = findViewById(R.id.inputView);
        videoThumbView = findViewById(R.id.videoThumb);
        addressView = findViewById(R.id.tvaddress);
        addressView.setOnClickListener(this);
        findViewById(R.id.btnSend).setOnClickListener(this);
        findViewById(R.id.iv_icon).setOnClickListener(this);
        findViewById(R.id.tvshare).setOnClickListener(this);
        findViewById(R.id.tvReply).setOnClickListener(this);
        followButton = findViewById(R.id.btnFollow);
        followButton.setOnClickListener(this);
        zanView = findViewById(R.id.zanView);
        zanView.setOnClickListener(this);
        playerView = findViewById(R.id.player);
        playerView.setOnClickListener(this);
        videoThumbView.setOnClickListener(this);
        recyclerView.setNestedScrollingEnabled(false);
        ViewUtils.initRefresh(refreshLayout);
        // Pull-to-refresh stays off until a comment list response or a failure enables it.
        refreshLayout.setEnabled(false);
        contentView.setOnLongClickListener(this);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(SpaceItemDecorationUtils.getSpaceItemDecorationInstance(this));
        commentAdapter = new NewsCommentAdapter(this);
        commentAdapter.bindToRecyclerView(recyclerView);
        commentAdapter.setEmptyView(R.layout.base_empty_list, recyclerView);
        // A pull reloads the post and the first comment page, and turns load-more off during the
        // reload.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchDetail();
                loadComments("");
                commentAdapter.setEnableLoadMore(false);
            }
        });
        // Load-more fetches nextPageUrl only when one exists, and turns pull-to-refresh off
        // meanwhile; the list response turns it back on.
        commentAdapter.setOnLoadMoreListener(() -> {
            if (nextPageUrl != null && !nextPageUrl.isEmpty()) {
                loadComments(nextPageUrl);
            }
            refreshLayout.setEnabled(false);
        }, recyclerView);
        commentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a comment opens its reply thread.
                startActivity(HLCommentRepleyListDetail.createIntent(HLCircleDetail.this, commentAdapter.getItem(position)));
            }
        });
        commentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Comment praise toggles by the comment's own user_praise flag and passes "2",
                // where the post's own praise passes "1".
                if (view.getId() == R.id.zanView) {
                    NewCommentListBean item = commentAdapter.getItem(position);
                    if (item.getUser_praise() > 0) {
                        presenter.unpraiseItem(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_UNPRAISE), item, "2");
                    } else {
                        presenter.praiseItem(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_PRAISE), item, "2");
                    }
                } else if (view.getId() == R.id.tv_delete) {
                    NewCommentListBean data = commentAdapter.getItem(position);
                    showCommentDeleteDialog(data);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.news_activity_headline_circle_detail;
    }

    @Override
    public boolean useStatusBarColor() {
        return true;
    }

    /**
     * Paired with addListener: unregisters this screen from EventCenter under its action and
     * closes the delete dialog.
     */
    @Override
    public void removeListener() {
        BaseDialog.closeDialog(deleteDialog);
        EventCenter.getInstance().removeListener(getAction(), this);
    }

    @Override
    public boolean translucentStatusEnable() {
        return false;
    }

    /**
     * Forwards activity results to UMShareAPI, which the share flow started by shareNews depends
     * on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every action here needs the post, so taps are ignored until news is set.
     */
    @Override
    public void onClick(View v) {
        if (news == null) return;
        if (v.getId() == R.id.btnSend) {
            sendComment();
        } else if (v.getId() == R.id.iv_icon) {
            UserRouteUtil.showUserDetail(this, v, news.getUid() + "");
        } else if (v.getId() == R.id.player) {
            // Plays the video with a shared-element transition from the thumbnail.
            ATVideoPlayer.startWithTransition(this, videoThumbView, news.getVideoPath(), news.getVideoThumb());
        } else if (v.getId() == R.id.tvshare) {
            shareNews();
        } else if (v.getId() == R.id.tvReply) {
            // Clears any previous text and tag before opening the keyboard for a new top-level
            // comment.
            resetInput();
            showInputMethod(inputView);
        } else if (v.getId() == R.id.zanView) {
            if (news.getUser_praise() > 0) {
                presenter.unpraiseItem(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_UNPRAISE), news, "1");
            } else {
                presenter.praiseItem(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_PRAISE), news, "1");
            }
        } else if (v.getId() == R.id.videoThumb) {
            // The thumbnail plays video types and opens the image viewer at the first image for
            // any other type.
            if (news.getItemType() == PopularNewsNewsListBean.TYPE_VIDEO || news.getItemType() == PopularNewsNewsListBean.TYPE_VIDEO_TAKE) {
                ATVideoPlayer.startWithTransition(this, videoThumbView, news.getVideoPath(), news.getVideoThumb());
            } else {
                IntentUtils.showImage(HLCircleDetail.this, videoThumbView, 0, news.getThumbList());
            }
        } else if (v.getId() == R.id.btnFollow) {
            toggleFollow();
        }


    }

    /**
     * Shows loading and asks the server to delete one comment; removing it from the list happens
     * in onReceiverNotify.
     */
    private void deleteComment(NewCommentListBean data) {
        showLoadingDialog();
        presenter.deleteMomentComment(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_MOMENTCOMMENT_DELETE), data);
    }

    /**
     * Long-pressing the content opens a one-item menu, built once, that copies the post text;
     * returning true consumes the press.
     */
    @Override
    public boolean onLongClick(View v) {
        if (news == null) return false;
        if (moreMenu == null) {
            moreMenu = new TopRightMenu(this);
            moreMenu.setWidth(getResources().getDimensionPixelSize(R.dimen.dip_120))
                    .showIcon(false)
                    .dimBackground(true)
                    .needAnimationStyle(true)
                    .setAnimationStyle(R.style.TRM_ANIM_STYLE);
            moreMenu.addMenuItem(new MenuItem("0", 0, "复制"));
            moreMenu.setBackgroundResource(R.drawable.common_pop_bg);
            moreMenu.setTextColor(R.color.list_text_title);
            moreMenu.setTextGravity(Gravity.CENTER);
            moreMenu.setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(int i) {
                    // The toast appears only when the copy helper reports success.
                    if (ClipboardUtil.clipboardCopyText(HLCircleDetail.this, news.getContent())) {
                        AndroidUtil.showToast(HLCircleDetail.this, "复制成功");
                    }
                }
            });
        }
        moreMenu.showAsDropDown(v, 1);

        return true;
    }

    /**
     * Central response handler. A cmdResult of 0 dispatches on the action constant, a cmdResult of
     * 3 or 4 clears the loading and refresh state and shows data as a toast, and any other value
     * is ignored.
     */
    @Override
    public void onReceiverNotify(int action, Object data, int cmdResult) {
        if (cmdResult == 0) {
            if (action == HeadLineConstants.Actions.ACTION_POPULARNEWS_NEWS_DETAIL) {
                closeLoadingDialog();
                // A null payload leaves the current binding untouched.
                PopularNewsNewsListBean newsData = (PopularNewsNewsListBean) data;
                if (newsData != null) {
                    news = newsData;
                    newsId = news.getId() + "";
                    // The result is set as soon as fresh data arrives, so the caller gets it even
                    // if the user leaves without making other changes.
                    returnResult();
                    bindNewsView();
                }
            } else if (action == HeadLineConstants.Actions.ACTION_POPULARNEWS_MOMENTCOMMENT_DELETE) {
                closeLoadingDialog();
                AndroidUtil.showToast(this, "删除成功");
                NewCommentListBean comment = (NewCommentListBean) data;
                if (comment != null) {
                    List<NewCommentListBean> comments = commentAdapter.getData();
                    if (comments != null) {
                        // Removal uses the payload object itself, then the whole list is redrawn.
                        comments.remove(comment);
                    }
                    commentAdapter.notifyDataSetChanged();
                    // The shown count drops by the comment plus its replies; for example, a shown
                    // 10 minus a comment with 3 replies becomes 6.
                    int replyCount = Integer.parseInt(replyCountView.getText().toString());
                    replyCountView.setText((replyCount - comment.getComment_quantity() - 1) + "");
                }
            } else if (action == HeadLineConstants.Actions.ACTION_POPULARNEWS_PRAISE || action == HeadLineConstants.Actions.ACTION_POPULARNEWS_UNPRAISE) {
                closeLoadingDialog();
                try {
                    // If the payload is not a NewCommentListBean, the cast throws and control
                    // falls to the catch.
                    NewCommentListBean comment = (NewCommentListBean) data;
                    if (comment != null) {
                        comment.togglePraise();
                        // Finds the comment by id, updates the praise count on the visible row
                        // directly, then redraws that row.
                        int position = indexOfComment(comment);
                        if (position > -1) {
                            HLZanView view = (HLZanView) commentAdapter.getViewByPosition(position, R.id.zanView);
                            if (view != null) {
                                view.setCount(comment.getPraise_quantity() + "");
                            }
                            commentAdapter.notifyItemChanged(position);
                        }
                    }
                } catch (Exception e) {
                    // a praise on the news itself does not carry a comment
                    e.printStackTrace();
                    // The post's praise flag and count flip locally, and the new state is handed
                    // to the caller.
                    news.togglePraise();
                    returnResult();
                    zanView.setCount(news.getPraise_quantity() + "");
                }
            } else if (action == HeadLineConstants.Actions.ACTION_CANCEL_FOLLOW || action == HeadLineConstants.Actions.ACTION_FOLLOW) {
                closeLoadingDialog();
                // Success of either follow action flips the local flag, and the button text is
                // derived from it.
                news.setFollow(!news.isFollow());
                followButton.setText(news.isFollow() ? "取消关注" : "关注");
                returnResult();
            } else if (action == HeadLineConstants.Actions.ACTION_NEWS_DELETE) {
                closeLoadingDialog();
                // The payload is shown as the toast text.
                AndroidUtil.showToast(this, data + "");
                Intent intent = new Intent();
                // The caller receives the deleted post tagged "delete" before this screen closes.
                intent.putExtra("data", news);
                intent.putExtra("type", "delete");
                setResult(RESULT_OK, intent);
                exitActivity();
            } else if (action == HeadLineConstants.Actions.ACTION_POPULARNEWS_MOMENTCOMMENT_LIST) {
                closeLoadingDialog();
                // The empty view is switched on once a list response has arrived.
                commentAdapter.isUseEmpty(true);
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
                DataListResponse<NewCommentListBean> lists = (DataListResponse<NewCommentListBean>) data;
                if (lists != null) {
                    // Stores the next page url for load-more and hands the page to the adapter
                    // through lists.setAdapter.
                    nextPageUrl = lists.next_page_url;
                    lists.setAdapter(commentAdapter);
                } else {
                    // A null page clears the list.
                    commentAdapter.setNewData(null);
                }
            } else if (action == HeadLineConstants.Actions.ACTION_POPULARNEWS_MOMENTCOMMENT) {
                closeLoadingDialog();
                // A new comment raises the shown count by one (for example, 4 becomes 5), and the
                // list reloads from the first page to include it.
                int replyCount = Integer.parseInt(replyCountView.getText().toString());
                replyCountView.setText((replyCount + 1) + "");
                resetInput();
                loadComments("");
            } else if (action == HeadLineConstants.Actions.ACTION_REPORT_TYPE) {
                closeLoadingDialog();
                // Cached for showReportDialog; a dialog that was already built keeps its earlier
                // list.
                reportTypes = (List<String>) data;
            } else if (action == HeadLineConstants.Actions.ACTION_REPORT) {
                AndroidUtil.showToast(this, data + "");
            }


        } else if (cmdResult == 3 || cmdResult == 4) {
            closeLoadingDialog();
            // A failed reload (spinner still on) turns load-more back on if there is a next page.
            if (refreshLayout.isRefreshing() && nextPageUrl != null && !nextPageUrl.isEmpty()) {
                commentAdapter.setEnableLoadMore(true);
            }
            // After any failure, pull-to-refresh is enabled again and its spinner stops.
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
            AndroidUtil.showToast(this, data + "");
        }
    }

    /**
     * Puts the current post with type "update" into the activity result; each call replaces the
     * last, so the caller sees the latest state.
     */
    private void returnResult() {
        if (news != null) {
            Intent intent = new Intent();
            intent.putExtra("data", news);
            intent.putExtra("type", "update");
            setResult(RESULT_OK, intent);
        }
    }

    /**
     * Coming back to this screen reloads the post and the first comment page, so the counts
     * reflect changes made elsewhere.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        fetchDetail();
        loadComments("");
    }

    /**
     * Restores the empty comment box with its default hint and clears the tag.
     */
    private void resetInput() {
        inputView.setHint("写评论...");
        inputView.setText("");
        inputView.setTag("");
    }

    /**
     * Blank text only shows a toast. Otherwise the comment for newsId is posted and the keyboard
     * hidden, and the success response resets the input and reloads the list.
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

    /**
     * Shares the post's share url with its title, a fixed description and the current user's
     * avatar.
     */
    private void shareNews() {
        if (news == null) return;
        String shareUrl = news.getShareUrl();
        ShareUtil.ShareUi(this, ShareUtil.ShareMessage(this, shareUrl, news.getTitle(), getString(R.string.base_share_description), SpUtils.getUserInfo(this).getAvatar()), shareUrl).open();

    }

    /**
     * A touch that no child takes hides the keyboard and, if nothing was typed, restores the
     * default hint; returning true consumes it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (StringUtil.isEmpty(inputView.getText().toString())) {
            resetInput();
        }
        hideInputMethod();
        return true;
    }

    /**
     * Registers this screen with EventCenter under its action; removeListener undoes it.
     */
    @Override
    public void addListener() {
        EventCenter.getInstance().addListener(getAction(), this);
    }

    /**
     * Reuses a built dialog. Otherwise it uses the server list, or the JSON list saved under
     * "hl_report_type" if the server list has not arrived, and shows nothing when both are empty.
     */
    private void showReportDialog(String id) {
        if (reportDialog != null) {
            reportDialog.show();
            return;
        }
        if (reportTypes == null) {
            String reportLists = SpUtils.getString(this, "hl_report_type", null);
            if (!TextUtils.isEmpty(reportLists)) {
                reportTypes = GsonHelper.fromJson(reportLists, new TypeToken<List<String>>() {
                }.getType());
            }
        }
        if (reportTypes != null && !reportTypes.isEmpty()) {
            reportDialog = new BottomListDialog(this, reportTypes, 0);
            reportDialog.setCancelable(true);
            reportDialog.setCanceledOnTouchOutside(true);
            reportDialog.setOnItemclickListener(new BottomListDialog.OnItemSelectListener() {
                @Override
                public void onItemSelected(String item, int position) {
                    // Sends "1", the post id and the chosen reason text, then closes the dialog.
                    presenter.reportContent(makeAction(HeadLineConstants.Actions.ACTION_REPORT), "1", id, reportTypes.get(position));
                    reportDialog.dismiss();
                }
            });
            reportDialog.show();
        }
    }

    /**
     * Linear search by id that returns -1 for null input or no match.
     */
    private int indexOfComment(NewCommentListBean data) {
        if (data == null) return -1;
        for (int i = 0; i < commentAdapter.getData().size(); i++) {
            if (data.getId() == commentAdapter.getItem(i).getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Rebuilt on every call because the delete choice captures the given comment; any previous
     * dialog is closed first.
     */
    private void showCommentDeleteDialog(NewCommentListBean data) {
        if (commentDeleteDialog != null) {
            BaseDialog.closeDialog(commentDeleteDialog);
        }
        commentDeleteDialog = new BaseDialog(this);
        commentDeleteDialog.show();
        commentDeleteDialog.setTitleVisible(false);
        commentDeleteDialog.setMsgText("确定要删除该记录吗!");
        commentDeleteDialog.addChoose("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseDialog.closeDialog(commentDeleteDialog);
            }
        });
        commentDeleteDialog.addChoose("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseDialog.closeDialog(commentDeleteDialog);
                deleteComment(data);
            }
        });
        commentDeleteDialog.show();
    }

    /**
     * Opens the screen for a full post and expects a result in the fragment.
     */
    public static void startFromFragment(Fragment fragment, PopularNewsNewsListBean data, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), HLCircleDetail.class);
        intent.putExtra("data", data);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens by id only, with no result requested; a shared-element transition named "layout" is
     * used only when a view is given and the context is an Activity.
     */
    public static void startDetail(Context context, View shareView, String id) {
        Intent intent = new Intent(context, HLCircleDetail.class);
        intent.putExtra("id", id);
        if (shareView != null && context instanceof Activity) {
            ViewCompat.setTransitionName(shareView, "layout");
            ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, shareView, ViewCompat.getTransitionName(shareView));

            ContextCompat.startActivity(context, intent, optionsCompat.toBundle());
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Same as startFromFragment, but animates the given view into the new screen under the
     * transition name "layout" when it is not null.
     */
    public static void startFromFragmentWithView(Fragment fragment, View sharedView, PopularNewsNewsListBean data, int requestCode) {

        Intent intent = new Intent(fragment.getActivity(), HLCircleDetail.class);
        intent.putExtra("data", data);
        if (sharedView != null) {
            ViewCompat.setTransitionName(sharedView, "layout");
            ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(fragment.getActivity(), sharedView, ViewCompat.getTransitionName(sharedView));

            fragment.startActivityForResult(intent, requestCode, optionsCompat.toBundle());
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Activity variant of the above, started for result through ActivityCompat when a shared view
     * is given.
     */
    public static void startFromActivityWithView(Activity activity, View sharedView, PopularNewsNewsListBean data, int requestCode) {

        Intent intent = new Intent(activity, HLCircleDetail.class);
        intent.putExtra("data", data);
        if (sharedView != null) {
            ViewCompat.setTransitionName(sharedView, "layout");
            ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedView, ViewCompat.getTransitionName(sharedView));

            ActivityCompat.startActivityForResult(activity, intent, requestCode, optionsCompat.toBundle());
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Requests one comment page for newsId: every reload passes an empty url, and load-more passes
     * nextPageUrl for later pages.
     */
    private void loadComments(String url) {
        if (presenter == null) {
            presenter = new NewsHomeRequest(this);
        }
        presenter.getMomentCommentList(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_MOMENTCOMMENT_LIST), newsId, url);
    }
}
