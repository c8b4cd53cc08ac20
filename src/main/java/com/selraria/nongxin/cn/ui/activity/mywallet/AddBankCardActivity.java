/*
 * Lists the user's bound bank cards and lets the user add a card, pick one or open the unbind
 * screen for one. The boolean "type" extra chooses the mode. In select mode a tapped card goes
 * back to the caller as the "data" extra. Otherwise the tap opens JieChuBanCardDialogActivity for
 * that card. The add button checks the stored real-name flag and opens either the card entry
 * screen or authentication. The list is requested through WithdrawalRequest on every onStart and
 * after an OK add or unbind result, and the reply arrives in onReceiverNotify.
 */
package com.selraria.nongxin.cn.ui.activity.mywallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.entity.UserInfoBean;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.entity.BindCardListBean;
import com.selraria.nongxin.cn.ui.activity.home.ATAuthentication;
import com.selraria.nongxin.cn.ui.adapter.BankCardListAdapter;

import app.config.event.EventCenter;
import app.constants.ActionCodes;
import app.logic.WithdrawalRequest;

import java.util.List;

public class AddBankCardActivity extends BaseActivity {

    /**
     * Request codes let onActivityResult tell which child screen answered, so each value must
     * differ from the others.
     */
    private final int requestCodeBind = 200;
    private final int requestCodeAdd = 201;
    private final int requestCodeAuth = 202;
    private final int requestCodeJieChu = 203;

    private ActionBar actionBar;
    private RecyclerView recyclerView;
    private String selectedData;
    private WithdrawalRequest presenter;
    private BankCardListAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * True only when the activity is launched with "type" set to true, as
     * startForResultWithTransition does. It stays false when the extra is absent.
     */
    private boolean isSelectMode;
    @Override
    public int getLayoutId() {
        return R.layout.activity_add_bank_card;
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void addListener() {
        // Registering under getAction() routes replies tagged by makeAction to onReceiverNotify.
        // removeListener must undo it with the same key.
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void initData() {
        isSelectMode = getIntent().getBooleanExtra("type",false);
        presenter = new WithdrawalRequest(this);
    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.add_card_actionbar);
        actionBar.showBack(this);

        recyclerView = findViewById(R.id.bank_card_list);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        findViewById(R.id.btnAdd).setOnClickListener(v -> {
            // The verification flag is read from stored user info at click time, so a completed
            // authentication takes effect on the next tap.
            UserInfoBean user = SpUtils.getUserInfo(AddBankCardActivity.this);
            if (user.isRealNameVerified()) {
                Intent intent = new Intent(AddBankCardActivity.this, BankCardInfoActivity.class);
                startActivityForResult(intent, requestCodeAdd );
            } else{
                Intent intent = new Intent(AddBankCardActivity.this, ATAuthentication.class);
                startActivityForResult(intent, requestCodeAuth );
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with no data and is filled when the card list reply arrives.
        adapter = new BankCardListAdapter(this, null);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {  //设置点击事件
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (isSelectMode){
                    Intent intent = new Intent();
                    // The outer adapter is named explicitly because the listener's own parameter
                    // is also called adapter. CashActivity reads this extra back as a serializable
                    // BindCardListBean.
                    intent.putExtra("data", AddBankCardActivity.this.adapter.getItem(position));
                    setResult(RESULT_OK, intent);
                    exitActivity();
                }
                else{
                    Intent intent = new Intent(AddBankCardActivity.this, JieChuBanCardDialogActivity.class);
                    intent.putExtra("data", AddBankCardActivity.this.adapter.getItem(position));
                    startActivityForResult(intent, requestCodeJieChu );
                }
            }
        });
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results act here, and an authentication result falls through with no action. The
        // list is still reloaded by onStart when this screen returns to the foreground.
        if(requestCode == requestCodeBind && resultCode == RESULT_OK){
            if (data != null)
                selectedData = data.getStringExtra("data");
        }
        else if (requestCode == requestCodeAdd && resultCode == RESULT_OK){
            loadCardList();
        }
        else if(requestCode == requestCodeJieChu && resultCode == RESULT_OK){
            loadCardList();
        }
    }

    @Override
    public void onReceiverNotify(int action, Object object, int status) {
        // Status 0 carries the card list. Statuses 3 and 4 close the dialog and show the object's
        // text as an error. Any other status is ignored.
        switch (status){
            case 0:
                closeLoadingDialog();
                List<BindCardListBean> list = (List<BindCardListBean>)object;
                // A null or empty list clears the adapter.
                if (list != null && list.size() > 0) {
                    adapter.setNewData(list);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                else{
                    adapter.setNewData(null);
                }
                break;
            case 3:
            case 4:
                closeLoadingDialog();
                SnackbarUtil.showError(actionBar, String.valueOf(object)).show();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on the first show and on every return from a child screen, so the list is
        // refreshed even after results that onActivityResult ignores.
        loadCardList();
    }

    public void loadCardList(){
        // The action built by makeAction is the tag the reply comes back under, which is why
        // addListener registers getAction().
        presenter.getBankCards(makeAction(ActionCodes.UserActions.actionBankCardList));
    }

    /**
     * Opens the list in select mode for a result. It uses a shared-element transition on the
     * action bar's transition name when a bar is given, and a plain scene transition otherwise.
     * The chosen card arrives in the caller's onActivityResult as "data" under requestCode.
     */
    public static void startForResultWithTransition(Activity activity, ActionBar actionBar, int requestCode) {
        Intent intent = new Intent(activity, AddBankCardActivity.class);
        intent.putExtra("type", true);
        ActivityOptionsCompat compat = null;
        if (actionBar != null) {
            compat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                    actionBar, ViewCompat.getTransitionName(actionBar));
        } else {
            compat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity);
        }
        activity.startActivityForResult(intent, requestCode, compat.toBundle());
    }

    /**
     * Opens the list in browse mode, where taps lead to the unbind screen and no result is
     * returned.
     */
    public static void start(Activity activity){
        Intent intent = new Intent(activity, AddBankCardActivity.class);
        intent.putExtra("type",false);
        ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity);
        activity.startActivity(intent,compat.toBundle());
    }
}
