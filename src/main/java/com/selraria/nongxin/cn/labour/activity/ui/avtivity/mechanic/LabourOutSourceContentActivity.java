/*
 * Shows one outsourcing order. Position, money and contact come straight from Intent extras set by
 * the list screen. Company name, content, address and time are fetched by id through
 * loadEctocystInfo and filled in onReceiverNotify. initData sends the orderId that initView reads
 * from the Intent, so it depends on initView having run first. The status extra decides how far
 * along the three-tab bottom bar is selected, and status 0 replaces the order layout with an empty
 * image.
 */
package com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.widget.BottomMenuBar;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.entity.MySendEctocystInfo;
import com.selraria.nongxin.route.NimRouteUtil;

import app.config.event.EventCenter;
import app.labour.api.LabourActions;
import app.labour.request.LabourApi;

/**
 * 功能：外包详情页面
 */
public class LabourOutSourceContentActivity extends BaseActivity implements View.OnClickListener {
    public TextView companyNameText;
    public TextView personNameText;
    public TextView positionText;
    public TextView moneyText;
    public TextView workTimeText;
    public TextView workAddressText;
    public TextView workContentText;
    public BottomMenuBar bottomBar;
    /**
     * Read from the "status" extra, -1 when absent.
     */
    public int status;
    public ImageView emptyImage;
    public ActionBar actionBar;
    public LinearLayout outLayout;
    public LabourApi presenter;
    public int orderId;

    @Override
    public void addListener() {
        EventCenter.getInstance().register(LabourActions.loadEctocystInfo, this);
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void initData() {
        // An empty url plus the order id as text requests this order's details.
        requestDetail("", orderId + "");
    }

    private void requestDetail(String url, String id) {
        if (presenter == null) {
            presenter = new LabourApi(this);
        }
        presenter.loadEctocystInfo(LabourActions.loadEctocystInfo, url, id);
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        orderId = intent.getIntExtra("id", -1);
        status = intent.getIntExtra("status", -1);
        String contacts = intent.getStringExtra("contacts");
        String position_name = intent.getStringExtra("position_name");
        String all_money = intent.getStringExtra("all_money");
        actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);
        actionBar.setRightBtn("聊一聊", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chat target is a fixed id here, not taken from the order data.
                NimRouteUtil.chatTo(LabourOutSourceContentActivity.this, "15615");
            }
        });
        bottomBar = findViewById(R.id.bottombar);

        // 添加Tab
        bottomBar.addTab(this, R.drawable.labour_out_selector, "已服务", R.color.labour_text_selector);
        bottomBar.addTab(this, R.drawable.labour_work_selector, "工作中", R.color.labour_text_selector);
        bottomBar.addTab(this, R.drawable.labour_over_selector, "已完成", R.color.labour_text_selector);
        emptyImage = findViewById(R.id.iv_zw);
        positionText = findViewById(R.id.tv_position);
        moneyText = findViewById(R.id.tv_money);
        companyNameText = findViewById(R.id.tv_company_name);
        personNameText = findViewById(R.id.tv_person_name);
        workTimeText = findViewById(R.id.tv_work_time);
        workAddressText = findViewById(R.id.tv_work_address);
        workContentText = findViewById(R.id.tv_work_content);
        outLayout = findViewById(R.id.ll_out);
        // Status 0 hides the order layout and shows the empty image; no tab branch below matches
        // 0, so no tab is selected.
        if (status == 0) {
            outLayout.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
        }
        // Tabs are selected one after another up to the order's stage: 1 selects tab 0; 2 or 3
        // select tabs 0 then 1; 4 or 5 select 0, 1, then 2. The last call is the current item; -1
        // and other values select none.
        if (status == 1) {
            bottomBar.setCurrentItem(0);
        } else if (status == 2 || status == 3) {
            bottomBar.setCurrentItem(0);
            bottomBar.setCurrentItem(1);
        } else if (status == 5 || status == 4) {
            bottomBar.setCurrentItem(0);
            bottomBar.setCurrentItem(1);
            bottomBar.setCurrentItem(2);
        }
        // A missing extra shows as "null", because concatenation turns null into that text.
        positionText.setText(position_name + "");
        moneyText.setText(all_money + "");
        personNameText.setText(contacts + "");
    }

    @Override
    public int getLayoutId() {
        return R.layout.labour_outsource_content;
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(LabourActions.loadEctocystInfo, this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onReceiverNotify(int action, Object data, int code) {
        switch (code) {
            // 请求成功
            case 0:
                if (action == LabourActions.loadEctocystInfo) {
                    // Fills the fields the list screen did not pass in the Intent.
                    MySendEctocystInfo info = (MySendEctocystInfo) data;
                    companyNameText.setText(info.getCompany_name() + "");
                    workContentText.setText(info.getContent() + "");
                    workAddressText.setText(info.getAddress() + "");
                    workTimeText.setText(info.getStart_time() + "-" + info.getEnd_time());
                }
                break;
            // 请求失败
            case 3:
            case 4:
                // The error message carried in data is shown as a Snackbar anchored on the content
                // view.
                SnackbarUtil.showError(workContentText, String.valueOf(data)).show();
                break;
        }
    }
}
