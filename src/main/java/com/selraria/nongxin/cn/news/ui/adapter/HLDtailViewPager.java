/*
 * Pages a fixed list of fragments, with titles matched by index. The page count comes from titles,
 * so list needs at least as many fragments as there are titles. The page the pager reports as
 * current is kept, cast to EventListener, so callers can reach it through getPrimaryItem.
 */
package com.selraria.nongxin.cn.news.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.config.event.EventListener;

import java.util.List;

public class HLDtailViewPager extends FragmentStatePagerAdapter {

    public List<String> titles;
    public List<Fragment>  list;

    public EventListener primaryItem;

    public EventListener getPrimaryItem() {
        return primaryItem;
    }

    public HLDtailViewPager(@NonNull FragmentManager fm,List<String> titles, List<Fragment>  list) {
        super(fm);
        this.titles=titles;
        this.list=list;
    }

    @Override
    public int getCount() {
        // The count follows titles only; a shorter fragment list fails in getItem.
        return titles.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast throws ClassCastException for any page fragment that does not implement
        // EventListener.
        this.primaryItem= (EventListener) object;
        super.setPrimaryItem(container, position, object);
    }
}
