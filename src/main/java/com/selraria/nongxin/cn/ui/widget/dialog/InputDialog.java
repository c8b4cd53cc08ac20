/*
 * Shows a dialog with a title, an optional tip and a text field, and reports the typed text or a
 * cancel to an InputCallback. onCreate sets the layout, looks up the views and stretches the
 * window to the display width. The setters write straight into those views, so they only work once
 * onCreate has run, for example after show(). setCallback wires both buttons, and each setter
 * returns the dialog for chaining.
 */
package com.selraria.nongxin.cn.ui.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.utils.StringUtil;

public class InputDialog extends AppCompatDialog{
    public Context context;
    public TextView titleView;
    public TextView tipView;
    public EditText inputView;
    public TextView btnCancel;
    public TextView btnConfirm;
    public InputCallback callback;
    /**
     * Only this constructor stores context and applies the baseDialog style; with the other two,
     * context stays null and setWidth leaves the window at the width the theme gives it.
     */
    public InputDialog(Context context){
        super(context, R.style.baseDialog);
        this.context = context;
    }

    public InputDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public InputDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private void initView(){
        titleView = findViewById(R.id.dialogTitle);
        tipView = findViewById(R.id.tip);
        inputView = findViewById(R.id.inputView);
        btnCancel = findViewById(R.id.btnCancel);
        btnConfirm = findViewById(R.id.btnConfirm);

    }

    /**
     * Sets the window width to the Activity display's width in pixels; a context that is not an
     * Activity skips the change.
     */
    private void setWidth() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Display display = activity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = display.getWidth();
            getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hello_layout);
        // Must follow setContentView, since findViewById searches the content that was just set.
        initView();
        setWidth();
    }

    /**
     * Needs the buttons found by initView, so call it after onCreate. Both listeners read the
     * field at click time, dismiss first and then notify, so a null callback just closes the
     * dialog.
     */
    public InputDialog setCallback(final InputCallback callback){
        this.callback = callback;
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(InputDialog.this.callback != null){
                    InputDialog.this.callback.onCancel();
                }
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(InputDialog.this.callback != null){
                    InputDialog.this.callback.onConirm(inputView.getText().toString());
                }
            }
        });
        return this;
    }

    public InputDialog setTitle(String title){
        titleView.setText(title);
        return this;
    }

    public InputDialog setTipVisible(boolean visible){
        tipView.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public InputDialog setTip(String tip){
        // An empty tip leaves the current text and visibility as they are; a non-empty tip also
        // forces the view visible, which undoes an earlier setTipVisible(false).
        if(StringUtil.isEmpty(tip))return this;
        tipView.setText(tip);
        tipView.setVisibility(View.VISIBLE);
        return this;
    }

    public interface InputCallback{
        void onConirm(String content);
        void onCancel();
    }
}
