/*
 * A feedback form that checks the text and the network, then shows a loading dialog and, two
 * seconds later, a success toast before leaving the screen.
 */
package com.selraria.nongxin.cn.ui.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.dorlero.commonlib.utils.AppUtil;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.StringUtil;

public class ATFeedback extends BaseActivity {

    public EditText feedbackInput;

    @Override
    public void initView() {
        ActionBar actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);
        feedbackInput = findViewById(R.id.inputView);
        findViewById(R.id.btn_commit).setOnClickListener(v -> submitFeedback());
    }

    private void submitFeedback() {
        // Empty text stops the submission with a prompt shown on the input.
        if (StringUtil.isEmpty(feedbackInput.getText().toString())) {
            SnackbarUtil.showToast(feedbackInput, "请留下您的宝贵意见").show();
            return;
        } else if (!AppUtil.isNetworkConnection(this)) {
            SnackbarUtil.showError(feedbackInput, "无法连接到网络").show();
            return;
        }
        // 不上传内容，延时后提示反馈成功
        showLoadingDialog();
        // Posting to the input's queue with a 2000 ms delay keeps the loading dialog visible
        // before the toast, and then the screen closes.
        feedbackInput.postDelayed(() -> {
            AndroidUtil.showToast(ATFeedback.this,"反馈成功");
            exitActivity();
        }, 2000);

    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initData() {

    }

    @Override
    public void addListener() {

    }

    @Override
    public void removeListener() {

    }

    @Override
    public void onReceiverNotify(int type, Object data, int evt) {

    }
}
