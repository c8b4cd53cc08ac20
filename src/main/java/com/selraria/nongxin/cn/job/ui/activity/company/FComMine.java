/*
 * Shows the company user's "mine" page: avatar, name and remaining points, with entry rows that
 * open job, company, points, role, collection and interview screens. loadData requests the company
 * list from several lifecycle hooks, and the ACTION_MY_COMPANY_LIST event that follows triggers
 * refreshUserInfo, which fills the header from values in SpUtils. The event must be registered
 * through addListener for the header to update.
 */
package com.selraria.nongxin.cn.job.ui.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.base.entity.UserInfoBean;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.ui.ShowDetailActivity;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.entity.JobCompany;
import com.selraria.nongxin.cn.job.ui.activity.ATChooseRole;
import com.selraria.nongxin.route.UserRouteUtil;

import app.config.event.EventCenter;
import app.job.JobActions;
import app.job.logic.JobLogic;

/**
 * 企业---我的
 *
 */
public class FComMine extends BaseFragment {


    /**
     * 用户头像控件
     */
    public TextImageView avatarImage;
    /**
     * 用户名
     */
    public TextView userNameView;
    /**
     * 竞聘币
     */
    public TextView goldsView;


    public static FComMine newInstance() {
        return new FComMine();
    }

    @Override
    public int getLayoutId() {
        return R.layout.job_fragment_company_mine;
    }

    @Override
    public void initData() {
        loadData();
    }

    @Override
    public void initView(View view, Bundle b) {
        avatarImage = view.findViewById(R.id.iv_avatar);
        userNameView = view.findViewById(R.id.tvname);
        goldsView = view.findViewById(R.id.tvgolds);
        avatarImage.setOnClickListener(v -> UserRouteUtil.startPersonalCenter(baseActivity));
        // The interview rows below open FCInterViewList in a detail screen, filtered to pending or
        // to finished interviews.
        view.findViewById(R.id.layoutjob).setOnClickListener(v -> baseActivity.startActivity(new Intent(baseActivity, ATComMyJob.class)));
        view.findViewById(R.id.layoutcompany).setOnClickListener(v -> baseActivity.startActivity(new Intent(baseActivity, ATMyCompanyList.class)));
        view.findViewById(R.id.layoutprivilege).setOnClickListener(v -> startActivity(new Intent(baseActivity, ATComBuyBits.class)));
        view.findViewById(R.id.layoutchange).setOnClickListener(v -> startActivity(new Intent(baseActivity, ATChooseRole.class)));
        view.findViewById(R.id.layoutcollection).setOnClickListener(v -> startActivity(new Intent(baseActivity, ATMyCollectionVitae.class)));
        view.findViewById(R.id.interviewno).setOnClickListener(v -> ShowDetailActivity.startDetail(baseActivity, FCInterViewList.class, "待面试", FCInterViewList.createArguments(FCInterViewList.TYPE_PENDING)));
        view.findViewById(R.id.interviewover).setOnClickListener(v -> ShowDetailActivity.startDetail(baseActivity, FCInterViewList.class,"已面试", FCInterViewList.createArguments(FCInterViewList.TYPE_INTERVIEWED)));


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads each time the fragment is shown again, so the points balance reflects purchases
        // made elsewhere.
        if(!hidden){
            loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            loadData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
       // Runs on every start, in addition to initData and the visibility hooks, so one appearance
       // can send several requests.
       loadData();
    }

    /**
     * 业务处理
     */
    public JobLogic logic;

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo(){
        UserInfoBean userInfo = SpUtils.getInstance(baseActivity).getUserInfo();
        // Without stored user info the method stops, so the points text is not updated either.
        if(userInfo == null){
            return;
        }else{
            userNameView.setText(userInfo.getDisplayName());
            String userAvatar = userInfo.getPrc();
            avatarImage.loadImage(userAvatar, userInfo.getDisplayName());
        }
        // Reads the company stored under "mycompany", not the event data; a missing entry leaves
        // the points text unchanged.
        JobCompany company = SpUtils.getObject("mycompany", JobCompany.class);
        if(company != null){
            // The golds string is parsed with a fallback argument of 0, so a value of "15" shows
            // as "剩余15点".
            goldsView.setText("剩余" + StringUtil.parseInt(company.golds, 0) + "点");
        }
    }


    @Override
    public void addListener() {
        EventCenter.getInstance().register(JobActions.ACTION_MY_COMPANY_LIST, this);
    }

    @Override
    public void onReceiverNotify(int action, Object data, int errorCode) {
        // Any successful ACTION_MY_COMPANY_LIST event re-reads the stored user and company. The event
        // data itself is not used.
        if(errorCode == 0){
            refreshUserInfo();
        }
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(JobActions.ACTION_MY_COMPANY_LIST, this);
    }

    private void loadData(){
        // Created lazily because loadData is reachable from onStart and the visibility hooks as
        // well as initData, whichever runs first.
        if(logic==null){
            logic = new JobLogic(baseActivity);
        }
        // The result is delivered as ACTION_MY_COMPANY_LIST, which this fragment handles in
        // onReceiverNotify.
        logic.loadMyCompanies(JobActions.ACTION_MY_COMPANY_LIST, null);
    }
}
