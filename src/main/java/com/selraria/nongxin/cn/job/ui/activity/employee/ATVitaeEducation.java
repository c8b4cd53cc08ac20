/*
 * Edits one education entry of a resume and returns it to the screen that launched it for a
 * result. start passes an optional EducationBean under "data". initData fills the form from it,
 * and a null bean means a new, blank entry. The school start and end years are held in a single
 * period string joined by "-": initData splits it, and save rebuilds it. save validates the fields
 * and returns the updated bean under "data" with RESULT_OK. Delete also returns RESULT_OK but
 * attaches no intent. All three pickers share the listDialog field and close the previous dialog
 * before creating a new one.
 */
package com.selraria.nongxin.cn.job.ui.activity.employee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.dorlero.commonlib.widgets.ClearableEditTextWithIcon;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.annotation.Company;
import com.selraria.nongxin.cn.job.entity.Common;
import com.selraria.nongxin.cn.job.entity.EducationBean;
import com.selraria.nongxin.cn.job.ui.dialog.BottomListDialogEx;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 用途：教育经历
 */
public class ATVitaeEducation extends BaseActivity {
    public TextView endTimeView;
    public ClearableEditTextWithIcon nameInput;
    public TextView educationView;
    public TextView startTimeView;
    public ClearableEditTextWithIcon disciplineInput;
    public EditText experienceInput;
    public BottomListDialogEx listDialog;
    public ActionBar actionBar;
    public View deleteButton;
    public BaseDialog dialog;
    /**
     * Null until initArgs reads it; initData replaces a null value with a new bean, so save always
     * has an object to write into.
     */
    public EducationBean education;
    public LinearLayout endLayout;

    @Override
    public int getLayoutId() {
        return R.layout.job_activity_vitae_education;
    }

    @Override
    public void initArgs(Bundle extras) {
        // The "data" key matches the one used by start and by the result set in save.
        education = getIntent().getParcelableExtra("data");
    }

    @Override
    public void addListener() {

    }

    @Override
    public void removeListener() {
        // Closes whichever dialogs are still referenced when the screen stops listening.
        BaseDialog.closeDialog(dialog);
        BaseDialog.closeDialog(listDialog);
    }

    @Override
    public boolean useStatusBarColor() {
        return true;
    }

    /**
     * The caller receives requestCode back with the result; passing null opens a blank form with
     * no delete button.
     */
    public static void start(Activity activity, int requestCode, EducationBean education) {
        Intent intent = new Intent(activity, ATVitaeEducation.class);
        intent.putExtra("data", education);
        activity.startActivityForResult(intent, requestCode);
    }

