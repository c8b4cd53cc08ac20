/*
 * Hosts a three-tab search screen for work, machines and used cars, with the tabs bound to a
 * ViewPager. Callers open it through start, which passes the starting tab index and a CityBean as
 * intent extras. initArgs reads them back before initView selects the first visible page, and
 * getCityBean exposes the stored CityBean.
 */
package com.selraria.nongxin.cn.ui.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.findwork.ui.fragment.FragmentUsedCarSearch;
import com.selraria.nongxin.cn.findwork.ui.fragment.FragmentVehicleSearch;
import com.selraria.nongxin.cn.findwork.ui.fragment.FragmentWorkSearch;
import com.selraria.nongxin.cn.map.entity.CityBean;

public class ATHomeSearch extends BaseActivity {

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public int initialPage;
    public CityBean cityBean;

    /**
     * The extra keys "data" and "base_city" must match the ones initArgs reads.
     */
    public static void start(Context context,CityBean cityBean, int initialPage) {
        Intent intent = new Intent(context, ATHomeSearch.class);
        intent.putExtra("data", initialPage);
        intent.putExtra("base_city",cityBean);
        context.startActivity(intent);
    }

    @Override
    public void initArgs(Bundle arg) {
        // If the "data" extra is missing, the screen falls back to the first tab.
        initialPage = getIntent().getIntExtra("data", 0);
        cityBean=getIntent().getParcelableExtra("base_city");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vehicle_search;
    }

    @Override
    public void initView() {
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);

        // Titles and fragments are parallel arrays: the adapter indexes both with the same
        // position, so entry i in one must match entry i in the other.
        String[] titles = {
                getResources().getString(R.string.tab_find_work_all),
                getResources().getString(R.string.title_find_machine),
                getString(R.string.title_usedcar_trade)
        };
        BaseFragment[] fragments = {
                FragmentWorkSearch.newInstance(),
                FragmentVehicleSearch.newInstance(),
                FragmentUsedCarSearch.newInstance()
        };

        SearchPagerAdapter pagerAdapter = new SearchPagerAdapter(
                getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds its tabs from the adapter's page titles, so it has to run
        // after setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        // An index is applied only when it is below the page count. With three pages, initialPage
        // 2 opens the used-car tab, while 3 leaves the pager on the first page.
        if (initialPage < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(initialPage);
        }
    }

    public CityBean getCityBean() {
        return cityBean;
    }

    /**
     * Serves fragments that were built beforehand from fixed arrays, instead of creating one for
     * each position.
     */
    public static class SearchPagerAdapter extends FragmentPagerAdapter {

        public BaseFragment[] fragments;
        public String[] titles;

        public SearchPagerAdapter(FragmentManager fm, BaseFragment[] fragments, String[] titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            // A null fragment array reports zero pages instead of throwing.
            return fragments == null ? 0 : fragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    @Override
    public void addListener() {

    }

    @Override
    public void removeListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onReceiverNotify(int action, Object data, int error) {

    }

}
