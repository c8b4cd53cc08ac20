package com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.config.event.EventCenter;
import app.labour.api.LabourActions;
import app.labour.request.LabourApi;

import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.entity.MyPublishOddDetailsBean;
import com.selraria.nongxin.route.NimRouteUtil;

/**
 * 雇主已发布小单详情
 */
public class LabourPublishOddDetails extends BaseActivity implements View.OnClickListener{

    public LabourApi presenter;
    public ActionBar actionBar;
    public TextImageView avatarImage;
    public TextView nameText;
    public TextView positionText;
    public TextView seniorityText;
    public TextView applicantAddressText;
    public TextView educationText;
    public TextView expectationText;
    public TextView introduceText;
    public TextView needPositionText;
    public TextView labourMoneyText;
    public TextView dateText;
    public TextView addressText;
    public TextView detailsText;
    public TextView otherText;
    public TextView moreText;
    public TextView peopleCountText;

    public Button okButton;
    public Button noButton;

    public int state = 0;
    public int publishId;

    public LinearLayout personInfoLayout;
    public LinearLayout noPersonLayout;

    public TextView chatText;
    public MyPublishOddDetailsBean detailsBean;
    public LinearLayout refundLayout;
    public TextView refundMoneyText;

    public static MyPublishOddDetailsBean getDetailsBean(LabourPublishOddDetails activity) {
        return activity.detailsBean;
    }

    @Override
    public void initArgs(Bundle b) {
    }

    @Override
    public void addListener() {
        // loadMyTemporaryInfo delivers the details, submitCheck the check result, cancelTemporary
        // the refund result and submitReport the report result. Each must be unregistered in
        // removeListener.
        EventCenter.getInstance().register(LabourActions.loadMyTemporaryInfo,this);
        EventCenter.getInstance().register(LabourActions.submitCheck,this);
        EventCenter.getInstance().register(LabourActions.cancelTemporary,this);
        EventCenter.getInstance().register(LabourActions.submitReport,this);
    }

    public TextView reportText;
    public TextView reputationText;

    @Override
    public void initView() {
        // Keys match those written by start(). Missing extras fall back to -1.
        int state = getIntent().getIntExtra("status",-1);
        publishId = getIntent().getIntExtra("id",-1);

        actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);

        noPersonLayout = findViewById(R.id.ll_person_info_none);
        noPersonLayout.setOnClickListener(this);

        avatarImage = findViewById(R.id.iv_avatar);
        nameText = findViewById(R.id.tv_name);

        chatText = findViewById(R.id.tv_chat);
        chatText.setOnClickListener(this);

        reportText = findViewById(R.id.tv_report);
        reportText.setOnClickListener(this);

        positionText = findViewById(R.id.tv_position);
        seniorityText = findViewById(R.id.tv_time);
        reputationText = findViewById(R.id.tv_number_ry);

        introduceText = findViewById(R.id.tv_introduce);
        applicantAddressText = findViewById(R.id.tv_need_person);
        educationText = findViewById(R.id.tv_time_odd);
        expectationText = findViewById(R.id.tv_money_odd);
        personInfoLayout = findViewById(R.id.ll_person_info);

        needPositionText = findViewById(R.id.tv_need_position);
        labourMoneyText = findViewById(R.id.tv_labour_money);
        peopleCountText = findViewById(R.id.tv_number);
        dateText = findViewById(R.id.tv_date);
        addressText = findViewById(R.id.tv_address);
        detailsText = findViewById(R.id.tv_details);

        refundLayout = findViewById(R.id.ll_tk);
        okButton = findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        noButton = findViewById(R.id.btn_no);
        noButton.setOnClickListener(this);
        moreText = findViewById(R.id.tv_more);
        moreText.setOnClickListener(this);

        refundMoneyText = findViewById(R.id.tv_refund_money);
        refundMoneyText.setOnClickListener(this);

        // The details arrive asynchronously, after the button states below are set. If no
        // applicant resume is present, that response hides both buttons again.
        loadDetails(publishId);

