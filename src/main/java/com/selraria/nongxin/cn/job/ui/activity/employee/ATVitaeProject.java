/*
 * Edits one project entry of a resume: a name, a description, and start and end dates chosen with
 * date pickers. start launches the screen for a result with an optional ProjectBean under "data";
 * initData fills the form from it, or creates a blank bean and hides delete when it is null. The
 * two date pickers are created on first use and then reused, and they write "yyyy-MM-dd" text into
 * the time views. save reads the views back, checks the required fields and returns the bean under
 * "data" with RESULT_OK. Delete returns RESULT_OK with no intent.
 */
package com.selraria.nongxin.cn.job.ui.activity.employee;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.utils.TimeUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.dorlero.commonlib.widgets.ClearableEditTextWithIcon;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.entity.ProjectBean;

import java.util.Calendar;

/**
 * 用途：用户简历-项目经验
 */
public class ATVitaeProject extends BaseActivity {
    public ActionBar actionBar;
    public TextView endTimeView;
    public TextView startTimeView;
    public ClearableEditTextWithIcon nameInput;
    public AppCompatEditText contentInput;
    public TextView deleteButton;
    public ProjectBean project;
    public BaseDialog dialog;
    /**
     * The date pickers are created lazily by their show methods and closed in removeListener; they
     * stay null until first tapped.
     */
    public DatePickerDialog startDatePicker;
    public DatePickerDialog endDatePicker;

    @Override
    public int getLayoutId() {
        return R.layout.job_activity_vitae_project;
    }

    @Override
    public void initArgs(Bundle extras) {
        // The "data" key matches start and save.
        project = getIntent().getParcelableExtra("data");
    }

    @Override
    public void addListener() {

    }

    @Override
    public void removeListener() {
        BaseDialog.closeDialog(dialog);
        BaseDialog.closeDialog(startDatePicker);
        BaseDialog.closeDialog(endDatePicker);
    }

    @Override
    public boolean useStatusBarColor() {
        return true;
    }

    public static void start(Activity activity, int requestCode, ProjectBean project) {
        Intent intent = new Intent(activity, ATVitaeProject.class);
        intent.putExtra("data", project);
        activity.startActivityForResult(intent, requestCode);
    }

    //初始化界面
    @Override
    public void initData() {
        // A null project means a new entry: delete is hidden and save gets an empty bean to fill
        // in.
        if (project == null) {
            deleteButton.setVisibility(View.GONE);
            project = new ProjectBean();
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }
        nameInput.setText(project.getName());
        // The stored dates are shown exactly as they were saved, which is the "yyyy-MM-dd" text
        // the pickers produced.
        startTimeView.setText(project.getStarted_at());
        endTimeView.setText(project.getEnded_at());
        contentInput.setText(project.getDescription());
    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.actionbar);
        actionBar.showBack(this);
        actionBar.setRightBtn("保存", view -> save());
        startTimeView = findViewById(R.id.start_time);
        endTimeView = findViewById(R.id.end_time);
        nameInput = findViewById(R.id.inputname);
        contentInput = findViewById(R.id.workcontent);
        deleteButton = findViewById(R.id.btnDel);
        deleteButton.setOnClickListener(v -> showDeleteDialog());
        findViewById(R.id.layoutend).setOnClickListener(v -> showEndDatePicker());
        findViewById(R.id.layoutstart).setOnClickListener(v -> showStartDatePicker());
    }

    //被观察者消息
    @Override
    public void onReceiverNotify(int method, Object obj, int err) {
    }

    private void showEndDatePicker() {
        // The dialog is built only once. Later taps reuse the same instance, whose first date was
        // the day it was created.
        if (endDatePicker == null) {
            Calendar calendar = Calendar.getInstance();
            endDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // Only the date fields are set, and the time of day is left as it is because
                    // the format drops it. DatePicker months count from zero, as Calendar.MONTH
                    // does, so picking 5 March passes month 2 and formats as "-03-05".
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DATE, dayOfMonth);
                    endTimeView.setText(TimeUtil.formatTime(calendar.getTimeInMillis(), "yyyy-MM-dd"));
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        }
        endDatePicker.show();
    }

    //显示开始日期选择器
    private void showStartDatePicker() {
        // Same lazy, build-once pattern as the end picker, but it writes to startTimeView.
        if (startDatePicker == null) {
            Calendar calendar = Calendar.getInstance();
            startDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DATE, dayOfMonth);
                    startTimeView.setText(TimeUtil.formatTime(calendar.getTimeInMillis(), "yyyy-MM-dd"));
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        }
        startDatePicker.show();
    }

    //显示删除对话框
    private void showDeleteDialog() {
        dialog = new BaseDialog(this);
        dialog.addChoose("取消", v -> BaseDialog.closeDialog(dialog));
        dialog.addChoose("删除", v -> {
            BaseDialog.closeDialog(dialog);
            // No intent is attached, so the caller gets RESULT_OK without a "data" extra. Save
            // always attaches one.
            setResult(RESULT_OK);
            finish();
        });
        dialog.show();
        dialog.setMsgText("确定要删除该条项目经验吗");
    }

    //验证输入并保存
    private void save() {
        // Guards against a double tap returning the result twice.
        if (AndroidUtil.isFastDoubleClick()) return;
        hideInputMethod();
        String name = nameInput.getText().toString();
        String startTime = startTimeView.getText().toString();
        String endTime = endTimeView.getText().toString();
        String description = contentInput.getText().toString();
        // Name, start and end are required and are checked in that order; the description may be
        // empty. Every warning is anchored to nameInput.
        if (TextUtils.isEmpty(name)) {
            SnackbarUtil.showWarning(nameInput, "请输入项目名称").show();
            return;
        }
        if (TextUtils.isEmpty(startTime)) {
            SnackbarUtil.showWarning(nameInput, "请选择开始时间").show();
            return;
        }
        if (TextUtils.isEmpty(endTime)) {
            SnackbarUtil.showWarning(nameInput, "请选择结束时间").show();
            return;
        }
        // The start and end values are copied straight from the views, so they keep the picker's
        // "yyyy-MM-dd" form.
        project.setName(name);
        project.setStarted_at(startTime);
        project.setEnded_at(endTime);
        project.setDescription(description);
        Intent intent = new Intent();
        // The updated bean goes back under the same "data" key it arrived with.
        intent.putExtra("data", project);
        setResult(RESULT_OK, intent);
        finish();
    }
}
