/*
 * Shows the company's received resumes in a ViewPager with one page, an FCMyVitaeList of type
 * TYPE_RECEIVED. initView sets the title, hides the tab strip and builds the pager over the
 * fragments array. The listener, data and notify hooks do nothing.
 */
package com.selraria.nongxin.cn.job.ui.activity.company;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.job.R;


public class FComVitae extends BaseFragment{
    public TabLayout tabLayout;
    public ViewPager viewPager;

    public static FComVitae newInstance() {
        return new FComVitae();
    }

    @Override
    public int getLayoutId() {
        return R.layout.job_fragment_company_vitae;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        e.a.a.a.a(view, null);

        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        TextView titleView = view.findViewById(R.id.tvtitle);
        titleView.setText("我收到的简历");
        e.a.a.a.a(titleView,null);
        // Hidden because there is only one page; setupWithViewPager below still links the tabs to
        // the pager and its titles.
        tabLayout.setVisibility(View.GONE);
        final String[] titles = new String[]{"收到的简历"};
        // Rebuilt each time initView runs. The pager adapter reads its length and items, so titles
        // must keep the same length.
        fragments = new BaseFragment[1];
        fragments[0] = FCMyVitaeList.newInstance(FCMyVitaeList.TYPE_RECEIVED);
        // Uses the child fragment manager so the page belongs to this fragment and not to the
        // activity.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.length;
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
        });
        tabLayout.setupWithViewPager(viewPager);
    }

    public BaseFragment[] fragments;

    @Override
    public void addListener() {
    }

    @Override
    public void initData() {

    }

    @Override
    public void onReceiverNotify(int action, Object param, int type) {

    }

    @Override
    public void removeListener() {

    }
}
