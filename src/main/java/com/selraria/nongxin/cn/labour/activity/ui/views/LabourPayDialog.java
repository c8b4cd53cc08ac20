/*
 * Shows a full-width dialog pinned to the bottom of the screen that displays an amount and offers
 * two payment radio buttons. When the pay button is tapped, it passes the chosen type and the
 * amount to a PayCallback. The constructor inflates the layout, wires the views, sizes the window
 * and shows the dialog itself, so callers only need to construct it.
 */
package com.selraria.nongxin.cn.labour.activity.ui.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.labour.R;

/**
 * 支付工具.调用支付,区分支付宝和微信,不包含支付结果的处理
 */
public  class LabourPayDialog extends AppCompatDialog {

    public String amount;
    public PayCallback callback;

    public interface PayCallback{
        void onPay(int payType,String price);
    }

    /**
     * Constructing the dialog displays it at once; payCallback may be null, in which case the pay
     * button does nothing.
     */
    public LabourPayDialog(Context context,String amount,PayCallback payCallback) {
        super(context, R.style.BottomDialogStyle);
        this.amount = amount;
        this.callback = payCallback;
        View view = LayoutInflater.from(context).inflate(R.layout.labour_pay_dialog, null, false);
        setContentView(view);
        // Tapping outside the dialog dismisses it without any onPay call.
        setCanceledOnTouchOutside(true);
        // Must follow setContentView, because initViews looks up several views through the
        // dialog's own findViewById.
        initViews(view);
        // 设置宽度为屏宽, 位置靠近屏幕底部
        final DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        final Window window = getWindow(); // 得到对话框的窗口
        window.setGravity(Gravity.BOTTOM);
        // 去掉内边距
        window.getDecorView().setPadding(0, 0, 0, 0);
        // The window attributes are changed after the content is set and before show, so the
        // dialog opens already full width and as tall as its content.
        WindowManager.LayoutParams wl = window.getAttributes();
        // 设置宽高
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        show();
    }

    private void initViews(View view){
        TextView toName = view.findViewById(R.id.toname);
        TextView task = view.findViewById(R.id.task);
        TextView description = view.findViewById(R.id.description);
        final RadioButton radioWeixin = view.findViewById(R.id.radioWeixin);
        final RadioButton radioAli = view.findViewById(R.id.radioAli);
        TextView total = view.findViewById(R.id.total);
        toName.setText("请选择付款方式");
        task.setText("");
        description.setText("");
        // Concatenating with an empty string means a null amount is shown as the text null.
        total.setText(""+amount);

        // Tapping a whole row forwards the tap to its radio's click handler, so rows and radios
        // share one selection path.
        findViewById(R.id.weixinlayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioWeixin.performClick();
            }
        });
        findViewById(R.id.alilayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioAli.performClick();
            }
        });
        // The two radios are kept mutually exclusive by hand: each click checks one and unchecks
        // the other.
        radioWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioWeixin.setChecked(true);
                radioAli.setChecked(false);
            }
        });
        radioAli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioAli.setChecked(true);
                radioWeixin.setChecked(false);
            }
        });
        // Weixin maps to payType 0 and Ali to 1. If neither is checked, a toast asks for a choice
        // and no callback is made.
        findViewById(R.id.btnPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    int payType = 0;
                    if(radioWeixin.isChecked()){
                        payType = 0;
                    }else if(radioAli.isChecked()){
                        payType = 1;
                    }else{
                        AndroidUtil.showToast(v.getContext(),"请选择支付方式");
                        return;
                    }
                    callback.onPay(payType,amount);
                }
            }
        });
    }

}
