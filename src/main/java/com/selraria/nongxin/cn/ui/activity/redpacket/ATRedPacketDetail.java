/*
 * Shows the details of one red packet and the list of people who received it. A caller opens it
 * through start with a packet id, and initArgs reads that id plus an optional attachment from the
 * intent. initView builds the list with a header view. After a short delay, initData asks
 * RedpacketLogic for the detail under an action code. addListener registers this activity with
 * EventCenter under getAction(), so the reply comes back through onReceiverNotify, which stores
 * the detail and calls bindData to fill the header and the list.
 */
package com.selraria.nongxin.cn.ui.activity.redpacket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlero.commonlib.utils.SnackbarUtil;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.entity.RedpacketDetail;
import com.selraria.nongxin.cn.ui.adapter.RPReceiverAdapter;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.route.UserRouteUtil;

import app.config.event.EventCenter;
import app.constants.ActionCodes;
import app.logic.RedpacketLogic;

import java.util.List;

import nimchat.session.extension.RedPacketAttachment;

/**
 * 红包详情页面
 */
public class ATRedPacketDetail extends BaseActivity implements View.OnClickListener{
    /**
     * Packet id from the "redpacketId" extra; requestDetail uses it only when attachment is null.
     */
    public String redpacketId;
    /**
     * Read from the "rpAttachment" extra; when present, its rpId takes priority over redpacketId.
     */
    public RedPacketAttachment attachment;
    /**
     * Stays null until a successful detail reply arrives; bindData and the avatar click both check
     * it.
     */
    public RedpacketDetail detail;
    public TextView usernameView;
    public TextView rpNumView;
    public TextView blessView;
    public TextView recAmountView;
    public TextImageView avatarView;
    public RecyclerView recyclerView;
    public RPReceiverAdapter adapter;
    /**
     * Created lazily by getPresenter and then reused.
     */
    public RedpacketLogic presenter;
    public TextView lookHistoryView;

