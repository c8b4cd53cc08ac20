/*
 * Shows a fixed intro page for a HealthBean passed as the "data" parcelable, with a buy button
 * that opens ATHealthPackages for the bean's id. Unlike ATHealthIntro, initData fills in nothing
 * and does not close the page when the bean is missing. Activity results are passed on to
 * UMShareAPI, which is released again in removeListener. A private helper builds a share message
 * for the bean.
 */
package com.selraria.nongxin.cn.ui.activity.health;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorlero.commonlib.widgets.ActionBar;
import com.umeng.socialize.UMShareAPI;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.ShareUtil;
import com.selraria.nongxin.cn.entity.HealthBean;

/**
 * 健康商品详情介绍
 */
public class ATMeinianIntro extends BaseActivity {
    public HealthBean healthBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_meinian_intro;
    }

    @Override
    public void initView() {
        ActionBar actionBar = findViewById(R.id.actionbar);
        actionBar.showBack(this);
        actionBar.setTitle("简介");
        findViewById(R.id.btnbuy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing bean makes the button do nothing, because the page stays open even
                // without one.
                if (getHealthBean() == null) {
                    return;
                }
                ATHealthPackages.start(ATMeinianIntro.this, getHealthBean().id);
            }
        });
    }

    @Override
    public void initArgs(Bundle savedInstanceState) {
        healthBean = getIntent().getParcelableExtra("data");
    }

    @Override
    public void initData() {

    }

    @Override
    public void addListener() {

    }

    @Override
    public void removeListener() {
        UMShareAPI.get(this).release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing the result on lets the share SDK complete flows it started in other apps.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onReceiverNotify(int action, Object object, int resultCode) {

    }

    public HealthBean getHealthBean() {
        return healthBean;
    }

    private void share() {
        if (healthBean == null) {
            return;
        }

        // The image starts as the generic share picture and is replaced when the bean name
        // contains one of two keywords. A null name keeps the default. The share link ends with
        // the bean id.
        int drawable = R.mipmap.base_default_share_img;
        if (healthBean.name != null && healthBean.name.contains("美年")) {
            drawable = R.drawable.meinianshare;
        } else if (healthBean.name != null && healthBean.name.contains("翼猫")) {
            drawable = R.drawable.yimaoshare;
        }
        String url = "https://share.example/base_share_grey/health/" + healthBean.id;
        ShareUtil.ShareUi(this, ShareUtil.ShareMessage(this, url, "来找伙伴购买" + healthBean.name + "优惠卡", getString(R.string.base_share_description), drawable), url).open();
    }

    public static void start(Context context, HealthBean bean) {
        Intent starter = new Intent(context, ATMeinianIntro.class);
        starter.putExtra("data", bean);
        context.startActivity(starter);
    }

}
