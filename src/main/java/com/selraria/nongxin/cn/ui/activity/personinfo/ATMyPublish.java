/*
 * Hosts a screen of five tabbed list pages. initView builds one list of titles and one of
 * fragments, hands both to the nested TabPagerAdapter, and binds the TabLayout to the ViewPager so
 * the tab labels come from getPageTitle. The first page's fragment is created with the stored
 * user's id, and the other pages get fixed arguments from their factory calls. Activity results go
 * through the base handling first and then on to UMShareAPI.
 */
package com.selraria.nongxin.cn.ui.activity.personinfo;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dorlero.commonlib.widgets.ActionBar;
import com.umeng.socialize.UMShareAPI;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.findwork.constants.WorkActions;
import com.selraria.nongxin.cn.findwork.ui.fragment.FragmentMyPublishVehicle;
import com.selraria.nongxin.cn.findwork.ui.fragment.FragmentMyUsedCar;
import com.selraria.nongxin.cn.findwork.ui.fragment.FragmentMyWork;
import com.selraria.nongxin.route.HeadlineNewsRouteUtils;
import com.selraria.nongxin.route.HouseRouteUtil;

import java.util.ArrayList;
import java.util.List;

public class ATMyPublish extends BaseActivity {

    public TabLayout tabLayout;
    public ViewPager viewPager;

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void initView() {
        ActionBar actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        // The two lists are parallel: the title at index i labels the fragment at index i, so
        // every add to one list must be paired with an add to the other, in the same order.
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        titles.add("伙伴头条");
        // This page is built from the stored user's id, so the screen expects a user to be stored
        // when it opens.
        fragments.add(HeadlineNewsRouteUtils.getNewsListFragment(SpUtils.getUserInfo(this).getId(),null));
        titles.add(getString(R.string.title_find_machine));
        fragments.add(FragmentMyPublishVehicle.newInstance(WorkActions.ACTION_MY_PUBLISH_VEHICLE));
        titles.add(getString(R.string.tab_find_work_all));
        fragments.add(new FragmentMyWork());

        titles.add("买房帮");
        fragments.add(HouseRouteUtil.getMyHouseListFragment());
        titles.add("二手车交易");
        fragments.add(FragmentMyUsedCar.newInstance(true,null));

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(),fragments,titles);
        viewPager.setAdapter(adapter);
        // Keeps up to two pages on each side of the visible one alive. From the first tab, pages 0
        // to 2 exist; from the middle tab, all five do.
        viewPager.setOffscreenPageLimit(2);
        // The true flag makes the tabs rebuild themselves when the adapter's data changes.
        tabLayout.setupWithViewPager(viewPager,true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_publish;
    }

    @Override
    public void addListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void removeListener() {

    }

    @Override
    public void onReceiverNotify(int action, Object data, int relCode) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Keeps the caller's lists as given rather than copying them. getPageTitle indexes titles with
     * the same position as getItem, so titles must be at least as long as fragments.
     */
    public static class TabPagerAdapter extends FragmentPagerAdapter {

        public List<Fragment> fragments;
        public List<String> titles;

        public TabPagerAdapter(FragmentManager fm,List<Fragment> fragments,List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            // A null fragment list yields zero pages instead of a pager with content.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
