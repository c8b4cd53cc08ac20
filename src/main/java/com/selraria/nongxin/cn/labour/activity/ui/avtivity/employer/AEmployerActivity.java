/*
 * Hosts five tab fragments behind a bottom bar and swaps them by hiding the old one and showing
 * the new one. The fragments live in a static array shared by every instance, so a newer instance
 * overwrites the entries, and the static refreshMineFragment acts on whatever slot 4 holds. Slot
 * order is fixed: 0 EmployerFragment, 1 LabourEmployerFragment, 2 PublishEmployerFragment, 3
 * CooperationFragment, 4 MineEmFragment. onActivityResult, onResume and refreshMineFragment cast
 * slots 2 and 4 on that basis.
 */
package com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.widget.BottomTabView;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.CooperationFragment;
import com.selraria.nongxin.cn.labour.activity.ui.views.BottomBarPublic;
import com.selraria.nongxin.route.constants.BaseActions;

/**
 * AEmployerActivity
 * 雇主页面
 *
 */

public class AEmployerActivity extends BaseActivity {

    public BottomBarPublic bottomBar;

    public int currentIndex;

    /**
     * Indexed by bottom-bar position, since the tab indexes from the bar are used directly as
     * array indexes.
     */
    public static BaseFragment[] fragments = new BaseFragment[5];

    @Override
    public void initArgs(Bundle bundle) {
        // After recreation the fragment manager may already hold fragments tagged by class name.
        // Those are reused so no second copy is added, and a new instance fills any slot whose
        // fragment is not found.
        if (bundle != null) {
            BaseFragment employerFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(EmployerFragment.class.getName());
            employerFragment = (employerFragment == null) ? EmployerFragment.newInstance() : employerFragment;
            BaseFragment labourFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(LabourEmployerFragment.class.getName());
            labourFragment = (labourFragment == null) ? LabourEmployerFragment.newInstance() : labourFragment;
            BaseFragment cooperationFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(CooperationFragment.class.getName());
            cooperationFragment = (cooperationFragment == null) ? CooperationFragment.newInstance() : cooperationFragment;
            BaseFragment mineFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(MineEmFragment.class.getName());
            mineFragment = (mineFragment == null) ? MineEmFragment.newInstance() : mineFragment;
            BaseFragment publishFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(PublishEmployerFragment.class.getName());
            publishFragment = (publishFragment == null) ? PublishEmployerFragment.newInstance() : publishFragment;
            fragments[0] = employerFragment;
            fragments[1] = labourFragment;
            fragments[2] = publishFragment;
            fragments[3] = cooperationFragment;
            fragments[4] = mineFragment;
            getSupportFragmentManager()
                    .beginTransaction()
                    .show(employerFragment)
                    .commit();
        } else {
            // On a fresh start only the fragment at currentIndex, still 0 here, is added now; the
            // others are added on first selection in switchFragment. The class-name tag is what
            // the restore branch looks up.
            fragments[0] = EmployerFragment.newInstance();
            fragments[1] = LabourEmployerFragment.newInstance();
            fragments[2] = PublishEmployerFragment.newInstance();
            fragments[3] = CooperationFragment.newInstance();
            fragments[4] = MineEmFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content_layout, fragments[currentIndex], fragments[currentIndex].getClass().getName())
                    .commit();
        }
    }

    @Override
    public void addListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        bottomBar = findViewById(R.id.bottom_bar_public);
        BottomTabView publishTab = findViewById(R.id.publish_tab);
        // The publish tab is placed at position 2 so its index matches fragments[2].
        bottomBar.addTab(publishTab, 2);
        bottomBar.setCurrentItem(0);
        bottomBar.setOnTabSelectedListener(new BottomBarPublic.TabSelectedListener() {
            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabChanged(int currentIndex, int preIndex) {
                switchFragment(fragments[currentIndex], fragments[preIndex]);
            }

            @Override
            public void onTabReselected(int position) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_employer_labor;
    }

    @Override
    public void removeListener() {

    }

    @Override
    public void onReceiverNotify(int event, Object message, int state) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Location picks are forwarded to the publish fragment in slot 2; any exception from that
        // cast or call is caught and only printed.
        if (data != null && requestCode == BaseActions.Request.REQUEST_CHOOSE_LOCATION) {
            try {
                ((PublishEmployerFragment) fragments[2]).handleLocation(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // An id outside 0 to 4 falls back to 0; for example, id 7 selects tab 0, while id 3
        // selects tab 3.
        currentIndex = getIntent().getIntExtra("id", 0);
        if (currentIndex < 0 || currentIndex >= fragments.length) {
            currentIndex = 0;
        }
        bottomBar.setCurrentItem(currentIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards onResume to the fragment in slot 4 each time this activity resumes. If the slot
        // is empty or holds another type, the exception is caught and printed.
        try {
            ((MineEmFragment) fragments[4]).onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the previous fragment, adds the target only if it was never added, then shows it, all
     * in one transaction. commitAllowingStateLoss lets this run even after state has been saved,
     * but the change can then be lost if the activity is restored.
     */
    private void switchFragment(Fragment toFragment, Fragment fromFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(fromFragment);
        if (!toFragment.isAdded()) {
            transaction.add(R.id.content_layout, toFragment, toFragment.getClass().getName());
        }
        transaction.show(toFragment).commitAllowingStateLoss();
    }


    /**
     * 刷新只有自己的Fragment下数据
     */
    public static void refreshMineFragment() {
        try {
            // Calls initData on slot 4 directly. Before any instance has filled the array the slot
            // is null, and the resulting exception is only printed.
            fragments[4].initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
