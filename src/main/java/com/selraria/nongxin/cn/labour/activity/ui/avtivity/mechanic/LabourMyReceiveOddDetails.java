/*
 * Shows one order's details with the applicant's resume, lets the user chat with the order's user,
 * and files a report through a popup. initView reads the order id from the Intent and requests the
 * details at once. The reply arrives in onReceiverNotify under loadMyEnrollInfo; it fills the text
 * views and sets chatUserId. A report is sent as submitReport, and a successful reply for it shows
 * a toast and closes the screen. Both requests share one lazily created LabourApi, and their
 * failures share one Snackbar path.
 */
package com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic;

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
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.entity.MyFindOddDetailsBean;
import com.selraria.nongxin.route.NimRouteUtil;

import app.config.event.EventCenter;
import app.labour.api.LabourActions;
import app.labour.request.LabourApi;

/**
 * 功能：接单单据详情
 */
public class LabourMyReceiveOddDetails extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "id" extra, -1 when absent; used both to load the details and as the id sent
     * with a report.
     */
    public int orderId;
    public ActionBar actionBar;
    public LabourApi presenter;
    public TextView needPersonText;
    public TextView needPositionText;
    public TextView workAddressText;
    public TextView workDetailsText;
    public TextView timeText;
    public TextView moneyText;

    public TextView nameText;
    public TextView positionText;
    public TextView seniorityText;
    public TextView educationText;
    public TextView reputationText;
    public TextView addressText;
    public TextView expectationText;
    public TextView contentText;
    /**
     * Filled from the details reply as the order's user id converted to text, then passed to the
     * chat route.
     */
    public String chatUserId;
    public TextView statusText;

    public TextView chatButton;

    @Override
    public void addListener() {
        EventCenter.getInstance().register(LabourActions.loadMyEnrollInfo, this);
        EventCenter.getInstance().register(LabourActions.submitReport, this);
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        int status = getIntent().getIntExtra("status", -1);
        orderId = getIntent().getIntExtra("id", -1);
        actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);
        actionBar.setRightBtn("举报", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The report is filed against the order held in orderId.
                showReportPopup(R.layout.labour_pop_check);

            }
        });
        needPositionText = findViewById(R.id.tv_need_position);
        workAddressText = findViewById(R.id.tv_work_address);
        workDetailsText = findViewById(R.id.tv_work_details);
        needPersonText = findViewById(R.id.tv_need_person);
        timeText = findViewById(R.id.tv_time_odd);
        moneyText = findViewById(R.id.tv_money_odd);

        nameText = findViewById(R.id.tv_name);
        positionText = findViewById(R.id.tv_position);
        seniorityText = findViewById(R.id.tv_time);
        educationText = findViewById(R.id.tv_eduction);
        reputationText = findViewById(R.id.tv_number_ry);
        addressText = findViewById(R.id.tv_address);
        expectationText = findViewById(R.id.tv_money);
        contentText = findViewById(R.id.tv_power);
        statusText = findViewById(R.id.tv_agree);

        chatButton = findViewById(R.id.tv_chat);

        chatButton.setOnClickListener(this);

        // Sent after every view lookup, so the views are already assigned when the reply fills
        // them.
        loadDetails(orderId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.labour_receive_odd_details;
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(LabourActions.loadMyEnrollInfo, this);
        EventCenter.getInstance().unregister(LabourActions.submitReport, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_chat) {
            NimRouteUtil.chatTo(this, chatUserId);
        }
    }

    @Override
    public void onReceiverNotify(int action, Object data, int status) {
        switch (status) {
            // 请求成功
            case 0:
                if (action == LabourActions.loadMyEnrollInfo) {
                    MyFindOddDetailsBean bean = (MyFindOddDetailsBean) data;
                    // Concatenating with "" turns each value into text; a null field shows as
                    // "null".
                    needPersonText.setText(bean.getNeed_number() + "人");
                    needPositionText.setText(bean.getPosition_name() + "");
                    workAddressText.setText(bean.getAddress() + "");
                    workDetailsText.setText(bean.getContent() + "");
                    timeText.setText(bean.getStart_time() + "-" + bean.getEnd_time());
                    moneyText.setText(bean.getAll_money() + "");
                    chatUserId = bean.getUser_id() + "";
                    // Resume views are filled only when the reply has a resume; otherwise they
                    // keep their layout text.
                    if (bean.getUser_resume() != null) {
                        educationText.setText(bean.getUser_resume().getEducation_name() + "");
                        addressText.setText(bean.getUser_resume().getAddress() + "");
                        reputationText.setText("信誉值:" + bean.getUser_resume().getReputation());
                        expectationText.setText(bean.getUser_resume().getExpectation() + "");
                        nameText.setText(bean.getUser_resume().getName() + "");
                        positionText.setText(bean.getUser_resume().getPosition_name() + "");
                        seniorityText.setText(bean.getUser_resume().getSeniority_name() + "");
                        contentText.setText(bean.getUser_resume().getContent() + "");
                    }
                    int enroll_money_status = bean.getEnroll_money_status();
                    // Only 0 and 1 set a wage status text; any other value leaves the view
                    // unchanged.
                    if (enroll_money_status == 0) {
                        statusText.setText("工资状态：未发放");
                    } else if (enroll_money_status == 1) {
                        statusText.setText("工资状态：已发放");
                    }
                } else if (action == LabourActions.submitReport) {
                    Toast.makeText(this, "举报成功", Toast.LENGTH_SHORT).show();
                    // The screen closes after a successful report.
                    exitActivity();
                }
                break;
            // 请求失败
            case 3:
            case 4:
                // The error message carried in data is shown as a Snackbar anchored on the chat
                // button.
                SnackbarUtil.showError(chatButton, String.valueOf(data)).show();
                break;
        }
    }

    private void loadDetails(int id) {
        if (presenter == null) {
            presenter = new LabourApi(this);
        }
        presenter.loadMyEnrollInfo(LabourActions.loadMyEnrollInfo, id);
    }

    private void showReportPopup(int layoutId) {
        View popView = LayoutInflater.from(this).inflate(layoutId, null, false);
        // A full-screen popup with a transparent background; focusable so the EditText can take
        // input, and outside touches can dismiss it.
        PopupWindow popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popWindow.setOutsideTouchable(true);

        popWindow.setTouchable(true);
        popWindow.setFocusable(true);

        TextView tvTitle = popView.findViewById(R.id.tv_title);
        tvTitle.setText("进行举报");

        EditText edtCheckContent = popView.findViewById(R.id.ed_check_content);
        popWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        //确定按钮
        popView.findViewById(R.id.btn_cancel_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty reason shows a toast and keeps the popup open so the user can type one.
                if (TextUtils.isEmpty(edtCheckContent.getText().toString())) {
                    Toast.makeText(LabourMyReceiveOddDetails.this, "请输入原因", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The popup closes as soon as the request is sent, before any reply; the outcome
                // is shown by onReceiverNotify.
                submitReport(orderId + "", edtCheckContent.getText().toString());
                popWindow.dismiss();
            }
        });
        //取消按钮
        popView.findViewById(R.id.btn_cancel_cancel).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                popWindow.dismiss();
            }
        });

    }

    private void submitReport(String id, String content) {
        if (presenter == null) {
            presenter = new LabourApi(this);
        }
        // The third argument is always the text "1" from this screen.
        presenter.submitReport(LabourActions.submitReport, id, 1 + "", content);
    }

    /**
     * Puts the "status" and "id" extras under the keys that initView reads.
     */
    public static void start(Activity activity, int status, int id) {
        Intent intent = new Intent(activity, LabourMyReceiveOddDetails.class);
        intent.putExtra("status", status);
        intent.putExtra("id", id);

        activity.startActivity(intent);
    }
}