    /**
     * With a source view, the view gets the shared transition name and the screen animates from
     * it; without one, a plain scene transition is used.
     */
    public static void start(Activity activity, final View view, String redpacketId){
        Intent intent = new Intent(activity, ATRedPacketDetail.class);
        intent.putExtra("redpacketId", redpacketId);
        ActivityOptionsCompat activityOptions = null;
        if (view != null) {
            ViewCompat.setTransitionName(view, activity.getString(R.string.image_transitionName));
            activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, ViewCompat.getTransitionName(view));
        } else {
            activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(activity);
        }
        activity.startActivity(intent, activityOptions.toBundle());
    }

    /**
     * Only the attachment's rpId is passed on; the attachment object itself is not put in the
     * intent.
     */
    public static void startFromAttachment(Activity activity, final View view, RedPacketAttachment attachment){
        start(activity, view, attachment.getRpId());
    }

    @Override
    public void initArgs(Bundle bundle) {
        if (getIntent() != null){
            this.attachment = (RedPacketAttachment) getIntent().getSerializableExtra("rpAttachment");
            this.redpacketId = getIntent().getStringExtra("redpacketId");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_red_packet_detail;
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void initData() {
        // Runs 100 ms later on the list's message queue; if a detail is already held, it rebinds
        // instead of requesting again.
        recyclerView.postDelayed(() -> {
            if(detail == null){
                requestDetail();
            }else{
                bindData();
            }
        }, 100);
    }

    @Override
    public void initView() {
        ActionBar actionBar = findViewById(R.id.actionbar);
        actionBar.setBackgroundColor(ContextCompat.getColor(this, R.color.rp_title_bar));
        actionBar.setTitle("红包详情");
        actionBar.showBack(this);
        recyclerView = findViewById(R.id.listView);
        lookHistoryView = findViewById(R.id.tv_look_rp_history);

        // Inflated with no parent and added as the adapter header, so the sender, blessing and
        // amount views scroll with the receiver rows.
        View headerView = View.inflate(this, R.layout.rp_header_rp_detail, null);
        avatarView = headerView.findViewById(R.id.iv_avatar);
        usernameView = headerView.findViewById(R.id.tv_username);
        blessView = headerView.findViewById(R.id.tv_bless);
        recAmountView = headerView.findViewById(R.id.tv_rec_amount);
        rpNumView = headerView.findViewById(R.id.tv_rp_num);

        //查看红包记录点击事件
        lookHistoryView.setOnClickListener(this);

        LinearLayoutManager linearLayout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayout);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(SpaceItemDecorationUtils.createColorDecoration(getResources().getDimensionPixelOffset(R.dimen.common_line), R.color.common_line));
        adapter = new RPReceiverAdapter();
        adapter.addHeaderView(headerView);
        adapter.bindToRecyclerView(recyclerView);
        // Only taps on a row's iv_header child open a profile, using that record's uid.
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            if(view.getId() == R.id.iv_header) {
                UserRouteUtil.showUserDetail(this, view, adapter.getItem(position).getUid());
            }
        });

        // Taps are ignored until the detail has loaded.
        avatarView.setOnClickListener(v -> {
            if(detail != null){
                UserRouteUtil.showUserDetail(this, v, detail.getUid());
            }
        });
    }

    @Override
    public int getStatusColor() {
        return ContextCompat.getColor(this, R.color.rp_title_bar);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(), this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_look_rp_history:
                break;
        }
    }

    /**
     * Picks one of three layouts. A non-group packet viewed by the detail's uid shows a
     * count-and-amount line, with "done" and count 1 if records exist, or "pending" plus the
     * no-grab tip if not. A non-group packet viewed by anyone else hides the count line and shows
     * the first record's amount in large text. A group packet shows quantity, amount and remainder
     * with the tip while remainder_quantity > 0, and otherwise a done line.
     */
    private void bindData(){
        if(null == detail){
            return;
        }
        if (detail.getSender() != null){
            // Shows "我" (me) when the logged-in user is the sender, and the sender's display name
            // otherwise.
            String username = SpUtils.getUserInfo(this).getId().equals(detail.getSender().getId()) ? "我" : detail.getSender().getDisplayName();
            usernameView.setText(String.format(getString(R.string.rp_who_rp), username));
            avatarView.loadImage(detail.getSender().getAvatar(), detail.getSender().getDisplayName());
        }

        //设置祝福语
        blessView.setText(detail.getMessage());

        if (!detail.isGroupRP()){
            if (SpUtils.getUserInfo(this).getId().equals(detail.getUid())){
                if (StringUtil.isListValidate(detail.getRecords())) {
                    rpNumView.setText(String.format(getString(R.string.rp_single_rp_done), 1, detail.getAmount()));
                }else{
                    rpNumView.setText(String.format(getString(R.string.rp_single_rp), detail.getAmount()));
                    //显示没有领取过的提示语
                    showNoGrabTip();
                }
            } else {
                rpNumView.setText("");
                rpNumView.setVisibility(View.GONE);
                if (StringUtil.isListValidate(detail.getRecords())){
                    SpannableString ss = new SpannableString(String.format(getString(R.string.rp_money_yuan), detail.getRecords().get(0).getAmount()));
                    AbsoluteSizeSpan ass = new AbsoluteSizeSpan(100);// 第一个参数为要设置的字体大小，为int类型
                    // The 100 px size covers every character except the last one of the formatted
                    // amount text, which keeps the normal size.
                    ss.setSpan(ass, 0, ss.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    recAmountView.setText(ss);
                }
            }
        } else {
            if (detail.getRemainder_quantity() > 0){
                rpNumView.setText(String.format(getString(R.string.rp_self_rp_has_left), detail.getQuantity(), detail.getAmount(), detail.getRemainder_amount()));
                //显示没有领取过的提示语
                showNoGrabTip();
            }else{
                rpNumView.setText(String.format(getString(R.string.rp_pin_rp_done), detail.getQuantity(), detail.getAmount()));
            }
            recAmountView.setVisibility(View.GONE);
        }
        // Non-group packets viewed by someone other than the detail's uid return here, so the
        // receiver list is never filled for them.
        if (!detail.isGroupRP() && !SpUtils.getUserInfo(this).getId().equals(detail.getUid())){
            return;
        }
        List<RedpacketDetail.RecordsBean> records = detail.getRecords();
        adapter.setNewData(records);
    }

    private RedpacketLogic getPresenter(){
        if(null == presenter){
            presenter = new RedpacketLogic();
        }
        return presenter;
    }

    private void requestDetail(){
        // With neither an attachment nor an id there is nothing to request, so the screen closes.
        if (attachment == null && TextUtils.isEmpty(redpacketId)){
            finish();
            return;
        }
        // The reply is matched in onReceiverNotify by actionChatRedPacketDetail, so both places must use the
        // same action code.
        getPresenter().getRedpacketDetail(makeAction(ActionCodes.ChatActions.actionChatRedPacketDetail), attachment != null ? attachment.getRpId() : redpacketId);
    }

    @Override
    public void onReceiverNotify(int action, Object obj, int errorCode) {
        // Code 0 is success; other action codes that arrive with it are ignored after the loading
        // dialog closes. Codes 3 and 4 show obj as a warning anchored on blessView. Any other code
        // does nothing.
        switch (errorCode){
            case 0:
                closeLoadingDialog();
                if(action == ActionCodes.ChatActions.actionChatRedPacketDetail){
                    detail = (RedpacketDetail) obj;
                    bindData();
                }
                break;
            case 3:
            case 4:
                closeLoadingDialog();
                SnackbarUtil.showWarning(blessView, String.valueOf(obj)).show();
                break;
            default:
                break;
        }
    }

    /**
     * Reuses the history link view as a gray notice that no one has grabbed the packet yet.
     */
    private void showNoGrabTip(){
        lookHistoryView.setVisibility(View.VISIBLE);
        lookHistoryView.setText(getString(R.string.rp_no_grab_tip));
        lookHistoryView.setTextColor(getResources().getColor(R.color.gray));
    }
}
