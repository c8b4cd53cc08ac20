/*
 * Shows one received odd-job invitation and lets the user agree to it, ignore it, open its
 * location on a map or share it. launch puts a status and an id into the intent. initView reads
 * them, binds the views and requests the detail. Results return through EventCenter to
 * onReceiverNotify under loadInviteInfo and auditInvite. A loaded detail fills the text views and
 * is kept for the map and share taps, and a successful audit shows a message and closes the
 * screen.
 */
package com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlero.commonlib.utils.SnackbarUtil;
import com.umeng.socialize.UMShareAPI;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.ShareUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.entity.MyReceiveDetailsBean;
import com.selraria.nongxin.route.MapRouteUtil;
import app.config.event.EventCenter;
import app.labour.api.LabourActions;
import app.labour.request.LabourApi;

/**
 * 劳务接收的零活详情
 *
 */

public class MyReceiveDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Is -1 when the intent has no "id" extra; the same value is sent with both the detail request
     * and the audit request.
     */
    public int oddId;

    public TextView addressText;
    public TextView contentText;
    public TextView personText;
    public TextView dateText;
    public TextView positionText;
    public TextView timeText;
    public TextView needPersonText;
    public TextView moneyText;

    public Button ignoreButton;
    public Button agreeButton;
    public ImageView shareImage;

    public LabourApi presenter;

    /**
     * Stays null until a loadInviteInfo result arrives.
     */
    public MyReceiveDetailsBean detailBean;

    /**
     * status 操作状态: 1: 已同意, 2: 已拒绝
     * id 请求的零活ID
     */
    public static void launch(Activity activity, int status, int id) {
        // The "status" and "id" keys must match the getIntExtra calls in initView.
        Intent intent = new Intent(activity, MyReceiveDetailsActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("id", id);
        activity.startActivity(intent);
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_odd_details;
    }

    @Override
    public void initView() {
        // Defaults to -1 when absent; only 1 (agreed) or 2 (ignored) disables the buttons below.
        int status = getIntent().getIntExtra("status", -1);
        oddId = getIntent().getIntExtra("id", -1);
        findViewById(R.id.iv_back).setOnClickListener(this);

        addressText = findViewById(R.id.tv_address_odd);
        dateText = findViewById(R.id.tv_date_odd);
        personText = findViewById(R.id.tv_person_odd);
        contentText = findViewById(R.id.tv_content_odd);
        positionText = findViewById(R.id.tv_position_odd);
        timeText = findViewById(R.id.tv_time_odd);
        moneyText = findViewById(R.id.tv_money_odd);
        needPersonText = findViewById(R.id.tv_need_person);
        ignoreButton = findViewById(R.id.btn_apply);
        agreeButton = findViewById(R.id.btn_chat);
        shareImage = findViewById(R.id.iv_share);
        shareImage.setOnClickListener(this);

        agreeButton.setOnClickListener(this);
        ignoreButton.setOnClickListener(this);
        addressText.setOnClickListener(this);

        // ignoreButton (btn_apply) sends type 2 and agreeButton (btn_chat) type 1, matching the
        // status codes accepted by launch.
        ignoreButton.setText("忽略");
        agreeButton.setText("同意");
        // The request is asynchronous, so the button state below is set before any detail arrives.
        requestDetail(oddId);

        // An invitation already agreed to or ignored gets both buttons disabled, so it cannot be
        // audited twice from here.
        if (status == 1 || status == 2) {
            agreeButton.setSelected(false);
            ignoreButton.setSelected(false);

            agreeButton.setEnabled(false);
            ignoreButton.setEnabled(false);
        } else {
            agreeButton.setSelected(true);
            ignoreButton.setSelected(true);
        }


    }

    @Override
    public void initData() {

    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(LabourActions.loadInviteInfo, this);
        EventCenter.getInstance().register(LabourActions.auditInvite, this);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(LabourActions.loadInviteInfo, this);
        EventCenter.getInstance().unregister(LabourActions.auditInvite, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the Umeng share API so that share flows opened by shareOdd
        // receive their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_chat) { //同意
            submitAction(1);
        } else if (id == R.id.btn_apply) { //忽略
            submitAction(2);
        } else if (id == R.id.tv_address_odd) {
            // detailBean stays null until loadInviteInfo succeeds, so map and share taps do
            // nothing before the detail loads.
            if (detailBean != null) {
                MyReceiveDetailsBean.TemporaryBean bean = detailBean.getTemporary();
                // Takes the latitude, longitude and address from the invitation's temporary
                // record.
                MapRouteUtil.showLocation(MyReceiveDetailsActivity.this, bean.getLat(),bean.getLng(),bean.getAddress());
            }
        } else if (id == R.id.iv_share) {

            if (detailBean != null) {
                shareOdd(detailBean.getShare_url());
            }

        }
    }


    @Override
    public void onReceiverNotify(int action, Object object, int state) {
        // State 0 is success; the action code decides which of the two requests finished.
        if (state == 0) {
            if (action == LabourActions.loadInviteInfo) {
                // Kept for the map and share taps; every field shown below comes from
                // getTemporary().
                detailBean = (MyReceiveDetailsBean) object;
                addressText.setText("" + detailBean.getTemporary().getAddress());
                dateText.setText("" + detailBean.getTemporary().getCreated_at());
                personText.setText("" + detailBean.getTemporary().getContacts());
                contentText.setText("" + detailBean.getTemporary().getContent());
                positionText.setText("" + detailBean.getTemporary().getPosition_name());
                // Start and end are joined with a hyphen, so a start of 8 and an end of 17 display
                // as "8-17".
                timeText.setText(detailBean.getTemporary().getStart_time() + "-" + detailBean.getTemporary().getEnd_time());
                needPersonText.setText(detailBean.getTemporary().getNeed_number() + "人");
                moneyText.setText("" + detailBean.getTemporary().getAll_money());

            } else if (action == LabourActions.auditInvite) {
                SnackbarUtil.showToast(agreeButton, "成功").show();
                // Closes the screen after success; when it was opened from MyReceiveListActivity,
                // that screen's onResume reloads the list.
                finish();
            }

        } else if (state == 3 || state == 4) {
            // States 3 and 4 show the error text; any other state is ignored.
            SnackbarUtil.showError(agreeButton, String.valueOf(object)).show();
        }
    }

    private void requestDetail(int id) {
        if (presenter == null) {
            presenter = new LabourApi(this);
        }
        presenter.loadInviteInfo(LabourActions.loadInviteInfo, id);
    }

    /**
     * Type 1 agrees and type 2 ignores; the request always carries oddId from the launching
     * intent.
     */
    private void submitAction(int type) {
        if (presenter == null) {
            presenter = new LabourApi(this);
        }
        presenter.auditInvite(LabourActions.auditInvite, oddId, type);
    }

    private void shareOdd(String url) {
        // Builds a share message from the URL, a fixed title, the share_description string and the
        // current user's avatar, then opens the share panel for it.
        ShareUtil.ShareUi(this,
                ShareUtil.ShareMessage(this, url,"劳务服务",getString(R.string.share_description), SpUtils.getUserInfo(this).getAvatar()), url)
                .open();
    }

}
