/*
 * Acts as a placeholder page that creates the real tab fragment only in lazyLoad, from the TabBean
 * and CityBean stored in its arguments by newInstance. The child is added under a tag built from
 * tabBean.tab and reused when the child manager already holds it. Activity results, activity
 * callbacks and events are then forwarded to that child when it implements the matching interface.
 */
package com.selraria.nongxin.cn.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.entity.TabBean;
import com.selraria.nongxin.cn.map.entity.CityBean;

import app.config.event.EventListener;
import app.core.module.common.framework.event.callback.ActivityCallback;

public class TabFragmentWrapper extends LazyFragment {

    public TabBean tabBean;
    public CityBean cityBean;
    public Fragment childFragment;

    /**
     * Stores the tab under "data" and the city under "base_city"; lazyLoad reads them back by
     * these keys.
     */
    public static TabFragmentWrapper newInstance(TabBean bean, CityBean cityBean) {
        TabFragmentWrapper fragment = new TabFragmentWrapper();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", bean);
        bundle.putParcelable("base_city", cityBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void lazyLoad() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            tabBean = arguments.getParcelable("data");
            cityBean = arguments.getParcelable("base_city");
            if (tabBean != null) {
                // Looking up the tag first prevents a second child from being added when one
                // already exists under that tag.
                childFragment = getChildFragmentManager().findFragmentByTag("" + tabBean.tab);
                if (childFragment == null) {
                    childFragment = tabBean.getFragment(cityBean);
                    getChildFragmentManager()
                            .beginTransaction()
                            .add(R.id.rootlayout, childFragment, "" + tabBean.tab)
                            .commitAllowingStateLoss();
                }
            }
        }
    }

    @Override
    public void onActivityCallBack(Object data) {
        if (childFragment != null && childFragment instanceof ActivityCallback) {
            ((ActivityCallback) childFragment).onActivityCallBack(data);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_fragment_tab_rapper;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {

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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != childFragment) {
            childFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onReceiverNotify(int action, Object data, int error) {
        if (childFragment != null && childFragment instanceof EventListener) {
            ((EventListener) childFragment).onReceiverNotify(action, data, error);
        }
    }
}
