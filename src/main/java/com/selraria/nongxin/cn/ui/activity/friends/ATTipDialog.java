/*
 * Shows a tip in a dialog-style activity with two buttons. One stores false under "show_sign_tip"
 * and closes; the other only closes.
 */
package com.selraria.nongxin.cn.ui.activity.friends;

import android.os.Bundle;
import android.view.View;

import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.SpUtils;

public class ATTipDialog extends BaseActivity {

    View closeButton;
    View dismissButton;

    @Override
    public void initArgs(Bundle bundle) {
        // Touches outside the window do not close it, so a button has to be used.
        setFinishOnTouchOutside(false);
    }

    @Override
    public void initView() {
        closeButton = findViewById(R.id.btnClose);
        dismissButton = findViewById(R.id.btnDismiss);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before finish, and only this button writes it; the dismiss
                // button below closes without touching stored state.
                SpUtils.putBoolean("show_sign_tip", false);
                finish();
            }
        });

        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tip_dialog;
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
    public boolean translucentStatusEnable() {
        return false;
    }

    @Override
    public void onReceiverNotify(int action, Object data, int extra) {
    }

}
