/*
 * Pager adapter that builds one page per tab from its TabBean and the current city, and titles
 * each page with the tab name. It records whichever page the pager makes primary, so callers can
 * reach that page as an EventListener.
 */
package com.selraria.nongxin.cn.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.selraria.nongxin.cn.entity.TabBean;
import com.selraria.nongxin.cn.map.entity.CityBean;
import com.selraria.nongxin.cn.ui.fragment.TabFragmentWrapper;

import app.config.event.EventListener;

import java.util.List;

public class TabHomeViewPager extends FragmentStatePagerAdapter {

    public List<TabBean> tabs;
    public CityBean city;

    public EventListener currentPage;

    public TabHomeViewPager(FragmentManager fm, List<TabBean> tabs, CityBean city) {
        super(fm);
        this.tabs = tabs;
        this.city = city;
    }

    /**
     * Only pages created after this call get the new city; pages already built keep the city they
     * were created with.
     */
    public void setCity(CityBean city) {
        this.city = city;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        return TabFragmentWrapper.newInstance(tabs.get(position), city);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).name;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The cast requires every page object to implement EventListener; until the first call,
        // currentPage is null.
        currentPage = (EventListener) object;
        super.setPrimaryItem(container, position, object);
    }

    public EventListener getCurrentPage() {
        return currentPage;
    }
}
