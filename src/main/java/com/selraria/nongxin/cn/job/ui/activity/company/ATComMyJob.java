/*
 * Shows two FComMyJob lists, recruiting jobs and ended jobs, in a ViewPager with tabs, plus a
 * publish button that opens ATComPublishJob. When publishing returns RESULT_OK,
 * onActivityCallBack(0) is sent to both fragments.
 */
package com.selraria.nongxin.cn.job.ui.activity.company;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.route.constants.BaseActions;

public class ATComMyJob extends BaseActivity {

    @Override
    public void initView() {
        ActionBar actionBar = findViewById(R.id.actionbar);
        actionBar.showBack(this);
        actionBar.setTitle("职位管理");
        findViewById(R.id.btnPublish).setOnClickListener(v -> {
            startActivityForResult(ATComPublishJob.createIntent(this), BaseActions.Request.REQUEST_COMMON_EDIT);
        });

        pager = findViewById(R.id.viewPager);
        // Slots 0 and 1 of fragments and titles must line up, because the adapter reads both
        // arrays at the same position.
        fragments[0] = FComMyJob.newInstance(FComMyJob.TYPE_RECRUITING);
        titles[0] = "在招职位";
        fragments[1] = FComMyJob.newInstance(FComMyJob.TYPE_ENDED);
        titles[1] = "已下架";
        MyJobPagerAdapter adapter = new MyJobPagerAdapter(getSupportFragmentManager(), fragments, titles);
        pager.setAdapter(adapter);

        TabLayout layout = findViewById(R.id.tabLayout);
        // The tab labels come from the adapter's getPageTitle.
        layout.setupWithViewPager(pager, true);
    }

    @Override
    public void initArgs(Bundle args) {

    }

    /**
     * Fixed at two slots. The adapter keeps these same arrays, so it shows two pages.
     */
    public BaseFragment[] fragments = new BaseFragment[2];
    public String[] titles = new String[2];
    public ViewPager pager;

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.job_activity_company_my_job;
    }

    @Override
    public void addListener() {

    }

    @Override
    public void removeListener() {

    }

    @Override
    public void onReceiverNotify(int action, Object data, int status) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BaseActions.Request.REQUEST_COMMON_EDIT && resultCode == RESULT_OK) {
            for (BaseFragment fragment : fragments) {
                fragment.onActivityCallBack(0);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle after super discards what the framework just saved, including
        // fragment state. A recreated screen therefore starts from the fragments built in
        // initView.
        outState.clear();
    }

    /**
     * getItem returns the prebuilt fragment instances instead of creating new ones.
     */
    public static class MyJobPagerAdapter extends FragmentPagerAdapter {
        public BaseFragment[] fragments;
        public String[] titles;

        public MyJobPagerAdapter(FragmentManager fm, BaseFragment[] fragments, String[] titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            // A null array gives zero pages.
            return fragments == null ? 0 : fragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
