/*
 * Lists the password options as MineItemBean rows bound to a MineAdapter. The pay-password row
 * reads "modify" or "set" depending on the stored user's isPaySet flag, and in both cases opens
 * AmendPayPwdActivity. The login-password row opens ATSetPassword. initView sets a vertical layout
 * manager, and initData builds the rows and binds the adapter; an item click runs the action
 * stored in the tapped bean.
 */
package com.selraria.nongxin.cn.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.entity.MineItemBean;
import com.selraria.nongxin.cn.ui.activity.ATSetPassword;
import com.selraria.nongxin.cn.ui.adapter.MineAdapter;

import java.util.ArrayList;
import java.util.List;

public class SettingPasswordActivity extends BaseActivity {
    private ActionBar actionBar;
    private RecyclerView recyclerView;
    private MineAdapter adapter;

    @Override
    public void addListener() {

    }

    @Override
    public void removeListener() {

    }

    @Override
    public void onReceiverNotify(int actionTypes, Object data, int tag) {

    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_password;
    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.actionbar_setting);
        recyclerView = findViewById(R.id.setting_psd_recycler);

        actionBar.showBack(this);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(llm);
    }

    @Override
    public void initData() {
        List<MineItemBean> list = new ArrayList<>();
        // Only the label differs between the two branches; both open the same screen, which
        // handles setting and changing alike.
        if(SpUtils.getUserInfo(this).isPaySet()){
            list.add(new MineItemBean("", "修改支付密码", R.mipmap.pw2).setOnClickListener((view)-> {
                openActivity(AmendPayPwdActivity.class);
            }));
        }else{
            list.add(new MineItemBean("", "设置支付密码", R.mipmap.pw2).setOnClickListener((view)-> {
                openActivity(AmendPayPwdActivity.class);
            }));
        }
        list.add(new MineItemBean("", "设置登录密码", R.mipmap.pw1).setOnClickListener((view)->{
            ATSetPassword.startSetPassword(this);
        }));

        adapter = new MineAdapter(this, list);
        // Binding attaches the adapter to the RecyclerView whose layout manager initView already
        // set.
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the local list captured by the listener, whose order matches the rows
                // added above, so position picks the right action.
                MineItemBean itemBean = list.get(position);
                itemBean.onClick(view);
            }
        });

    }
    /**
     * Starts the given activity class with a plain intent; it is used by the pay-password row.
     */
    public void openActivity(Class cls){
        Intent intent = new Intent(this,cls);
        startActivity(intent);
    }
}
