/*
 * Builds one pager page per news category. Each category makes its own fragment through
 * getFragment, given the current city, and its name is the tab title. The page the pager reports
 * as current is kept as an EventListener and read back through getPrimaryItem.
 */
package com.selraria.nongxin.cn.news.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.selraria.nongxin.cn.news.entity.CityBean;
import com.selraria.nongxin.cn.news.entity.PopularnewsCategoryBean;

import app.config.event.EventListener;

import java.util.List;

public class HLTabHomeViewPager extends FragmentStatePagerAdapter {
    public List<PopularnewsCategoryBean> categories;
    public CityBean city;

    /**
     * Changes only fragments created after this call; nothing is notified, and pages already made
     * keep the old city.
     */
    public void setCity(CityBean city) {
        this.city = city;
    }

    public HLTabHomeViewPager(@NonNull FragmentManager fm,
                              List<PopularnewsCategoryBean> categories,
                              CityBean city) {
        super(fm);
        this.categories = categories;
        this.city = city;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Called by the pager only when it needs a page it doesn't hold, so the city passed is the
        // value at that moment.
        return categories.get(position).getFragment(city);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getName();
    }
    public EventListener primaryItem;

    public EventListener getPrimaryItem() {
        return primaryItem;
    }
    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Every category fragment must implement EventListener, or this cast throws
        // ClassCastException.
        this.primaryItem= (EventListener) object;
        super.setPrimaryItem(container, position, object);
    }
}
