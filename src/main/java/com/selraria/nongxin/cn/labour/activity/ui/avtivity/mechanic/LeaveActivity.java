/*
 * Collects a leave request (a leave type picked from a bottom list, start and end dates and times
 * from picker dialogs, and a typed reason) and submits it through LabourApi. Clicks go through
 * onClick to the pickers, which write their results straight into the text views. submitLeave
 * later reads those views back, validates them and builds the request. The reply arrives later
 * through EventCenter under the submitLeave action, registered in addListener and unregistered in
 * removeListener. onReceiverNotify then either closes the screen or shows the error.
 */
package com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.entity.Common;
import com.selraria.nongxin.cn.labour.activity.entity.LabourEducation;
import com.selraria.nongxin.cn.labour.activity.ui.utils.BottomListDialogEx;

import app.config.event.EventCenter;
import app.labour.api.LabourActions;
import app.labour.request.LabourApi;
import app.common.base.core.labour.module.ui.picker.DatePickerHelper;

import java.util.Calendar;

//请假
public class LeaveActivity extends BaseActivity implements View.OnClickListener {

    public ActionBar actionBar;
    public TextView tvStyle;
    public LinearLayout llStyle;
    public TextView tvStartTime;
    public TextView tvEndTime;
    public TextView tvEndSecond;
    public TextView tvStartSecond;

    public BottomListDialogEx leaveTypeDialog;
    public LinearLayout llStartTime,llEndTime;
    public Button btnPublish;
    public EditText etReason;

