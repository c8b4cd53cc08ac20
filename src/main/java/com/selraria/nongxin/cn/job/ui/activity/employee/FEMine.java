/*
 * Shows the signed-in user's avatar and name from the stored user info. Each row on the page opens
 * its own screen: resume, saved companies, saved jobs, role change, sent applications, or one of
 * the two interview lists.
 */
package com.selraria.nongxin.cn.job.ui.activity.employee;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.base.entity.UserInfoBean;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.ui.ShowDetailActivity;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.ui.activity.ATChooseRole;

/**
 * 职位页面个人信息
 */
public class FEMine extends BaseFragment implements View.OnClickListener {
    public TextImageView avatarImage;
    public TextView nameText;

    public FEMine() {
        // Required empty public constructor
    }

    public static FEMine newInstance() {
        return new FEMine();
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        avatarImage = rootView.findViewById(R.id.iv_avatar);
        nameText = rootView.findViewById(R.id.tvname);
        // Every row uses this fragment as its click listener. onClick tells them apart by view id.
        rootView.findViewById(R.id.layoutvitae).setOnClickListener(this);
        rootView.findViewById(R.id.layoutcompany).setOnClickListener(this);
        rootView.findViewById(R.id.layoutjob).setOnClickListener(this);
        rootView.findViewById(R.id.layoutchange).setOnClickListener(this);
        rootView.findViewById(R.id.interviewover).setOnClickListener(this);
        rootView.findViewById(R.id.interviewno).setOnClickListener(this);
        rootView.findViewById(R.id.interviewsend).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.job_fragment_employee_mine;
    }

    @Override
    public void removeListener() {

    }

    @Override
    public void addListener() {

    }

    @Override
    public void onReceiverNotify(int action, Object data, int resultCode) {

    }

    @Override
    public void initData() {
        UserInfoBean userInfoBean = SpUtils.getInstance(baseActivity).getUserInfo();
        // With no stored user, the avatar and name keep their layout defaults.
        if (userInfoBean == null) return;

        // The display name is also passed to the avatar view together with the image source.
        avatarImage.loadImage(userInfoBean.getPrc(), userInfoBean.getDisplayName());
        nameText.setText(userInfoBean.getDisplayName());
    }
    @Override
    public void onClick(View v) {
        // Both interview rows open the same list fragment. Only the type argument and the title
        // differ: pending or interviewed.
        int id = v.getId();
        if(id == R.id.layoutvitae){
            ShowDetailActivity.startDetail(baseActivity,FEMyVitae.class,"我的简历");
        } else if(id == R.id.layoutcompany){
            startActivity(new Intent(baseActivity, ATMyCollectedCompany.class));
        } else if(id == R.id.layoutjob){
            startActivity(new Intent(baseActivity, ATMyCollectedJob.class));
        }else if(id == R.id.layoutchange){
            startActivity(new Intent(baseActivity, ATChooseRole.class));
        }else if(id == R.id.interviewno){
            ShowDetailActivity.startDetail(baseActivity,FEInterViewList.class,"待面试",
                FEInterViewList.createArguments(FEInterViewList.TYPE_PENDING));
        }else if(id == R.id.interviewover){
            ShowDetailActivity.startDetail(baseActivity,FEInterViewList.class,"已面试",
                FEInterViewList.createArguments(FEInterViewList.TYPE_INTERVIEWED));
        }else if(id == R.id.interviewsend){
            startActivity(new Intent(baseActivity, ATMySendViate.class));
        }
    }


}
