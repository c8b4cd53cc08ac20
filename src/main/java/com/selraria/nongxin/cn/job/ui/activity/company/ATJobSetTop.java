/*
 * Collects the number of days to pin one job to the top and sends it through JobLogic.setJobTop.
 * The job comes in as the "data" parcelable, and initData finishes the screen when it is missing,
 * because submit reads entity.id. Events are registered under getAction(). submit validates the
 * input, opens a loading dialog and sends the request. onReceiverNotify closes the dialog and
 * either returns RESULT_OK with the server text as a toast or shows the error beside the input.
 */
package com.selraria.nongxin.cn.job.ui.activity.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.dorlero.commonlib.widgets.LoadingDialog;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.entity.JobConfig;
import com.selraria.nongxin.cn.job.entity.JobEntity;

import app.config.event.EventCenter;
import app.job.JobActions;
import app.job.logic.JobLogic;

public class ATJobSetTop extends BaseActivity {

    public EditText topDaysInput;
    public TextView cancelButton;
    public TextView descriptionText;
    public TextView confirmButton;
    public JobEntity entity;
    public JobLogic presenter;
    public LoadingDialog topLoadingDialog;

    public static void start(Activity context, JobEntity entity, int requestCode) {
        Intent intent = new Intent(context, ATJobSetTop.class);
        intent.putExtra("data", entity);
        // The caller gets RESULT_OK for requestCode once the top setting succeeds.
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initArgs(Bundle bundle) {
    }

    @Override
    public boolean translucentStatusEnable() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.job_activity_set_top;
    }

    @Override
    public void initView() {
        topDaysInput = findViewById(R.id.inputView);
        cancelButton = findViewById(R.id.btnCancel);
        descriptionText = findViewById(R.id.tvdescription);
        confirmButton = findViewById(R.id.btnConfirm);

        cancelButton.setOnClickListener((v) -> finish());

        confirmButton.setOnClickListener((v) -> submit());

        JobConfig config = JobConfig.getConfig(this);
        // The configured topping value is formatted into the tip, or "1" when no config is
        // available.
        String tips = getString(R.string.job_set_top, null == config ? "1" : Integer.valueOf(config.getTopping()));
        descriptionText.setText(tips);
        // The tip text is filled in but the view is hidden.
        descriptionText.setVisibility(View.GONE);
    }

    private void submit() {
        if (AndroidUtil.isFastDoubleClick())return;
        // Days are sent as the raw typed string; only emptiness is checked.
        String days = topDaysInput.getText().toString();
        if (TextUtils.isEmpty(days)) {
            AndroidUtil.showToast(this,"请输入置顶天数");
            return;
        }
        if (null == presenter)presenter = new JobLogic(this);
        // A new dialog is created on each submit and closed in onReceiverNotify.
        topLoadingDialog = LoadingDialog.createLoadingDialog(this);
        // The reply is handled in onReceiverNotify, which accepts success only for
        // ACTION_JOB_SET_TOP.
        presenter.setJobTop(makeAction(JobActions.ACTION_JOB_SET_TOP),entity.id, days);
    }

    @Override
    public void initData() {
        entity = getIntent().getParcelableExtra("data");
        if (null == entity) {
            finish();
        }
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(), this);
    }

    @Override
    public void onReceiverNotify(int action, Object obj, int code) {
        switch (code) {
            // request succeeded
            case 0:
                // A success event for any other action is ignored, and the screen stays open.
                if (action == JobActions.ACTION_JOB_SET_TOP) {
                    LoadingDialog.closeDialog(topLoadingDialog);
                    setResult(RESULT_OK);
                    AndroidUtil.showToast(this,String.valueOf(obj));
                    finish();
                }
                break;
            // request failed
            case 3:
            // Failure codes close the dialog whatever the action, and the message is shown under
            // the days input.
            case 4:
                BaseDialog.closeDialog(topLoadingDialog);
                SnackbarUtil.showError(topDaysInput, String.valueOf(obj)).show();
                break;
        }
    }
}
