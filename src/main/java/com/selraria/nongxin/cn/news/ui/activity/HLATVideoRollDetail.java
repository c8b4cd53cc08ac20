/*
 * Shows news videos as a vertical pager of full-screen players, starting from a list, position,
 * next-page URL and type that launch packs into the Intent. initView binds the list to
 * HLATVideoAdapter and scrolls to the start position, and the layout manager's page callbacks
 * start the selected player and pause the released one. Praise, follow and page-load requests go
 * out through actionPresenter, and their results come back in onReceiverNotify, which patches rows
 * with partial-bind payloads. The comment dialog reports count changes through commentCallback,
 * which acts on currentBean. onStop pauses playback, and finish and onDestroy stop it and clear
 * the adapter.
 */
package com.selraria.nongxin.cn.news.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.permissions.RxPermissions;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.dorlero.commonlib.utils.StatusBarUtil;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.dorlero.commonlib.widgets.TextImageView;
import com.umeng.socialize.UMShareAPI;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.entity.PopularNewsNewsListBean;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.AppLog;
import com.selraria.nongxin.cn.base.utils.ShareUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.news.R;
import com.selraria.nongxin.cn.news.constants.HeadLineConstants;
import com.selraria.nongxin.cn.news.ui.fragment.FragmentVideoComment;
import com.selraria.nongxin.cn.videoplayer.ui.controller.MediaController;
import com.selraria.nongxin.cn.videoplayer.ui.controller.PlayConfigView;
import com.selraria.nongxin.route.UserRouteUtil;

