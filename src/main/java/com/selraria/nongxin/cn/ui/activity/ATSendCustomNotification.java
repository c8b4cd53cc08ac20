/*
 * Screen for sending a test message to an account the user types in. It can send directly through
 * NimMessageSender or ask the server's test endpoint to send it. Both buttons read the account and
 * content fields and stop with a toast if either is empty. The server path shows the reply text in
 * a toast.
 */
package com.selraria.nongxin.cn.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.route.constants.AppConfig;

import app.net.logic.ApiCallback;
import app.http.HttpManager;
import app.upgrade.NimMessageSender;

public class ATSendCustomNotification extends BaseActivity {
    public EditText contentEdit;
    public EditText accountEdit;
    public ActionBar actionBar;
    @Override
    public void addListener() {

    }

    @Override
    public void initArgs(Bundle savedInstanceState) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the layout and binds the views here, so the fields exist before any click can
        // arrive.
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
    }

    @Override
    public void initView() {
        actionBar=findViewById(R.id.actionBar);
        actionBar.showBack(this);
        contentEdit=findViewById(R.id.contentView);
        accountEdit=findViewById(R.id.accountView);
        findViewById(R.id.btnSend).setOnClickListener(v -> {
            String account=accountEdit.getText().toString();
            String content=contentEdit.getText().toString();
            if(TextUtils.isEmpty(account)){
                AndroidUtil.showToast(this, "请输入接收账号");
                return;
            }
            if(TextUtils.isEmpty(content)){
                AndroidUtil.showToast(this, "请输入发送内容");
                return;
            }
            // Direct send; this path shows no result to the user.
            NimMessageSender.sendCustomNotification(account,content,false);
        });
        findViewById(R.id.btnSendNotify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account=accountEdit.getText().toString();
                String content=contentEdit.getText().toString();
                if(TextUtils.isEmpty(account)){
                    AndroidUtil.showToast(ATSendCustomNotification.this, "请输入接收账号");
                    return;
                }
                if(TextUtils.isEmpty(content)){
                    AndroidUtil.showToast(ATSendCustomNotification.this, "请输入发送内容");
                    return;
                }
                // Both values are URI-encoded so characters such as a space or & stay inside their
                // own parameter. For example, content "a b&c" becomes type=a%20b%26c.
                String url=AppConfig.BASE_URL_V4+"test?type="+Uri.encode(content)+"&uid="+Uri.encode(account);
                // Caller id 100 tags this request; both callbacks only show the server's msg in a
                // toast.
                HttpManager.getInstance(ATSendCustomNotification.this).getAsync(100, url, new ApiCallback<String>() {
                    @Override
                    public void onFailure(int callerId, int code, String msg, Throwable err) {
                        super.onFailure(callerId, code, msg, err);
                        // Routed through runOnUiThread so the toast is shown on the main thread,
                        // whatever thread the callback runs on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AndroidUtil.showToast(ATSendCustomNotification.this, msg);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(int callerId, int code, String msg, Object data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AndroidUtil.showToast(ATSendCustomNotification.this, msg);
                            }
                        });
                    }


                },null);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_send_custom_notify;
    }

    public boolean isActionBarVisible() {
        return true;
    }

    @Override
    public void removeListener() {

    }

    @Override
    public void onReceiverNotify(int action, Object data, int errorcode) {

    }
}
