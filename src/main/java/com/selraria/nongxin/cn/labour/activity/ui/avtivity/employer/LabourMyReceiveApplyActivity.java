/*
 * Shows one received application, loaded by id, and lets the employer agree to it or ignore it.
 * start passes the status and id in the intent; initView reads them, sets the button state and
 * requests the details through LabourApi. onReceiverNotify fills the views when the loadEnrollInfo
 * result arrives through EventCenter. Agree and ignore send auditEnroll with type 1 or 2, and the
 * activity closes when that succeeds. Sharing uses the share url from the loaded details and does
 * nothing until they have arrived.
 */
package com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.TextImageView;
import com.umeng.socialize.UMShareAPI;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.ShareUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.entity.MyApplyDetailsBean;

import app.config.event.EventCenter;
import app.labour.api.LabourActions;
import app.labour.request.LabourApi;

public class LabourMyReceiveApplyActivity extends BaseActivity implements View.OnClickListener{
    public TextView reputationText;//信誉值
    public TextImageView avatarImage;//头像
    public TextView nameText;//姓名
    public TextView positionText;//职位
    public ImageView shareImage;//分享
    public TextView nameNumText;
    public TextView descriptionText;
    public TextView addressText;
    public TextView educationText;
    public TextView moneyText;//期望工资
    public Button ignoreButton;//忽略
    public Button agreeButton;//同意
    public ImageButton backButton;

    public LabourApi presenter;
    /**
     * This is -1 when the intent has no "id" extra; it is still sent with both the detail and
     * audit requests.
     */
    public int applyId;

    /**
     * Stays null until loadEnrollInfo succeeds; onClick checks it before sharing.
     */
    public MyApplyDetailsBean applyDetails;

    /**
     * The status argument is stored under the "status" extra, which initView reads to
     * decide whether the buttons are enabled.
     */
    public static void start(Activity activity, int status,int applyId) {
        Intent intent = new Intent(activity, LabourMyReceiveApplyActivity.class);
        intent.putExtra("status",status);
        intent.putExtra("id",applyId);
        activity.startActivity(intent);
    }

    private void share(String url){
        // Builds a share message from the url, a fixed title, the share_description string and the
        // current user's avatar, then opens the share UI right away.
        ShareUtil.ShareUi(this, ShareUtil.ShareMessage(this,url, "劳务服务", getString(R.string.share_description), SpUtils.getUserInfo(this).getAvatar()), url).open();
    }
    private void requestDetail(int id){
        if(presenter == null){
            presenter = new LabourApi(this);
        }
        presenter.loadEnrollInfo(LabourActions.loadEnrollInfo,id);
    }
    @Override
    public void addListener() {
        EventCenter.getInstance().register(LabourActions.loadEnrollInfo,this);
        EventCenter.getInstance().register(LabourActions.auditEnroll,this);
    }

    @Override
    public void initArgs(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        int status = getIntent().getIntExtra("status",-1);
        applyId= getIntent().getIntExtra("id",-1);
        findViewById(R.id.iv_back).setOnClickListener(this);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        reputationText = findViewById(R.id.tv_ry);
        avatarImage = findViewById(R.id.iv_avatar);
        avatarImage.setOnClickListener(this);
        nameText = findViewById(R.id.tv_name);
        positionText = findViewById(R.id.tv_position);
        shareImage = findViewById(R.id.iv_share);
        shareImage.setOnClickListener(this);
        descriptionText = findViewById(R.id.tv_description);
        addressText = findViewById(R.id.tv_need_person);
        educationText = findViewById(R.id.tv_time_odd);
        moneyText = findViewById(R.id.tv_money_odd);
        // The layout's btn_invitation view serves as the ignore button and btn_chat as agree;
        // their texts are overwritten here, and onClick maps them to types 2 and 1.
        ignoreButton = findViewById(R.id.btn_invitation);
        ignoreButton.setOnClickListener(this);
        agreeButton = findViewById(R.id.btn_chat);
        agreeButton.setOnClickListener(this);
        ignoreButton.setText("忽略");
        agreeButton.setText("同意");
        // The details arrive asynchronously, so the text views stay empty until onReceiverNotify
        // fills them.
        requestDetail(applyId);
        // Status 1 or 2, the same values submitResult sends, disables both buttons so no further
        // audit can be sent. Any other status, including the default -1 when the extra is missing,
        // leaves them enabled and selected.
        if(status == 1 || status == 2){
            agreeButton.setSelected(false);
            ignoreButton.setSelected(false);
            agreeButton.setEnabled(false);
            ignoreButton.setEnabled(false);
        }else{
            agreeButton.setSelected(true);
            ignoreButton.setSelected(true);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.labour_activity_mechanic_details;
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(LabourActions.loadEnrollInfo,this);
        EventCenter.getInstance().unregister(LabourActions.auditEnroll,this);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to UMShareAPI so share flows started from share() receive
        // their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }else if(id == R.id.btn_invitation){
            submitResult(2);
        }else if(id == R.id.btn_chat){
            submitResult(1);
        }else if(id == R.id.iv_share){
            // Tapping share before the details have loaded does nothing.
            if(applyDetails != null) {
                share(applyDetails.getShare_url());
            }
        }
    }

    @Override
    public void onReceiverNotify(int action,Object result,int returnCode) {
        if (returnCode == 0) {
            if (action == LabourActions.loadEnrollInfo) {
                applyDetails = (MyApplyDetailsBean) result;
                reputationText.setText("信誉值:"+applyDetails.getResume().getReputation());
                nameText.setText(applyDetails.getResume().getName()+"");
                moneyText.setText(applyDetails.getResume().getExpectation()+"");
                positionText.setText(applyDetails.getResume().getPosition_name()+"");
                educationText.setText(applyDetails.getResume().getEducation_name()+"");
                descriptionText.setText(applyDetails.getResume().getContent()+"");
                addressText.setText(applyDetails.getResume().getAddress()+"");
                // The avatar is loaded only when a url is present; otherwise the view keeps its
                // current image.
                if(applyDetails.getUser().getAvatar() != null) {
                    avatarImage.loadImage(applyDetails.getUser().getAvatar(),"");
                }
            }else if(action == LabourActions.auditEnroll){
                // After a successful audit a short message is shown and the screen closes.
                SnackbarUtil.showToast(agreeButton,"成功").show();
                finish();
            }

        }else if(returnCode == 3 || returnCode == 4){
            // Codes 3 and 4 show the result as an error; any other non-zero code is ignored.
            SnackbarUtil.showError(agreeButton,String.valueOf(result)).show();
        }
    }

    /**
     * type is 1 for agree and 2 for ignore, as set in onClick; the result is handled in
     * onReceiverNotify.
     */
    private void submitResult(int type) {
        if(presenter == null){
            presenter = new LabourApi(this);
        }
        presenter.auditEnroll(LabourActions.auditEnroll,applyId,type);
    }


}
