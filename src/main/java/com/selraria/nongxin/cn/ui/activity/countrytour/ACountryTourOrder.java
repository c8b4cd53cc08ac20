/*
 * Shows the country tour orders as three tabs, plus a button that opens ACountryTourCoupon. Each
 * tab is a FragmentCountryOrder that its "action" argument tells which order state to list.
 * initView builds the fragments and their titles in matching order, hands both to
 * CountryOrderPagerAdapter and links the TabLayout to the ViewPager. User info is requested
 * through UserLogic both in initData and in removeListener, and notifications are cleared each
 * time the screen resumes.
 */
package com.selraria.nongxin.cn.ui.activity.countrytour;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.ui.fragment.FragmentCountryOrder;
import com.selraria.nongxin.cn.ui.fragment.LazyFragment;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.logic.UserLogic;
import app.upgrade.NotificationHelper;

public class ACountryTourOrder extends BaseActivity {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public ImageButton couponButton;
    public LazyFragment[] fragments;


    @Override
    public void addListener() {
        EventCenter.getInstance().register(BaseActions.Country.MY_DEAL_NO_USE, this);
        EventCenter.getInstance().register(BaseActions.Country.MY_DEAL_COMPLETED, this);
    }

    @Override
    public void initData() {
        // Asks UserLogic for fresh user info when the screen's data is set up.
        UserLogic.getInstance(this).requestUserInfo();
    }

    @Override
    public void initView() {
        ActionBar bar = findViewById(R.id.actionBar);
        bar.setTitle(R.string.my_order_y);
        bar.showBack(this);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        couponButton = findViewById(R.id.iv_yhq_xcy);
        couponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent
                        (ACountryTourOrder.this, ACountryTourCoupon.class));
            }
        });

        // Fragments and titles must stay in the same order: 0 is awaiting payment
        // (MY_DEAL_NO_PAY), 1 is awaiting use (MY_DEAL_NO_USE), 2 is completed
        // (MY_DEAL_COMPLETED).
        fragments = new LazyFragment[3];
        // Titles are read at the same position as fragments, so both arrays must keep three
        // entries in the same order.
        String[] titles = {"待支付", "待使用", "已完成"};
        FragmentCountryOrder fragmentWaitPay = new FragmentCountryOrder();
        Bundle bundleOrderWaitPay = new Bundle();
        // Each fragment reads the order state it lists from the "action" argument.
        bundleOrderWaitPay.putInt("action", BaseActions.Country.MY_DEAL_NO_PAY);
        fragmentWaitPay.setArguments(bundleOrderWaitPay);
        fragments[0] = fragmentWaitPay;

        FragmentCountryOrder fragmentCountryWaitUse = new FragmentCountryOrder();
        Bundle bundleWaitUse = new Bundle();
        bundleWaitUse.putInt("action", BaseActions.Country.MY_DEAL_NO_USE);
        fragmentCountryWaitUse.setArguments(bundleWaitUse);
        fragments[1] = fragmentCountryWaitUse;
        FragmentCountryOrder fragmentCountryOrderFinish = new FragmentCountryOrder();
        Bundle bundleFinish = new Bundle();
        bundleFinish.putInt("action", BaseActions.Country.MY_DEAL_COMPLETED);
        fragmentCountryOrderFinish.setArguments(bundleFinish);
        fragments[2] = fragmentCountryOrderFinish;
        CountryOrderPagerAdapter pagerAdapter = new CountryOrderPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every page alive, so switching tabs does not
        // rebuild the other fragments.
        viewPager.setOffscreenPageLimit(2);
        // Passing true makes the tabs rebuild from the adapter's titles whenever the adapter
        // changes.
        tabLayout.setupWithViewPager(viewPager, true);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The cast holds because every slot in fragments is a FragmentCountryOrder.
                FragmentCountryOrder countryOrder = (FragmentCountryOrder) pagerAdapter.getItem(position);
                countryOrder.getTargetFragment();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(BaseActions.Country.MY_DEAL_NO_USE, this);
        EventCenter.getInstance().unregister(BaseActions.Country.MY_DEAL_COMPLETED, this);
        // User info is requested again as the listeners are removed.
        UserLogic.getInstance(this).requestUserInfo();
    }

    @Override
    public void onReceiverNotify(int action, Object obj, int tag) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 together with result code 2 is acted on; any other result is
        // ignored.
        if (requestCode == 1 && resultCode == 2) {
            int type = data.getIntExtra("cannel", -1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears notifications through NotificationHelper each time the screen comes to the front.
        NotificationHelper.cancelNotification(ACountryTourOrder.this);
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_order;
    }

    /**
     * A static pager adapter over fragment and title arrays that the caller supplies and the
     * adapter keeps by reference.
     */
    public static class CountryOrderPagerAdapter extends FragmentPagerAdapter {
        public LazyFragment[] fragments;
        public String[] titles;

        public CountryOrderPagerAdapter(FragmentManager fm, LazyFragment[] fragments, String[] titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            // A null fragments array gives zero pages instead of an error.
            return fragments == null ? 0 : fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // titles must be at least as long as fragments, since the ViewPager asks for a title
            // for each page.
            return titles[position];
        }

        @Override
        public LazyFragment getItem(int position) {
            return fragments[position];
        }
    }
}
