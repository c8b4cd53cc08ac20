/*
 * Shows one circle post in full and lets the user praise it, comment on it or reply to a
 * commenter, share it, copy its text, and delete their own post or comments. The screen starts
 * from either a parcelled post under "data" or only an "id". initData binds whatever it already
 * has, then asks the presenter for the detail, the first comment page and the first praise page.
 * Each presenter request is tagged through makeAction with an action constant, and
 * onReceiverNotify dispatches the results by that action and a status code, rebinding the views
 * through bindData. Changes to the post go back to the caller through setResult with a "type" of
 * "update" or "delete".
 */
package com.selraria.nongxin.cn.circle.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.tools.IntentUtils;
import com.dorlero.commonlib.utils.AppUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.dorlero.commonlib.widgets.TextImageView;
import com.umeng.socialize.UMShareAPI;
import com.selraria.nongxin.cn.base.entity.AttachFileBean;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.ClipboardUtil;
import com.selraria.nongxin.cn.base.utils.ShareUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.base.widget.NineGridLayout;
import com.selraria.nongxin.cn.base.widget.toprightmenu.MenuItem;
import com.selraria.nongxin.cn.base.widget.toprightmenu.TopRightMenu;
import com.selraria.nongxin.cn.circle.R;
import com.selraria.nongxin.cn.circle.constants.CircleConstants;
import com.selraria.nongxin.cn.circle.entity.FriendCircleBean;
import com.selraria.nongxin.cn.circle.entity.MomentComment;
import com.selraria.nongxin.cn.circle.ui.adapter.PraiseAdapter;
import com.selraria.nongxin.cn.circle.ui.adapter.ReplyAdapter;
import com.selraria.nongxin.cn.news.ui.widget.HLZanView;
import com.selraria.nongxin.cn.videoplayer.ui.activity.ATVideoPlayer;
import com.selraria.nongxin.route.MapRouteUtil;
import com.selraria.nongxin.route.UserRouteUtil;

import app.config.event.EventCenter;
import app.module.common.core.circle.publish.CirclePresenter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * 朋友圈详情
 */
@Route(path = "/circle/showdetail")
public class ATCircleDetail extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {
    public ActionBar actionBar;
    public ImageView videoThumbView;
    public TextView nameView;
    public TextView timeView;
    public TextView addressView;
    public HLZanView zanView;
    public TextView replyCountView;
    public View playerView;
    public TextImageView avatarView;
    public EditText inputView;
    public TextView contentView;
    public NineGridLayout gridView;
    public ViewGroup videoLayout;
    public SwipeRefreshLayout refreshLayout;
    public ReplyAdapter replyAdapter;

    public PraiseAdapter praiseAdapter;
    public RecyclerView commentListView;
    /**
     * Next-page URL from the latest comment-list response. The load-more listener ends paging
     * instead of requesting when this is null or empty.
     */
    public String replyNextPageUrl;
    /**
     * Next-page URL from the latest praise-list response. The praise load-more listener passes it
     * to the presenter as it is.
     */
    public String praiseNextPageUrl;
    /**
     * Id of the user being replied to, or null for a plain comment on the post. The item click
     * handler and the reply dialog set it, and resetInput clears it.
     */
    public String replyToUid;
    /**
     * Stays null until the detail response arrives when the screen is opened by id alone. onClick
     * and onLongClick do nothing while it is null.
     */
    public FriendCircleBean circleBean;
    public CirclePresenter presenter;
    /**
     * Post id in string form. When a bean is present it comes from the bean's numeric id, so id 42
     * becomes "42".
     */
    public String circleId;
    /**
     * Built on the first long-press of the text and reused on every later one.
     */
    public TopRightMenu rightMenu;

