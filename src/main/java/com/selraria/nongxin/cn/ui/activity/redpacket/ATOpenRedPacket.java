/*
 * Shows a received red packet and claims it at once. initData fills in the sender's name and the
 * tip and fires the open request; the open button only sends a new request while no request is
 * marked as opening. The result arrives through onReceiverNotify, and handleOpenResult acts only
 * once at least 800 ms have passed since the request started, with a floor of 50 ms, so the
 * opening animation plays for a while. A successful group claim shows the amount in place; other
 * outcomes move to the detail screen or show the server message. The static callback set by
 * startOpenRedPacket reports claims back to the chat and is cleared in removeListener.
 */
package com.selraria.nongxin.cn.ui.activity.redpacket;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;

import com.netease.nim.redpacket.NIMOpenRpCallback;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.app.App;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.entity.RedpacketOpen;

import app.config.event.EventCenter;
import app.constants.ActionCodes.ChatActions;
import app.logic.RedpacketLogic;
import app.logic.UserLogic;

import nimchat.session.extension.RedPacketAttachment;

public class ATOpenRedPacket extends BaseActivity implements View.OnClickListener {
    public ImageView closeButton;
    public HeadImageView headImage;
    public ImageView openButton;
    public TextView nameText;
    public TextView tipText;
    public TextView lookOthersText;

    public AnimationDrawable openAnimation;
    public RedpacketLogic redPacketRequest;
    public RedPacketAttachment attachment;
    /**
     * True while an open request is in flight or after a success, so onClick sends no second
     * request; errors and failed results set it back to false.
     */
    public boolean opening = false;
    /**
     * The start time of the latest open request, which handleOpenResult uses to pad the animation.
     */
    public long openStartTime;
    /**
     * Static, so it is shared by all instances: a later start replaces it, and removeListener on
     * any instance clears it.
     */
    public static NIMOpenRpCallback callback;

    @Override
    public boolean translucentStatusEnable() {
        return false;
    }

    @Override
    public void initView() {
        closeButton = findViewById(R.id.iv_close);
        headImage = findViewById(R.id.iv_header);
        openButton = findViewById(R.id.iv_open_rp);
        nameText = findViewById(R.id.tv_name);
        tipText = findViewById(R.id.tv_tip);
        lookOthersText = findViewById(R.id.tv_look_others);

        closeButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
        lookOthersText.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // A missing attachment or an unknown sender ends the screen before any request is sent.
        if (attachment == null) {
            finish();
            return;
        }
        UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(attachment.getFromAccount());
        if (userInfo == null) {
            finish();
            return;
        }
        headImage.loadBuddyAvatar(attachment.getFromAccount());
        // The name is looked up off the main thread in this order: "我" for the current user, then
        // the contact alias. In a group, team nick is tried next, then the user name in any chat.
        // The text is set back on the UI thread.
        App.getExecutor().execute(() -> {
            String name;
            if (SpUtils.getUserInfo(ATOpenRedPacket.this).getId().equals(attachment.getFromAccount())) {
                name = "我";
            } else {
                name = NimUIKit.getContactProvider().getAlias(attachment.getFromAccount());
            }

            if (attachment.isGroup() && TextUtils.isEmpty(name)) {
                TeamMember teamMember = NimUIKit.getTeamProvider().getTeamMember(attachment.getSessionId(), attachment.getFromAccount());
                if (teamMember != null) name = teamMember.getTeamNick();
            }
            if (TextUtils.isEmpty(name)) name = userInfo.getName();
            String finalName = name;
            runOnUiThread(() -> nameText.setText(finalName));
        });
        tipText.setText(attachment.getRpContent());

        showOpenView();

        // The open request starts without waiting for a tap, and opening is set so that a tap
        // meanwhile does nothing.
        openRedPacket();
        opening = true;
    }

