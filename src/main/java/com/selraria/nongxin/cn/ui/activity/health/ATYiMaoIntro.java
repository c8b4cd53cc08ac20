/*
 * Shows an intro page for the health item passed in its intent and offers a buy button. initData
 * requests the item's packages through HealthLogic under ACTION_HEALTH_PACKAGES, and
 * onReceiverNotify stores the returned list for the button to use. Activity results are forwarded
 * to the UMeng share API, which is released when the listeners are removed.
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
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.ShareUtil;
import com.selraria.nongxin.cn.entity.HealthBean;
import com.selraria.nongxin.cn.entity.HealthPackageBean;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.logic.HealthLogic;

import java.util.List;

public class ATYiMaoIntro extends BaseActivity {
    public HealthLogic presenter;
    /**
     * Stays null until a successful ACTION_HEALTH_PACKAGES reply; the buy button reads null as
     * "not loaded yet".
     */
    public List<HealthPackageBean> packages;
    public HealthBean healthBean;

    public static void start(Context context, HealthBean item) {
        Intent intent = new Intent(context, ATYiMaoIntro.class);
        intent.putExtra("data", item);
        context.startActivity(intent);
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(BaseActions.Health.ACTION_HEALTH_PACKAGES, this);
    }

    @Override
    public void initData() {
        // healthBean comes from initArgs, and loadPackages needs its id, so the screen closes
        // without it.
        if (healthBean == null) {
            finish();
            return;
        }
        presenter = new HealthLogic(this);
        loadPackages();
    }

    @Override
    public void initView() {
        ActionBar actionBar = findViewById(R.id.actionbar);
        actionBar.showBack(this);
        actionBar.setTitle("简介");
        findViewById(R.id.btnbuy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click before the reply arrives, or after a failed load, only asks again and
                // opens nothing.
                if (packages == null) {
                    loadPackages();
                } else if (packages.size() == 1) {
                    ATBuyPackage.start(ATYiMaoIntro.this, packages.get(0));
                } else {
                    ATHealthPackages.start(ATYiMaoIntro.this, healthBean.id);
                }
            }
        });
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(BaseActions.Health.ACTION_HEALTH_PACKAGES, this);
        UMShareAPI.get(this).release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on so the share SDK can complete callbacks that return through activity results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onReceiverNotify(int action, Object obj, int code) {
        // 0 is success; 3 and 4 carry a failure message
        switch (code) {
            case 3:
            case 4:
                // packages is left as it was, so a later click can retry the load if it is still
                // null.
                AndroidUtil.showToast(this, obj + "");
                break;
            case 0:
                if (action == BaseActions.Health.ACTION_HEALTH_PACKAGES) {
                    packages = (List<HealthPackageBean>) obj;
                }
                break;
        }
    }

    @Override
    public void initArgs(Bundle bundle) {
        healthBean = getIntent().getParcelableExtra("data");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_yimao_intro;
    }

    private void loadPackages() {
        // The item id is sent as a string.
        presenter.loadPackages(BaseActions.Health.ACTION_HEALTH_PACKAGES, String.valueOf(healthBean.id));
    }

    private void share() {
        if (healthBean == null) {
            return;
        }
        int iconId = R.mipmap.base_default_share_img;
        if (healthBean.name != null && healthBean.name.contains("美年")) {
            iconId = R.drawable.meinianshare;
        } else if (healthBean.name != null && healthBean.name.contains("翼猫")) {
            iconId = R.drawable.yimaoshare;
        }
        String url = "https://api.share-host.example/base_share_grey/health/" + healthBean.id;
        ShareUtil.ShareUi(this, ShareUtil.ShareMessage(this,
                url,
                "来找伙伴购买" + healthBean.name + "优惠卡",
                getString(R.string.base_share_description),
                iconId), url).open();
    }
}
