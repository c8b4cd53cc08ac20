/*
 * Hosts three tab fragments in content_layout and switches between them with a BottomMenuBar.
 * Fragment index 0, 1 and 2 in `fragments` matches the order of the tabs added in initView.
 * Fragments are tagged with their class name and are hidden and shown rather than replaced, so
 * each keeps its state while another tab is visible. initArgs either picks up fragments the
 * FragmentManager already holds or creates fresh ones and adds only the starting tab. onNewIntent
 * moves the selection for a running instance, and a successful ACTION_MY_INTERVIEWED event closes
 * the screen.
 */
package com.selraria.nongxin.cn.job.ui.activity.company;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.IntRange;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.widget.BottomMenuBar;
import com.selraria.nongxin.cn.job.R;

import app.config.event.EventCenter;
import app.job.JobActions;

public class ATCompanyMain extends BaseActivity {

    public BottomMenuBar menuBar;

    /**
     * Index into fragments and into the menu bar's tabs; it is always clamped into 0..2 before
     * use.
     */
    public int currentIndex;
    public BaseFragment[] fragments = new BaseFragment[3];

    /**
     * tabIndex picks the starting tab. Values outside 0..2 fall back to 0 in initArgs and in
     * onNewIntent.
     */
    public static void start(Context context, @IntRange(from = 0,to = 2) int tabIndex) {
        Intent intent = new Intent(context, ATCompanyMain.class);
        intent.putExtra("id", tabIndex);
        if (context instanceof Activity) {
            ContextCompat.startActivity(context, intent, ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context).toBundle());
        }else {
            context.startActivity(intent);
        }
    }

    @Override
    public boolean useStatusBarColor() {
        return false;
    }

    @Override
    public boolean translucentStatusEnable() {
        return true;
    }

    @Override
    public void initArgs(Bundle bundle) {
        // When a bundle is present, fragments are looked up by class-name tag so that ones the
        // FragmentManager already holds are reused instead of being added twice. Only the find
        // fragment is added here if missing; the other two are added by switchFragment on first
        // selection. currentIndex is not read from the intent in this branch and stays at 0,
        // matching the find fragment being shown.
        if (null != bundle) {//系统回收
            BaseFragment findFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(FComFind.class.getName());
            if (null == findFragment) {
                findFragment = FComFind.newInstance();
                getSupportFragmentManager().beginTransaction().add(R.id.content_layout, findFragment,findFragment.getClass().getName()).commit();
            }
            BaseFragment vitaeFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(FComVitae.class.getName());
            if (null == vitaeFragment) {
                vitaeFragment = FComVitae.newInstance();
            }
            BaseFragment mineFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(FComMine.class.getName());
            if (null == mineFragment) {
                mineFragment = FComMine.newInstance();
            }
            fragments[0] = findFragment;
            fragments[1] = vitaeFragment;
            fragments[2] = mineFragment;

            getSupportFragmentManager().beginTransaction().show(findFragment).commit();
        }else {
            currentIndex = getIntent().getIntExtra("id",0);
            // An out-of-range id falls back to the first tab; for example, id 5 or -1 gives
            // currentIndex 0.
            if (currentIndex < 0 || currentIndex >= fragments.length)currentIndex = 0;

            fragments[0] = FComFind.newInstance();
            fragments[1] = FComVitae.newInstance();
            fragments[2] = FComMine.newInstance();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Only the starting fragment is added now; the others are added lazily in
            // switchFragment.
            transaction.add(R.id.content_layout, fragments[currentIndex],fragments[currentIndex].getClass().getName()).commit();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.job_activity_job_main;
    }

    @Override
    public void initView() {
        menuBar = findViewById(R.id.bottombar);
        menuBar.addTab(this,R.drawable.job_tab_star_selector,"精选",R.color.job_tab_job_text_selector);
        menuBar.addTab(this,R.drawable.job_tab_vitae_selector,"简历",R.color.job_tab_job_text_selector);
        menuBar.addTab(this,R.drawable.job_tab_job_mine_selector,"我的",R.color.job_tab_job_text_selector);
        // The selection is set before the listener is attached, so the highlighted tab matches the
        // fragment added in initArgs.
        menuBar.setCurrentItem(currentIndex);

        menuBar.setOnTabSelectedListener(new BottomMenuBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int newIndex, int oldIndex) {
                // oldIndex and newIndex index straight into fragments, which relies on the tab
                // order matching the array order.
                switchFragment(fragments[oldIndex],fragments[newIndex]);
            }
            @Override
            public void onTabUnselected(int newIndex) {

            }

            @Override
            public void onTabReselected(int newIndex) {

            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(JobActions.ACTION_MY_INTERVIEWED, this);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(JobActions.ACTION_MY_INTERVIEWED, this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent is replaced first so that getIntent reads the new "id".
        this.setIntent(intent);
        currentIndex = getIntent().getIntExtra("id",0);
        if (currentIndex < 0 || currentIndex >= fragments.length)currentIndex = 0;
        menuBar.setCurrentItem(currentIndex);
    }

    @Override
    public void onReceiverNotify(int action, Object obj, int code) {
        if (code == 0 && action == JobActions.ACTION_MY_INTERVIEWED) {
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Everything super wrote into outState is discarded, so this bundle carries no saved view
        // or fragment state into a recreated activity.
        outState.clear();
    }

    private void switchFragment(Fragment from,Fragment to){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(from);
        // A fragment is added only if it is not attached and no fragment with its tag exists,
        // which prevents two copies of the same tab in content_layout.
        if (!to.isAdded()) {    // 先判断是否被add过
            if (null == getSupportFragmentManager().findFragmentByTag(to.getClass().getName())) {
                transaction.add(R.id.content_layout, to,to.getClass().getName()); // 隐藏当前的fragment，add下一个到Activity中
            }
        }

        // commitAllowingStateLoss lets a tab switch go through even after the activity's state has
        // been saved, where commit would throw.
        transaction.show(to).commitAllowingStateLoss();
    }

}
