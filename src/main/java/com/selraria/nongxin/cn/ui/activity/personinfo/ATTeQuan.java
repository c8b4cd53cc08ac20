/*
 * Lists purchasable privilege packages in groups and lets the user buy or renew one. initData
 * calls loadPrivileges, which shows a loading dialog and asks UserLogic for the list under
 * actionPrivilegeList. The reply comes back through EventCenter into onReceiverNotify; the
 * listener is registered in addListener and removed in removeListener. On success, showPrivileges
 * inflates one view per group with a row per package. Result codes 3 and 4 show an error snackbar
 * with a retry action. A row's button opens ATPayMoney under requestCode, and an OK result reloads
 * the list so the new package state shows.
 */
package com.selraria.nongxin.cn.ui.activity.personinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.snackbar.Snackbar;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.utils.TimeUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.ATPayMoney;
import com.selraria.nongxin.cn.base.ui.BaseActivityNoAnim;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.entity.PrivilegeBean;
import com.selraria.nongxin.cn.entity.PrivilegeSubBean;

import app.constants.ActionCodes;
import app.config.event.EventCenter;
import app.logic.UserLogic;

import java.util.List;

@Route(path = "/app/teQuan")
public class ATTeQuan extends BaseActivityNoAnim {

    public ActionBar actionBar;

    public LinearLayout contentLayout;

    /**
     * purchase launches the payment screen with this code, and onActivityResult checks the same
     * field, so the two stay matched.
     */
    public final int requestCode = 200;

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.actionBar_teQuan);
        actionBar.showBack(this);
        contentLayout = findViewById(R.id.content_layout);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_atte_quan;
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(ActionCodes.UserActions.actionPrivilegeList,this);

    }

    @Override
    public void initData() {
        loadPrivileges();
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(ActionCodes.UserActions.actionPrivilegeList,this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the payment screen triggers a reload. Any other result leaves the
        // list as it is.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            loadPrivileges();
        }
    }

    @Override
    public void onReceiverNotify(int action, Object data, int relCode) {
        // relCode 0 is treated as success and 3 or 4 as errors. Any other code falls through both
        // branches and leaves the loading dialog as it is.
        if (relCode == 0) {
            closeLoadingDialog();
            if (action == ActionCodes.UserActions.actionPrivilegeList) {
                // Unchecked cast: the payload for this action is taken to be a list of
                // PrivilegeBean.
                List<PrivilegeBean> privilegeBeans = (List<PrivilegeBean>) data;
                showPrivileges(privilegeBeans);
            }
        }else if (relCode == 3 || relCode ==4){
            closeLoadingDialog();
            View.OnClickListener retryListener = null;
            // The payload is shown through String.valueOf, so a null payload displays as the text
            // "null".
            final Snackbar snackbarError = SnackbarUtil.showError(actionBar, String.valueOf(data))
                .setActionTextColor(ContextCompat.getColor(this, R.color.white));

            // A retry is attached only for the privilege-list action. For any other action the
            // snackbar keeps its default duration and has no button.
            if (action == ActionCodes.UserActions.actionPrivilegeList) {
                retryListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbarError.dismiss();
                        loadPrivileges();
                    }
                };
            }
            if (retryListener != null) {
                // With an indefinite duration the snackbar stays on screen until it is dismissed,
                // for example by the retry click, which dismisses it before reloading.
                snackbarError.setDuration(Snackbar.LENGTH_INDEFINITE);
                snackbarError.setAction("重试", retryListener);
            }
            snackbarError.show();
        }

    }

    private void showPrivileges(List<PrivilegeBean> privilegeBeanList) {
        // Clearing first makes a reload replace the old rows instead of appending to them. A null
        // list leaves the area empty.
        contentLayout.removeAllViews();

        if (null == privilegeBeanList) {
            return;
        }

        for (int i = 0; i < privilegeBeanList.size(); i++) {
            View privilegeView = LayoutInflater.from(this).inflate(R.layout.layout_privilege, contentLayout, false);
            TextView title = privilegeView.findViewById(R.id.title);
            TextView desc = privilegeView.findViewById(R.id.desc);
            PrivilegeBean privilegeBean = privilegeBeanList.get(i);
            title.setText(privilegeBean.name);
            // The subtitle is wrapped in full-width parentheses.
            desc.setText("（" + privilegeBean.subname + "）");

            List<PrivilegeSubBean> subBeanList = privilegeBean.items;

            // The group view is added before its rows. The rows are appended into the group view
            // itself, cast to ViewGroup, so the group layout's root must be a ViewGroup.
            contentLayout.addView(privilegeView);

            // A null items list produces a group heading with no rows.
            for (int j = 0; subBeanList != null && j < subBeanList.size(); j++) {
                final PrivilegeSubBean privilegeSubBean = subBeanList.get(j);
                View packageItemView = LayoutInflater.from(this).inflate(R.layout.layout_privilege_item, (ViewGroup) privilegeView, false);
                TextView endTime = packageItemView.findViewById(R.id.end_time);
                ((ViewGroup)privilegeView).addView(packageItemView);
                TextView buy = packageItemView.findViewById(R.id.buy);
                TextView name = packageItemView.findViewById(R.id.name);
                TextView price = packageItemView.findViewById(R.id.price);

                name.setText(privilegeSubBean.name);
                price.setText(privilegeSubBean.price + "元");
                endTime.setVisibility(View.VISIBLE);
                // Three outcomes. When has is "1" and user_packages is present, billing_model "1"
                // shows the remaining use count, and any other model shows an expiry date. In
                // every other case the end-time label is hidden and the button offers a first
                // purchase.
                if ("1".equals(privilegeSubBean.has)) {
                    if (privilegeSubBean.user_packages != null) {
                        if ("1".equals(privilegeSubBean.user_packages.billing_model)) {
                            endTime.setText("剩余"  + privilegeSubBean.user_packages.times + "次");
                            buy.setText("继续购买");
                        } else {
                            // ended_at is read as seconds and multiplied by 1000 for the
                            // millisecond formatter. A value that does not parse falls back to 0,
                            // which formats as time 0.
                            endTime.setText("有效期至" + TimeUtil.formatTime(StringUtil.parseLong(privilegeSubBean.user_packages.ended_at, 0) * 1000, "yyyy-MM-dd"));
                            buy.setText("立即续费");
                        }
                    } else {
                        endTime.setVisibility(View.GONE);
                        buy.setText("立即开通");
                    }
                } else {
                    endTime.setVisibility(View.GONE);
                    buy.setText("立即开通");
                }

                // Each lambda captures its own final row bean, so every button buys the package
                // shown on its own row.
                buy.setOnClickListener(v -> {
                    purchase(privilegeSubBean);
                });
            }
        }
    }

    private void loadPrivileges() {
        showLoadingDialog();
        // The result arrives later in onReceiverNotify, which is where the loading dialog is
        // closed.
        UserLogic.getInstance(this).getPrivilegeInfo(ActionCodes.UserActions.actionPrivilegeList);
    }

    private void purchase(PrivilegeSubBean privilegeSubBean) {
        Bundle bundle = new Bundle();
        // The payment request carries a fixed service name, the package id as biz_param, and a
        // remark.
        bundle.putString("service", "temporary_publish_package");
        bundle.putString("biz_param", privilegeSubBean.id);
        bundle.putString("remark", "发布特权购买");

        // An unparsable price becomes 0f. Passing requestCode routes the payment result back to
        // onActivityResult, which reloads on success.
        ATPayMoney.start(this, StringUtil.parseFloat(privilegeSubBean.price,0f), false, bundle,requestCode);
    }
}