    //初始化界面
    @Override
    public void initData() {
        // A null entry means it is being created, so there is nothing to delete. This uses
        // deleteButton, which initView assigns.
        if (education == null) {
            education = new EducationBean();
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }
        nameInput.setText(education.getName());
        educationView.setText(education.getEducation());
        disciplineInput.setText(education.getDiscipline());
        experienceInput.setText(education.getExperience());
        if (!TextUtils.isEmpty(education.getPeriod())) {
            // The period is split on "-": "2015-2019" gives 2015 as the start and 2019 as the end.
            // Any result other than exactly two parts leaves both time fields empty.
            String[] result = education.getPeriod().trim().split("-");
            if (result.length == 2) {
                startTimeView.setText(result[0]);
                endTimeView.setText(result[1]);
            }
        }
    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.actionbar);
        actionBar.showBack(this);
        startTimeView = findViewById(R.id.start_time);
        endLayout = findViewById(R.id.layoutend);
        endTimeView = findViewById(R.id.end_time);
        educationView = findViewById(R.id.education);
        disciplineInput = findViewById(R.id.inputtype);
        nameInput = findViewById(R.id.inputname);
        experienceInput = findViewById(R.id.experience);
        deleteButton = findViewById(R.id.btnDel);
        actionBar.setRightBtn("保存", view -> save());
        findViewById(R.id.layoutstart).setOnClickListener(v -> showEnrollmentPicker());
        findViewById(R.id.layoutend).setOnClickListener(v -> showGraduationPicker());
        findViewById(R.id.layouteducation).setOnClickListener(v -> showEducationPicker());
        deleteButton.setOnClickListener(v -> showDeleteDialog());
    }

    //被观察者消息
    @Override
    public void onReceiverNotify(int method, Object obj, int err) {
    }

    //显示学历
    private void showEducationPicker() {
        // The previous dialog is closed before the shared field is overwritten, so it is not left
        // open with no reference.
        BaseDialog.closeDialog(listDialog);
        listDialog = new BottomListDialogEx(this);
        // Only the chosen item's name goes into educationView; save later copies that text into
        // the bean.
        listDialog.showItems(Company.getEducation(), null);
        listDialog.setTitleText("选择学历");
        listDialog.setListener((item, position) -> {
            Common bean = (Common) item;
            educationView.setText(bean.name);
        });
        listDialog.show();
    }

    private void showGraduationPicker() {
        BaseDialog.closeDialog(listDialog);
        listDialog = new BottomListDialogEx(this);
        Calendar cal = Calendar.getInstance();
        // Graduation years start five years ahead so that a future graduation can be chosen. With
        // current year Y, the list runs from Y+5 down to 1910, newest first, which is Y-1904
        // entries.
        int year = cal.get(Calendar.YEAR) + 5;
        List years = new ArrayList<>();
        while (year >= 1910) {
            years.add(new Common(String.valueOf(year), year));
            year--;
        }
        listDialog.showItems(years, null);
        listDialog.setTitleText("选择毕业时间");
        listDialog.setListener((item, position) -> {
            endTimeView.setText(item.getTitle());
        });
        listDialog.show();
    }

    //显示入学年份选择器
    private void showEnrollmentPicker() {
        BaseDialog.closeDialog(listDialog);
        listDialog = new BottomListDialogEx(this);
        Calendar cal = Calendar.getInstance();
        // Enrollment years stop at the current year: from Y down to 1910, with no future years.
        int year = cal.get(Calendar.YEAR);
        List years = new ArrayList<>();
        while (year >= 1910) {
            years.add(new Common(String.valueOf(year), year));
            year--;
        }
        listDialog.showItems(years, null);
        listDialog.setTitleText("选择入校时间");
        listDialog.setListener((item, position) -> startTimeView.setText(item.getTitle()));
        listDialog.show();
    }

    //验证输入并保存
    private void save() {
        // The double-tap guard stops a second tap from setting the result and finishing a second
        // time.
        if (AndroidUtil.isFastDoubleClick()) return;
        hideInputMethod();
        String name = nameInput.getText().toString();
        String educationName = educationView.getText().toString();
        String discipline = disciplineInput.getText().toString();
        String startTime = startTimeView.getText().toString();   //入学时间
        String endTime = endTimeView.getText().toString();  //毕业时间
        String experience = experienceInput.getText().toString();
        // The fields are checked in display order, and only the first missing one is reported;
        // experience is optional. Every warning is anchored to nameInput.
        if (TextUtils.isEmpty(name)) {
            SnackbarUtil.showWarning(nameInput, "请输入学校名称").show();
            return;
        }
        if (TextUtils.isEmpty(educationName)) {
            SnackbarUtil.showWarning(nameInput, "请选择学历").show();
            return;
        }
        if (TextUtils.isEmpty(discipline)) {
            SnackbarUtil.showWarning(nameInput, "请输入专业名称").show();
            return;
        }
        if (TextUtils.isEmpty(startTime)) {
            SnackbarUtil.showWarning(nameInput, "请选择入学时间").show();
            return;
        }
        if (TextUtils.isEmpty(endTime)) {
            SnackbarUtil.showWarning(nameInput, "请选择毕业时间").show();
            return;
        }
        education.setName(name);
        education.setDiscipline(discipline);
        education.setExperience(experience);
        education.setEducation(educationName);
        // Joins start and end with the same "-" separator that initData splits on.
        education.setPeriod(StringUtil.formatStr("-", startTime, endTime));
        Intent intent = new Intent();
        intent.putExtra("data", education);
        // RESULT_OK with a "data" extra is what a save looks like to the caller.
        setResult(RESULT_OK, intent);
        finish();
    }

    //显示删除对话框
    private void showDeleteDialog() {
        dialog = new BaseDialog(this);
        dialog.addChoose("取消", v -> BaseDialog.closeDialog(dialog));
        dialog.addChoose("删除", v -> {
            BaseDialog.closeDialog(dialog);
            // Unlike save, no intent is attached, so this RESULT_OK carries no "data" extra.
            setResult(RESULT_OK);
            finish();
        });
        dialog.show();
        dialog.setMsgText("确定要删除该条教育经历吗");
    }
}
