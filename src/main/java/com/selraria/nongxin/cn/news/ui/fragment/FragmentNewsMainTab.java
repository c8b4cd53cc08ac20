/*
 * Builds the news home as a swipeable tab strip of two fixed tabs followed by the category list.
 * initData reads the stored city and asks the presenter for categories. The reply, or its state 3
 * or 4 result, reaches onReceiverNotify, which calls setupTabs to rebuild the pager. A tab manager
 * screen can be opened with the categories, and its result either selects a page or rebuilds the
 * tabs. A refresh event is passed on to the page the pager adapter reports as primary.
 */
package com.selraria.nongxin.cn.news.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.news.R;
import com.selraria.nongxin.cn.news.constants.HeadLineConstants;
import com.selraria.nongxin.cn.news.entity.CityBean;
import com.selraria.nongxin.cn.news.entity.PopularnewsCategoryBean;
import com.selraria.nongxin.cn.news.ui.activity.HLHomeTabManager;
import com.selraria.nongxin.cn.news.ui.adapter.HLTabHomeViewPager;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.config.event.EventListener;
import app.news.publish.NewsHomeRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 头条主页，可滑动的tab
 */
public class FragmentNewsMainTab extends BaseFragment {


    public NewsHomeRequest presenter;

    public HLTabHomeViewPager pagerAdapter;
    public TabLayout tabLayout;
    public ViewPager viewPager;

    /** 所有栏目列表 */
    public List<PopularnewsCategoryBean> categories;

    /**
     * 城市
     */
    public CityBean city;

    @Override
    public void addListener() {
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.news_fragment_main_tab;
    }

    @Override
    public void initData() {
        // The city stored under "home_city" is given to every pager adapter that setupTabs builds.
        city = SpUtils.getObject(baseActivity, "home_city", CityBean.class);
        presenter = new NewsHomeRequest(baseActivity);
        // 联网刷新栏目列表
        requestCategories();
    }

    @Override
    public void initView(View root, Bundle savedInstanceState) {
        tabLayout = root.findViewById(R.id.tabLayout);
        viewPager = root.findViewById(R.id.viewPager);
        // Keeps up to two pages on each side of the current one alive while swiping.
        viewPager.setOffscreenPageLimit(2);
        root.findViewById(R.id.btnTabMore).setOnClickListener((v)->{
            openTabManager();
        });
    }


    private void openTabManager() {
        Intent intent = new Intent(baseActivity, HLHomeTabManager.class);
        // Sends the current category list to the manager screen; its result returns in
        // onActivityResult under REQUEST_COMMON_EDIT.
        intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) categories);
        startActivityForResult(intent, BaseActions.Request.REQUEST_COMMON_EDIT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BaseActions.Request.REQUEST_COMMON_EDIT && resultCode == Activity.RESULT_OK && data != null){
            // A false "id" extra means only a category was picked, so that page is selected
            // without a rebuild. The returned index counts categories only, so 2 is added for the
            // fixed tabs; for example, index 3 selects page 5.
            boolean isChanged = data.getBooleanExtra("id",false);
            if (!isChanged){// 选择某个目录
                viewPager.setCurrentItem(  data.getIntExtra("data",0) + 2);//+2 首页占用2个位置
                return;
            }
            int resultIndex =  data.getIntExtra("data",0);
            // After a change, the tabs are rebuilt and the returned index is selected after the two fixed tabs.
            setupTabs(resultIndex + 2);//+2 首页占用2个位置
        }
    }

    @Override
    public void onReceiverNotify(int action, Object obj, int state) {
        if (state == 0) {
            if (action == BaseActions.Home.ACTION_REFRESH_DATA){
                // Forwards the refresh only when an adapter exists and the selected tab position
                // is below its page count. The target is the adapter's primary item, not a page
                // looked up by position.
                if (pagerAdapter != null && tabLayout.getSelectedTabPosition() < pagerAdapter.getCount()){
                    EventListener listener = pagerAdapter.getPrimaryItem();
                    if (listener != null){
                        listener.onReceiverNotify(BaseActions.Home.ACTION_REFRESH_DATA,null,0);
                    }
                }
            }else if (action == HeadLineConstants.Actions.ACTION_POPULARNEWS_CATEGORY){
                closeLoadingDialog();
                // Stores the fetched list, then rebuilds the tabs with page 1, the recommend tab,
                // selected.
                this.categories = (List<PopularnewsCategoryBean>) obj;
                setupTabs(1);
            }
        } else if (state == 3 || state == 4) {
            closeLoadingDialog();
            if (action == HeadLineConstants.Actions.ACTION_POPULARNEWS_CATEGORY){//栏目列表加载失败
                // When the category request returns state 3 or 4, the tabs are still built from
                // what loadSavedCategories returns for the current categories, with page 0, the
                // follow tab, selected.
                setupTabs(0);
            }
            AndroidUtil.showToast(baseActivity,obj + "");
        }
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(), this);
    }

    /**
     * Rebuilds the whole pager from the list loadSavedCategories returns, with the follow tab at 0
     * and the recommend tab at 1 inserted ahead of it. defIndex is a page index in that combined
     * list, which is why category indexes get 2 added.
     */
    private void setupTabs(int defIndex) {
        // 保存的栏目数据
        List<PopularnewsCategoryBean> savedCategories = presenter.loadSavedCategories(baseActivity,categories);

        PopularnewsCategoryBean followBean = new PopularnewsCategoryBean();
        followBean.setName("关注");
        followBean.setId("type_follow");
        savedCategories.add(0,followBean);

        PopularnewsCategoryBean recommendBean = new PopularnewsCategoryBean();
        recommendBean.setName("推荐");
        recommendBean.setId("type_recommend");
        savedCategories.add(1,recommendBean);

        // A new adapter replaces the old one on every call, and setupWithViewPager regenerates the
        // tab strip from it before defIndex is selected.
        pagerAdapter = new HLTabHomeViewPager(getChildFragmentManager(), savedCategories, city);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(defIndex);
    }

    private void requestCategories(){
        presenter.getCategories(makeAction(HeadLineConstants.Actions.ACTION_POPULARNEWS_CATEGORY));
    }

}
