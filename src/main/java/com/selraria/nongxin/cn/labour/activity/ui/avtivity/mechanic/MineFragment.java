/*
 * Shows the logged-in user's profile summary and links to related screens. initData fills the
 * avatar and name from the locally stored user info, then requests the profile index through
 * LabourApi. The result comes back through EventCenter to onReceiverNotify, which fills in the
 * reputation, the invite count and a name-plus-position line. onResume calls initData, so this
 * local-then-remote refresh repeats each time the fragment returns to view.
 */
package com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.base.entity.UserInfoBean;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.entity.PersonInfoBean;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.ALabordChoose;

import app.config.event.EventCenter;
import app.labour.api.LabourActions;
import app.labour.request.LabourApi;

/**
 * 机械手 我的
 */

public class MineFragment extends BaseFragment implements View.OnClickListener {



    /**
     * Decides which wage screen layout_money opens: 0 opens the list screen, and any other value
     * opens the card screen with wagesCardNumber and wagesBank.
     */
    public int wagesType = 0;
    public String wagesCardNumber;
    public String wagesBank;
    public TextImageView ivAvatar;
    public TextView tvName;
    public TextView tvSqNum;
    public TextView tvReputation;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public void addListener() {
        // Both registrations stay paired with the unregister calls in removeListener.
        EventCenter.getInstance().register(LabourActions.loadUserIndex, this);// 基本资料 求职者 个人简历
        EventCenter.getInstance().register(LabourActions.bankCardChanged, this);
    }

    public LabourApi presenter;
    private void loadPersonInfo() {
        // Created on first use with the host activity and reused on later resumes.
        if (presenter == null) {
            presenter = new LabourApi(baseActivity);
        }
        // The second argument, 1, is passed to loadUserIndex as is.
        presenter.loadUserIndex(LabourActions.loadUserIndex,1); // 请求个人简历
    }

    @Override
    public int getLayoutId() {
        return R.layout.labour_fragment_mine;
    }

    @Override
    public void initData() {
        UserInfoBean userInfoBean = SpUtils.getUserInfo(baseActivity);
        // Without stored user info nothing is shown and no request is sent.
        if (userInfoBean == null) {
            return;
        }

        // The avatar is loaded from the stored picture field, with the display name passed along
        // as well.
        ivAvatar.loadImage(
                userInfoBean.getPrc(),
                userInfoBean.getDisplayName());
        tvName.setText(userInfoBean.getDisplayName());

        loadPersonInfo();
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        tvReputation = view.findViewById(R.id.tv_ry);
        tvName = view.findViewById(R.id.tv_name);
        ivAvatar = view.findViewById(R.id.iv_avatar);
        tvSqNum = view.findViewById(R.id.tv_sq_num);
        view.findViewById(R.id.layout_cooperation).setOnClickListener(this);
        view.findViewById(R.id.layout_receive).setOnClickListener(this);
        view.findViewById(R.id.layout_sq).setOnClickListener(this);
        view.findViewById(R.id.layout_change).setOnClickListener(this);
        view.findViewById(R.id.layout_introduce).setOnClickListener(this);
        view.findViewById(R.id.layout_find_cooperation).setOnClickListener(this);
        view.findViewById(R.id.layout_xy).setOnClickListener(this);//用户协议
        view.findViewById(R.id.layout_money).setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        tvReputation.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.layout_change) {
            // Switching role opens the chooser without animation and finishes the host activity,
            // so pressing back does not return here.
            startActivityNoAnim(new Intent(baseActivity,ALabordChoose.class));
            baseActivity.finish();
        } else if (id == R.id.layout_cooperation) {// 我的合作
            startActivity(new Intent(baseActivity, MyCooperationActivity.class));
        } else if (id == R.id.layout_sq) {// 申请收益
            startActivity(new Intent(baseActivity, MyReceiveListActivity.class));
        } else if (id == R.id.layout_money) { // 薪资清单
            if (wagesType == 0) {
                MyWagesActivity.start(baseActivity, 0);
            } else {
                MyWagesNowActivity.startWithCard(baseActivity, 1, wagesCardNumber, wagesBank);
            }
        } else if (id == R.id.layout_introduce) { // 邀请好友
            startActivity(new Intent(baseActivity, MyIntroduceMechanicActivity.class));
        } else if (id == R.id.layout_receive) {// 我的接单
            startActivity(new Intent(baseActivity, MyFindOddListActivity.class));
        } else if (id == R.id.layout_find_cooperation) {
            startActivity(new Intent(baseActivity, FindCooperationActivity.class));
        } else if (id == R.id.layout_xy) {// 用户协议
            startActivity(new Intent(baseActivity, AgreementContentActivity.class));
        }
    }

    @Override
    public void onReceiverNotify(int actionId, Object object, int status) {
        switch (status) {
            case 0:
                if (actionId == LabourActions.loadUserIndex) {
                    // The cast relies on loadUserIndex delivering a PersonInfoBean.
                    PersonInfoBean bean = (PersonInfoBean) object;
                    tvReputation.setText(""+bean.getReputation());
                    tvSqNum.setText(bean.getInvite_number()+"");
                    // This replaces the display name set in initData with the resume name and
                    // position, separated by four spaces.
                    tvName.setText(bean.getResume_ectocyst().getName() +"    "+ bean.getResume_ectocyst().getPosition_name());       //求职者position 岗位
                }
                break;
            // Only status 4 shows an error here; other non-zero statuses are ignored.
            case 4:
                SnackbarUtil.showError(tvName,   String.valueOf(object)).show();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes both the stored and the remote data after the user
        // comes back from the screens opened in onClick.
        initData();
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(LabourActions.loadUserIndex, this);
        EventCenter.getInstance().unregister(LabourActions.bankCardChanged, this);
    }

}