        // States 2, 3 and 8 enable agree and refuse. State 7 marks the refund text as cancelled
        // and disables it, leaving the buttons as laid out. Every other state hides both buttons.
        if (state == 2) {
            okButton.setSelected(true);
            okButton.setEnabled(true);
            noButton.setSelected(true);
            noButton.setEnabled(true);
        } else if (state == 3){
            okButton.setSelected(true);
            okButton.setEnabled(true);
            noButton.setSelected(true);
            noButton.setEnabled(true);
        } else if (state == 8){
            okButton.setSelected(true);
            okButton.setEnabled(true);
            noButton.setSelected(true);
            noButton.setEnabled(true);
        }else if (state == 7){
            refundMoneyText.setText("已经取消");
            refundMoneyText.setEnabled(false);
        } else {
            okButton.setEnabled(false);
            noButton.setEnabled(false);
            okButton.setVisibility(View.GONE);
            noButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.labour_publish_odd_details;
    }

    @Override
    public void initData() {
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(LabourActions.loadMyTemporaryInfo,this);
        EventCenter.getInstance().unregister(LabourActions.submitCheck,this);
        EventCenter.getInstance().unregister(LabourActions.cancelTemporary,this);
        EventCenter.getInstance().unregister(LabourActions.submitReport,this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_chat) {
            // detailsBean stays null until loadMyTemporaryInfo succeeds, so chat and "more" do
            // nothing before then.
            if (detailsBean != null) {
                NimRouteUtil.chatTo(this, detailsBean.getUser_resume().getUser_id()+"");
            }
        } else if (viewId == R.id.tv_more) {
            if (detailsBean != null) {
                LabourPublishOddPersonDetails.start(this,detailsBean.getId()+"");
            }
        } else if (viewId == R.id.btn_ok) {
            // Type 2 is a check: "4" approves and "8" refuses.
            showCheckPopup(R.layout.labour_pop_check,"4",2);
        } else if (viewId == R.id.btn_no) {
            showCheckPopup(R.layout.labour_pop_check,"8",2);
        } else if (viewId == R.id.tv_refund_money) {
            // An id of 0 makes no refund request.
            if (publishId != 0){
                requestRefund(publishId);
            }
        } else if (viewId == R.id.tv_report) {
            // Type 1 is a report. Its status argument is ignored, because reportRequest fixes its
            // own.
            showCheckPopup(R.layout.labour_pop_check, "",1);
        }
    }

    @Override
    public void onReceiverNotify(int action, Object object, int status) {
        // 0 means success; 3 and 4 carry an error message
        switch (status){
            case 0:
                if (action == LabourActions.loadMyTemporaryInfo){
                    // Stored for later clicks. The popup reads it through getDetailsBean.
                    detailsBean = (MyPublishOddDetailsBean) object;

                    detailsText.setText(""+detailsBean.getContent());
                    addressText.setText(""+detailsBean.getAddress());
                    dateText.setText(detailsBean.getStart_time()+"-"+detailsBean.getEnd_time());
                    peopleCountText.setText(detailsBean.getNeed_number()+"人");
                    needPositionText.setText(""+detailsBean.getPosition_name());
                    // All money is shown with a "￥ " prefix and no formatting.
                    labourMoneyText.setText("￥ "+detailsBean.getAll_money());

                    // Having a resume means someone has applied: applicant info is shown and
                    // refund is hidden. Without one, the no-applicant and refund areas show and
                    // both buttons are hidden, overriding what initView chose.
                    if (detailsBean.getUser_resume() != null){
                        personInfoLayout.setVisibility(View.VISIBLE);
                        noPersonLayout.setVisibility(View.GONE);
                        refundLayout.setVisibility(View.GONE);
                        introduceText.setText(detailsBean.getUser_resume().getContent());
                        nameText.setText(""+detailsBean.getUser_resume().getName());
                        positionText.setText(""+detailsBean.getUser_resume().getPosition_name());
                        reputationText.setText("信誉值："+detailsBean.getUser_resume().getReputation());
                        applicantAddressText.setText(""+detailsBean.getUser_resume().getAddress());
                        educationText.setText(""+detailsBean.getUser_resume().getEducation_name());
                        expectationText.setText(""+detailsBean.getUser_resume().getExpectation());
                        seniorityText.setText(""+detailsBean.getUser_resume().getSeniority_name());

                        // With no avatar URL, the image keeps its layout default.
                        if (detailsBean.getUser_resume().getAvatar() != null){
                            avatarImage.loadImage(detailsBean.getUser_resume().getAvatar(), "");
                        }
                    }else {
                        personInfoLayout.setVisibility(View.GONE);
                        noPersonLayout.setVisibility(View.VISIBLE);
                        refundLayout.setVisibility(View.VISIBLE);
                        noButton.setVisibility(View.GONE);
                        okButton.setVisibility(View.GONE);
                    }
                }else if (action == LabourActions.submitCheck){
                    Toast.makeText(this,"操作成功",Toast.LENGTH_SHORT).show();
                    exitActivity();
                }else if (action == LabourActions.cancelTemporary){
                    Toast.makeText(this,"操作成功",Toast.LENGTH_SHORT).show();
                    exitActivity();
                }else if (action == LabourActions.submitReport){
                    // A successful report only shows a toast. Unlike check and refund, it does not
                    // close the screen.
                    Toast.makeText(this,"举报成功",Toast.LENGTH_SHORT).show();

                }
                break;
            case 3:
            case 4:
                // Errors from any registered action are shown as a snackbar anchored to the chat
                // text.
                SnackbarUtil.showError(chatText,String.valueOf(object)).show();
                break;
        }
    }

