/*
 * Shows one job's details and lets the user apply, chat with the publisher, open the job's
 * location on a map or share it. The job is identified by the mydb_id extra that start puts in the
 * intent. initData sends the load request through LabourApi. The reply comes back through
 * EventCenter to onReceiverNotify, which fills the views and records jobId and publisherId. Each
 * action checks that its value has been set, because those values stay 0 or null until the detail
 * arrives.
 */
package com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlero.commonlib.utils.SnackbarUtil;
import com.umeng.socialize.UMShareAPI;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.ShareUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.entity.OddContentBean;
import com.selraria.nongxin.route.MapRouteUtil;
import com.selraria.nongxin.route.NimRouteUtil;

import app.config.event.EventCenter;
import app.labour.api.LabourActions;
import app.labour.request.LabourApi;

public class OddJobDetailsActivity extends BaseActivity implements View.OnClickListener {

    public TextView addressView;
    public TextView dateView;
    public TextView personView;
    public TextView contentView;
    public TextView timeView;
    public TextView positionView;
    public TextView needPersonView;
    public TextView moneyView;
    public Button btnApply;
    public Button btnChat;
    public ImageView share;
    public LabourApi api;
    public String mydbId;
    public OddContentBean jobDetail;
    /**
     * 0 until the detail loads; the chat button does nothing while it is 0.
     */
    public int publisherId;
    /**
     * 0 until the detail loads; the apply button does nothing while it is 0.
     */
    public int jobId;

    /**
     * Puts mydb_id into the extra that initData reads.
     */
    public static void start(Activity activity, String mydb_id) {
        Intent intent = new Intent(activity, OddJobDetailsActivity.class);
        intent.putExtra("mydb_id", mydb_id);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_odd_details;
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        addressView = findViewById(R.id.tv_address_odd);
        dateView = findViewById(R.id.tv_date_odd);
        personView = findViewById(R.id.tv_person_odd);
        contentView = findViewById(R.id.tv_content_odd);
        positionView = findViewById(R.id.tv_position_odd);
        timeView = findViewById(R.id.tv_time_odd);
        moneyView = findViewById(R.id.tv_money_odd);
        needPersonView = findViewById(R.id.tv_need_person);
        btnApply = findViewById(R.id.btn_apply);
        btnChat = findViewById(R.id.btn_chat);
        share = findViewById(R.id.iv_share);
        share.setOnClickListener(this);
        btnChat.setOnClickListener(this);
        btnApply.setOnClickListener(this);
        addressView.setOnClickListener(this);
        // Both buttons start selected; the loaded detail may later unselect and disable the apply
        // button.
        btnApply.setSelected(true);
        btnChat.setSelected(true);
    }

    @Override
    public void addListener() {
        // loadTemporaryInfo carries the detail and enrollTemporary the apply result. removeListener
        // unregisters the same pair.
        EventCenter.getInstance().register(LabourActions.loadTemporaryInfo, this);
        EventCenter.getInstance().register(LabourActions.enrollTemporary, this);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(LabourActions.loadTemporaryInfo, this);
        EventCenter.getInstance().unregister(LabourActions.enrollTemporary, this);
    }

    @Override
    public void initData() {
        mydbId = getIntent().getStringExtra("mydb_id");
        loadDetail(mydbId);
    }

    /**
     * loading详情
     *
     * @param mydbId 详情的mydb_id
     */
    public void loadDetail(String mydbId) {
        // The api is built lazily and shared by loadDetail and apply.
        if (api == null) {
            api = new LabourApi(this);
        }
        api.loadTemporaryInfo(LabourActions.loadTemporaryInfo, mydbId);
    }

    /**
     * 申请加入
     */
    public void apply(String id) {
        if (api == null) {
            api = new LabourApi(this);
        }
        api.enrollTemporary(LabourActions.enrollTemporary, id);
    }

    @Override
    public void onReceiverNotify(int event, Object data, int code) {
        // Code 0 carries the result for either event, and codes 3 and 4 show data as an error
        // snackbar; any other code is ignored.
        switch (code) {
            case 0:
                if (event == LabourActions.loadTemporaryInfo) {
                    // The cast assumes the payload for this event is an OddContentBean.
                    jobDetail = (OddContentBean) data;
                    jobId = jobDetail.getId();
                    publisherId = jobDetail.getUser_id();
                    // Appending "" turns a null field into the text "null" instead of throwing.
                    addressView.setText(jobDetail.getAddress() + "");
                    contentView.setText(jobDetail.getContent() + "");
                    moneyView.setText("￥ " + jobDetail.getAll_money());
                    positionView.setText(jobDetail.getPosition_name() + "");
                    timeView.setText(jobDetail.getStart_time() + "-" + jobDetail.getEnd_time());
                    needPersonView.setText(jobDetail.getNeed_number() + "人");
                    dateView.setText(jobDetail.getCreated_at() + "");
                    personView.setText(jobDetail.getContacts() + "");

                    // Apply stays enabled only when status is 1 and is_enroll is 0; for example,
                    // status 1 with is_enroll 1 disables it.
                    if (jobDetail.getStatus() == 1 && jobDetail.getIs_enroll() == 0){
                        btnApply.setSelected(true);
                        btnApply.setEnabled(true);
                    }else {
                        btnApply.setSelected(false);
                        btnApply.setEnabled(false);
                    }
                } else if (event == LabourActions.enrollTemporary) {
                    Toast.makeText(this, "申请成功", Toast.LENGTH_SHORT).show();
                    // The screen closes after a successful application.
                    exitActivity();
                }
                break;
            case 3:
            case 4:
                SnackbarUtil.showError(addressView, data + "").show();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the share SDK so it can finish a share that left the app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_chat) {
            //聊天
            if (publisherId != 0)
                NimRouteUtil.chatTo(this, publisherId + "");
        } else if (id == R.id.btn_apply) {
            //申请
            if (jobId != 0)
                apply(jobId + "");
        } else if (id == R.id.tv_address_odd) {//定位
            if (jobDetail != null)
                MapRouteUtil.showLocation(this, jobDetail.getLat(), jobDetail.getLng(), jobDetail.getAddress());
        } else if (id == R.id.iv_share) {
            if (jobDetail != null) {
                String shareUrl = jobDetail.getShare_url();
                share(shareUrl);
            }
        }
    }

    /**
     * Builds a share message with the title "劳务服务", the app's share description and the current
     * user's avatar, then opens the share panel for the URL.
     */
    private void share(String shareUrl) {
        ShareUtil.ShareUi(this, ShareUtil.ShareMessage(this, shareUrl,
                "劳务服务", getString(R.string.share_description),
                SpUtils.getUserInfo(this).getAvatar()), shareUrl).open();
    }
}