    @Override
    public boolean useStatusBarColor() {
        return true;
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void initData() {
        // The two extras are alternatives: a full bean from the list screens, or only an id from
        // the start(Context, String) route.
        circleBean = getIntent().getParcelableExtra("data");
        circleId = getIntent().getStringExtra("id");
        if (circleBean == null && TextUtils.isEmpty(circleId)) {
            finish();
            return;
        }
        // The presenter is created only after the early finish, so every later request in initData
        // has one.
        presenter = new CirclePresenter(this);
        if (circleBean != null) {
            // The bean's own id takes precedence over any "id" extra, so every request below
            // targets the post that is shown.
            circleId = circleBean.getId() + "";
        }
        // Binding first shows the parcelled content at once. When only the id is known, bindData
        // returns at once and the views fill in after the detail response.
        bindData();
        requestDetail();

        // The first comment load passes an empty page URL and the first praise load passes null.
        // The load-more listeners later pass the stored next-page URLs instead.
        presenter.getCommentList(makeAction(CircleConstants.Actions.ACTION_CIRCLE_MOMENTCOMMENTLIST), circleId, "");
        presenter.getPraiseList(makeAction(CircleConstants.Actions.ACTION_CIRCLE_MOMENTPRAISELIST), circleId, null);
    }

    @Override
    public void initView() {

        actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);

        RecyclerView praiseListView = findViewById(R.id.praiseListView);
        // Praises are laid out horizontally. Loading more asks for the next praise page with the
        // stored praiseNextPageUrl.
        praiseListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        praiseAdapter = new PraiseAdapter();
        praiseAdapter.bindToRecyclerView(praiseListView);
        praiseAdapter.setOnLoadMoreListener(() -> presenter.getPraiseList(makeAction(CircleConstants.Actions.ACTION_CIRCLE_MOMENTPRAISELIST), circleId, praiseNextPageUrl), praiseListView);

        commentListView = findViewById(R.id.listView);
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
        // Each of these clicks is routed to onClick, which picks the action by view id.
        addressView.setOnClickListener(this);
        findViewById(R.id.btnSend).setOnClickListener(this);
        findViewById(R.id.iv_icon).setOnClickListener(this);
        findViewById(R.id.tvshare).setOnClickListener(this);
        findViewById(R.id.tvReply).setOnClickListener(this);

        zanView = findViewById(R.id.zanView);
        zanView.setOnClickListener(this);
        playerView = findViewById(R.id.player);
        playerView.setOnClickListener(this);
        videoThumbView.setOnClickListener(this);

        // With nested scrolling off, the comment list moves with the surrounding scroll view
        // instead of scrolling by itself.
        commentListView.setNestedScrollingEnabled(false);
        ViewUtils.initRefresh(refreshLayout);
        // Pull-to-refresh stays off until the first comment-list result, or a failure, turns it
        // back on in onReceiverNotify.
        refreshLayout.setEnabled(false);
        contentView.setOnLongClickListener(this);
        // LinkMovementMethod makes links inside the post text clickable. The long click set above
        // still opens the copy menu.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        commentListView.setLayoutManager(manager);
        commentListView.addItemDecoration(SpaceItemDecorationUtils.getSpaceItemDecorationInstance(this));
        replyAdapter = new ReplyAdapter(this);
        replyAdapter.bindToRecyclerView(commentListView);
        // The empty view only shows once onReceiverNotify calls isUseEmpty(true) on a comment-list
        // result, so it does not flash before the data arrives.
        replyAdapter.setEmptyView(R.layout.base_empty_list, commentListView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 重新加载data
                requestDetail();
                // A pull refresh reloads the detail and the first pages of both lists, which
                // resets comment paging.
                presenter.getCommentList(makeAction(CircleConstants.Actions.ACTION_CIRCLE_MOMENTCOMMENTLIST), circleId, "");

                presenter.getPraiseList(makeAction(CircleConstants.Actions.ACTION_CIRCLE_MOMENTPRAISELIST), circleId, null);

            }
        });
        replyAdapter.setOnLoadMoreListener(() -> {
            if (replyNextPageUrl != null && !replyNextPageUrl.isEmpty()) {
                presenter.getCommentList(makeAction(CircleConstants.Actions.ACTION_CIRCLE_MOMENTCOMMENTLIST), circleId, replyNextPageUrl);
                // Refresh is turned off while a further page loads, so a refresh and a page load
                // cannot run at the same time. The comment-list result turns it back on.
                refreshLayout.setEnabled(false);
            } else {
                replyAdapter.loadMoreEnd();
            }
        }, commentListView);

        // 评论条目点击事件：头像跳转用户详情，其余为回复
        replyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_avatar) {
                    UserRouteUtil.showUserDetail(ATCircleDetail.this, view, replyAdapter.getItem(position).getFrom_uid());
                    return;
                }
                MomentComment item = replyAdapter.getItem(position);
                String userId = SpUtils.getUserInfo(ATCircleDetail.this).getId();
                if (userId == null) {
                    userId = "";
                }
                // The current user's id is compared case-insensitively with the commenter's id as
                // a string. A missing user id becomes "" so it matches no commenter.
                if (!userId.equalsIgnoreCase(item.getFrom_uid() + "")) {
                    if (TextUtils.isEmpty(inputView.getText().toString())) {
                        inputView.setHint("回复" + item.getFrom_user().getNickname());
                        // The reply target comes from the nested from_user id, and the check below
                        // compares it with from_uid.
                        replyToUid = item.getFrom_user().getId() + "";
                        showInputMethod(inputView);
                    } else {
                        if (item.getFrom_uid() != null && item.getFrom_uid().equals(replyToUid)) {
                            showInputMethod(inputView);
                        } else {
                            showReplyDialog(item.getFrom_user());
                        }
                    }
                } else {
                    // Tapping one's own comment only drops a leftover reply target, and only when
                    // nothing is typed.
                    if (TextUtils.isEmpty(inputView.getText().toString())) {
                        resetInput();
                    }
                }
            }
        });
        // A long-press offers deletion only on comments whose from_uid equals the current user's
        // id. It returns false whether or not the dialog is shown.
        replyAdapter.setOnItemLongClickListener((adapter, itemView, position) -> {
            MomentComment item = replyAdapter.getItem(position);
            String userId = SpUtils.getUserInfo(ATCircleDetail.this).getId();
            if (userId == null) {
                userId = "";
            }
            if (userId.equals(item.getFrom_uid())) {
                BaseDialog dialog = new BaseDialog(ATCircleDetail.this);
                dialog.addItem("删除", v -> {
                    BaseDialog.closeDialog(dialog);
                    // Removing the row waits for the ACTION_CIRCLE_DELETEMOMENTCOMMENT result,
                    // which finds the row by id.
                    presenter.deleteComment(makeAction(CircleConstants.Actions.ACTION_CIRCLE_DELETEMOMENTCOMMENT), item);
                });
                dialog.show();
            }
            return false;
        });

        // 触摸时收起输入法
        findViewById(R.id.scrollView).setOnTouchListener(new View.OnTouchListener() {
            // Returning false lets the scroll view still receive the touch and scroll. A reply
            // target with no typed text is dropped first.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (TextUtils.isEmpty(inputView.getText().toString())) {
                    resetInput();
                }
                hideInputMethod();
                return false;
            }
        });
        commentListView.setOnTouchListener(new View.OnTouchListener() {
            // Same handling as the scroll view, for touches that land on the comment list.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (TextUtils.isEmpty(inputView.getText().toString())) {
                    resetInput();
                }
                hideInputMethod();
                return false;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.circle_activity_friend_circle_detail;
    }

    @Override
    public void removeListener() {
        // Must use the same getAction() key that addListener registered with.
        EventCenter.getInstance().unregister(getAction(), this);
    }

    @Override
    public void addListener() {
        // Registers this screen with EventCenter under getAction(). onReceiverNotify handles the
        // results of the tagged presenter calls.
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result on to the share SDK so that share flows started in share() can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // No click does anything until a post bean exists, whether parcelled in or loaded by id.
        if (circleBean == null) {
            return;
        }
        if (view.getId() == R.id.btnSend) {
            sendComment();
        } else if (view.getId() == R.id.iv_icon) {
            UserRouteUtil.showUserDetail(this, view, circleBean.getUid());
        } else if (view.getId() == R.id.player) {
            ATVideoPlayer.startWithTransition(this, videoThumbView, circleBean.getVideoPath(), circleBean.getVideoThumb());
        } else if (view.getId() == R.id.videoThumb) {
            // The thumbnail holds either a video cover or a single image. A video opens the player
            // with a shared-view transition, and anything else opens the image viewer at index 0.
            if (circleBean.getItemType() == FriendCircleBean.TYPE_VIDEO) {
                ATVideoPlayer.startWithTransition(this, videoThumbView, circleBean.getVideoPath(), circleBean.getVideoThumb());
            } else {
                IntentUtils.showImage(ATCircleDetail.this, videoThumbView, 0, circleBean.getThumbList());
            }
        } else if (view.getId() == R.id.zanView) {
            // Chooses the request from the current praise state. The heart and count change only
            // after the server result, in onReceiverNotify.
            if (circleBean.isPraised()) {
                presenter.cancelPraise(makeAction(CircleConstants.Actions.ACTION_CIRCLE_DELETEMOMENTPRAISE), circleBean);
            } else {
                presenter.praise(makeAction(CircleConstants.Actions.ACTION_CIRCLE_MOMENTPRAISE), circleBean);
            }
        } else if (view.getId() == R.id.tvReply) {
            // Clears any reply target, so the comment typed next goes to the post itself.
            resetInput();
            showInputMethod(inputView);
        } else if (view.getId() == R.id.tvshare) {
            share();
        } else if (view.getId() == R.id.tvaddress) {
            if (circleBean == null) {
                return;
            }
            // Latitude and longitude are stored as strings and parsed with Double.valueOf before
            // the map opens.
            MapRouteUtil.showLocation(this, Double.valueOf(circleBean.getLatitude()), Double.valueOf(circleBean.getLongitude()), circleBean.getAddress());
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Opens a one-item copy menu over the post text. Returning true consumes the long click.
        if (circleBean == null) {
            return false;
        }
        if (rightMenu == null) {
            rightMenu = new TopRightMenu(this);
            MenuItem menuItem = new MenuItem("0", 0,
                    "复制");
            rightMenu.setWidth(getResources().getDimensionPixelSize(R.dimen.dip_120)).showIcon(false)
                    .dimBackground(true)
                    .needAnimationStyle(true)
                    .setAnimationStyle(R.style.TRM_ANIM_STYLE);
            rightMenu.addMenuItem(menuItem);
            rightMenu.setBackgroundResource(R.drawable.common_pop_bg);
            rightMenu.setTextColor(R.color.list_text_title);
            rightMenu.setTextGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            rightMenu.setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(int position) {
                    // The menu has a single item, so the position is ignored and the whole post
                    // text is copied. The toast appears only when the copy reports success.
                    boolean copied = ClipboardUtil.clipboardCopyText(ATCircleDetail.this,
                            circleBean.getTexts());
                    if (copied) {
                        AndroidUtil.showToast(ATCircleDetail.this, "复制成功");
                    }
                }
            });

        }
        rightMenu.showAsDropDown(view,1);
        return true;
    }

    @Override
    public void onReceiverNotify(int action, Object data, int status) {
        // Status 0 is dispatched by action. Status 3 or 4 treats data as a message to show, and
        // any other status is ignored.
        if (status == 0) {
            if (action == CircleConstants.Actions.ACTION_CIRCLE_MOMENTCOMMENTLIST) {
                closeLoadingDialog();
                // Turns the empty view on now that a real result exists, so an empty page shows
                // the placeholder.
                replyAdapter.isUseEmpty(true);
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
                DataListResponse response = (DataListResponse) data;
                if (response != null) {
                    // response.setAdapter fills replyAdapter from the response. The stored
                    // next-page URL decides whether load-more requests again. A null response
                    // clears the list instead.
                    replyNextPageUrl = response.next_page_url;
                    response.setAdapter(replyAdapter);
                } else {
                    replyAdapter.setNewData(null);
                }
            } else if (action == CircleConstants.Actions.ACTION_CIRCLE_MOMENTCOMMENT) {
                closeLoadingDialog();
                // After a comment is posted, the detail reload refreshes the counts, the input and
                // reply target are cleared, and comments reload from the first page so the new one
                // appears.
                requestDetail();
                resetInput();
                presenter.getCommentList(makeAction(CircleConstants.Actions.ACTION_CIRCLE_MOMENTCOMMENTLIST), circleId, "");
            } else if (action == CircleConstants.Actions.ACTION_CIRCLE_DELETEMOMENTCOMMENT) {
                closeLoadingDialog();
                MomentComment comment = (MomentComment) data;
                if (comment != null) {
                    // The deleted comment is removed locally by matching ids, then the detail
                    // reloads so the comment count is updated.
                    int position = findCommentPosition(comment);
                    if (position > -1) {
                        replyAdapter.remove(position);
                    }
                }
                requestDetail();
            } else if (action == CircleConstants.Actions.ACTION_CIRCLE_DETAIL) {
                closeLoadingDialog();
                FriendCircleBean bean = (FriendCircleBean) data;
                if (bean != null) {
                    // The fetched bean replaces the current one and circleId is derived again. The
                    // result intent is replaced on every detail response, so the caller receives
                    // the latest copy under "update".
                    circleBean = bean;
                    circleId = circleBean.getId() + "";
                    Intent intent = new Intent();
                    intent.putExtra("data", circleBean);
                    intent.putExtra("type", "update");
                    setResult(Activity.RESULT_OK, intent);
                    bindData();
                }
            } else if (action == CircleConstants.Actions.ACTION_CIRCLE_DELETE) {
                closeLoadingDialog();
                Intent intent = new Intent();
                // Returns the current bean with type "delete" so the caller can drop it, then
                // closes the screen.
                intent.putExtra("data", circleBean);
                intent.putExtra("type", "delete");
                setResult(Activity.RESULT_OK, intent);
                exitActivity();
            } else if (action == CircleConstants.Actions.ACTION_CIRCLE_MOMENTPRAISE || action == CircleConstants.Actions.ACTION_CIRCLE_DELETEMOMENTPRAISE) {
                closeLoadingDialog();
                // The detail reload is only queued here. Toggling the praise locally and rebinding
                // gives immediate feedback, and the later detail response overwrites circleBean
                // with the server values. The praise list then reloads from its first page.
                requestDetail();
                circleBean.togglePraise();
                bindData();
                presenter.getPraiseList(makeAction(CircleConstants.Actions.ACTION_CIRCLE_MOMENTPRAISELIST), circleId, null);
            } else if (action == CircleConstants.Actions.ACTION_CIRCLE_MOMENTPRAISELIST) {
                closeLoadingDialog();
                DataListResponse response = (DataListResponse) data;
                if (response != null) {
                    praiseNextPageUrl = response.next_page_url;
                    // response.setAdapter fills praiseAdapter from the response. Unlike comments,
                    // a null response leaves the praise list unchanged.
                    response.setAdapter(praiseAdapter);
                }
            }
        } else if (status == 3 || status == 4) {
            // On failure, the spinner stops and pull-to-refresh is turned back on even if it was
            // off during paging. The toast shows data in string form, which is "null" when data is
            // null.
            closeLoadingDialog();
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(true);
            AndroidUtil.showToast(this, data + "");
        }
    }

    /**
     * Confirming clears the typed text, then points the hint and replyToUid at the chosen user.
     * Closing the dialog without choosing keeps both the text and the old target.
     */
    private void showReplyDialog(FriendCircleBean.UserBean user) {
        BaseDialog dialog = new BaseDialog(this);
        dialog.addItem("回复" + user.getNickname(), view -> {
            BaseDialog.closeDialog(dialog);
            resetInput();
            inputView.setHint("回复" + user.getNickname());
            replyToUid = String.valueOf(user.getId());
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Linear search by comment id. It returns -1 for a null comment, an empty id, or no match. For
     * ids "a", "b", "c" in the list, a comment with id "b" returns 1.
     */
    private int findCommentPosition(MomentComment comment) {
        if (comment == null || TextUtils.isEmpty(comment.getId())) {
            return -1;
        }
        for (int i = 0; i < replyAdapter.getData().size(); i++) {
            if (comment.getId().equals(replyAdapter.getItem(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sets the message after show(). Confirming shows a loading dialog, and the
     * ACTION_CIRCLE_DELETE result closes the screen. A presenter is created here if none exists
     * yet.
     */
    private void showDeleteDialog() {
        BaseDialog dialog = new BaseDialog(this);
        dialog.addChoose("取消", view -> BaseDialog.closeDialog(dialog));
        dialog.addChoose("删除", view -> {
            BaseDialog.closeDialog(dialog);
            showLoadingDialog();

            if (presenter == null) {
                presenter = new CirclePresenter(this);
            }
            presenter.deleteCircle(makeAction(CircleConstants.Actions.ACTION_CIRCLE_DELETE), circleId);
        });
        dialog.show();
        dialog.setMsgText("确认要删除吗?");
    }

    /**
     * Refreshes the header, counts, text and media from circleBean. It runs for the parcelled
     * bean, after each detail response and after a local praise toggle.
     */
    private void bindData() {
        if (circleBean == null) {
            return;
        }
        // The delete button appears only when the post's uid equals the current user's id.
        if (circleBean.getUid().equals(SpUtils.getUserInfo(this).getId())) {
            actionBar.setRightBtn("删除", view -> showDeleteDialog());
        }
        replyCountView.setText(circleBean.getComment_quantity());
        zanView.setCount(circleBean.getPraise_quantity());
        zanView.setChecked(circleBean.isPraised());
        if (TextUtils.isEmpty(circleBean.getAddress())) {
            addressView.setVisibility(View.GONE);
        } else {
            addressView.setVisibility(View.VISIBLE);
            addressView.setText(circleBean.getAddress());
        }
        avatarView.loadImage(circleBean.getAvatar(), circleBean.getNickName());
        nameView.setText(circleBean.getNickName());
        timeView.setText(circleBean.getCreated_at());
        contentView.setText(circleBean.getTexts());
        contentView.setVisibility(TextUtils.isEmpty(circleBean.getTexts()) ? View.GONE : View.VISIBLE);
        // The item type selects one of four media layouts: an image grid, a video cover with a
        // play button, one sized image in the video container, or no media.
        if (circleBean.getItemType() == FriendCircleBean.TYPE_IMAGE) {
            gridView.setIsShowAll(true);
            gridView.setSpacing(5f);
            // Shows every thumbnail. Tapping one opens the viewer at that index over the full
            // list.
            gridView.setUrlList(circleBean.getThumbList());
            gridView.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.GONE);
            gridView.setOnItemClickListener(new NineGridLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int index, String url, List<String> urlList) {
                    IntentUtils.showImage(ATCircleDetail.this, v, index, urlList);
                }
            });
        } else if (circleBean.getItemType() == FriendCircleBean.TYPE_VIDEO) {
            gridView.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
            // The video cover is fixed at 200dp high and center-cropped. A grey colour shows while
            // it loads or when there is no URL.
            videoThumbView.getLayoutParams().height = AppUtil.dp2px(this, 200f);
            videoThumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(videoThumbView).load(circleBean.getVideoThumb()).apply(
                    new RequestOptions().placeholder(R.color.color999999).fallback(R.color.color999999)
            ).into(videoThumbView);
        } else if (circleBean.getItemType() == FriendCircleBean.TYPE_ONE_IMAGE) {
            gridView.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
            // The single-image layout reuses the video container with the play button hidden. Taps
            // on the cover then reach the videoThumb branch of onClick.
            playerView.setVisibility(View.GONE);
            videoThumbView.setScaleType(ImageView.ScaleType.FIT_XY);
            AttachFileBean attach = circleBean.getVideoThumbFile();
            if (attach != null) {
                ViewGroup.LayoutParams lp = videoLayout.getLayoutParams();
                // The attachment's width and height are set directly as layout pixels on both the
                // container and the image. A 600 by 400 attachment gives a 600px by 400px view.
                // Without an attachment, the current sizes are kept.
                lp.height = attach.height;
                lp.width = attach.width;
                videoLayout.setLayoutParams(lp);
                ViewGroup.LayoutParams lp2 = videoThumbView.getLayoutParams();
                lp2.height = attach.height;
                lp2.width = attach.width;
                videoThumbView.setLayoutParams(lp2);
            }

            Glide.with(videoThumbView).load(circleBean.getVideoThumb()).apply(
                    new RequestOptions().placeholder(R.drawable.image_default).fallback(R.drawable.image_default)
            ).into(videoThumbView);
        } else {
            gridView.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 跳转到朋友圈详情
     */
    public static void start(Context context, String id) {
        // Opens the screen with only an id. The post loads from the server, and no result comes
        // back to the caller.
        Intent intent = new Intent(context, ATCircleDetail.class);
        intent.putExtra("id", id);
        context.startActivity(intent);

    }

    /**
     * 跳转到朋友圈详情
     */
    public static void start(Fragment fragment, View currentLayout, FriendCircleBean circleBean, int requestCode) {
        // Sends the bean and expects a result under requestCode. When a source view is given, it
        // is named "layout" and used as the shared element of a scene transition.
        Intent intent = new Intent(fragment.getActivity(), ATCircleDetail.class);
        intent.putExtra("data", circleBean);
        if (currentLayout != null) {
            ViewCompat.setTransitionName(currentLayout, "layout");
            ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    fragment.getActivity(),
                    currentLayout, ViewCompat.getTransitionName(currentLayout));
            fragment.startActivityForResult(intent, requestCode, compat.toBundle());
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 跳转到朋友圈详情
     */
    public static void start(Fragment fragment, FriendCircleBean circleBean, int requestCode) {
        // Same as the other fragment start, with no transition.
        Intent intent = new Intent(fragment.getContext(), ATCircleDetail.class);
        intent.putExtra("data", circleBean);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转到朋友圈详情
     */
    public static void start(Activity activity, View currentLayout, FriendCircleBean circleBean, int requestCode) {
        // Activity version of the transition start. It uses ActivityCompat so the options bundle
        // is passed on.
        Intent intent = new Intent(activity, ATCircleDetail.class);
        intent.putExtra("data", circleBean);
        if (currentLayout != null) {
            ViewCompat.setTransitionName(currentLayout, "layout");
            ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    activity,
                    currentLayout, ViewCompat.getTransitionName(currentLayout));
            ActivityCompat.startActivityForResult(activity, intent, requestCode, compat.toBundle());
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 请求详情
     */
    private void requestDetail() {
        // The response returns to onReceiverNotify as ACTION_CIRCLE_DETAIL.
        presenter.getCircleDetail(makeAction(CircleConstants.Actions.ACTION_CIRCLE_DETAIL), circleId);
    }

    /**
     * 重置回复内容
     */
    private void resetInput() {
        // Clearing replyToUid makes the next send a plain comment on the post.
        inputView.setHint("写评论...");
        inputView.setText("");
        replyToUid = null;
    }

    /**
     * 发送评论
     */
    private void sendComment() {
        // Blank input stops with a toast. Otherwise the comment is sent with replyToUid, which is
        // null for a plain comment, and the ACTION_CIRCLE_MOMENTCOMMENT result closes the loading
        // dialog.
        String content = inputView.getText().toString();
        if (StringUtil.isEmpty(content)) {
            AndroidUtil.showToast(this, "评论内容不能为空");
            return;
        }
        showLoadingDialog();
        presenter.sendComment(makeAction(CircleConstants.Actions.ACTION_CIRCLE_MOMENTCOMMENT), circleId, content, replyToUid);
        hideInputMethod();
    }

    /**
     * 分享
     */
    private void share() {
        // Builds a share message from the post's share URL, its text, a fixed description string
        // and the current user's avatar, and passes the URL again to the share panel.
        if (circleBean == null) {
            return;
        }
        hideInputMethod();
        String url = circleBean.getShareUrl();
        ShareUtil.ShareUi(this, ShareUtil.ShareMessage(this, url, circleBean.getTexts(),
                getString(R.string.base_share_description), SpUtils.getUserInfo(ATCircleDetail.this).getAvatar()), url).open();

    }

    /** 输入法处理 */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Receives touches that no child view consumed. It drops an empty reply target, hides the
        // keyboard and consumes the event.
        if (StringUtil.isEmpty(inputView.getText().toString())) {
            resetInput();
        }
        hideInputMethod();
        return true;
    }
}
