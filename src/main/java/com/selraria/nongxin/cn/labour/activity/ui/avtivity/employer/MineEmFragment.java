/*
 * Builds the employer's "mine" page. Name and avatar come from the user info cached by SpUtils,
 * and reputation and the pending-application count come from a LabourApi request. That request
 * answers through EventCenter: addListener registers this fragment for the loadUserIndex code, and
 * the reply reaches onReceiverNotify, which fills the text views. Because initData and
 * onReceiverNotify write to the view fields, they depend on initView having bound those fields
 * first. Clicks on the rows open the related list, cooperation or agreement screens.
 */
package com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.base.entity.UserInfoBean;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.entity.PersonInfoBean;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.ALabordChoose;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.AgreementContentActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.FindCooperationActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.MyCooperationActivity;

import app.config.event.EventCenter;
import app.labour.api.LabourActions;
import app.labour.request.LabourApi;

public class MineEmFragment extends BaseFragment implements View.OnClickListener {
    public TextView reputationText;

    public TextImageView avatarImage;
    public TextView nameText;

    public LinearLayout receiveLayout;

    /**
     * Created on the first requestData call and reused for later requests from this fragment.
     */
    public LabourApi presenter;
    public TextView pendingCountText;

    public int mode =0;
    public String  title;
    public String  subtitle;
    /**
     * Sends loadUserIndex as the action code, so the reply comes back to onReceiverNotify with
     * that same code. The extra argument 2 is passed through unchanged.
     */
    private void requestData() {
        if (presenter == null) {
            presenter = new LabourApi(baseActivity);
        }
        presenter.loadUserIndex(LabourActions.loadUserIndex,2);
    }

    public static MineEmFragment newInstance() {
        return new MineEmFragment();
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(LabourActions.loadUserIndex, this);
        EventCenter.getInstance().register(LabourActions.bankCardChanged, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.labour_fragment_mine;
    }

    @Override
    public void initData() {
        // With no cached user, the method returns early and the avatar and name keep their layout
        // defaults.
        UserInfoBean userInfoBean = SpUtils.getUserInfo(baseActivity);
        if (userInfoBean == null) {
            return;
        }
        // The display name is passed along with the picture, so the avatar widget receives both.
        avatarImage.loadImage(userInfoBean.getPrc(), userInfoBean.getDisplayName());
        nameText.setText(userInfoBean.getDisplayName());
    }

    @Override
    public void initView(final View view, Bundle savedInstanceState) {
        reputationText = view.findViewById(R.id.tv_ry);
        nameText = view.findViewById(R.id.tv_name);
        avatarImage = view.findViewById(R.id.iv_avatar);
        pendingCountText = view.findViewById(R.id.tv_sq_num);


        view.findViewById(R.id.layout_cooperation).setOnClickListener(this);
        receiveLayout = view.findViewById(R.id.layout_receive);
        view.findViewById(R.id.layout_sq).setOnClickListener(this);
        view.findViewById(R.id.layout_change).setOnClickListener(this);

        view.findViewById(R.id.layout_introduce).setOnClickListener(this);
        view.findViewById(R.id.layout_find_cooperation).setOnClickListener(this);
        view.findViewById(R.id.layout_xy).setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        reputationText.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_sq)).setText("收到的申请");
        // The receive row stays hidden on the employer page, even though its layout is shared with
        // other pages.
        receiveLayout.setVisibility(View.GONE);

        ((TextView) view.findViewById(R.id.tv_introduce)).setText("我发布的零活");
        ((TextView) view.findViewById(R.id.tv_change)).setText("当前用工方");

        // The index request is sent once per view creation. Only the cached name and avatar are
        // refreshed again on resume.
        requestData();
    }

    @Override
    public void onClick(View v) {
        // Each branch below matches one row id bound in initView. Ids with no matching branch
        // cause no action.
        int id = v.getId();

        if (id == R.id.layout_change) {
            //切换
            startActivityNoAnim(new Intent(baseActivity, ALabordChoose.class));
            // The host activity is finished after the chooser opens, so pressing back does not
            // return to this employer page.
            baseActivity.finish();
        } else if (id == R.id.layout_cooperation) {

            startActivity(new Intent(baseActivity, MyCooperationActivity.class));

        } else if (id == R.id.layout_sq) {
            startActivity(new Intent(baseActivity, MyReceiveApplyListActivity.class));
        } else if (id == R.id.layout_introduce) {  //我发布的
            startActivity(new Intent(baseActivity, MyPublishOddListActivity.class));

        } else if (id ==R.id.layout_find_cooperation) {
            //我要找的  合作项目
            startActivity(new Intent(baseActivity, FindCooperationActivity.class));

        } else if (id == R.id.layout_xy) {
            //协议
            startActivity(new Intent(baseActivity, AgreementContentActivity.class));

        }



    }

    @Override
    public void onReceiverNotify(int code, Object object, int status) {
        // A nonzero status is a failure. Only statuses 3 and 4 show a snackbar, using the
        // payload's string form as the message; other nonzero statuses are dropped silently.
        if (status != 0) {
            if (status == 3 || status == 4) {
                SnackbarUtil.showError(nameText, String.valueOf(object)).show();
            }
        } else if (code == LabourActions.loadUserIndex) {
            // The payload is cast directly, so a loadUserIndex reply must carry a PersonInfoBean.
            // For example, a reputation of 12 and an enroll count of 3 display as the label
            // followed by 12, and 3 followed by the pending text.
            PersonInfoBean bean = (PersonInfoBean) object;
            reputationText.setText("荣誉值: " + bean.getReputation());
            pendingCountText.setText(bean.getEnroll_number() + "个待处理");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads the cached user on each resume, so a name or picture change saved elsewhere
        // shows when the page returns to the front.
        initData();
    }

    @Override
    public void removeListener() {
        // Unregisters the same two codes that addListener registered, so no callback reaches this
        // fragment once its views are gone.
        EventCenter.getInstance().unregister(LabourActions.loadUserIndex, this);
        EventCenter.getInstance().unregister(LabourActions.bankCardChanged, this);
    }
}
