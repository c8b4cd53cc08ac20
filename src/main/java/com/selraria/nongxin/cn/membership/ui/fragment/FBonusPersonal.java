/*
 * Fragment that, on a tap, requests the user's labor intermediary details and opens a page based
 * on the reply. The request object is created in initData. Replies arrive through EventCenter
 * under this fragment's action key, registered in addListener and removed in removeListener.
 * onReceiverNotify closes the loading dialog and opens either the platform page or the detail
 * page, or shows the error text.
 */
package com.selraria.nongxin.cn.membership.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.membership.R;
import com.selraria.nongxin.cn.membership.constants.MemberActions;
import com.selraria.nongxin.cn.membership.entity.LaborIntermediaryDetails;
import com.selraria.nongxin.cn.membership.ui.activity.PLaborServicePlatform;
import com.selraria.nongxin.cn.membership.ui.activity.PServiceIntermediaryDetail;

import app.config.event.EventCenter;
import app.membership.labor.LaborAgencyRequest;

public class FBonusPersonal extends BaseFragment {

    /**
     * Created in initData and used by the click handler, so initData must run before the button
     * can be tapped.
     */
    public LaborAgencyRequest laborService;
    @Override
    public int getLayoutId() {
        return R.layout.member_fragment_bonus_personal;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.recruitment_for_employment).setOnClickListener(v -> {
           showLoadingDialog();
           // The LABOR_DETAILS action tagged here is what onReceiverNotify checks before opening
           // any page.
           laborService.getLaborDetails(makeAction(MemberActions.LABOR_DETAILS));
        });
    }

    @Override
    public void initData() {
        laborService = new LaborAgencyRequest(baseActivity);

    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(), this);
    }



    @Override
    public void onReceiverNotify(int action, Object obj, int flag) {
        // Flag 0 is the result path. Flags 3 and 4 carry a message in obj, which is shown as a
        // toast.
        switch (flag){
            case 0:
                closeLoadingDialog();
                if (action == MemberActions.LABOR_DETAILS){
                    // A null result opens the platform page. Otherwise the result is cast to
                    // LaborIntermediaryDetails and sent as the "data" extra.
                    if (obj == null){
                        startActivity(new Intent(baseActivity,PLaborServicePlatform.class));
                    }else {
                        LaborIntermediaryDetails laborIntermediaryDetails = (LaborIntermediaryDetails) obj;
                        Intent intent = new Intent(baseActivity, PServiceIntermediaryDetail.class);
                        intent.putExtra("data",laborIntermediaryDetails);
                        startActivity(intent);
                    }
                }
                break;
            case 3:
            case 4:
                closeLoadingDialog();
                AndroidUtil.showToast(baseActivity,String.valueOf(obj));
                break;
        }
    }
}
