/*
 * Collects and sends an interview invitation for one resume. start passes the VitaeBean as the
 * "data" extra, and initView closes the screen at once without it. Otherwise initView wires the
 * form, fills company name, address and mobile from the "mycompany" object in SpUtils, and sets
 * the time to now. initData loads the company's jobs, and each list that arrives drops any built
 * picker so the next tap rebuilds it with the new list. Sending needs a picked job; on success the
 * reply text is shown and the screen closes.
 */
package com.selraria.nongxin.cn.job.ui.activity.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.utils.TimeUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.dorlero.commonlib.widgets.LoadingDialog;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.entity.JobCompany;
import com.selraria.nongxin.cn.job.entity.JobEntity;
import com.selraria.nongxin.cn.job.entity.VitaeBean;
import com.selraria.nongxin.cn.job.ui.dialog.BottomMSListDialog;

import app.config.event.EventCenter;
import app.job.JobActions;
import app.job.logic.JobLogic;
import app.platform.core.modules.job.ui.dialog.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Interview extends BaseActivity implements View.OnClickListener{
    //邀请面试的人
    public TextView invitingPerson;
    //面试时间
    public TextView interviewTime;
    //面试的职位
    public TextView jobInterview;
    //公司名称
    public EditText corporateName;
    //面试地点
    public EditText interviewPlace;
    //联系人
    public EditText contacts;
    //联系方式
    public EditText contactInformation;
    //备注信息
    public EditText noteInformation;
    //取消/发送
    public TextView interCancel,interSend;
    /**
     * Holds the chosen interview time: now at start, updated by the picker, and read as seconds on
     * send.
     */
    public Calendar calendar;
    public TimePickerDialog timePicker;
    public VitaeBean vitae;
    public JobLogic request;
    /**
     * Null until the first tap on the job picker, and set back to null whenever a new job list
     * arrives.
     */
    public BottomMSListDialog jobListDialog;
    public List<JobEntity> jobs;
    /**
     * Id of the picked job; while it is empty, send shows a prompt and sends nothing.
     */
    public String selectedJobId;
    public ActionBar actionBar;
    public LoadingDialog loadingDialog;

    public static void start(Context context, VitaeBean vitae) {
        Intent starter = new Intent(context, Interview.class);
        starter.putExtra("data", vitae);
        context.startActivity(starter);
    }

    @Override
    public void initArgs(Bundle bundle) {
        // start put the bean as a Parcelable extra under this same key.
        vitae = getIntent().getParcelableExtra("data");
    }

    @Override
    public int getLayoutId() {
        return R.layout.job_activity_interview;
    }

    @Override
    public void initView() {
        if (vitae == null) {
            // Without a resume the screen closes, and the return skips the view setup below.
            finish();
            return;
        }
        actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);
        invitingPerson = findViewById(R.id.inviting_person);
        interviewTime = findViewById(R.id.interview_time);
        interviewTime.setOnClickListener(this);
        jobInterview = findViewById(R.id.job_interview);
        jobInterview.setOnClickListener(this);
        corporateName = findViewById(R.id.corporate_name);
        interviewPlace = findViewById(R.id.interview_place);
        contacts = findViewById(R.id.contacts);
        contactInformation = findViewById(R.id.contact_information);
        noteInformation = findViewById(R.id.note_information);
        interCancel = findViewById(R.id.inter_cancle);
        interCancel.setOnClickListener(this);
        interSend = findViewById(R.id.inter_send);
        interSend.setOnClickListener(this);
        initTimePicker();

        if (vitae != null)
            invitingPerson.setText(vitae.getName());

        // Company name, address and mobile come from the saved company object. The contact person
        // field stays empty, and nothing is filled when no object is saved.
        JobCompany jobCompany = SpUtils.getObject("mycompany", JobCompany.class);
        if (jobCompany != null) {
            corporateName.setText(jobCompany.name);
            interviewPlace.setText(jobCompany.address);
            contactInformation.setText(jobCompany.mobile);
        }
    }

    private void initTimePicker(){
        calendar = Calendar.getInstance();
        interviewTime.setText(TimeUtil.formatTime(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm"));
        Calendar cal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        // The picker's range runs from the moment it is built to two months later, both passed as
        // "yyyy-MM-dd HH:mm" text.
        endCal.add(Calendar.MONTH, 2);
        timePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(long time) {
                // The picker reports milliseconds, and the label is formatted again from the
                // calendar.
                calendar.setTimeInMillis(time);
                interviewTime.setText(TimeUtil.formatTime(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm"));
            }
        }, TimeUtil.formatTime(cal.getTimeInMillis(), "yyyy-MM-dd HH:mm"), TimeUtil.formatTime(endCal.getTimeInMillis(), "yyyy-MM-dd HH:mm"));
        timePicker.setShowTime(true);
        timePicker.setLooping(true);
    }

    @Override
    public void removeListener() {
        BaseDialog.closeDialog(loadingDialog);
        BaseDialog.closeDialog(jobListDialog);
        EventCenter.getInstance().unregister(getAction(), this);
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void initData() {
        if (request == null)
            request = new JobLogic(this);
        // Asks for the company's jobs with no page and no status, unlike the paged request in
        // FComMyJob.
        request.loadMyJobs(makeAction(JobActions.ACTION_MY_JOB_LIST), null, null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the time label opens the picker at the time the label currently shows.
        if (id == R.id.interview_time) {
            //面试时间
            timePicker.show(interviewTime.getText().toString());
        } else if (id == R.id.job_interview) {
            //面试的职位
            showJobPicker();
        } else if (id == R.id.inter_cancle) {
            //取消面试邀请
            finish();
        } else if (id == R.id.inter_send) {
            //邀请面试
            if (request == null)
                request = new JobLogic(this);
            if (TextUtils.isEmpty(selectedJobId)) {
                // Hides the keyboard so it does not cover the prompt.
                hideInputMethod();
                SnackbarUtil.showToast(actionBar, "请选择面试职位").show();
            } else {
                loadingDialog = LoadingDialog.createLoadingDialog(this);
                // The time is sent as whole seconds, so 90500 ms becomes "90"; the other form
                // fields are sent as typed and may be empty.
                request.inviteInterview(makeAction(JobActions.ACTION_INTERVIEW_INVITE), vitae, selectedJobId, (calendar.getTimeInMillis() / 1000) + "", interviewPlace.getText().toString(), this.contacts.getText().toString(), contactInformation.getText().toString(), noteInformation.getText().toString());
            }
        }
    }

    @Override
    public void onReceiverNotify(int action, Object data, int code) {
        switch (code) {
            case 3:
            case 4:
                // Errors from both the job list and the invite close the loading dialog and show
                // the message.
                BaseDialog.closeDialog(loadingDialog);
                SnackbarUtil.showError(actionBar, String.valueOf(data)).show();
                break;
            case 0:
                if (action == JobActions.ACTION_MY_JOB_LIST) {
                    DataListResponse response = (DataListResponse) data;
                    if (response != null) {//有数据
                        // Raw cast; the items are taken to be JobEntity because jobs is a
                        // List<JobEntity>.
                        jobs = (List) response.data;
                        // Drops the old picker so the next tap builds one from this list.
                        BaseDialog.closeDialog(jobListDialog);
                        jobListDialog = null;
                    }
                } else if (action == JobActions.ACTION_INTERVIEW_INVITE) {
                    BaseDialog.closeDialog(loadingDialog);
                    AndroidUtil.showToast(this, String.valueOf(data));
                    // The invite succeeded, so the form closes after the reply text is shown.
                    finish();
                }
                break;
        }

    }

    private void showJobPicker() {
        // The dialog is built on the first tap with the jobs list as it is at that moment, then
        // reused on later taps until a new list arrives.
        if (jobListDialog == null) {
            List<String> strings = new ArrayList<>(2);
            jobListDialog = new BottomMSListDialog(this, jobs);
            jobListDialog.setOnItemclickListener((resBean, position) -> {
                jobListDialog.dismiss();
                jobInterview.setText(resBean.title);
                // The picked job's title is shown, and its id is kept for send.
                selectedJobId = resBean.id;
            });
        }
        jobListDialog.show();
    }
}
