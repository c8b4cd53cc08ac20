/*
 * Shows one company's header (logo, name, and a type/size/industry line) with two tabs for its
 * profile and its open positions, and lets the user subscribe or unsubscribe. The company arrives
 * either as a parcel under "data" or only as an id under "id". When a parcel is present, the
 * header and tabs are drawn at once; in both cases JobLogic requests fresh details. Replies come
 * back to onReceiverNotify, keyed by an action id and a state code. onNewIntent repeats the
 * argument parsing and the reload for a newly delivered intent.
 */
package com.selraria.nongxin.cn.job.ui.activity.employee;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.tools.IntentUtils;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.LoadingDialog;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.utils.LoadImageUitl;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.entity.JobCompany;

import app.config.event.EventCenter;
import app.job.JobActions;
import app.job.logic.JobLogic;

/**
 * 公司详情
 */
public class CompanyDetailJob extends BaseActivity {

    public ImageView logoView;
    public TextView nameView;
    public TextView scaleView;
    public ActionBar actionBar;
    public ImageButton collectButton;
    public TabLayout tabLayout;
    public ViewPager viewPager;

    /**
     * Known at once when a parcel was passed. With only an id it stays null until a detail reply
     * arrives.
     */
    public JobCompany company;
    /**
     * Key sent with both the detail request and the subscribe toggle; taken from the parcel when
     * present, else from the "id" extra.
     */
    public String companyId;

    public JobLogic presenter;

    /**
     * Created only by toggleSubscribe. It is closed on the toggle reply or on state 3 or 4.
     */
    public LoadingDialog loadingDialog;

    @Override
    public void initArgs(Bundle bundle) {
        company = getIntent().getParcelableExtra("data");
        if (company != null) {
            companyId = company.id;
        } else {
            companyId = getIntent().getStringExtra("id");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.job_activity_company_detail_job;
    }

    /**
     * Static entry point used by the action-bar click; it forwards to the instance.
     */
    public static void onCollectClicked(CompanyDetailJob activity) {
        activity.toggleSubscribe();
    }

    /**
     * Does nothing until company is known, because the current is_subscribe value decides which
     * request to send. The flag is not changed here; it flips only when the state-0 reply arrives,
     * so a failed request leaves the button as it was.
     */
    private void toggleSubscribe() {
        if (company == null) {
            return;
        }

        loadingDialog = LoadingDialog.createLoadingDialog(this);

        if (company.is_subscribe) {
            // Subscribe and unsubscribe replies both arrive under ACTION_COMPANY_SUBSCRIBE_TOGGLE, and
            // onReceiverNotify matches that id to update the button.
            presenter.unsubscribeCompany(makeAction(JobActions.ACTION_COMPANY_SUBSCRIBE_TOGGLE), companyId);
        } else {
            presenter.subscribeCompany(makeAction(JobActions.ACTION_COMPANY_SUBSCRIBE_TOGGLE), companyId);
        }
    }

    /**
     * Requires a non-null company. The scale line joins type, size and industry names with " - ".
     * When industry is null, null is passed for its name.
     */
    private void bindCompany() {
        collectButton.setSelected(company.is_subscribe);
        LoadImageUitl.loadImage(company.logo, logoView, R.drawable.job_icon_company);
        nameView.setText(company.name);
        scaleView.setText(StringUtil.formatStr(" - ",
                company.comtype_name, company.comsize_name, company.industry != null ? company.industry.name : null));
    }

    private void loadCompany() {
        // The detail reply arrives under ACTION_COMPANY_INFO.
        presenter.loadCompanyDetail(makeAction(JobActions.ACTION_COMPANY_INFO), companyId);
    }

    /**
     * Builds a new adapter with new fragment instances on each call. It runs from initData when a
     * parcel was passed and again when the detail reply arrives, replacing the first set. An
     * offscreen limit of 2 covers both pages.
     */
    private void setupTabs() {
        BaseFragment[] fragments = {
                CompanyMessageFragment.newInstance(company),
                RecruitmentPositionFragment.newInstance(company.id),
        };
        String[] titles = {"公司信息", "招聘职位"};
        CompanyPagerAdapter adapter = new CompanyPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager, true);
    }


