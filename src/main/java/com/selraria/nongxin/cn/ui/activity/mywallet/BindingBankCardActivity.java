/*
 * Shows a card for the user to confirm before binding. It displays the stored real name, the card
 * number from the BankBean key, and a bank display name looked up by bank code in the
 * BankName.json asset. On confirm it sends that number and name in a bind request through
 * WithdrawalRequest. A status-0 reply shows its message, sets RESULT_OK and closes the screen, and
 * BankCardInfoActivity closes itself on that result. Statuses 3 and 4 show the error text instead.
 */
package com.selraria.nongxin.cn.ui.activity.mywallet;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.entity.ReturnSatusBean;
import com.selraria.nongxin.cn.base.entity.UserInfoBean;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.entity.BankBean;

import app.config.event.EventCenter;
import app.constants.ActionCodes;
import app.logic.WithdrawalRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingBankCardActivity extends BaseActivity {

    private ActionBar actionBar;
    private Button confirmButton;
    private WithdrawalRequest presenter;
    private BankBean bankBean;
    private String bankPrefix;
    private String cardTypeName;
    private TextView nameView;
    private TextView typeView;
    private TextView numView;
    private String bankName;

    private String cardNumber;

    /**
     * Reads a whole asset into one string and joins lines with no separator, which leaves JSON
     * meaning unchanged. On an IOException, any partial text is discarded before returning, and
     * the result is trimmed.
     */
    public String readAssetFile(Context context, String fileName) {
        StringBuilder returnString = new StringBuilder();
        InputStream fIn = null;
        InputStreamReader isr = null;
        BufferedReader input = null;
        AssetManager assetManager = context.getAssets();
        try {
            fIn = assetManager.open(fileName);
            isr = new InputStreamReader(fIn);
            input = new BufferedReader(isr);
            String line = "";
            while ((line = input.readLine()) != null) {
                returnString.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            returnString.delete(0, returnString.length());
        } finally {
            try {
                // Closing the BufferedReader also closes the reader and stream it wraps. The raw
                // stream is closed directly only when the reader was never built.
                if (input != null) {
                    input.close();
                } else if (fIn != null) {
                    fIn.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return returnString.toString().trim();
    }
    /**
     * Re-reads and re-parses the asset on every call. If the code is not a key, or the text is not
     * a JSON object, the JSONException is caught and "" is returned.
     */
    public String getBankName(String code){
        JSONObject bankNames;
        String name = "";
        try {

            bankNames = new JSONObject(readAssetFile(this,"BankName.json"));
            name = bankNames.getString(code);

        }catch (JSONException e){
            e.printStackTrace();
        }
        return  name;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_binding_bank_card;
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void initData() {
        presenter = new WithdrawalRequest(this);
        // Precondition: the "bank" extra must be present with a non-null key of at least six
        // characters. Otherwise getKey or substring(0, 6) below throws.
        bankBean = (BankBean)getIntent().getSerializableExtra("bank");
        cardNumber = bankBean.getKey();

        UserInfoBean userInfoBean = SpUtils.getUserInfo(BindingBankCardActivity.this);
        // Relies on initView having assigned the three text views before this runs.
        nameView.setText(userInfoBean.getTruename());
        numView.setText(cardNumber);

        // The looked-up name is both displayed and sent by submitBinding, so a failed lookup sends
        // "".
        bankName = getBankName(bankBean.getBank());
        typeView.setText(bankName);

        //todo bankPrefix未用
        bankPrefix = bankBean.getKey().substring(0, 6);
        // Known card type codes map to fixed Chinese labels. Any other code, including null, gets
        // the fallback label.
        if ("DC".equals(bankBean.getCardType())) {
            cardTypeName = "储蓄卡";
        } else if ("CC".equals(bankBean.getCardType())) {
            cardTypeName = "信用卡";
        } else if ("SCC".equals(bankBean.getCardType())) {
            cardTypeName = "准贷记卡";
        } else if ("PC".equals(bankBean.getCardType())) {
            cardTypeName = "预付费卡";
        } else {
            cardTypeName = "其他";
        }
    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.binding_queren_actionbar);
        confirmButton = findViewById(R.id.queding);
        nameView = findViewById(R.id.bank_card_name);
        typeView = findViewById(R.id.bank_card_type);
        numView = findViewById(R.id.bank_card_num);

        actionBar.showBack(this);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBinding();
            }
        });
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(), this);
    }

    @Override
    public void onReceiverNotify(int action, Object object, int status) {
        switch (status){
            case 0:
                closeLoadingDialog();
                // Every status-0 reply is treated as the bind result and cast to ReturnSatusBean.
                ReturnSatusBean bean = (ReturnSatusBean)object;
                AndroidUtil.showToast(BindingBankCardActivity.this, bean.getMessage());
                setResult(RESULT_OK);
                exitActivity();
                break;
            case 3:
            case 4:
                closeLoadingDialog();
                SnackbarUtil.showError(actionBar, String.valueOf(object)).show();
                break;
        }
    }

    /**
     * The loading dialog opened here is closed in onReceiverNotify for statuses 0, 3 and 4.
     */
    public void submitBinding(){
        showLoadingDialog();
        presenter.bindBankCard(makeAction(ActionCodes.UserActions.actionBankCardBind), cardNumber,bankName);

    }
}