    public static void startOpenRedPacket(Activity activity, View view, RedPacketAttachment attachment, NIMOpenRpCallback cb) {
        // A one-to-one packet from the current user skips this screen and opens the detail screen,
        // leaving the callback unchanged.
        if (!attachment.isGroup() && attachment.getFromAccount().equals(SpUtils.getUserInfo(activity).getId())) {
            ATRedPacketDetail.startFromAttachment(activity, view, attachment);
            return;
        }
        callback = cb;
        Intent intent = new Intent(activity, ATOpenRedPacket.class);
        intent.putExtra("rpAttachment", attachment);
        ActivityOptionsCompat compat = null;
        if (view != null) {
            // The view gets the shared transition name so the scene transition can grow from it;
            // with no view, a plain scene transition is used.
            ViewCompat.setTransitionName(view, activity.getString(R.string.image_transitionName));
            compat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, ViewCompat.getTransitionName(view));
        } else {
            compat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity);
        }
        activity.startActivity(intent, compat.toBundle());
    }

    @Override
    public void initArgs(Bundle bundle) {
        // Touching outside the window does not close it, so only the close button or back can
        // close it.
        setFinishOnTouchOutside(false);
        if (getIntent() != null) {
            attachment = (RedPacketAttachment) getIntent().getSerializableExtra("rpAttachment");
        }
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().addListener(getAction(),this);
    }

    @Override
    public void removeListener() {
        callback = null;
        EventCenter.getInstance().removeListener(getAction(),this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_open_red_packet;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            finish();
        } else if (v.getId() == R.id.iv_open_rp) {
            if (!opening) {
                openRedPacket();
                opening = true;
            }
        } else if (v.getId() == R.id.tv_look_others) {
            // Opens the detail list for this packet id and closes this screen.
            ATRedPacketDetail.start(this, headImage, attachment.getRpId());
            finish();
        }
    }

    private void showTipMessage(String msg) {
        tipText.setText(msg);
        openButton.setVisibility(View.GONE);

        // Only a group packet offers the list of other receivers.
        if (attachment.isGroup()) {
            lookOthersText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a request is running, because openRedPacket disables the close
        // button until a result re-enables it.
        if (closeButton.isEnabled()) super.onBackPressed();
    }

    private RedpacketLogic getRedPacketRequest() {
        if (redPacketRequest == null) {
            redPacketRequest = new RedpacketLogic();
        }
        return redPacketRequest;
    }

    private void showOpenView() {
        openButton.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.VISIBLE);
    }

    private void openRedPacket() {
        openStartTime = System.currentTimeMillis();
        startOpenAnimation();
        closeButton.setEnabled(false);
        getRedPacketRequest().openRedpacket(makeAction(ChatActions.actionChatRedPacketOpen), attachment.getRpId());
    }

    private void startOpenAnimation() {
        openButton.setImageResource(R.drawable.open_redpackage);
        // stopOpenAnimation uses the drawable stored here, so it works only after this method has
        // run at least once.
        openAnimation = (AnimationDrawable) openButton.getDrawable();
        openAnimation.start();
    }

    private void stopOpenAnimation() {
        openAnimation.stop();
        openButton.setImageResource(R.drawable.rp_open_rp);
    }

    @Override
    public void onReceiverNotify(int action, Object object, int code) {
        if (code == 0) {
            if (action == ChatActions.actionChatRedPacketOpen) {
                opening = true;
                handleOpenResult((RedpacketOpen) object);
            }
        } else if (code == 3 || code == 4) {
            // On error codes 3 and 4, showTipMessage hides the open button, so the error text
            // replaces the prompt instead of inviting a retry.
            stopOpenAnimation();
            opening = false;
            closeButton.setEnabled(true);
            showTipMessage(String.valueOf(object));
        }
    }

    private void handleOpenResult(RedpacketOpen res) {
        UserLogic.getInstance(this).requestUserInfo();
        // For example, a result after 300 ms waits 500 ms more, while one arriving at 780 ms or
        // later waits the 50 ms floor.
        long delayTime = 800 - (System.currentTimeMillis() - openStartTime);
        if (delayTime < 50) delayTime = 50;
        tipText.postDelayed(() -> {
            closeButton.setEnabled(true);
            if (res != null && res.isSuccess()) {
                // A group claim replaces the tip with the amount and tells the chat, with the last
                // flag true once no shares remain.
                if (res.isGroupRP()) {
                    stopOpenAnimation();
                    openButton.setVisibility(View.GONE);
                    SpannableString ss = new SpannableString(String.format(getString(R.string.rp_money_yuan), res.getMy_record().getAmount()));

                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(100);
                    // AbsoluteSizeSpan(100) is in pixels and covers every character but the last
                    // one of the formatted text.
                    ss.setSpan(sizeSpan, 0, ss.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    tipText.setText(ss);
                    if (callback != null) {
                        callback.sendMessage(SpUtils.getUserInfo(this).getId(), attachment.getRpId(), res.getRemainder_quantity() > 0 ? false : true);
                    }
                    lookOthersText.setVisibility(View.VISIBLE);
                } else {
                    // A one-to-one claim goes straight to the detail screen, and the chat is told
                    // only when res.getUid() differs from the current user.
                    ATRedPacketDetail.startFromAttachment(ATOpenRedPacket.this, headImage, attachment);
                    UserLogic.getInstance(this).requestUserInfo();

                    if (!SpUtils.getUserInfo(ATOpenRedPacket.this).getId().equals(res.getUid())) {
                        if (callback != null) {
                            callback.sendMessage(SpUtils.getUserInfo(ATOpenRedPacket.this).getId(), attachment.getRpId(), true);
                        }
                    }
                    finish();
                }
            } else {
                opening = false;
                if (callback != null) {
                    // On failure, the detail screen opens if the callback reports hasRead or res
                    // is null. Otherwise the animation stops, the callback updates its status, and
                    // the server message is shown.
                    if (callback.hasRead() || res==null ||res.isSuccess()){
                        ATRedPacketDetail.start(ATOpenRedPacket.this, headImage, attachment.getRpId());
                        finish();
                    }else {
                        stopOpenAnimation();
                        callback.updateStatus();
                        showTipMessage(res.getMessage());
                    }
                } else {
                    // With no callback, every failed or null result leads to the detail screen.
                    ATRedPacketDetail.start(ATOpenRedPacket.this, headImage, attachment.getRpId());
                    finish();
                }
            }

        }, delayTime);
    }
}