    @Override
    public void initView() {
        scaleView = findViewById(R.id.item_com_scale);
        nameView = findViewById(R.id.item_com_name);
        logoView = findViewById(R.id.iv_com_logo);
        actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);
        // addAction returns the button, so its selected state can mirror is_subscribe.
        collectButton = actionBar.addAction(new ActionBar.AbstractAction(R.drawable.job_btn_collect_selector) {
            @Override
            public void performAction(View view) {
                onCollectClicked(CompanyDetailJob.this);
            }

            @Override
            public boolean getEnabled() {
                return true;
            }
        });
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        // Opens the full image only when a company with a non-empty logo is loaded. In id-only
        // mode, taps before the detail reply do nothing.
        logoView.setOnClickListener((view) -> {
            if (null != company && !TextUtils.isEmpty(company.logo)) {
                IntentUtils.showImage(CompanyDetailJob.this, company.logo);
            }
        });
    }

    /**
     * setIntent makes later getIntent calls see the new extras, which are then parsed like
     * initArgs. If only an id arrives, company becomes null, so toggling is ignored and the old
     * header stays on screen until the reply.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        company = getIntent().getParcelableExtra("data");
        if (null != company) {
            companyId = company.id;
        } else {
            companyId = getIntent().getStringExtra("id");
        }

        initData();
    }

    /**
     * presenter is created before loadCompany, which needs it. Each call creates a new JobLogic.
     */
    @Override
    public void initData() {
        if (company != null) {
            bindCompany();
            setupTabs();
        }
        presenter = new JobLogic(this);
        loadCompany();
    }

    /**
     * State 0 takes the reply path keyed by action. States 3 and 4 both close the loading dialog
     * and show obj as an error. Any other state is ignored.
     */
    @Override
    public void onReceiverNotify(int action, Object obj, int state) {
        switch (state) {
            case 0:
                if (action == JobActions.ACTION_COMPANY_INFO) {
                    // A null detail leaves the screen as it was.
                    JobCompany company = (JobCompany) obj;
                    if (company != null) {
                        this.company = company;
                        bindCompany();
                        setupTabs();
                    }
                } else if (action == JobActions.ACTION_COMPANY_SUBSCRIBE_TOGGLE) {
                    LoadingDialog.closeDialog(loadingDialog);
                    // Flips the local value because toggleSubscribe chose the request from the old
                    // value. setResult lets a caller that used launchForResult see RESULT_OK after
                    // a toggle, and obj is shown as text.
                    company.is_subscribe = !company.is_subscribe;
                    collectButton.setSelected(company.is_subscribe);
                    setResult(Activity.RESULT_OK);
                    SnackbarUtil.showToast(viewPager, "" + obj).show();
                }
                break;
            case 3:
            case 4:
                LoadingDialog.closeDialog(loadingDialog);
                SnackbarUtil.showError(viewPager, "" + obj).show();
                break;

        }

    }

    /**
     * Registers with the getAction() key that removeListener later unregisters with, so the two
     * must stay matched.
     */
    @Override
    public void addListener() {
        //监听处理消息
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void removeListener() {
        //移除EventCenter监听
        EventCenter.getInstance().unregister(getAction(), this);
    }

    /**
     * A null company opens nothing.
     */
    public static void launchForResult(Activity activity, JobCompany company, int requestCode) {
        if (company == null) {
            return;
        }
        Intent intent = new Intent(activity, CompanyDetailJob.class);
        intent.putExtra("data", company);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launch(Context context, JobCompany company) {
        if (company == null) {
            return;
        }
        Intent intent = new Intent(context, CompanyDetailJob.class);
        intent.putExtra("data", company);
        context.startActivity(intent);
    }

    /**
     * Opens with only an id. The header and tabs stay empty until the detail reply arrives.
     */
    public static void launchById(Context context, String companyId) {
        Intent intent = new Intent(context, CompanyDetailJob.class);
        intent.putExtra("id", companyId);
        context.startActivity(intent);
    }

    /**
     * Serves fixed arrays. getCount uses only the fragments' length, so titles needs at least as
     * many entries.
     */
    public static class CompanyPagerAdapter extends FragmentStatePagerAdapter {

        public BaseFragment[] fragments;
        public String[] titles;

        public CompanyPagerAdapter(FragmentManager fm, BaseFragment[] fragments, String[] titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public BaseFragment getItem(int position) {
            // Returns the pre-built instance rather than creating a new one.
            return fragments[position];
        }
    }

}
