/*
 * Looks up a user by the account typed into the input field and opens their detail page. The
 * search button trims the input, shows a loading dialog and asks ContactLogic to search with an
 * action built from ACTION_SEARCHBY_ACCOUNT. addListener registers the page with EventCenter under
 * getAction(), and removeListener drops that registration. The outcome arrives in
 * onReceiverNotify, which closes the dialog and then opens the detail page or shows a message.
 */
package com.selraria.nongxin.cn.ui.activity.friends;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.LoadingDialog;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.entity.UserInfoBean;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.logic.ContactLogic;

@Route(path = "/app/addcontact")
public class ActivityAddContact extends BaseActivity {


    private Button searchButton;
    private EditText inputEdit;

    private RecyclerView resultList;

    private Dialog loadingDialog;

    @Override
    public void initArgs(Bundle bundle) {
        
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_contact;
    }

    @Override
    public void initView() {
        ActionBar actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);

        searchButton = findViewById(R.id.btnSearch);
        inputEdit = findViewById(R.id.etInput);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = inputEdit.getText().toString().trim();
                // Blank or whitespace-only input sends no request and shows no dialog.
                if (StringUtil.isEmpty(account)) {
                    return;
                }

                // Kept in a field so onReceiverNotify can close it when the answer arrives.
                loadingDialog = LoadingDialog.createLoadingDialog(ActivityAddContact.this, "");
                ContactLogic.getInstance(ActivityAddContact.this).searchContactByAccount(makeAction(BaseActions.ContactsAction.ACTION_SEARCHBY_ACCOUNT), account);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(),this);
    }

    @Override
    public void onReceiverNotify(int action, Object data, int extra) {
        // Closed first for every outcome, including codes the switch does not handle.
        LoadingDialog.closeDialog(loadingDialog);
        // extra: 0 成功，3、4 失败
        switch (extra){
            case 0:
                if (action == BaseActions.ContactsAction.ACTION_SEARCHBY_ACCOUNT) {
                    UserInfoBean userInfoBean = (UserInfoBean) data;
                    // A success with no bean or an empty id counts as user not found instead of
                    // opening an empty detail page.
                    if (null == userInfoBean || TextUtils.isEmpty(userInfoBean.getId())) {
                        SnackbarUtil.showWarning(inputEdit, "用户不存在").show();
                        return;
                    }
                    startActivity(ActivityContactDetail.getStartIntent(this , userInfoBean));
                }
                break;
            case 3:
            case 4:
                // For failures the payload itself becomes the message text through String.valueOf.
                SnackbarUtil.showError(inputEdit, String.valueOf(data)).show();
                break;
        }
       
    }
}
