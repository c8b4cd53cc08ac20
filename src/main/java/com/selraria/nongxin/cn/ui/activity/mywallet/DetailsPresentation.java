/*
 * Shows the details of one withdrawal record. start() puts the record id in the "id" extra and
 * opens this screen with a scene transition. initData reads that id and asks WithdrawalRequest for
 * the details, tagged with the actionWithdrawDetail action code. The reply comes back through
 * onReceiverNotify, which receives events because addListener registers this screen with
 * EventCenter under getAction(), and removeListener unregisters it. A successful reply is handed
 * to showDetail, which fills the text views; the confirm button only leaves the screen.
 */
package com.selraria.nongxin.cn.ui.activity.mywallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;

import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.entity.WithdrawalsRecodrdBean;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;

import app.config.event.EventCenter;
import app.constants.ActionCodes;
import app.logic.WithdrawalRequest;

/**
 * <pre>
 *     desc   : 提现详情
 * </pre>
 */

public class DetailsPresentation extends BaseActivity {

    private ActionBar actionBar;
    private TextView withdrawalAmountView;  //提现金额
    private TextView checkStatusView;   //审核状态
    private TextView cardNumberView;    //银行卡
    private TextView amountView;    //实际到账
    private TextView brokerageView; //扣除手续费
    private TextView explainView;   //说明
    private Button   confirmButton; //确定
    private String   detailId;
    private WithdrawalRequest presenter;

    /**
     * With a non-null view, the view first gets the image_transitionName string as its transition
     * name, and that view becomes the shared element of the animation. With a null view, a plain
     * scene transition with no shared element is used.
     */
    public static void start(Activity context, View view, String id) {
        Intent intent = new Intent(context, DetailsPresentation.class);
        intent.putExtra("id", id);
        ActivityOptionsCompat compat;
       if (view != null) {
            // The name has to be set before the next call, because the options are built from
            // getTransitionName(view).
            ViewCompat.setTransitionName(view, context.getString(R.string.image_transitionName));
            compat = ActivityOptionsCompat.makeSceneTransitionAnimation(context, view,
                    ViewCompat.getTransitionName(view));
         } else {
           compat = ActivityOptionsCompat.makeSceneTransitionAnimation(context);
         }
        context.startActivity(intent, compat.toBundle());
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(getAction(),this);
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_details_presentation;
    }

    @Override
    public void initData() {
        // If the screen was started without the "id" extra, this is null and is passed to the
        // request as is.
        detailId = getIntent().getStringExtra("id");
        loadDetail();
    }

    private void loadDetail() {
        // The presenter is created on the first load and reused by any later call to loadDetail.
        if(presenter == null){
            presenter = new WithdrawalRequest(this);
        }
        // The action code lets onReceiverNotify tell this reply apart from other events.
        presenter.getWithdrawDetail(makeAction(ActionCodes.UserActions.actionWithdrawDetail),detailId);
    }

    @Override
    public void initView() {
        explainView = findViewById(R.id.tv_explain);
        confirmButton = findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });
        brokerageView = findViewById(R.id.brokerage);
        amountView = findViewById(R.id.amount);
        cardNumberView = findViewById(R.id.card_number);
        checkStatusView = findViewById(R.id.check_status);
        withdrawalAmountView = findViewById(R.id.withdrawal_amount);
        actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(),this);
    }

    @Override
    public void onReceiverNotify(int action, Object body, int state) {
        // 0：成功；3、4：出错
        switch (state){
            case 0:
                // A success state with any other action code is ignored, and the loading dialog
                // stays as it is.
                if(action == ActionCodes.UserActions.actionWithdrawDetail){
                    closeLoadingDialog();
                    // The body is cast on the assumption that this action always delivers a
                    // WithdrawalsRecodrdBean.
                    WithdrawalsRecodrdBean data = (WithdrawalsRecodrdBean) body;
                    if(data != null){
                        showDetail(data);
                    }
                }
                break;
            case 3:
            case 4:
                closeLoadingDialog();
                // States 3 and 4 show the body as toast text; with a null body the concatenation
                // gives "null".
                AndroidUtil.showToast(this,body+"");
                break;
        }
    }

    private void showDetail(WithdrawalsRecodrdBean data) {
       if(data == null){
           return;
       }
       withdrawalAmountView.setText(data.getAmount()+"元");
       // Status 0 and 1 each get their own label. Every other value, including negative ones,
       // falls into the rejected label.
       if(data.getStatus() == 0){
           checkStatusView.setText("打款中");
       }else if(data.getStatus() == 1){
           checkStatusView.setText("打款完成");
       }else{
           checkStatusView.setText("驳回");
       }
       // Without a bank card or card number, the card view keeps its layout text. Otherwise it
       // shows the bank name plus the last four digits, e.g. "6222021234" becomes "(1234)".
       if(data.getBankcard() != null && !TextUtils.isEmpty(data.getBankcard().getCard_number())){
           String cardNumber = data.getBankcard().getCard_number();
           cardNumberView.setText(data.getBankcard().getBank_name()+"("+cardNumber.substring(cardNumber.length()-4,cardNumber.length())+")");
       }
       // The same getAmount value is also shown here, with a ￥ prefix instead of the 元 suffix used
       // above.
       amountView.setText("￥"+data.getAmount());
       brokerageView.setText("￥"+data.getBrokerage());
       // A null or empty remark clears the view; otherwise the remark is shown after the "说明："
       // label.
       explainView.setText(data.getRemark() == null || TextUtils.isEmpty(data.getRemark()+"")?"":"说明："+data.getRemark());
    }
}
