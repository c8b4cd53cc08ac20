/*
 * Shows an intro page for one HealthBean passed in as the "data" parcelable. initArgs reads the
 * bean, and initData closes the page when it is missing or else fills the logo, name and
 * description. The buy button opens ATHealthPackages for the bean's id. Launch it through start so
 * that the extra is stored under the key initArgs reads.
 */
package com.selraria.nongxin.cn.ui.activity.health;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.LoadImageUitl;
import com.selraria.nongxin.cn.entity.HealthBean;

/**
 * 健康商品详情介绍
 */
public class ATHealthIntro extends BaseActivity {
    public HealthBean healthBean;
    public ImageView logoView;
    public TextView titleView;
    public TextView descView;


    @Override
    public int getLayoutId() {
        return R.layout.activity_health_intro;
    }

    @Override
    public void initView() {
        ActionBar actionBar = findViewById(R.id.actionbar);
        actionBar.setTitle("简介");
        actionBar.showBack(this);
        logoView = findViewById(R.id.logo);
        titleView = findViewById(R.id.title);
        descView = findViewById(R.id.desc);
        // The bean is read through getHealthBean when the button is clicked, so a null bean makes
        // the click do nothing instead of opening the package list.
        findViewById(R.id.btnbuy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getHealthBean() != null) {
                    ATHealthPackages.start(ATHealthIntro.this, getHealthBean().id);
                }
            }
        });

    }

    @Override
    public void initArgs(Bundle savedInstanceState) {
        healthBean = getIntent().getParcelableExtra("data");
    }

    @Override
    public void initData() {
        // With no bean there is nothing to show, so the page closes itself. The return keeps the
        // field reads below from touching a null bean.
        if (healthBean == null) {
            finish();
            return;
        }
        LoadImageUitl.loadImage(healthBean.logo, logoView);
        titleView.setText(healthBean.name);
        descView.setText(healthBean.description);
    }

    @Override
    public void addListener() {

    }

    @Override
    public void removeListener() {
    }

    @Override
    public void onReceiverNotify(int action, Object object, int resultCode) {
    
    }

    public HealthBean getHealthBean(){
        return healthBean;
    }

    public static void start(Context context, HealthBean bean) {
        Intent starter = new Intent(context, ATHealthIntro.class);
        starter.putExtra("data", bean);
        context.startActivity(starter);
    }
}
