/*
 * Hosts a ViewPager that holds a single FragmentVideoList page, built from the "type" argument.
 * initView reads the arguments from newInstance and sets up the pager, while the data, listener
 * and event hooks do nothing.
 */
package com.selraria.nongxin.cn.news.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.news.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentVideoCategoryTab extends BaseFragment {
    public int type;
    public ViewPager viewPager;
    public TabLayout tabLayout;

    /**
     * Pager adapter over a fixed list of pages; getCount reports 0 for a null list, and getItem
     * indexes the list directly.
     */
    public class CategoryPagerAdapter extends FragmentStatePagerAdapter {

        public List<FragmentVideoList> fragments;

        public CategoryPagerAdapter(FragmentManager fm, List<FragmentVideoList> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }


    /**
     * Stores the video type under "type" for initView to read.
     */
    public static FragmentVideoCategoryTab newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        FragmentVideoCategoryTab fragment = new FragmentVideoCategoryTab();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.news_fragment_video_category_tab;
    }

    @Override
    public void initView(View contentView, Bundle savedInstanceState) {

        tabLayout = contentView.findViewById(R.id.tabLayout);
        viewPager = contentView.findViewById(R.id.viewPager);

        // The type stays 0 when there are no arguments or the key is missing.
        if (getArguments() != null) {
            type = getArguments().getInt("type", 0);
        }
        List<FragmentVideoList> fragments = new ArrayList<>(1);
        fragments.add(FragmentVideoList.newInstance(type));

        // The child fragment manager makes the page owned by this fragment rather than by the
        // activity.
        CategoryPagerAdapter adapter = new CategoryPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void initData() {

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
