/*
 * Shows the bound bank card as a one-row list built from the intent extras and the stored user
 * name. A "修改" button reopens MyWagesActivity in modify mode. When the page ends through finish,
 * or on any key press, it asks ATStackUtil to finish AEmployerActivity, AMechanicActivity and
 * MyWagesActivity.
 */
package com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.base.entity.UserInfoBean;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.ATStackUtil;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.entity.LabourCardBean;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer.AEmployerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的工资
 */
public class MyWagesNowActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sends no card extras, so the bank and card number read in initView are null; startWithCard
     * is the entry point that supplies them.
     */
    public static void start(Activity activity, int status) {
        Intent intent = new Intent(activity, MyWagesNowActivity.class);
        intent.putExtra("status", status);
        activity.startActivity(intent);
    }

    @Override
    public void initArgs(Bundle bundle) {
    }

    /**
     * Any exception is printed and swallowed, so finish and onKeyDown always go on to their super
     * calls.
     */
    private void finishPreviousPages() {
        try {
            // 关闭上一页
            ATStackUtil.getInstance().finishActivity(AEmployerActivity.class.getName());
            ATStackUtil.getInstance().finishActivity(AMechanicActivity.class.getName());
            ATStackUtil.getInstance().finishActivity(MyWagesActivity.class.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // Runs before super.finish, so the earlier pages are closed whichever path ends this page,
        // including the back action and the 修改 button.
        finishPreviousPages();
        super.finish();
    }

    @Override
    public void addListener() {
    }

    @Override
    public void initData() {
    }

    public RecyclerView wagesList;
    public SwipeRefreshLayout refreshLayout;
    public ActionBar actionBar;

    @Override
    public void initView() {
        getIntent().getIntExtra("status", -1);
        // The keys match those set by startWithCard.
        String bank = getIntent().getStringExtra("bank");
        String cardNumber = getIntent().getStringExtra("bank_card");
        actionBar = findViewById(R.id.actionBar);
        actionBar.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        actionBar.setRightBtn("修改", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the form in modify mode, then finishes this page, which also runs
                // finishPreviousPages.
                MyWagesActivity.start(MyWagesNowActivity.this, 1);
                finish();
            }
        });
        wagesList = findViewById(R.id.listView);
        refreshLayout = findViewById(R.id.refreshLayout);
        ViewUtils.initRefresh(refreshLayout);
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        wagesList.setLayoutManager(manager);
        wagesList.addItemDecoration(SpaceItemDecorationUtils.getSpaceItemDecorationInstance(
                MyWagesNowActivity.this, getResources().getDimensionPixelSize(R.dimen.page_h_padding), 0));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        });
        // Builds the single row: bank and card number come from the extras, and the cardholder
        // name from the stored user; the name is left unset when no user is stored.
        LabourCardBean bean = new LabourCardBean();
        bean.bank = bank;
        bean.bank_card = cardNumber;
        UserInfoBean user = SpUtils.getUserInfo(this);
        if (user != null) {
            bean.name = user.getDisplayName();
        }
        List<LabourCardBean> list = new ArrayList<>();
        list.add(bean);
        // The list always holds exactly this one card.
        WagesAdapter adapter = new WagesAdapter(R.layout.labour_list_item_wages, list);
        wagesList.setAdapter(adapter);

    }

    /**
     * Binds each LabourCardBean to labour_list_item_wages: bank into tv_card_name, holder name
     * into tv_card_style, and number into tv_card_num.
     */
    public class WagesAdapter extends BaseQuickAdapter<LabourCardBean, BaseViewHolder> {

        public WagesAdapter(int layoutResId, @Nullable List<LabourCardBean> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder helper, LabourCardBean item) {
            helper.setText(R.id.tv_card_name, item.bank);
            helper.setText(R.id.tv_card_style, item.name);
            helper.setText(R.id.tv_card_num, item.bank_card);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.labour_my_wages;
    }


    @Override
    public void removeListener() {
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Runs finishPreviousPages for every key, not only back, before the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        finishPreviousPages();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onReceiverNotify(int what, Object data, int code) {

        // addListener registers nothing here; codes 3 and 4 show the data as a toast.
        if (code == 3 || code == 4) {
            AndroidUtil.showToast(this, data + "");
        }
    }

    /**
     * Called by MyWagesActivity after a successful add or change; the "bank_card" and "bank" keys
     * must match the ones read in initView.
     */
    public static void startWithCard(Activity activity, int status,
                                     String cardNumber, String bank) {
        Intent intent = new Intent(activity, MyWagesNowActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("bank_card", cardNumber);
        intent.putExtra("bank", bank);
        activity.startActivity(intent);
    }
}
