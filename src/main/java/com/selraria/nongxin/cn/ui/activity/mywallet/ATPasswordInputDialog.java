/*
 * Bottom-anchored activity that asks for a password and returns it to the caller. start() opens it
 * for a result and passes the title under "data". initView shows that title if it is not empty and
 * sets up a PasswordView. When input finishes, the activity sets RESULT_OK with the password, also
 * under "data", and closes.
 */
package com.selraria.nongxin.cn.ui.activity.mywallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.ui.widget.PasswordView;

public class ATPasswordInputDialog extends BaseActivity {

    /**
     * The same "data" key carries the title in and the password back out.
     */
    public static void start(Activity activity, String title, int requestCode){
        Intent intent = new Intent(activity, ATPasswordInputDialog.class);
        intent.putExtra("data", title);
        activity.startActivityForResult(intent, requestCode);
    }
    @Override
    public int getLayoutId() {
        return R.layout.layout_password_input_dialog;
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void initView() {
        // Full width and wrap-content height with bottom gravity make the window sit at the
        // bottom. Touches outside it do not close it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        setFinishOnTouchOutside(false);
        TextView tvTitle = findViewById(R.id.tvtitle);
        if (getIntent() != null) {
            String title = getIntent().getStringExtra("data");
            // An empty or missing title keeps the layout's default text.
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }
        }
        final PasswordView passwordView = findViewById(R.id.passwordInput);
        passwordView.initStyle(R.drawable.edit_num_bg, 6, 0.33f,
                R.color.color999999, R.color.color999999, 20);
        passwordView.setOnTextFinishListener(new PasswordView.OnTextFinishListener() {
            @Override
            public void onTextFinish(String password) {
                // Result delivered to the caller's onActivityResult with the requestCode passed to
                // start().
                Intent intent = new Intent();
                intent.putExtra("data", password);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void addListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void removeListener() {

    }

    @Override
    public void onReceiverNotify(int type, Object data, int status) {

    }

    @Override
    public boolean translucentStatusEnable() {
        return false;
    }
}
