/*
 * Lets the user add or edit one work-experience entry and hands it back to the calling screen as
 * an activity result. The caller passes an ExperienceBean under the "data" extra, or none for a
 * new entry. initArgs reads that extra, initView binds the views and click handlers, and initData
 * fills the form or creates a blank bean and hides the delete button. Saving validates the form,
 * copies the values into the same bean and returns it with RESULT_OK under "data". Deleting
 * returns RESULT_OK with no result intent, so a delete result carries no data, unlike a save.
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
import com.selraria.nongxin.cn.job.entity.ExperienceBean;

import java.util.Calendar;

/**
 * 添加工作经历
 */
public class ATVitaeWork extends BaseActivity {
    /**
     * Entry being edited. It is null after initArgs when no extra was passed, and initData then
     * replaces it with a blank bean, so save has a bean to write into once initData has run.
     */
    public ExperienceBean experience;
    public ActionBar actionBar;
    public TextView startTimeView;
    public ClearableEditTextWithIcon positionInput;
    public TextView endTimeView;
    public ClearableEditTextWithIcon salaryInput;
    public ClearableEditTextWithIcon nameInput;
    public AppCompatEditText workContentInput;
    public TextView deleteButton;

    /**
     * Kept as fields so removeListener can close them. The two pickers are built on first use and
     * reused after that.
     */
    public BaseDialog deleteDialog;
    public DatePickerDialog startDatePicker;
    public DatePickerDialog endDatePicker;

    @Override
    public void initArgs(Bundle bundle) {
        experience = getIntent().getParcelableExtra("data");
    }

    @Override
    public int getLayoutId() {
        return R.layout.job_activity_vitae_work;
    }

    /**
     * Builds the picker on the first call, seeded with today's date rather than the entry's stored
     * end date, and reuses that same dialog afterwards, so reopening it keeps the last day the
     * user picked. On confirm, the day is written as yyyy-MM-dd text into endTimeView, which save
     * later reads back as a plain string.
     */
    private void showEndDatePicker() {
        if (endDatePicker == null) {
            Calendar calendar = Calendar.getInstance();
            endDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // A fresh Calendar keeps the current time of day and only year, month and day
                    // are replaced. Month is zero-based as DatePicker reports it, so month index 2
                    // prints as 03.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    endTimeView.setText(TimeUtil.formatTime(calendar.getTimeInMillis(), "yyyy-MM-dd"));
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
        endDatePicker.show();
    }

    /**
     * Same lazy build-and-reuse as the end picker, but the chosen day goes into startTimeView.
     */
    private void showStartDatePicker() {
        if (startDatePicker == null) {
            Calendar calendar = Calendar.getInstance();
            startDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    startTimeView.setText(TimeUtil.formatTime(calendar.getTimeInMillis(), "yyyy-MM-dd"));
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
        startDatePicker.show();
    }

    /**
     * Builds a new dialog on each call and replaces the field. Cancel only closes it. Delete
     * closes it and finishes with RESULT_OK and no data intent.
     */
    private void showDeleteDialog() {
        deleteDialog = new BaseDialog(this);
        deleteDialog.addChoose("取消",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseDialog.closeDialog(deleteDialog);
                    }
                });
        deleteDialog.addChoose("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseDialog.closeDialog(deleteDialog);
                setResult(RESULT_OK);
                finish();
            }
        });
        deleteDialog.show();
        deleteDialog.setMsgText("确定要删除该条工作经历吗");
    }

    /**
     * The first empty field stops the save with a warning. Fields are checked in this order:
     * company name, position, salary, start time, end time. For example, an empty salary with
     * empty dates reports only the salary. Work content may be left empty.
     */
    private void save() {
        if (AndroidUtil.isFastDoubleClick()) {
            return;
        }
        // Runs before any early return, so the keyboard is dismissed even when validation fails.
        hideInputMethod();

        String companyName = nameInput.getText().toString();
        String jobTitle = positionInput.getText().toString();
        String salary = salaryInput.getText().toString();
        String startTime = startTimeView.getText().toString();
        String endTime = endTimeView.getText().toString();
        String workContent = workContentInput.getText().toString();

        if (TextUtils.isEmpty(companyName)) {
            // Every warning below is anchored to nameInput, whichever field is missing.
            SnackbarUtil.showWarning(nameInput, "请输入公司名称").show();
            return;
        }
        if (TextUtils.isEmpty(jobTitle)) {
            SnackbarUtil.showWarning(nameInput, "请输入职位名称").show();
            return;
        }
        if (TextUtils.isEmpty(salary)) {
            SnackbarUtil.showWarning(nameInput, "请输入月薪").show();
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

        // The bean is written only after all checks pass, so a rejected save leaves it unchanged.
        experience.setName(companyName);
        experience.setPosition(jobTitle);
        experience.setStarted_at(startTime);
        experience.setEnded_at(endTime);
        experience.setSalary(salary);
        experience.setWork_content(workContent);

        // Returned under the same "data" key that launch and initArgs use.
        Intent intent = new Intent();
        intent.putExtra("data", experience);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean useStatusBarColor() {
        return true;
    }

    @Override
    public void initData() {
        // A null experience means add mode: there is nothing to remove, so the delete button is
        // hidden. This method relies on views bound in initView.
        if (experience == null) {
            experience = new ExperienceBean();
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }

        // Fills every field from the bean, so in edit mode the form starts with the stored values.
        startTimeView.setText(experience.getStarted_at());
        endTimeView.setText(experience.getEnded_at());
        nameInput.setText(experience.getName());
        workContentInput.setText(experience.getWork_content());
        salaryInput.setText(experience.getSalary());
        positionInput.setText(experience.getPosition());


    }

    @Override
    public void initView() {
        // The date TextViews are not the click targets. The surrounding layoutstart and layoutend
        // rows open the pickers.
        actionBar = findViewById(R.id.actionbar);
        actionBar.showBack(this);
        actionBar.setRightBtn("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        startTimeView = findViewById(R.id.start_time);
        positionInput = findViewById(R.id.inputposition);
        endTimeView = findViewById(R.id.end_time);
        salaryInput = findViewById(R.id.inputsalary);
        nameInput = findViewById(R.id.inputname);
        workContentInput = findViewById(R.id.workcontent);
        deleteButton = findViewById(R.id.btnDel);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
        findViewById(R.id.layoutend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEndDatePicker();
            }
        });

        findViewById(R.id.layoutstart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStartDatePicker();
            }
        });
    }

    /**
     * No event subscription; this screen communicates only through activity results.
     */
    @Override
    public void onReceiverNotify(int id, Object o, int state) {

    }

    @Override
    public void addListener() {

    }

    /**
     * Pass null for experience to open the screen for adding a new entry.
     */
    public static void launch(Activity activity, int requestCode, ExperienceBean experience) {
        // The result reaches the caller's onActivityResult with requestCode.
        Intent intent = new Intent(activity, ATVitaeWork.class);
        intent.putExtra("data", experience);
        activity.startActivityForResult(intent, requestCode);

    }

    /**
     * Closes all three dialogs. Any of these fields may still be null here, for example when a
     * picker was never opened.
     */
    @Override
    public void removeListener() {
        BaseDialog.closeDialog(deleteDialog);
        BaseDialog.closeDialog(startDatePicker);
        BaseDialog.closeDialog(endDatePicker);
    }
}
