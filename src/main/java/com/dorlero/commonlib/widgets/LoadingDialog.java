/*
 * Shows a non-cancellable loading dialog with an optional message line. The factories call show()
 * before setting the message because mTvView is only looked up in onCreate, which the first show()
 * runs. closeDialog dismisses any dialog that is showing.
 */
package com.dorlero.commonlib.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.dorlero.commonlib.R;

public class LoadingDialog extends AppCompatDialog {

    public LoadingDialog(Context context) {
        super(context, R.style.baseDialog);
    }

    /**
     * Accepts null and dialogs already hidden, so callers need not check first.
     */
    public static void closeDialog(Dialog loadingDialog) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public static LoadingDialog createLoadingDialog(Context context, String msg) {
        LoadingDialog loadingDialog = new LoadingDialog(context);
        // show() must come first: it runs onCreate, which assigns the mTvView that setMessage
        // writes to.
        loadingDialog.show();
        loadingDialog.setMessage(msg);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        return loadingDialog;
    }

    public static LoadingDialog createLoadingDialog(Context context) {
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        // Without a message the text view keeps whatever the layout gives it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        return loadingDialog;
    }

    public TextView mTvView;

    /**
     * A null or empty message hides the line instead of leaving a blank gap.
     */
    private void updateLoadingMessage(String message) {
        mTvView.setText(message);
        if (TextUtils.isEmpty(message)) {
            mTvView.setVisibility(View.GONE);
        } else {
            mTvView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_layout_loading_dialog);
        mTvView = findViewById(R.id.loadingprogress_dialog_message);
    }

    public void setMessage(String message) {
        updateLoadingMessage(message);
    }

    public void setMessage(int resId) {
        updateLoadingMessage(getContext().getString(resId));
    }
}
