/*
 * Edits the basic resume details: name, mobile number, birth year, years of work and highest
 * education. createIntent only builds the Intent with an optional VitaeBean under "data", and the
 * caller starts it. The three pickers are reached through onLayoutClick, which routes taps by view
 * id. Each picker writes its display text to a view and its coded value into vitae as soon as an
 * item is chosen. save checks that every field is filled in, copies only the name and mobile
 * number into vitae, and returns it under "data" with RESULT_OK.
 */
package com.selraria.nongxin.cn.job.ui.activity.employee;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.dorlero.commonlib.widgets.ClearableEditTextWithIcon;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.annotation.Company;
import com.selraria.nongxin.cn.job.entity.Common;
import com.selraria.nongxin.cn.job.entity.VitaeBean;
import com.selraria.nongxin.cn.job.ui.dialog.BottomListDialogEx;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 用途：简历基本信息模块
 */
public class ATVitaeUser extends BaseActivity {
    public ClearableEditTextWithIcon nameInput; //姓名
    public BottomListDialogEx listDialog;
    public TextView ageView;
    public TextView experienceView;
    public TextView educationView;
    public ActionBar actionBar;
    public ClearableEditTextWithIcon mobileInput;
    /**
     * Picker choices are written into this bean at once; name and mobile reach it only in save.
     */
    public VitaeBean vitae;

    @Override
    public int getLayoutId() {
        return R.layout.job_activity_vitae_user;
    }

    @Override
    public void initArgs(Bundle extras) {
        vitae = getIntent().getParcelableExtra("data");
    }

    @Override
    public void addListener() {

    }

    @Override
    public void removeListener() {
        BaseDialog.closeDialog(listDialog);
    }

    /**
     * Returns the Intent instead of starting it, so the caller chooses how to launch it.
     */
    public static Intent createIntent(Context context, VitaeBean vitae) {
        Intent intent = new Intent(context, ATVitaeUser.class);
        intent.putExtra("data", vitae);
        return intent;
    }

    //初始化界面
    @Override
    public void initData() {
        // A missing bean is replaced so that the picker callbacks and save always have an object
        // to write into.
        if (vitae == null) {
            vitae = new VitaeBean();
        }
        nameInput.setText(vitae.getName());
        educationView.setText(vitae.getEducation_name());
        experienceView.setText(vitae.getWork_years_name());
        // The stored year is shown without a suffix. Picking shows "1990年" in the view but stores
        // "1990".
        ageView.setText(vitae.getBirthyear());
        mobileInput.setText(vitae.getMobile());
    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.actionbar);
        actionBar.setRightBtn("保存", view -> save());
        actionBar.showBack(this);
        educationView = findViewById(R.id.tveducation);
        nameInput = findViewById(R.id.tvname);
        experienceView = findViewById(R.id.tvexperience);
        ageView = findViewById(R.id.tvage);
        mobileInput = findViewById(R.id.tvmobile);
    }

    //被观察者消息
    @Override
    public void onReceiverNotify(int method, Object obj, int err) {
    }

    /**
     * initView attaches no listener to these layouts; this public method dispatches taps by id,
     * and any other id is ignored.
     */
    public void onLayoutClick(View view) {
        int id = view.getId();
        if (id == R.id.layoutage) {
            showAgePicker();
        } else if (id == R.id.layouteducation) {
            showEducationPicker();
        } else if (id == R.id.layoutexperience) {
            showExperiencePicker();
        }
    }

    //显示出生年份选择器
    private void showAgePicker() {
        BaseDialog.closeDialog(listDialog);
        listDialog = new BottomListDialogEx(this);
        Calendar cal = Calendar.getInstance();
        // The latest birth year offered is 14 years before the current year. With current year Y,
        // the list runs from Y-14 down to 1910, newest first.
        int year = cal.get(Calendar.YEAR) - 14;
        List years = new ArrayList<>();
        while (year >= 1910) {
            years.add(new Common(year + "年", year));
            year--;
        }
        listDialog.showItems(years, null);
        listDialog.show();
        listDialog.setListener((item, position) -> {
            Common bean = (Common) item;
            ageView.setText(bean.getTitle());
            // Only the number is stored, not the title with its "年" suffix.
            vitae.setBirthyear(String.valueOf(bean.value));
        });
    }

    //显示学历
    private void showEducationPicker() {
        BaseDialog.closeDialog(listDialog);
        listDialog = new BottomListDialogEx(this);
        listDialog.showItems(Company.getEducation(), null);
        listDialog.show();
        listDialog.setListener((item, position) -> {
            educationView.setText(item.getTitle());
            Common bean = (Common) item;
            // The coded value and the display name are stored separately: education holds the
            // value, and education_name holds the text that initData shows.
            vitae.setEducation(String.valueOf(bean.value));
            vitae.setEducation_name(bean.name);
        });
    }

    //显示工作经验
    private void showExperiencePicker() {
        BaseDialog.closeDialog(listDialog);
        listDialog = new BottomListDialogEx(this);
        listDialog.showItems(Company.getExperience(), null);
        listDialog.show();
        listDialog.setListener((item, position) -> {
            experienceView.setText(item.getTitle());
            Common bean = (Common) item;
            // Work years follow the same split, with the code in work_years and the label in
            // work_years_name.
            vitae.setWork_years(String.valueOf(bean.value));
            vitae.setWork_years_name(bean.name);
        });
    }

    //验证输入并保存
    private void save() {
        // Guards against a double tap returning the result twice.
        if (AndroidUtil.isFastDoubleClick()) return;
        String name = nameInput.getText().toString();
        String mobile = mobileInput.getText().toString();
        String age = ageView.getText().toString();
        String experience = experienceView.getText().toString();
        String education = educationView.getText().toString();
        // Each check reads the visible text, so a field counts as filled if initData or a picker
        // put text into it. Only the first missing field is reported.
        if (TextUtils.isEmpty(name)) {
            SnackbarUtil.showWarning(nameInput, "请输入姓名").show();
            return;
        }
        if (TextUtils.isEmpty(mobile)) {
            SnackbarUtil.showWarning(nameInput, "请输入手机号").show();
            return;
        }
        if (TextUtils.isEmpty(age)) {
            SnackbarUtil.showWarning(nameInput, "请选择出生年份").show();
            return;
        }
        if (TextUtils.isEmpty(experience)) {
            SnackbarUtil.showWarning(nameInput, "请选择工作年限").show();
            return;
        }
        if (TextUtils.isEmpty(education)) {
            SnackbarUtil.showWarning(nameInput, "请选择最高学历").show();
            return;
        }
        // Birth year, education and work years are already in vitae from the pickers, so only the
        // two typed fields are copied here.
        vitae.setName(name);
        vitae.setMobile(mobile);
        Intent intent = new Intent();
        intent.putExtra("data", vitae);
        // The "data" key matches the one createIntent used.
        setResult(RESULT_OK, intent);
        finish();
    }
}
