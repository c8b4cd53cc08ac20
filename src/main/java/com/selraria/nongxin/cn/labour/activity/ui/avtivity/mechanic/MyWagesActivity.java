/*
 * Collects a cardholder name, bank and card number and sends them through LabourApi.bindBankCard.
 * It either adds a card or, when launched with status 1, changes the bound one. initData fills in
 * the name from the stored user info, and submit validates the three fields and picks the action
 * id. onReceiverNotify handles the result: on success it opens MyWagesNowActivity with the
 * returned card and posts bankCardChanged.
 */
package com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.base.entity.UserInfoBean;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.entity.CardInfoBean;
import app.config.event.EventCenter;
import app.labour.api.LabourActions;
import app.labour.request.LabourApi;

/**
 * 我的工资
 * 绑定银行卡
 */
public class MyWagesActivity extends BaseActivity implements View.OnClickListener {

    public Button addWagesButton;
    public EditText nameEdit; //姓名
    public EditText bankEdit; //开户行
    public EditText numberEdit; //卡号
    public int status;
    public LabourApi presenter;

    /**
     * The status goes under the "status" key read in initView and decides which action id submit
     * uses.
     */
    public static void start(Activity activity, int status) {
        Intent intent = new Intent(activity, MyWagesActivity.class);
        intent.putExtra("status", status);
        activity.startActivity(intent);
    }

    @Override
    public void initArgs(Bundle bundle) {
    }

    @Override
    public void addListener() {
        // Listens for both the add (bindBankCard) and modify (labourAction04) card results; both
        // are unregistered in removeListener.
        EventCenter.getInstance().register(LabourActions.bindBankCard, this);
        EventCenter.getInstance().register(LabourActions.labourAction04, this);
    }

    @Override
    public void initData() {
        // With no stored user the name field stays empty for manual entry; otherwise the display
        // name is filled in and can still be edited. This needs nameEdit, which initView assigns.
        UserInfoBean user = SpUtils.getUserInfo(this);
        if (user == null) {
            return;
        }
        nameEdit.setText(user.getDisplayName() + "");
    }

    @Override
    public void initView() {
        // 1 opens the form to modify the bound card; anything else adds one.
        status = getIntent().getIntExtra("status", -1);
        ActionBar actionBar = findViewById(R.id.actionBar);

        actionBar.showBack(this);
        addWagesButton = findViewById(R.id.btn_add_wages);
        addWagesButton.setOnClickListener(this);
        nameEdit = findViewById(R.id.ed_name);
        bankEdit = findViewById(R.id.ed_yh);
        numberEdit = findViewById(R.id.ed_number);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_wages;
    }

    /**
     * bindBankCard	添加银行卡信息
     * labourAction04	修改银行卡信息
     */
    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(LabourActions.bindBankCard, this);
        EventCenter.getInstance().unregister(LabourActions.labourAction04, this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_add_wages) {
            submit();
        }
    }

    /**
     * 绑定银行卡
     */
    private void submit() {
        String name = nameEdit.getText().toString().trim();
        String number = numberEdit.getText().toString().trim();
        String bank = bankEdit.getText().toString().trim();
        // Checks stop at the first empty field, in the order name, bank, number, and each shows
        // its own toast.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "名字不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(bank)) {
            Toast.makeText(this, "开户行不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(number)) {
            Toast.makeText(this, "银行卡号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // Created by the first valid submit and reused afterwards.
        if (presenter == null) {
            presenter = new LabourApi(this);
        }

        // Status 1 sends labourAction04 and any other status sends bindBankCard; onReceiverNotify
        // tells the two replies apart by these same ids in what.
        presenter.bindBankCard(status == 1 ? LabourActions.labourAction04 : LabourActions.bindBankCard,
                number, bank, name);


    }

    @Override
    public void onReceiverNotify(int what, Object data, int code) {
        // On code 0 the data is cast to CardInfoBean. Both branches open MyWagesNowActivity with
        // status 1 and the returned card number and bank; they differ only in the toast text.
        if (code == 0) {
            CardInfoBean bean = (CardInfoBean) data;
            if (what == LabourActions.bindBankCard) {
                AndroidUtil.showToast(this, "成功");
                MyWagesNowActivity.startWithCard(this, 1,
                        bean.getBank_card(), bean.getBank());
            } else if (what == LabourActions.labourAction04) {
                AndroidUtil.showToast(this, "修改成功");
                MyWagesNowActivity.startWithCard(this, 1,
                        bean.getBank_card(), bean.getBank());
            }
            // Posted after either success so other listeners of bankCardChanged learn the card
            // changed.
            EventCenter.getInstance().post(LabourActions.bankCardChanged,"1",0);
        } else if (code == 3 || code == 4) {
            // Codes 3 and 4 show the data as text; other codes are ignored.
            AndroidUtil.showToast(this, data + "");
        }
    }

}
