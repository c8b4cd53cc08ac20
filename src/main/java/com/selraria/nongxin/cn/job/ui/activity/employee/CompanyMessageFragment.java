/*
 * Shows the detail fields of one company passed in as a Parcelable argument. newInstance stores
 * the company under "data", initView looks up the text views and sets up taps, and initData reads
 * the argument back and fills the texts. Tapping the address opens its coordinates on a map, and
 * tapping the website opens a browser. It subscribes to no events.
 */
package com.selraria.nongxin.cn.job.ui.activity.employee;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.luck.picture.lib.tools.IntentUtils;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.entity.JobCompany;
import com.selraria.nongxin.route.MapRouteUtil;

public class CompanyMessageFragment extends BaseFragment {

    public TextView introductionView;
    public TextView addressView;

    public TextView websiteView;
    public TextView cultureView;
    public TextView mobileView;
    public TextView telephoneView;
    public TextView emailView;

    public JobCompany company;

    /**
     * The company travels in the arguments Bundle under "data", the same key initData reads back.
     */
    public static BaseFragment newInstance(JobCompany company) {
        BaseFragment fragment = new CompanyMessageFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", company);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.job_company_message_frg;
    }

    @Override
    public void initData() {
        Bundle b = getArguments();
        if (b != null) {
            // If the arguments or the company are missing, the fields keep their layout defaults
            // and both tap handlers do nothing.
            company = b.getParcelable("data");
            if (company != null) {
                introductionView.setText(company.introduction);
                addressView.setText(company.address);
                websiteView.setText(company.website);
                cultureView.setText(company.culture);
                mobileView.setText(company.mobile);
                telephoneView.setText(company.telephone);
                emailView.setText(company.email);
            }
        }
    }

    @Override
    public void initView(View view, Bundle bundle) {
        introductionView = view.findViewById(R.id.company_introduction);
        addressView = view.findViewById(R.id.com_address);
        websiteView = view.findViewById(R.id.com_website);
        cultureView = view.findViewById(R.id.company_culture);
        mobileView = view.findViewById(R.id.com_mobile);
        emailView = view.findViewById(R.id.com_email);
        telephoneView = view.findViewById(R.id.com_telephone);

        // The company is only set in initData, so taps check for null before using its coordinates
        // and address.
        addressView.setOnClickListener(v -> {
            if (company != null) {
                MapRouteUtil.showLocation(baseActivity, company.latitude, company.longitude, company.address);
            }
        });

        websiteView.setOnClickListener(v -> {
            // Skips the browser call when no website is given.
            if (company != null && !TextUtils.isEmpty(company.website)) {
                IntentUtils.openBrowser(baseActivity, company.website);
            }
        });
    }

    @Override
    public void addListener() {

    }

    @Override
    public void removeListener() {

    }

    @Override
    public void onReceiverNotify(int action, Object data, int code) {

    }
}