    @Override
    public void addListener() {
        // Paired with removeListener; without this registration onReceiverNotify never receives
        // the submit result.
        EventCenter.getInstance().register(LabourActions.submitLeave,this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.actionBar);
        // The back action closes the screen through exitActivity.
        actionBar.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });
        tvStyle = findViewById(R.id.tv_style);
        tvStyle.setOnClickListener(this);
        // Both the row container and its inner text open the same picker, so the whole row is
        // tappable; onClick treats each pair as one target.
        llStyle = findViewById(R.id.ll_style);
        llStyle.setOnClickListener(this);
        tvStartTime = findViewById(R.id.tv_start_time);
        tvStartTime.setOnClickListener(this);
        llStartTime = findViewById(R.id.ll_start_time);
        llStartTime.setOnClickListener(this);
        tvEndTime = findViewById(R.id.tv_time_end);
        tvEndTime.setOnClickListener(this);
        tvEndSecond = findViewById(R.id.tv_end_second);
        tvEndSecond.setOnClickListener(this);
        tvStartSecond = findViewById(R.id.tv_start_second);
        tvStartSecond.setOnClickListener(this);
        // etReason gets no click listener; it is only read when submitting.
        etReason = findViewById(R.id.ed_leave_reason);
        llEndTime = findViewById(R.id.ll_end_time);
        llEndTime.setOnClickListener(this);

        btnPublish = findViewById(R.id.btn_publish);
        btnPublish.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.labour_leave_activity;
    }

    @Override
    public void initArgs(Bundle bundle) {

    }



    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(LabourActions.submitLeave,this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Dispatch is by view id; ids not listed here, such as the reason field, are ignored.
        if (id == R.id.btn_publish){
           submitLeave();// 提交请假
        }else if (id == R.id.ll_start_time || id == R.id.tv_start_time){
            showDatePicker(tvStartTime);
        }else if (id == R.id.ll_end_time || id == R.id.tv_time_end){
            showDatePicker(tvEndTime);
        }else if (id == R.id.ll_style || id == R.id.tv_style){
            showLeaveReasonDialog(tvStyle);
        }else if (id == R.id.tv_start_second){
            showTimePicker(tvStartSecond);
        }else if (id == R.id.tv_end_second){
            showTimePicker(tvEndSecond);
        }
    }

    /**
     * Type code sent to the server, derived from the label in tvStyle. As a field, it keeps
     * whatever value it already had (initially 0) when the label matches none of the cases below.
     */
    public int leaveTypeIndex;
    private void submitLeave() {
        String leaveStyle = tvStyle.getText().toString().trim();
        String dateStart = tvStartTime.getText().toString().trim();
        String dateEnd = tvEndTime.getText().toString().trim();
        String timeStart = tvStartSecond.getText().toString().trim();
        String timeEnd = tvEndSecond.getText().toString().trim();
        // The dialog fills tvStyle with the chosen item's name from LabourEducation.getLeaveTypes,
        // so these strings must match those names; for example a label of "事假" sends "0" and "产假"
        // sends "5".
        if (leaveStyle.equals("产假")){
            leaveTypeIndex  = 5;
        }else if (leaveStyle.equals("婚假")){
            leaveTypeIndex  = 4;
        }else if (leaveStyle.equals("年假")){
            leaveTypeIndex  = 2;
        }else if (leaveStyle.equals("事假")){
            leaveTypeIndex  = 0;
        }else if (leaveStyle.equals("病假")){
            leaveTypeIndex  = 1;
        }else if (leaveStyle.equals("调休")){
            leaveTypeIndex  = 3;
        }
        // Checks run in order and stop at the first empty field, so only one error shows at a
        // time; the two time fields are not checked.
        if (TextUtils.isEmpty(leaveStyle)) {
            SnackbarUtil.showError(btnPublish,"请假类型不能为空").show();
            return;
        } else if (TextUtils.isEmpty(dateStart)) {
            SnackbarUtil.showError(btnPublish,"开始时间不能为空").show();
            return;
        }else if (TextUtils.isEmpty(dateEnd)) {
            SnackbarUtil.showError(btnPublish,"结束时间不能为空").show();
            return;
        }
        String reason = etReason.getText().toString().trim();
        if (TextUtils.isEmpty(reason)) {
            SnackbarUtil.showError(btnPublish,"").show();
            return;
        }
        // Each value is the date text, one space, then the time text, so an unpicked time leaves
        // the date followed by a trailing space.
        dateStart = dateStart + " "+timeStart;
        dateEnd = dateEnd + " " +timeEnd;
        // The type index goes out as a string, so 3 becomes "3".
        requestLeave(dateStart,dateEnd,leaveTypeIndex+"",reason);
    }

    @Override
    public void onReceiverNotify(int actionId, Object object, int status) {
        // Status 0 shows a toast for the submit action and then closes the screen whatever the
        // action; statuses 3 and 4 show the object's text as an error and keep the screen open for
        // another try; other statuses do nothing.
        switch (status) {
            case 0:
                if (actionId == LabourActions.submitLeave) {
                    Toast.makeText(this,"",Toast.LENGTH_SHORT).show();
                }
                exitActivity();
                break;
            case 3:
            case 4:
                SnackbarUtil.showError(btnPublish,String.valueOf(object)).show();
                break;
        }
    }


    public LabourApi presenter;
    private void requestLeave(String start_time,String end_time,String ask_type,String ask_reason) {
        // The LabourApi is created on the first submit and reused for later ones.
        if (presenter == null) {
            presenter = new LabourApi(this);
        }
        presenter.submitLeave(LabourActions.submitLeave,start_time,end_time,ask_type,ask_reason);
    }

    private void showLeaveReasonDialog(final TextView targetView) {
        // Any dialog opened earlier is closed before a new one is built, so repeated taps don't
        // stack dialogs.
        BaseDialog.closeDialog(leaveTypeDialog);
        leaveTypeDialog = new BottomListDialogEx(this);
        leaveTypeDialog.setItems(LabourEducation.getLeaveTypes(), null);
        leaveTypeDialog.showTitle("");
        // Only the item's name is written to the view and the position is dropped, so submitLeave
        // has to recover the type from the text.
        leaveTypeDialog.setItemListener((item, pos) -> {
            targetView.setText(((Common)item).name);
        });
        leaveTypeDialog.show();
    }

    private void showTimePicker(final TextView textView) {
        Calendar calendar = Calendar.getInstance();
        //true为24小时
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        boolean is24HourView = true;
        DatePickerHelper.showTime(this, true, "", hour, minute, is24HourView, new DatePickerHelper.TimePickListener() {
            @Override
            public void onTimeSet(int selectedHour, int selectedMinute) {
                // Values are joined without zero padding: 14 and 30 give "14:30", while 9 and 5
                // give "9:5".
                textView.setText(selectedHour+":"+selectedMinute);
            }
            @Override
            public void onCancel() {

            }
        });

    }

    //日期选择器
    private void showDatePicker(final TextView textView){
        // The date picker starts on today's year, month and day.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerHelper.showDate(this,true,"",year,month,day, new DatePickerHelper.DatePickListener() {
            @Override
            public void onDateSet(int year, int month, int day) {
                // Year, month and day are joined by hyphens with no padding, and the month is
                // written exactly as the picker reports it.
                String dateString = year + "-" + month + "-" + day;
                textView.setText(dateString);
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }
}
