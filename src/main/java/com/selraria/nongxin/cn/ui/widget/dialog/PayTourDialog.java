/*
 * Shows a bottom sheet where the user picks WeChat, Alipay or account balance as the payment
 * method for an order, and passes the choice with the order id to a PayTypeListener. The
 * constructor inflates the layout, docks the window at the bottom at full width, binds the views
 * and shows itself. bindViews keeps the three radio buttons exclusive by hand and lets each row
 * forward taps to its button. It also refuses the balance option when the stored balance is below
 * a fixed fee. The pay button turns the checked button into a code of 0, 1 or 2.
 */
package com.selraria.nongxin.cn.ui.widget.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.entity.UserInfoBean;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.StringUtil;

public class PayTourDialog extends AppCompatDialog {
    public String  orderId;
    public PayTypeListener callback;
    public PayTourDialog(Context context, String orderId, PayTypeListener callback) {
        super(context, R.style.BottomDialogStyle);
        this.orderId = orderId;
        this.callback =callback;
        // Inflated with a null parent, so the window attributes set below decide the size: full
        // width, content height, docked at the bottom, with the decor padding removed so the sheet
        // reaches the screen edges.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pay_dialog,null,false);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        bindViews(view);
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        // 设置宽度为屏幕宽度
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // Shows itself, so constructing the dialog is enough to display it.
        show();
    }

    private void bindViews(View view){
        TextView toname = view.findViewById(R.id.toname);
        TextView task = view.findViewById(R.id.task);
        TextView description = view.findViewById(R.id.description);
        TextView balance = view.findViewById(R.id.balance);
        final RadioButton weixinRadio = view.findViewById(R.id.radioWeixin);
        final RadioButton aliRadio = view.findViewById(R.id.radioAli);
        final RadioButton yueRadio = view.findViewById(R.id.radioyue);

        // Fixed header text; the task and description lines are emptied.
        toname.setText("请选择付款方式");
        task.setText("");
        description.setText("");

        // The balance is read as text from the stored user info. It is shown as-is and parsed with
        // 0 as the fallback, so text that does not parse counts as no balance.
        final UserInfoBean userInfoBean = SpUtils.getUserInfo(getContext());
        balance.setText(userInfoBean.getBalance());
        final double balanceDouble = StringUtil.parseDouble(userInfoBean.getBalance(),0);
        // Fixed fee that the balance must reach: a balance of 0.00 is below 0.01, so the balance
        // option is refused.
        final double fee = StringUtil.parseDouble("0.01",0);

        // Each row forwards taps through performClick, so the radio button's own listener runs,
        // including the balance check.
        findViewById(R.id.weixinlayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                weixinRadio.performClick();
            }
        });
        findViewById(R.id.alilayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aliRadio.performClick();
            }
        });
        findViewById(R.id.balancelayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yueRadio.performClick();
            }
        });

        // The three listeners keep exactly one button checked by checking their own button and
        // clearing the other two.
        weixinRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                weixinRadio.setChecked(true);
                aliRadio.setChecked(false);
                yueRadio.setChecked(false);
            }
        });
        aliRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aliRadio.setChecked(true);
                yueRadio.setChecked(false);
                weixinRadio.setChecked(false);
            }
        });

        yueRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A refusal only unchecks the balance button and shows a toast, so a method chosen
                // earlier stays checked.
                if(balanceDouble < fee){
                    yueRadio.setChecked(false);
                    AndroidUtil.showToast(view.getContext(),"您的余额不足");
                    return;
                }
                aliRadio.setChecked(false);
                weixinRadio.setChecked(false);
                yueRadio.setChecked(true);
            }
        });

        // Maps the checked button to 0, 1 or 2 and reports it with orderId; with nothing checked,
        // it shows a toast and returns. A null callback makes the button do nothing, and the
        // dialog is not dismissed here.
        findViewById(R.id.btnPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null){
                    int type = 0;
                    if(weixinRadio.isChecked()){
                        type = 0;
                    }else if(aliRadio.isChecked()){
                        type = 1;
                    }else if(yueRadio.isChecked()){
                        type = 2;
                    }else{
                        AndroidUtil.showToast(v.getContext(),"请选择支付方式");
                        return;
                    }
                    callback.onPaySelected(type,orderId);
                }
            }
        });
    }

    public interface PayTypeListener {
        /**
         *
         * @param payType 0微信  1支付宝  2余额
         */
        void onPaySelected(int payType, String orderId);
    }
}
