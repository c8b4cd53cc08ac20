/*
 * A form for publishing a cooperation post with a title, contact person, phone and content.
 * initData first fills the contact and phone from the stored user info, then asks the server for
 * the user's last cooperation post. When that reply holds data, it overwrites all four fields.
 * Publishing checks each field in order and stops at the first empty one, then sends
 * publishCooperation; a successful reply shows a toast and closes the screen. Both requests share
 * one lazily created LabourApi, and their failures share one Snackbar path.
 */
package com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.base.entity.UserInfoBean;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.entity.LabourCooperationBean;

import app.config.event.EventCenter;
import app.labour.api.LabourActions;
import app.labour.request.LabourApi;

/**
 * 功能：发布找合作方页面
 */
public class LabourPublishCooperationActivity extends BaseActivity implements View.OnClickListener {
    public ActionBar actionBar;
    public LabourApi presenter;
    public TextView publishButton;
    public EditText contentEdit;
    public EditText phoneEdit;
    public EditText personEdit;
    public EditText titleEdit;

    @Override
    public void addListener() {
        EventCenter.getInstance().register(LabourActions.publishCooperation, this);
        EventCenter.getInstance().register(LabourActions.loadLastCooperation, this);
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void initData() {
        // Runs before the last-post request, so a reply with data replaces these contact and phone
        // values.
        UserInfoBean userInfo = SpUtils.getUserInfo(this);
        if (userInfo != null) {
            personEdit.setText(userInfo.getDisplayName()+"");
            phoneEdit.setText(userInfo.getMobile()+"");
        }

        requestCooperation();
    }

    private void requestCooperation() {
        if (presenter == null) {
            presenter = new LabourApi(this);
        }
        // The reply arrives in onReceiverNotify under loadLastCooperation.
        presenter.loadLastCooperation(LabourActions.loadLastCooperation);
    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.action_bar);
        actionBar.showBack(this);
        titleEdit = findViewById(R.id.ed_title);
        personEdit = findViewById(R.id.ed_person);
        phoneEdit = findViewById(R.id.ed_phone);
        contentEdit = findViewById(R.id.ed_company_content);
        publishButton = findViewById(R.id.tv_publish);
        publishButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.labour_publish_cooperation;
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(LabourActions.publishCooperation, this);
        EventCenter.getInstance().unregister(LabourActions.loadLastCooperation, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_publish) {
            submitCooperation();
        }
    }

    private void submitCooperation() {
        // Values are trimmed, so whitespace-only input counts as empty: a title of "  " shows the
        // empty-title warning and nothing is sent. Checks run in the order title, contact, phone,
        // content.
        String titleString = titleEdit.getText().toString().trim();
        if (TextUtils.isEmpty(titleString)) {
            // Every warning is anchored on contentEdit, whichever field is empty.
            SnackbarUtil.showWarning(contentEdit, "标题不能为空").show();
            return;
        }
        String personString = personEdit.getText().toString().trim();
        if (TextUtils.isEmpty(personString)) {
            SnackbarUtil.showWarning(contentEdit, "联系人不能为空").show();
            return;
        }
        String phoneString = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneString)) {
            SnackbarUtil.showWarning(contentEdit, "联系电话不能为空").show();
            return;
        }

        String contentString = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(contentString)) {
            SnackbarUtil.showWarning(contentEdit, "内容不能为空").show();
            return;
        }
        if (presenter == null) {
            presenter = new LabourApi(this);
        }
        // Arguments go in the order title, content, person, phone, which differs from the order of
        // the checks.
        presenter.publishCooperation(LabourActions.publishCooperation,  titleString,contentString,  personString,phoneString);
    }

    @Override
    public void onReceiverNotify(int action, Object data, int status) {
        switch (status) {
            // 请求成功
            case 0:
                if (action == LabourActions.publishCooperation) {
                    Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
                    exitActivity();
                } else if (action == LabourActions.loadLastCooperation) {
                    LabourCooperationBean bean = (LabourCooperationBean) data;
                    // A null bean or null data leaves the form as initData filled it.
                    if (bean != null && bean.getData() != null) {
                        LabourCooperationBean.DataBean cooperation = bean.getData();
                        // Null fields show as "null", because they are concatenated with "".
                        titleEdit.setText(cooperation.getTitle()+"");
                        personEdit.setText(cooperation.getContacts()+"");
                        phoneEdit.setText(cooperation.getMobile()+"");
                        contentEdit.setText(cooperation.getContent()+"");
                    }
                }
                break;
            // 请求失败
            case 3:
            case 4:
                // The error message carried in data is shown as a Snackbar anchored on the publish
                // button.
                SnackbarUtil.showError(publishButton, String.valueOf(data)).show();
                break;
        }
    }
}
