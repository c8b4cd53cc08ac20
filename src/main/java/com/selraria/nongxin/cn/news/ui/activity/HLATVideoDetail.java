/*
 * Shows one news video with its title, text, author, praise and comment counts, and follow, delete
 * and share controls. The item arrives as the "data" Parcelable extra, and initView and initData
 * both finish the activity when it is missing. Delete, follow and praise requests go through a
 * lazily created NewsHomeRequest, and their replies come back to onReceiverNotify as action codes
 * built by makeAction. Each confirmed change writes the mutated bean into the activity result with
 * a "type" of "update" or "delete", so the launching screen can refresh its copy. Playback uses a
 * PLVideoTextureView that prefers a locally cached copy of the video over the remote path.
 */
package com.selraria.nongxin.cn.news.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.luck.picture.lib.permissions.RxPermissions;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.dorlero.commonlib.utils.StatusBarUtil;
import com.dorlero.commonlib.utils.storage.StorageUtil;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.dorlero.commonlib.widgets.TextImageView;
import com.umeng.socialize.UMShareAPI;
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

import app.build.video.cache.VideoCache;
import app.config.event.EventCenter;
import app.news.publish.NewsHomeRequest;

import io.reactivex.functions.Consumer;

import java.io.File;

/**
 * 视频详情页
 */
@Route(path = "/headlinenews/publishNewsdetails")
public class HLATVideoDetail extends BaseActivity{

    public String tag = "HLATVideoDetail";

    public TextView titleView;
    public TextView contentView;
    public TextView authorNameView;
    public TextView tipView;
    public TextImageView avatarView;
    public TextView commentButton;
    public TextView praiseButton;
    public TextView deleteButton;
    /**
     * The item on screen. Praise, follow and comment-count changes mutate it in place, and the
     * same instance is returned to the caller in the result intent.
     */
    public PopularNewsNewsListBean newsBean;
    /**
     * Created on the first delete, follow or praise action and then reused by all three.
     */
    public NewsHomeRequest newsPresenter;

    /**
     * Built on the first showDeleteDialog call and reused afterwards; removeListener closes it.
     */
    public BaseDialog moreDialog;

    public PlayConfigView playConfigView;

    /**
     * Maps a remote video URL to a local cache file path. It is used both to choose the playback
     * source and to save the video.
     */
    public VideoCache downloadManager;

    public PLVideoTextureView videoView;
    public MediaController mediaController;
    public TextView followButton;


    /**
     * Accepts either an Activity or a Fragment; any other object starts nothing. Starting from a
     * Fragment sends the result to that fragment's onActivityResult. Both branches pass a
     * scene-transition options bundle.
     */
    public static void launch(Object object, PopularNewsNewsListBean newsBean, int requestCode){
        if(object instanceof Activity){
            Activity activity = (Activity) object;
            Intent intent = new Intent(activity,HLATVideoDetail.class);
            intent.putExtra("data", newsBean);
            activity.startActivityForResult(intent, requestCode, ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle());
        }else if(object instanceof Fragment){
            Fragment fragment = (Fragment) object;
            Intent intent = new Intent(fragment.getActivity(),HLATVideoDetail.class);
            intent.putExtra("data", newsBean);
            fragment.startActivityForResult(intent, requestCode, ActivityOptionsCompat.makeSceneTransitionAnimation(fragment.getActivity()).toBundle());
        }
    }

    @Override
    public boolean useStatusBarColor(){
        return false;
    }

