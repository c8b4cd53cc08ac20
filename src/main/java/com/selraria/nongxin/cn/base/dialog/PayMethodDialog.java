/*
 * Bottom dialog for choosing between balance, WeChat and Alipay payment; the constructor builds it
 * and shows it at once. Each enabled method wires both its row and its radio image to onClick. A
 * disabled method shows a reason label and greyed text. Balance is selectable only when the stored
 * balance covers the total. A pick marks its radio image, passes the image's tag code to the
 * listener and dismisses the dialog.
 */
package com.selraria.nongxin.cn.base.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import com.selraria.nongxin.cn.base.R;
import com.selraria.nongxin.cn.base.entity.UserInfoBean;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.StringUtil;

public class PayMethodDialog extends AppCompatDialog implements View.OnClickListener {
    /**
     * Codes sent to the listener; they are stored as tags on the radio images.
     */
    public final static int PAY_BALANCE = 1;
    public final static int PAY_ALI = 2;
    public final static int PAY_WECHAT = 3;

    public final static int PAY_METHOD_OTHER = 4;
    public PayMethodSelectListener listener;
    public float totalMoney;
    /**
     * Index 0 is balance, 1 is WeChat, 2 is Alipay; onClick clears every entry except the clicked
     * one.
     */
    public ImageView radioButtons[] = new ImageView[3];
    public boolean balanceEnabled;
    public boolean aliEnabled;
    public boolean weixinEnabled;

    public PayMethodDialog(Context context, float totalMoney, PayMethodSelectListener listener) {
        // Enables all three methods.
        this(context, totalMoney, true, true, true, listener);
    }

    /**
     * Note the flag order: balance, then WeChat, then Alipay.
     */
    public PayMethodDialog(Context context, float totalMoney, boolean balanceEnabled, boolean weixinEnabled, boolean aliEnabled, PayMethodSelectListener listener) {
        super(context, R.style.BottomDialogStyle);
        this.listener = listener;
        this.balanceEnabled = balanceEnabled;
        this.aliEnabled = aliEnabled;
        this.weixinEnabled = weixinEnabled;
        this.totalMoney = totalMoney;
        View contentView = LayoutInflater.from(context).inflate(R.layout.base_layout_paymethod_dialog, null, false);
        setContentView(contentView);
        // Touching outside does not close the dialog; a method must be picked.
        setCanceledOnTouchOutside(false);
        bindViews(contentView);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        final Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        View view = window.getDecorView();
        view.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        // The dialog shows itself here, so callers need not call show().
        this.show();
    }

    private void bindViews(View contentView) {
        View layoutBalance = contentView.findViewById(R.id.balancelayout);
        View layoutAli = contentView.findViewById(R.id.alilayout);
        View layoutWeixin = contentView.findViewById(R.id.weixinlayout);
        TextView tvtotalmoney = contentView.findViewById(R.id.total);
        TextView tvBalance = contentView.findViewById(R.id.paybalance);
        TextView labelBalance = contentView.findViewById(R.id.labelbalance);
        TextView labelweixin = contentView.findViewById(R.id.labelweixin);
        TextView labelali = contentView.findViewById(R.id.labelAlipay);
        radioButtons[0] = contentView.findViewById(R.id.radioyue);
        radioButtons[1] = contentView.findViewById(R.id.radioWeixin);
        radioButtons[2] = contentView.findViewById(R.id.radioAli);
        tvtotalmoney.setText(String.format(getContext().getString(R.string.base_money), StringUtil.formatMoney(totalMoney)));
        if (balanceEnabled) {
            layoutBalance.setVisibility(View.VISIBLE);
            UserInfoBean data = SpUtils.getInstance(getContext()).getUserInfo();
            tvBalance.setText(String.format(getContext().getString(R.string.base_pay_balance), data.getBalance()));
            // An unparseable stored balance counts as 0.0.
            double balance = StringUtil.parseDouble(data.getBalance(), 0.0);
            radioButtons[0].setTag(PAY_BALANCE);

            // Example: a balance of "50.00" against a total of 80 shows "余额不足". No click listeners
            // are attached, so balance cannot be chosen even though its tag is set.
            if (balance < totalMoney) {
                labelBalance.setText("余额不足");
                labelBalance.setVisibility(View.VISIBLE);
                TextView tvBal = findViewById(R.id.paybalance);
                tvBal.setTextColor(ContextCompat.getColor(getContext(), R.color.list_content_title));
            } else {
                radioButtons[0].setOnClickListener(this);
                // A row tap is forwarded to its radio image, so both go through the same onClick
                // path.
                layoutBalance.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        radioButtons[0].performClick();
                    }
                });
            }
        } else {
            labelBalance.setText("此交易不支持余额支付");
            labelBalance.setVisibility(View.VISIBLE);
            TextView tvBal = findViewById(R.id.paybalance);
            tvBal.setTextColor(ContextCompat.getColor(getContext(), R.color.list_content_title));
        }
        if (weixinEnabled) {
            layoutWeixin.setVisibility(View.VISIBLE);
            radioButtons[1].setTag(PAY_WECHAT);
            radioButtons[1].setOnClickListener(this);
            layoutWeixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioButtons[1].performClick();
                }
            });
        } else {
            labelweixin.setText("此交易不支持微信支付");
            labelweixin.setVisibility(View.VISIBLE);
            TextView tvWeixin = findViewById(R.id.payweixin);
            tvWeixin.setTextColor(ContextCompat.getColor(getContext(), R.color.list_content_title));
        }
        if (aliEnabled) {
            layoutAli.setVisibility(View.VISIBLE);
            radioButtons[2].setTag(PAY_ALI);
            radioButtons[2].setOnClickListener(this);
            layoutAli.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioButtons[2].performClick();
                }
            });
        } else {
            labelali.setText("此交易不支持支付宝支付");
            labelali.setVisibility(View.VISIBLE);
            TextView tvAli = findViewById(R.id.payalipay);
            tvAli.setTextColor(ContextCompat.getColor(getContext(), R.color.list_content_title));
        }
    }

    @Override
    public void onClick(View v) {
        // Marks the clicked image and clears the other two, so only one stays selected.
        v.setSelected(true);
        for (int i = 0; i < radioButtons.length; i++) {
            if (v == radioButtons[i]) {
                continue;
            }
            radioButtons[i].setSelected(false);
        }
        if (listener != null) {
            // Falls back to PAY_BALANCE if the tag is missing or does not parse.
            int payMethod = StringUtil.parseInt(v.getTag(), PAY_BALANCE);
            listener.onPayMethodSelected(payMethod);
        }
        // Dismisses after every pick, even when no listener is set.
        dismiss();
    }

    public interface PayMethodSelectListener {
        void onPayMethodSelected(int paymethod);
    }
}
