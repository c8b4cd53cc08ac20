package com.selraria.nongxin.cn.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivityNoAnim;
import com.selraria.nongxin.cn.ui.fragment.FragmentDiscovery;
import com.selraria.nongxin.cn.ui.fragment.MineFragment;
import com.selraria.nongxin.cn.ui.fragment.TabFragmentHome;

import nimchat.main.fragment.ContactListFragment;
import nimchat.main.fragment.SessionListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: the bottom tabs, each a fragment created the first time its tab is chosen.
 */
public class ActivityMain extends BaseActivityNoAnim {

    /** Tab titles and fragment classes, in bar order. */
    public final List<String> tabTitles = new ArrayList<>();
    public final List<Class<? extends Fragment>> tabClasses = new ArrayList<>();
    public Fragment[] fragments;
    public ViewGroup tabBar;
    public int currentTab = -1;

    /**
     * @param extras passed on to this screen, e.g. the IM notification that opened the app; may be
     *               null.
     */
    public static void start(Context context, Intent extras) {
        Intent intent = new Intent(context, ActivityMain.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initArgs(Bundle savedInstanceState) {
        tabTitles.add(getString(R.string.main_tab_home));
        tabClasses.add(TabFragmentHome.class);
        tabTitles.add(getString(R.string.main_tab_chat));
        tabClasses.add(SessionListFragment.class);
        tabTitles.add(getString(R.string.main_tab_contact));
        tabClasses.add(ContactListFragment.class);
        tabTitles.add(getString(R.string.main_tab_discovery));
        tabClasses.add(FragmentDiscovery.class);
        tabTitles.add(getString(R.string.main_tab_mine));
        tabClasses.add(MineFragment.class);
    }

    @Override
    public void initView() {
        tabBar = findViewById(R.id.tab_bar);
        fragments = new Fragment[tabClasses.size()];
        for (int i = 0; i < tabClasses.size(); i++) {
            TextView tab = (TextView) LayoutInflater.from(this).inflate(R.layout.item_main_tab, tabBar, false);
            tab.setText(tabTitles.get(i));
            final int index = i;
            fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
            tab.setOnClickListener(v -> selectTab(index));
            tabBar.addView(tab);
        }
    }

    @Override
    public void initData() {
        if (!tabClasses.isEmpty()) {
            selectTab(0);
        }
    }

    public void selectTab(int index) {
        if (index == currentTab) return;
        androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i != index && fragments[i] != null) {
                ft.hide(fragments[i]);
            }
        }
        if (fragments[index] == null) {
            try {
                fragments[index] = tabClasses.get(index).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            ft.add(R.id.container, fragments[index], "tab" + index);
        } else {
            ft.show(fragments[index]);
        }
        ft.commitNow();
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setSelected(i == index);
        }
        currentTab = index;
    }

    @Override
    public void addListener() {
    }

    @Override
    public void removeListener() {
    }

    @Override
    public void onReceiverNotify(int action, Object data, int errno) {
    }
}