    /**
     * Static trampolines so the popup listener can reach the private request methods.
     */
    public static void sendReport(LabourPublishOddDetails activity, String enrollId, String reason) {
        activity.reportRequest(enrollId, reason);
    }

    public static void sendCheck(LabourPublishOddDetails activity, String id, String status, String content) {
        activity.sendCheckRequest(id,status,content);
    }

    public static void start(Activity from,  int status,int id){
        Intent intent = new Intent(from,LabourPublishOddDetails.class);
        intent.putExtra("status",status);
        intent.putExtra("id",id);
        from.startActivity(intent);
    }

    /**
     * Called with publishId. The result comes back as loadMyTemporaryInfo.
     */
    private void loadDetails(int id){
        if (presenter == null) {
            presenter = new LabourApi(this);
        }
        presenter.loadMyTemporaryInfo(LabourActions.loadMyTemporaryInfo,id);
    }

    /**
     * Refund request. Success arrives as cancelTemporary and closes the screen.
     */
    private void requestRefund(int id){
        if (presenter == null) {
            presenter = new LabourApi(this);
        }
        presenter.cancelTemporary(LabourActions.cancelTemporary,id);
    }

    private void sendCheckRequest(String id,String status,String content){
        if (presenter == null) {
            presenter = new LabourApi(this);
        }
        presenter.submitCheck(LabourActions.submitCheck,id,status,content);
    }

    /**
     * type 1 is a report, whose title is changed to the report text. Any other type is a check
     * that sends status.
     */
    private void showCheckPopup(int layout, String status,int type) {
        View view = LayoutInflater.from(this).inflate(layout, null, false);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);

        final EditText checkContent = view.findViewById(R.id.ed_check_content);
        // Focus is set up before the popup is shown so the reason field is ready for input.
        checkContent.requestFocus();
        checkContent.setFocusableInTouchMode(true);
        checkContent.setFocusable(true);
        checkContent.setCursorVisible(true);

        // MATCH_PARENT both ways, so the popup fills the window. A transparent background plus
        // outside-touchable lets a touch outside dismiss it.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        if (type == 1){
            TextView title = view.findViewById(R.id.tv_title);
            title.setText("进行举报");
        }

        View ok = view.findViewById(R.id.btn_cancel_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty reason is refused with a toast. Whitespace-only text passes.
                if (!TextUtils.isEmpty(checkContent.getText().toString())){
                    if (type == 1) {
                        // A report targets the applicant's enroll id, while a check targets the
                        // publish id. Both read detailsBean.
                        sendReport(LabourPublishOddDetails.this,getDetailsBean(LabourPublishOddDetails.this).getUser_resume().getEnroll_id()+"",checkContent.getText().toString());
                    } else {
                        sendCheck(LabourPublishOddDetails.this,getDetailsBean(LabourPublishOddDetails.this).getId()+"",status,checkContent.getText().toString());
                    }
                    popupWindow.dismiss();
                }else {
                    Toast.makeText(LabourPublishOddDetails.this, "请输入原因", Toast.LENGTH_SHORT).show();
                }
            }
        });

        View cancel = view.findViewById(R.id.btn_cancel_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    private void reportRequest(String enrollId,String reason){
        if (presenter == null) {
            presenter = new LabourApi(this);
        }
        // Reports always go out as audit type "2" under submitReport.
        presenter.submitReport(LabourActions.submitReport, enrollId,"2",reason);
    }
}