    @Override
    public void addListener() {
        // Registering under getAction() is what lets onReceiverNotify receive the replies to the
        // requests sent with makeAction codes.
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void removeListener() {
        // The comment dialog is dismissed with dismissAllowingStateLoss, which avoids the
        // exception a plain dismiss throws once the activity state has been saved.
        BaseDialog.closeDialog(moreDialog);
        EventCenter.getInstance().unregister(getAction(), this);
        if(commentFragment != null){
            commentFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public boolean translucentStatusEnable() {
        return false;
    }

    @Override
    public void initArgs(Bundle args) {
        // This is null when the extra is absent; initView and initData both check for that and
        // finish.
        newsBean = getIntent().getParcelableExtra("data");

        // After a recreation, the restored comment dialog is found by its "dialog" tag and given
        // commentListener again, so count changes reach this activity instance.
        commentFragment = (FragmentVideoComment) getSupportFragmentManager().findFragmentByTag("dialog");
        if(commentFragment != null){
            commentFragment.setCallBack(commentListener);
        }
    }

    private void showDeleteDialog(){
        if(newsBean == null){
            return;
        }
        // The first call builds the dialog with cancel and delete choices; later calls only show
        // it again.
        if(moreDialog == null) {
            moreDialog = new BaseDialog(this);
            moreDialog.addChoose("取消", v -> {
                BaseDialog.closeDialog(moreDialog);
            });
            moreDialog.addChoose("删除", v -> {
                BaseDialog.closeDialog(moreDialog);
                showLoadingDialog();
                if(newsPresenter == null){
                    newsPresenter = new NewsHomeRequest(this);
                }
                // The reply arrives in onReceiverNotify as ACTION_NEWS_DELETE. That branch closes
                // the loading dialog, sets a "delete" result and exits; a type 3 or 4 reply only
                // closes the dialog and shows the message.
                newsPresenter.deleteNews(makeAction(HeadLineConstants.Actions.ACTION_NEWS_DELETE), newsBean.getId() + "");
            });
            moreDialog.show();
            moreDialog.setMsgText("确定要删除这条记录吗?");
        }else{
            moreDialog.show();
        }
    }

    @Override
    public void initData() {
        if(newsBean == null){
            finish();
            return;
        }
        // The filled or empty icon follows isPraise. onReceiverNotify makes the same choice again
        // after each confirmed toggle.
        if(newsBean.isPraise()){
            praiseButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.news_icon_zaned, 0, 0);
        }else{
            praiseButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.news_icon_zan, 0, 0);
        }
        praiseButton.setText(String.valueOf(newsBean.getPraise_quantity()));
        commentButton.setText(String.valueOf(newsBean.getComment_quantity()));
        titleView.setText(newsBean.getTitle());
        followButton.setText(newsBean.isFollow() ? "取消关注" : "关注");

        if(TextUtils.isEmpty(newsBean.getContent())){
            contentView.setVisibility(View.GONE);
        }else{
            contentView.setText(newsBean.getContent());
            contentView.setVisibility(View.VISIBLE);
        }
        if(newsBean.getUser() != null) {
            avatarView.loadImage(newsBean.getUser().getAvatar(), newsBean.getUser().getNickname());
            authorNameView.setText(newsBean.getUser().getNickname());
        }
        // The logged-in user's id string is compared with the uid turned into text, so "42"
        // matches a uid of 42. The delete button is made visible only here.
        if(SpUtils.getUserInfo(this).getId().equals(String.valueOf(newsBean.getUid()))){
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * If a cached file already exists, only its location is reported. Otherwise storage permission
     * is requested, and the download starts only once permission is granted. Any exception,
     * including one from getCachePath, is shown as a "save failed" toast.
     */
    private void downloadVideo() {
        playConfigView.setVisibility(View.GONE);
        String path;
        try {
            path = downloadManager.getCachePath(newsBean.getVideoPath());
            final File file = new File(path);
            if (file.exists()) {
                AndroidUtil.showToast(this, "视频已保存至" + file.getAbsolutePath());
            } else {
                RxPermissions rxPermissions = new RxPermissions(this);
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    downloadManager.download(newsBean.getVideoPath());
                                    AndroidUtil.showToast(HLATVideoDetail.this, "视频将保存至" + path);
                                } else {
                                    AndroidUtil.showToast(HLATVideoDetail.this, "请授予APP存储权限");
                                }
                            }
                        });
            }
        } catch (Exception e) {
            AndroidUtil.showToast(this, "保存失败" + e.getMessage());
            e.printStackTrace();
        }
    }

    private void toggleFollow(){
        // A fast repeated tap is dropped so a second follow or unfollow request is not sent.
        if(AndroidUtil.isFastDoubleClick()) return;
        if(newsBean == null){
            return;
        }
        if(newsPresenter == null){
            newsPresenter = new NewsHomeRequest(this);
        }
        // The request is chosen from the current state. The state and the button text only change
        // when onReceiverNotify gets a successful reply, so a failed request leaves both
        // unchanged.
        if(newsBean.isFollow()){
            newsPresenter.unfollowUser(makeAction(HeadLineConstants.Actions.ACTION_CANCEL_FOLLOW), newsBean.getUid() + "");
        }else{
            newsPresenter.followUser(makeAction(HeadLineConstants.Actions.ACTION_FOLLOW), newsBean.getUid() + "");
        }
    }

    /**
     * Each call replaces the pending result. A later "delete" result from onReceiverNotify
     * overrides any earlier "update".
     */
    private void setUpdateResult(){
        if(newsBean != null){
            Intent intent = new Intent();
            intent.putExtra("data", newsBean);
            intent.putExtra("type", "update");
            setResult(Activity.RESULT_OK, intent);
        }
    }

    /**
     * Only praising plays the pulse and the rising tip animations, and they start before the
     * request is sent. The count and icon change later, in onReceiverNotify.
     */
    private void praiseNews(){
        if(newsPresenter == null){
            newsPresenter = new NewsHomeRequest(this);
        }
        if(newsBean.isPraise()){
            newsPresenter.unpraiseItem( makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_UNPRAISE), newsBean,"1");
        }else{
            AnimationHelper.with(new PulseAnimation()).setDelay(1000L).into(praiseButton);
            tipView.setVisibility(View.VISIBLE);
            AnimationHelper.with(new FadeOutUpAnimation()).setDelay(1000L).into(tipView);
            newsPresenter.praiseItem( makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_PRAISE), newsBean, "1");
        }
    }

    public FragmentVideoComment commentFragment;

    /**
     * An existing instance is reused, first from the field and then by the "dialog" tag. The "id"
     * argument is set only when the field was empty. An instance that is already added is removed
     * first, because showing a fragment that is already added throws an exception.
     */
    private void showCommentDialog(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        if(commentFragment == null) {
            commentFragment = (FragmentVideoComment) fragmentManager.findFragmentByTag("dialog");
            if(commentFragment == null){
                commentFragment = new FragmentVideoComment();
                commentFragment.setCallBack(commentListener);
            }
            Bundle args = new Bundle();
            args.putString("id", newsBean.getId() + "");
            commentFragment.setArguments(args);
        }
        if(commentFragment.isAdded()){
            fragmentManager.beginTransaction().remove(commentFragment).commitAllowingStateLoss();
        }
        commentFragment.show(fragmentManager, "dialog");
    }

    /**
     * Keeps the bean's counts and the buttons in step with changes made inside the comment dialog,
     * and records each change as an "update" result.
     */
    public FragmentVideoComment.Callback commentListener = new FragmentVideoComment.Callback() {
        @Override
        public void onPraiseCountChanged(int delta) {
            // The delta is added to the praise count; an unparsable quantity counts as 0,
            // so "12" with delta 1 becomes 13.
            newsBean.setPraise_quantity(StringUtil.parseInt(newsBean.getPraise_quantity(), 0) + delta);
            praiseButton.setText(String.valueOf(newsBean.getPraise_quantity()));
            setUpdateResult();
        }

        @Override
        public void onCommentCountChanged(int delta) {
            // The delta is added to the current comment count, not assigned: "5" with delta 2
            // becomes 7.
            newsBean.setComment_quantity(StringUtil.parseInt(newsBean.getComment_quantity(), 0) + delta);
            commentButton.setText(String.valueOf(newsBean.getComment_quantity()));
            setUpdateResult();
        }
    };



    /**
     * Builds the share message from the bean's share URL and title, a fixed description string,
     * and the logged-in user's avatar, then opens the share panel for that URL.
     */
    private void shareNews(){
        if(newsBean == null){
            return;
        }
        String shareUrl = newsBean.getShareUrl();
        ShareUtil.ShareUi(this, ShareUtil.ShareMessage(this, shareUrl, newsBean.getTitle(), this.getString(R.string.base_share_description),SpUtils.getUserInfo(this).getAvatar()), shareUrl).open();
    }

    /**
     * Besides the layout id, this makes the status bar transparent and keeps the screen on for as
     * long as the window is shown.
     */
    @Override
    public int getLayoutId() {
        StatusBarUtil.transparencyBar(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.news_activity_video_vertical;
    }

    @Override
    public void initView() {
        if(newsBean == null){
            finish();
            return;
        }

        // The cache has to exist before the playback source is chosen at the end of this method.
        downloadManager = new VideoCache(this);

        titleView = findViewById(R.id.tvtitle);
        contentView = findViewById(R.id.tvcontent);
        tipView = findViewById(R.id.tipview);
        authorNameView = findViewById(R.id.tvname);
        avatarView = findViewById(R.id.iv_avatar);
        praiseButton = findViewById(R.id.btnZan);
        commentButton = findViewById(R.id.btnComment);

        //init player ui
        videoView = findViewById(com.selraria.nongxin.cn.videoplayer.R.id.VideoView);
        playConfigView = findViewById(com.selraria.nongxin.cn.videoplayer.R.id.play_config_view);
        // The config panel drives the video view, and the media controller gets the panel so it
        // can work with it.
        playConfigView.setVideoView(videoView);
        mediaController = findViewById(com.selraria.nongxin.cn.videoplayer.R.id.media_controller);
        mediaController.setPlayConfigView(playConfigView);

        deleteButton = findViewById(R.id.btnDel);
        deleteButton.setOnClickListener(v -> showDeleteDialog());
        followButton = findViewById(R.id.btnFollow);
        followButton.setOnClickListener(v -> toggleFollow());

        findViewById(com.selraria.nongxin.cn.videoplayer.R.id.play_config_view).setOnClickListener(v -> {
            playConfigView.setVisibility(View.VISIBLE);
        });
        findViewById(com.selraria.nongxin.cn.videoplayer.R.id.back_image_btn).setOnClickListener(v -> {
            exitActivity();
        });
        findViewById(com.selraria.nongxin.cn.videoplayer.R.id.more_image_btn).setOnClickListener(v -> {
            mediaController.hide();
            playConfigView.setVisibility(View.VISIBLE);
        });
        // Tapping the root layout goes through toggleControls, so an open config panel is closed
        // before the controller is toggled.
        findViewById(R.id.rootlayout).setOnClickListener(v -> {
            toggleControls();
        });
        findViewById(R.id.btnShare).setOnClickListener(v -> {
            shareNews();
        });
        praiseButton.setOnClickListener(v -> {
            praiseNews();
        });
        commentButton.setOnClickListener(v -> {
            showCommentDialog();
        });

        findViewById(R.id.iv_avatar).setOnClickListener(v -> {
            if(newsBean != null && newsBean.getUser() != null) {
                UserRouteUtil.showUserDetail(this, v, newsBean.getUser().getId() +"");
            }

        });

        // 1 -> hw codec enable, 0 -> disable
        int codec = 0;
        AVOptions options = new AVOptions();

        options.setInteger(AVOptions.KEY_PREPARE_TIMEOUT, 10 * 1000);
        // the unit of timeout is ms
        options.setInteger(AVOptions.KEY_LIVE_STREAMING, 0);  //视频类型： 0 点播； 1 直播
        options.setInteger(AVOptions.KEY_MEDIACODEC, codec);

        // The "disable-log", "cache" and "loop" extras default to false. launch puts only "data",
        // so a screen started through it has no cache directory, no looping and a log level of 0.
        options.setInteger(AVOptions.KEY_LOG_LEVEL, getIntent().getBooleanExtra("disable-log", false)
                ? 5 : 0);

        if (getIntent().getBooleanExtra("cache", false)) {
            options.setString(AVOptions.KEY_CACHE_DIR, StorageUtil.getVideoCachePath(this));
        }
        videoView.setAVOptions(options);
        videoView.setDisplayAspectRatio(1);
        mediaController.setVideoView(videoView);
        videoView.setOnInfoListener(infoListener);
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnErrorListener(errorListener);
        videoView.setLooping(getIntent().getBooleanExtra("loop", false));
        playConfigView.setOnDownloadClickListener(v -> {
            downloadVideo();
        });

        // A cached file at the mapped path is played in place of the remote URL, e.g. after
        // downloadVideo has saved it. An empty video path exits instead of playing.
        if(!TextUtils.isEmpty(newsBean.getVideoPath())) {

            String path = downloadManager.getCachePath(newsBean.getVideoPath());
            File file = new File(path);

            if(file.exists()) {
                videoView.setVideoPath(path);
            }else{
                videoView.setVideoPath(newsBean.getVideoPath());
            }

            videoView.start();
        }else{
            exitActivity();
        }
    }

    /**
     * When the config panel is shown, a tap only hides it. Only when the panel is hidden does a
     * tap show or hide the media controller.
     */
    private void toggleControls(){
        if(playConfigView.isShown()){
            playConfigView.setVisibility(View.GONE);
        }else{
            if(mediaController.isShowing()){
                mediaController.hide();
            }else{
                mediaController.show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI so the share SDK receives the outcome of the share
        // flow started in shareNews.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // videoView is still null when initView finished early because the bean was missing.
        if(videoView != null){
            videoView.stopPlayback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoView.start();
    }

    /**
     * @param type    0是成功,    3为网络异常,     4为网络失败
     */
    @Override
    public void onReceiverNotify(int action, Object message, int type) {
        // Only type 0 (success) and types 3 and 4 (network problems) are handled; any other type
        // is ignored.
        if(type == 0) {
            if (action == HeadLineConstants.Actions.ACTION_POPULARNEWS_UNPRAISE ||
                    action == HeadLineConstants.Actions.ACTION_POPULARNEWS_PRAISE) {
                // The count text is read back from the bean after togglePraise, so it shows
                // whatever count the bean holds after the toggle.
                newsBean.togglePraise();
                praiseButton.setText(String.valueOf(newsBean.getPraise_quantity()));
                if (newsBean.isPraise()) {
                    praiseButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.news_icon_zaned, 0, 0);
                } else {
                    praiseButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.news_icon_zan, 0, 0);
                }
                setUpdateResult();
            } else if (action == HeadLineConstants.Actions.ACTION_CANCEL_FOLLOW ||
                    action == HeadLineConstants.Actions.ACTION_FOLLOW) {
                closeLoadingDialog();
                // Follow state flips only here, on a successful reply, and the "update" result
                // carries it back to the caller.
                newsBean.setFollow(!newsBean.isFollow());
                followButton.setText(newsBean.isFollow() ? "取消关注" : "关注");
                setUpdateResult();
            } else if (action == HeadLineConstants.Actions.ACTION_NEWS_DELETE) {
                closeLoadingDialog();
                // The server message is shown, the "delete" result replaces any earlier "update",
                // and the screen closes.
                AndroidUtil.showToast(this, "" + message);
                Intent intent = new Intent();
                intent.putExtra("data", newsBean);
                intent.putExtra("type", "delete");
                setResult(Activity.RESULT_OK, intent);
                exitActivity();
            }
        }else if(type == 3 || type == 4){
            closeLoadingDialog();
            AndroidUtil.showToast(this, "" + message);
        }
    }

    /**
     * Most cases only assign a message string. The one case with an effect is the start of video
     * rendering, which hides the media controller once the first frame is drawn.
     */
    public PLOnInfoListener infoListener = new PLOnInfoListener() {
        @Override
        public void onInfo(int what, int extra) {
            String message = "OnInfo, what = " + what + ", extra = " + extra;
            switch (what) {
                case PLOnInfoListener.MEDIA_INFO_BUFFERING_START:
                    break;
                case PLOnInfoListener.MEDIA_INFO_CONNECTED:
                    break;
                case PLOnInfoListener.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                    message = "Rotation changed: " + extra;
                    break;
                case PLOnInfoListener.MEDIA_INFO_AUDIO_RENDERING_START:
                    message = "First audio render time: " + extra + "ms";
                    break;
                case PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START:
                    mediaController.hide();
                    break;
                case PLOnInfoListener.MEDIA_INFO_BUFFERING_END:
                    break;
                case PLOnInfoListener.MEDIA_INFO_VIDEO_FRAME_RENDERING:
                    message = "video frame rendering, ts = " + extra;
                    break;
                case PLOnInfoListener.MEDIA_INFO_AUDIO_FRAME_RENDERING:
                    message = "audio frame rendering, ts = " + extra;
                    break;
                case PLOnInfoListener.MEDIA_INFO_VIDEO_GOP_TIME:
                    message = "Gop Time: " + extra;
                    break;
                case PLOnInfoListener.MEDIA_INFO_SWITCHING_SW_DECODE:
                    break;
                case PLOnInfoListener.MEDIA_INFO_METADATA:
                    videoView.getMetadata().toString();
                    break;
                case PLOnInfoListener.MEDIA_INFO_VIDEO_BITRATE:
                case PLOnInfoListener.MEDIA_INFO_VIDEO_FPS:
                    break;
                default:
                    break;
            }
        }
    };

    public PLOnCompletionListener completionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
            // Tells the controller that playback reached the end, so it can update its own state.
            mediaController.onPlayCompleted();
        }
    };

    public PLOnErrorListener errorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            // An IO error returns false and leaves the activity open. Every other code logs a
            // message, finishes the activity and returns true.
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
                case PLOnErrorListener.ERROR_CODE_CACHE_FAILED:
                case PLOnErrorListener.ERROR_CODE_HW_DECODE_FAILURE:
                default:
                    logMessage("unknown error !");
                    break;
            }
            finish();
            return true;
        }
    };

    public void logMessage(final String message) {
        // The log call is posted with runOnUiThread, so it runs on the main thread whichever
        // thread the player calls back on.
        runOnUiThread(() -> AppLog.printD(HLATVideoDetail.class.getSimpleName(), message));
    }
}
