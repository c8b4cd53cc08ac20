/*
 * A dialog-style activity for a red-packet draw. Tapping open spins the button and sends a draw
 * request. When the reply arrives, the view animates from the sign-in layout to a result layout
 * that shows the amount or a claimed-today message. The share button opens a board of four
 * platforms, and a successful share sends a reward request and finishes. Back is ignored and
 * outside touches don't dismiss, so only the close buttons or a finished share end the dialog.
 * Requests go out with makeAction of an ActionCodes value, and onReceiverNotify tells the replies
 * apart by comparing the action with those codes.
 */
package com.selraria.nongxin.cn.ui.activity.friends;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.app.App;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.ShareUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.route.constants.AppConfig;

import com.umeng.socialize.media.UMWeb;
import app.config.event.EventCenter;
import app.constants.ActionCodes;
import app.logic.RedpacketShareLogic;

@Route(path = "/app/shake_dialog")
public class ATHuodongDialog extends BaseActivity implements View.OnClickListener {

    /**
     * signInLayout is what shows first; shareLayout is revealed by showResult.
     */
    public View signInLayout, closeButton, shareButton, shareLayout, closeShareButton;
    public View openButton;
    public TextView moneyView;
    public TextView tipView;
    public RedpacketShareLogic rewardHelper;
    /**
     * The one callback used for whichever platform the user picks on the share board.
     */
    public UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (rewardHelper == null) {
                rewardHelper = new RedpacketShareLogic(ATHuodongDialog.this);
            }
            // Tagged with actionShakeShareReward, whose success branch in onReceiverNotify does
            // nothing. The dialog finishes at once without waiting for the reply.
            rewardHelper.requestShareReward(makeAction(ActionCodes.UserActions.actionShakeShareReward));
            finish();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            String error = t.getMessage();
            // Cuts the message at the first occurrence of the marker text and keeps what comes
            // before it; a null message fails the isEmpty check and shows up as "null" inside the
            // brackets.
            if (!TextUtils.isEmpty(error) && error.contains("点击查看错误")) {
                error = error.substring(0, error.indexOf("点击查看错误"));
            }
            AndroidUtil.showToast(App.getAppContext(), "分享失败[" + error + "]");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };
    /**
     * The time open was tapped, used to make the spin last about a second before the result
     * appears.
     */
    public long openTime;
    public ObjectAnimator openAnimator;

    @Override
    public boolean translucentStatusEnable() {
        return false;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_huodong_dialog;
    }

    @Override
    public void initArgs(Bundle savedInstanceState) {
        // Touches outside the dialog window do not finish the activity.
        setFinishOnTouchOutside(false);
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void initView() {
        signInLayout = findViewById(R.id.layoutSignIn);
        shareLayout = findViewById(R.id.layoutShare);
        closeShareButton = findViewById(R.id.btnCloseShare);
        moneyView = findViewById(R.id.tvMoney);
        tipView = findViewById(R.id.tipTextView);
        shareButton = findViewById(R.id.btnShare);
        closeButton = findViewById(R.id.btnClose);
        openButton = findViewById(R.id.btnOpen);

        closeButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        closeShareButton.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(), this);
        // Releases the share SDK's hold on this activity along with removing the event listener.
        UMShareAPI.get(this).release();
    }

    @Override
    public boolean enableShake() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on so the share SDK receives the outcome of the platform screens it
        // launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClose:
            case R.id.btnCloseShare:
                finish();
                break;
            case R.id.btnOpen:
                openRedPacket();
                break;
            case R.id.btnShare:
                share();
                break;
        }
    }

    @Override
    public void onReceiverNotify(int action, Object obj, int resultCode) {
        // 0: success, 3 and 4: request failed
        switch (resultCode) {
            case 0:
                if (action == ActionCodes.UserActions.actionShakeRedEnvelope) {
                    final String result = (String) obj;
                    long duration = System.currentTimeMillis() - openTime;
                    // Waits for whatever is left of one second, but at least 50 ms: a reply after
                    // 300 ms waits 700 ms, while a reply after 1200 ms gives -200, which is raised
                    // to 50.
                    duration = Math.max(1000 - duration, 50);
                    signInLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showResult(result);
                        }
                    }, duration);
                } else if (action == ActionCodes.UserActions.actionShakeShareReward) {

                }
                break;
            case 3:
            case 4:
                // A failure shows the same empty-result state as an already-claimed draw, plus a
                // toast with the reply text.
                showResult(null);
                AndroidUtil.showToast(ATHuodongDialog.this, String.valueOf(obj));
                break;
        }
    }

    private void openRedPacket() {
        // Ignores rapid repeat taps so only one draw request goes out.
        if (AndroidUtil.isFastDoubleClick()) {
            return;
        }
        startRotation();
        // Recorded after the spin starts, before the request is sent.
        openTime = System.currentTimeMillis();
        if (rewardHelper == null) {
            rewardHelper = new RedpacketShareLogic(this);
        }
        rewardHelper.shakeRedpacket(makeAction(ActionCodes.UserActions.actionShakeRedEnvelope));
    }

    private void startRotation() {
        if (openAnimator == null) {
            // Each turn takes 400 ms and repeats with no end until resetOpenButton cancels it;
            // close stays disabled while it spins.
            openAnimator = ObjectAnimator.ofFloat(openButton, "RotationY", 0f, 360f);
            openAnimator.setDuration(400);
            openAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        closeButton.setEnabled(false);
        openAnimator.start();
    }

    private void resetOpenButton() {
        if (openAnimator != null) {
            openAnimator.cancel();
        }
        // Cancelling leaves the button mid-turn, so both rotation and rotationY are set back to 0
        // and close is enabled again.
        openButton.setRotation(0);
        openButton.setRotationY(0);
        closeButton.setEnabled(true);
    }

    private void showResult(String result) {
        resetOpenButton();
        // An empty result shows the claimed-today tip with no amount; otherwise the amount gets a
        // yuan suffix, so "1.88" shows as "1.88元".
        if (StringUtil.isEmpty(result)) {
            AndroidUtil.showToast(ATHuodongDialog.this, "今日已领取,明天再来吧!");
            tipView.setText("明天再来领吧");
            moneyView.setText("");
        } else {
            tipView.setText("现金红包");
            moneyView.setText(result + "元");
        }

        // shareLayout becomes visible and grows from 0 to full size over 1000 ms, while the second
        // set shrinks signInLayout over the same time; signInLayout is set to GONE when the first
        // set ends.
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(shareLayout, "scaleY", 0f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(shareLayout, "scaleX", 0f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(1000);
        set.playTogether(scaleX, scaleY);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) { shareLayout.setVisibility(View.VISIBLE); }

            @Override
            public void onAnimationEnd(Animator animator) { signInLayout.setVisibility(View.GONE); }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.start();

        scaleY = ObjectAnimator.ofFloat(signInLayout, "scaleY", 1f, 0f);
        scaleX = ObjectAnimator.ofFloat(signInLayout, "scaleX", 1f, 0f);
        set = new AnimatorSet();
        set.setDuration(1000);
        set.playTogether(scaleY, scaleX);
        set.start();
    }

    private void share() {
        // Builds the shared web link from HOST_URL_V4 plus a fixed path, a title, the description
        // string and the user's avatar.
        UMWeb web = ShareUtil.ShareMessage(this, AppConfig.HOST_URL_V4 + "share/#/appDownlond", "下载找伙伴 红包天天领不停", getString(R.string.base_share_description), SpUtils.getUserInfo(this).getAvatar());
        // The board lists four platforms; picking one shares the web link and reports back through
        // shareListener.
        new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                new ShareAction(ATHuodongDialog.this).withMedia(web).setPlatform(share_media).setCallback(shareListener).share();
            }
        }).open();
    }
}