import app.animation.AnimationHelper;
import app.animation.FadeOutUpAnimation;
import app.animation.PulseAnimation;
import app.config.event.EventCenter;
import app.news.publish.NewsHomeRequest;
import app.build.video.cache.VideoCache;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HLATVideoRollDetail extends BaseActivity {

    public String tag = HLATVideoRollDetail.class.getSimpleName();

    /**
     * Player of the most recently selected page, set only in onPageSelected when that row's view
     * exists. Stays null until then, which is why onStop, finish and onDestroy check it.
     */
    public PLVideoTextureView videoView;

    /**
     * A single comment dialog reused for every page. It is looked up by the tag "dialog" in
     * initArgs and showCommentDialog, so a restored instance is picked up.
     */
    public FragmentVideoComment commentFragment;

    public RecyclerView recyclerView;

    /**
     * Starts as the item at the launch position and is replaced by showCommentDialog, so
     * commentCallback updates the row whose comments are open. initData finishes the activity when
     * it is still null.
     */
    public PopularNewsNewsListBean currentBean;
    public VideoCache videoCache;

    /**
     * Created lazily by toggleFollow, togglePraise and loadMoreNews. Requests are tagged with
     * makeAction, and their results arrive in onReceiverNotify.
     */
    public NewsHomeRequest actionPresenter;
    public HLATVideoAdapter adapter;
    public MyLinearLayoutManager layoutManager;
    public BaseDialog dialog;
    /**
     * Read from the Intent extra "type" with default -1 and sent as text with every load-more
     * request.
     */
    public int newsType;

    /**
     * Starts from the Intent extra "url" and is replaced by each list response. A null or empty
     * value stops further load-more requests.
     */
    public String nextPageUrl;

    @Override
    public int getLayoutId() {
        // Besides returning the layout, makes the window transparent and keeps the screen on while
        // this window is visible.
        StatusBarUtil.transparentWindow(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.news_activity_video_list;
    }

    @Override
    public boolean useStatusBarColor() {
        return false;
    }

    @Override
    public boolean translucentStatusEnable() {
        return false;
    }

    @Override
    public void initArgs(Bundle bundle) {
        // A fragment restored by the fragment manager is a new instance, so its callback has to be
        // attached again here.
        commentFragment = (FragmentVideoComment) getSupportFragmentManager().findFragmentByTag("dialog");
        if (null != commentFragment) commentFragment.setCallBack(commentCallback);
    }

    @Override
    public void initView() {

        // A missing list or a negative position returns early. This leaves currentBean and the
        // other fields null, so initData finishes the activity.
        int pos = getIntent().getIntExtra("position", -1);
        nextPageUrl = getIntent().getStringExtra("url");
        List<PopularNewsNewsListBean> list = getIntent().getParcelableArrayListExtra("data");
        if (list == null || pos < 0 || pos > list.size())
            return;

        currentBean = list.get(pos);
        newsType = getIntent().getIntExtra("type",-1);
        // Used in convert to prefer a local cached copy of each video, and in downloadVideo to
        // save one.
        videoCache = new VideoCache(this);
        recyclerView = findViewById(R.id.listView);
        layoutManager = new MyLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter is backed by the same list read from the Intent, so launch position pos
        // indexes it directly.
        adapter = new HLATVideoAdapter(R.layout.news_activity_video_vertical, list);
        layoutManager.setOnViewPagerListener(new MyLinearLayoutManager.OnViewPagerListener() {
            @Override
            public void onPageReleased(boolean isNext, int position) {
                // getViewByPosition gives null when the row's view is not currently laid out, so a
                // page that is already recycled is simply skipped.
                PLVideoTextureView playView = (PLVideoTextureView) adapter.getViewByPosition(position, R.id.VideoView);
                if (playView != null) {
                    playView.pause();
                }
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // Guards both getViewByPosition and the getItem calls below against a position
                // outside the current data.
                if (position >= 0 && position <= adapter.getItemCount() - 1) {
                    PLVideoTextureView playView = (PLVideoTextureView) adapter.getViewByPosition(position, R.id.VideoView);
                    if (playView != null) {
                        playView.start();
                        videoView = playView;
                    }
                    // The range keeps position - 1 and position + 1 inside the list. With 10 items
                    // it allows positions 1 to 7. If the previous item has the same uid as the
                    // current one, the previous item's follow flag is pushed as a Boolean payload;
                    // otherwise, if the previous and next items share a uid, the next item's flag
                    // is pushed. The Boolean branch of onBindViewHolder then writes that flag into
                    // the current bean and its button.
                    if (position >= 1 && position < adapter.getData().size() - 2) {
                        int nextUid = adapter.getItem(position + 1).getUid();
                        int preUid = adapter.getItem(position - 1).getUid();
                        if (preUid == adapter.getItem(position).getUid()) {
                            adapter.notifyItemChanged(position, adapter.getItem(position - 1).isFollow());
                        } else if (preUid == nextUid) {
                            adapter.notifyItemChanged(position, adapter.getItem(position + 1).isFollow());
                        }
                    }
                }
            }

            @Override
            public void onLayoutDone() {
                AppLog.printD("ddddd", "onLayoutComplete");
            }
        });
        // Binding sets this adapter on recyclerView first, so the following scroll to the launch
        // position has rows to land on.
        adapter.bindToRecyclerView(recyclerView);
        recyclerView.scrollToPosition(pos);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                // Load-more is only requested while a next-page URL exists; the result comes back
                // as ACTION_POPULARNEWS_NEWS.
                if (nextPageUrl != null && !nextPageUrl.isEmpty()) {
                    loadMoreNews(nextPageUrl);
                }
            }
        }, recyclerView);
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            if (view.getId() == R.id.iv_avatar) {
                UserRouteUtil.showUserDetail(this, view, "" + adapter.getItem(pos).getUid());
            }
        });
    }

    @Override
    public void initData() {
        // initView leaves currentBean null when the Intent extras are unusable, and the empty
        // screen is closed here.
        if (null == currentBean) {
            finish();
        }
    }

    @Override
    public void addListener() {
        // Results of requests made with this activity's action key are delivered to
        // onReceiverNotify until removeListener unregisters the same key.
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void removeListener() {
        // Closes the loading dialog and the comment dialog on teardown. dismissAllowingStateLoss
        // avoids an exception if state has already been saved.
        BaseDialog.closeDialog(dialog);
        EventCenter.getInstance().unregister(getAction(), this);
        if(commentFragment!=null)
            commentFragment.dismissAllowingStateLoss();
    }

    @Override
    public void onReceiverNotify(int action, Object obj, int result) {
        // Result 0 applies the response to the list. Results 3 and 4 close the loading dialog and
        // toast obj as text. Any other result is ignored.
        if (result == 0) {
            if (action == HeadLineConstants.Actions.ACTION_POPULARNEWS_UNPRAISE || action == HeadLineConstants.Actions.ACTION_POPULARNEWS_PRAISE) {
                PopularNewsNewsListBean item = (PopularNewsNewsListBean) obj;
                // indexOf matches by id, so the item object passed back still finds its row even
                // if it is not the adapter's own instance.
                int index = indexOf(item);
                if (index > -1) {
                    // Sends a payload such as "quantity,true", which onBindViewHolder parses to
                    // update the praise icon and count. setResultUpdated then marks the caller's
                    // result as updated.
                    adapter.notifyItemChanged(index, "quantity," + item.isPraise());
                }
                setResultUpdated(item);
            } else if (action == HeadLineConstants.Actions.ACTION_FOLLOW_ROLL || action == HeadLineConstants.Actions.ACTION_CANCEL_FOLLOW_ROLL) {
                closeLoadingDialog();
                PopularNewsNewsListBean item = (PopularNewsNewsListBean) obj;
                int index = indexOf(item);
                if (index > -1) {
                    // The Boolean payload is the inverse of the returned item's follow flag. An
                    // item with isFollow() true gives false, which the payload handler writes into
                    // that row's bean and label. Other rows with the same uid only get the flag
                    // set on their beans, so they show it on their next full bind.
                    adapter.notifyItemChanged(index, !item.isFollow());
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        if (item.getUid() == adapter.getItem(i).getUid()) {
                            if (index != i)
                                adapter.getItem(i).setFollow(!item.isFollow());
                        }
                    }
                }
            } else if (action == HeadLineConstants.Actions.ACTION_POPULARNEWS_NEWS) {
                adapter.isUseEmpty(true);
                DataListResponse dataListResponse = (DataListResponse) obj;
                if (dataListResponse != null) {
                    // The next-page URL is taken before the response is handed the adapter, so the
                    // following load-more uses the new URL. A null response keeps the old URL.
                    nextPageUrl = dataListResponse.next_page_url;
                    dataListResponse.setAdapter(adapter);
                }
            }
        } else if (result == 3 || result == 4) {
            closeLoadingDialog();
            AndroidUtil.showToast(this, obj + "");
        }
    }


    /**
     * A full bind goes through convert, which wires views, listeners and a player for one item.
     * Partial updates come through payloads: "quantity,<flag>" for praise, a Boolean for follow
     * and "comment,<count>" for the comment count.
     */
    public class HLATVideoAdapter extends BaseQuickAdapter<PopularNewsNewsListBean, BaseViewHolder> {

        public List<BaseViewHolder> viewHolders;


        public HLATVideoAdapter(int layoutResId, @Nullable List<PopularNewsNewsListBean> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, PopularNewsNewsListBean item) {
            TextView tvtitle = helper.getView(R.id.tvtitle);
            TextView tvcontent = helper.getView(R.id.tvcontent);
            TextView tipview = helper.getView(R.id.tipview);
            TextView tvname = helper.getView(R.id.tvname);
            TextImageView ivAvatar = helper.getView(R.id.iv_avatar);
            TextView btnZan = helper.getView(R.id.btnZan);
            btnZan.setTag(helper.getLayoutPosition());

            TextView btnComment = helper.getView(R.id.btnComment);
            final PLVideoTextureView playView = helper.getView(com.selraria.nongxin.cn.videoplayer.R.id.VideoView);
            final PlayConfigView configView = helper.getView(com.selraria.nongxin.cn.videoplayer.R.id.play_config_view);
            // Links the config panel and the media controller to this row's player, and the
            // controller to the panel, so both act on the same video.
            configView.setVideoView(playView);

            final MediaController controller = helper.getView(com.selraria.nongxin.cn.videoplayer.R.id.media_controller);
            controller.setPlayConfigView(configView);

            TextView btnFollow = helper.getView(R.id.btnFollow);
            btnFollow.setOnClickListener((v) -> toggleFollow(item));

            View btndownload = helper.getView(com.selraria.nongxin.cn.videoplayer.R.id.play_config_view);
            btndownload.setOnClickListener((v) -> configView.setVisibility(View.VISIBLE));
            helper.getView(com.selraria.nongxin.cn.videoplayer.R.id.back_image_btn).setOnClickListener((v) -> exitActivity());
            helper.getView(com.selraria.nongxin.cn.videoplayer.R.id.more_image_btn).setOnClickListener((view) -> {
                controller.hide();
                configView.setVisibility(View.VISIBLE);
            });
            // A tap anywhere on the row hides an open config panel first; otherwise it toggles the
            // controller.
            helper.getView(R.id.rootlayout).setOnClickListener((v) -> togglePlayControls(configView, controller));

            // A null share URL stays null, and shareVideo then returns without opening anything.
            helper.getView(R.id.btnShare).setOnClickListener(v -> shareVideo(item.getShareUrl() == null ? null : item.getShareUrl() + "", item.getTitle()));
            btnZan.setOnClickListener((v) -> togglePraise(btnZan, tipview, item));
            btnComment.setOnClickListener((v) -> showCommentDialog(item));
            helper.getView(R.id.iv_avatar).setOnClickListener(view -> {
                if (item != null && item.getUser() != null) {
                    UserRouteUtil.showUserDetail(HLATVideoRollDetail.this, view, item.getUser().getId() + "");
                }
            });

            if (item != null) {
                if (item.isPraise()) {
                    btnZan.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.news_icon_zaned, 0, 0);
                } else {
                    btnZan.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.news_icon_zan, 0, 0);
                }
                btnZan.setText(String.valueOf(item.getPraise_quantity()));
                btnComment.setText(String.valueOf(item.getComment_quantity()));
                tvtitle.setText(item.getTitle());
                btnFollow.setText(item.isFollow() ? "取消关注" : "关注");
                if (TextUtils.isEmpty(item.getContent())) {
                    tvcontent.setVisibility(View.GONE);
                } else {
                    tvcontent.setText(item.getContent());
                    tvcontent.setVisibility(View.VISIBLE);
                }
                if (item.getUser() != null) {
                    ivAvatar.loadImage(item.getUser().getAvatar(), item.getUser().getNickname());
                    tvname.setText(item.getUser().getNickname());
                }
            }
            // New options are built on each bind with a timeout of 10 * 1000 = 10000. The other
            // two keys are set to 0.
            AVOptions options = new AVOptions();
            options.setInteger("timeout", 10 * 1000);
            options.setInteger("live-streaming", 0);
            options.setInteger("mediacodec", 0);
            playView.setAVOptions(options);
            playView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_FIT_PARENT);
            controller.setVideoView(playView);
            playView.setOnInfoListener(infoListener);
            playView.setOnErrorListener(errorListener);
            // Looping keeps a single short video replaying while its page stays selected.
            playView.setLooping(true);

            configView.setOnDownloadClickListener((v) -> downloadVideo(item, configView));
            // A cached local file takes priority over the remote path. If getCachePath's file
            // exists, playback reads it; otherwise the item's URL is streamed. An item without a
            // video path gets no source at all.
            if (item != null && !TextUtils.isEmpty(item.getVideoPath())) {
                String cachePath = videoCache.getCachePath(item.getVideoPath());
                if (new File(cachePath).exists()) {
                    playView.setVideoPath(cachePath);
                } else {
                    playView.setVideoPath(item.getVideoPath());
                }

                // Only the starting position from the Intent starts playing on bind. Other pages
                // are started by onPageSelected.
                if (helper.getAdapterPosition() == getIntent().getIntExtra("position", 0)) {
                    playView.start();
                }
            }
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {

            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {

                try {
                    String tag = (String) payloads.get(0);
                    if (tag.startsWith("quantity")) {
                        // For "quantity,true" the split yields "true" at index 1.
                        String status = tag.split(",")[1];
                        PopularNewsNewsListBean bean = getItem(position);
                        TextView btnZan = holder.getView(R.id.btnZan);
                        bean.togglePraise();
                        // The icon follows the negation of the flag in the payload, after the
                        // bean's praise state has been flipped by togglePraise. "quantity,false"
                        // shows news_icon_zaned.
                        if (!Boolean.valueOf(status)) {
                            btnZan.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.news_icon_zaned, 0, 0);
                        } else {
                            btnZan.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.news_icon_zan, 0, 0);
                        }
                        btnZan.setText(bean.getPraise_quantity() + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (payloads.size() >= 1 && payloads.get(0) instanceof Boolean) {
                        Boolean status = (Boolean) payloads.get(0);
                        PopularNewsNewsListBean newsBean = this.getItem(position);
                        newsBean.setFollow(status);
                        TextView btn = holder.getView(R.id.btnFollow);
                        btn.setText(status ? "取消关注" : "关注");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    String tag = (String) payloads.get(0);
                    if (tag.startsWith("comment")) {
                        // For "comment,8" the count is "8". A non-numeric count makes
                        // Integer.valueOf throw, which the catch prints.
                        String count = tag.split(",")[1];
                        PopularNewsNewsListBean newsBean = this.getItem(position);
                        TextView btnComment = holder.getView(R.id.btnComment);
                        newsBean.setComment_quantity(Integer.valueOf(count));
                        btnComment.setText(newsBean.getComment_quantity() + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void pauseAll() {
        }


        public void releaseAll() {
        }

    }

    @Override
    public void finish() {
        super.finish();
        if (layoutManager != null)
            layoutManager.stopAllPlayers();
        if (adapter != null) {
            adapter.releaseAll();
            adapter.setNewData(null);
        }
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (layoutManager != null)
            layoutManager.stopAllPlayers();
        if (adapter != null) {
            adapter.releaseAll();
            adapter.setNewData(null);
        }
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        layoutManager.pauseAllPlayers();
        adapter.pauseAll();
        if (videoView != null)
            videoView.pause();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public interface VideoViewListener {
        void onVideoViewReady(PLVideoTextureView playView, int position);
    }

    /**
     * 关注和取消关注用户
     */
    private void toggleFollow(PopularNewsNewsListBean item) {
        // Rapid repeat taps are dropped, so a second request cannot go out before the first result
        // flips the flag.
        if (AndroidUtil.isFastDoubleClick()) return;
        if (item == null) return;

        if (null == actionPresenter)
            actionPresenter = new NewsHomeRequest(this);
        // The current follow flag picks the request. Its result returns through onReceiverNotify
        // as ACTION_CANCEL_FOLLOW_ROLL or ACTION_FOLLOW_ROLL.
        if (item.isFollow()) {
            actionPresenter.unfollowUser(makeAction(HeadLineConstants.Actions.ACTION_CANCEL_FOLLOW_ROLL), item.getUid() + "", item);
        } else {
            actionPresenter.followUser(makeAction(HeadLineConstants.Actions.ACTION_FOLLOW_ROLL), item.getUid() + "", item);
        }
    }

    private void showCommentDialog(PopularNewsNewsListBean newsBean) {
        // Recording the item lets commentCallback find this row when counts change in the dialog.
        currentBean = newsBean;
        if (null == commentFragment) {
            commentFragment = (FragmentVideoComment) getSupportFragmentManager().findFragmentByTag("dialog");
            if (null == commentFragment) {
                commentFragment = new FragmentVideoComment();
                commentFragment.setCallBack(commentCallback);
            }
        }
        // The dialog receives the item id as text under "id" before it is shown.
        Bundle b = new Bundle();
        b.putString("id", newsBean.getId() + "");
        commentFragment.setArguments(b);
        // A fragment that is already added is removed first, since adding the same instance again
        // through show would throw.
        if (commentFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(commentFragment).commitAllowingStateLoss();
        }
        commentFragment.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * 展示或隐藏控制器视图的显示
     **/
    private void togglePlayControls(PlayConfigView configView, MediaController controller) {
        // An open config panel takes precedence: the tap only closes it, and the controller is
        // toggled only when the panel is hidden.
        if (configView.isShown()) {
            configView.setVisibility(View.GONE);
        } else {
            if (controller.isShowing()) {
                controller.hide();
            } else {
                controller.show();
            }
        }
    }

    /**
     * 点赞
     */
    private void togglePraise(View btnZan, View tipView, PopularNewsNewsListBean info) {
        if (null == actionPresenter)
            actionPresenter = new NewsHomeRequest(this);

        // Unpraising sends the request with no animation. Praising also pulses the button and
        // fades up the tip view, both after a 1000 ms delay.
        if (info.isPraise()) {
            actionPresenter.unpraiseItem(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_UNPRAISE), info, "1");
        } else {
            AnimationHelper.with(new PulseAnimation()).setDelay(1000).into(btnZan);
            tipView.setVisibility(View.VISIBLE);
            AnimationHelper.with(new FadeOutUpAnimation()).setDelay(1000).into(tipView);
            actionPresenter.praiseItem(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_PRAISE), info, "1");
        }
    }

    private void shareVideo(String shareUrl, String title) {
        // Null or empty URLs, including the null passed from convert, open no share UI.
        if (shareUrl == null || "".equals(shareUrl))
            return;

        // The share message uses the title, a fixed description string and the current user's
        // avatar from SpUtils.
        ShareUtil.ShareUi(this, ShareUtil.ShareMessage(this, shareUrl, title, getString(R.string.base_share_description), SpUtils.getUserInfo(this).getAvatar()), shareUrl).open();
    }

    /**
     * 查找条目在列表中的下标
     */
    private int indexOf(PopularNewsNewsListBean newsBean) {
        // Linear search by id that returns the first matching row, or -1 for a null bean or no
        // match.
        if (newsBean == null) return -1;

        for (int i = 0; i < adapter.getData().size(); i++) {
            if (newsBean.getId() == adapter.getItem(i).getId()) {
                return i;
            }
        }
        return -1;
    }

    private void loadMoreNews(String url) {
        if (actionPresenter == null) {
            actionPresenter = new NewsHomeRequest(this);
        }
        // The news type and the given page URL go with the request; the response is handled by the
        // ACTION_POPULARNEWS_NEWS branch of onReceiverNotify.
        actionPresenter.getNewsList(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_NEWS), newsType + "", url);
    }

    public FragmentVideoComment.Callback commentCallback = new FragmentVideoComment.Callback() {
        @Override
        public void onPraiseCountChanged(int delta) {
            // Adds delta to the parsed praise quantity, treating an unparsable value as 0: "12"
            // with delta 3 gives 15.
            currentBean.setPraise_quantity(StringUtil.parseInt(currentBean.getPraise_quantity(), 0) + delta);
            // The praise change has no payload form here, so the row is fully rebound through
            // convert.
            int index = indexOf(currentBean);
            if (index > -1) {
                adapter.notifyItemChanged(index);
            }
        }

        @Override
        public void onCommentCountChanged(int delta) {
            // The bean is not changed here; the payload handler writes the new count. A stored "4"
            // with delta 1 sends "comment,5", which sets the bean to 5 and updates the button.
            int index = indexOf(currentBean);
            if (index > -1)
                adapter.notifyItemChanged(index, "comment," + (StringUtil.parseInt(currentBean.getComment_quantity(), 0) + delta));
        }
    };


    public PLOnInfoListener infoListener = new PLOnInfoListener() {
        @Override
        public void onInfo(int what, int extra) {
            // Player info events need no handling here.
        }
    };

    public PLOnErrorListener errorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {

            // An IO error only logs and returns false. Open, seek and unknown errors log, close
            // the activity and return true.
            switch (errorCode) {
                case PLOnErrorListener.ERROR_CODE_IO_ERROR:
                    logMessage("IO Error !");
                    return false;
                case PLOnErrorListener.ERROR_CODE_OPEN_FAILED:
                    logMessage("failed to open player !");
                    break;
                case PLOnErrorListener.ERROR_CODE_SEEK_FAILED:
                    logMessage("failed to seek !");
                    break;
                default:
                    logMessage("unknown error !");
                    break;
            }
            finish();
            return true;
        }
    };

    public void logMessage(String msg) {
        // Posts the log call through runOnUiThread, so the player listeners can use it from any
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppLog.printD(HLATVideoRollDetail.class.getSimpleName(),msg);
            }
        });
    }


    private void downloadVideo(PopularNewsNewsListBean info, PlayConfigView configView) {
        // The config panel is hidden before anything else. An already cached file only toasts its
        // absolute path, and nothing is downloaded again.
        configView.setVisibility(View.GONE);
        try {
            String cachePath = videoCache.getCachePath(info.getVideoPath());

            File file = new File(cachePath);
            if (file.exists()) {
                AndroidUtil.showToast(HLATVideoRollDetail.this, "视频已保存至" + file.getAbsolutePath());
            } else {
                // Storage read and write permissions are requested each time. Only when both are
                // granted does videoCache start the download and a toast show the target path;
                // otherwise a toast asks for storage permission.
                RxPermissions rxPermission = new RxPermissions(HLATVideoRollDetail.this);

                rxPermission
                        .request
                                (Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            videoCache.download(info.getVideoPath());
                            AndroidUtil.showToast(HLATVideoRollDetail.this, "视频将保存至" + cachePath);
                        } else {
                            AndroidUtil.showToast(HLATVideoRollDetail.this, "请授予APP存储权限");
                        }
                    }

                });


            }
        } catch (Exception e) {
            // Any exception thrown while resolving the path or starting the request is shown in a
            // toast with its message.
            AndroidUtil.showToast(HLATVideoRollDetail.this, "保存失败" + e.getMessage());
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Activity results are forwarded to the share SDK so that share flows started by
        // shareVideo complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void setResultUpdated(PopularNewsNewsListBean item) {
        // Gives RESULT_OK with the extra "type" set to "update", so the launching fragment sees
        // that an item changed after a praise result.
        if (item != null) {
            Intent intent = new Intent();
            intent.putExtra("type", "update");
            setResult(RESULT_OK, intent);
        }
    }

    /**
     * object must be a Fragment, otherwise the cast throws. The extras "data", "position", "url"
     * and "type" are the ones initView reads, and the activity starts for a result with a scene
     * transition.
     */
    public static void launch(Object object, ArrayList<PopularNewsNewsListBean> list, int position, String nextPageUrl, int requestCode, int type) {
        Fragment fragment = (Fragment) object;
        Intent intent = new Intent(fragment.getActivity(), HLATVideoRollDetail.class);
        intent.putParcelableArrayListExtra("data", list);
        intent.putExtra("position", position);
        intent.putExtra("url", nextPageUrl);
        intent.putExtra("type", type);
        fragment.startActivityForResult(intent, requestCode, ActivityOptionsCompat.makeSceneTransitionAnimation(fragment.getActivity()).
                toBundle());
    }
}
