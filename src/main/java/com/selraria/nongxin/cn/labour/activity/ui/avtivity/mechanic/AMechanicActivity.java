/*
 * Hosts five tab fragments under a bottom tab bar and swaps between them by hiding the old one and
 * showing the new one. initArgs fills the static fragments array, which every instance of this
 * activity shares, in tab order. On a restore it reuses any fragment still registered under its
 * class-name tag; otherwise it creates new fragments and adds only the current tab's fragment.
 * initView routes tab changes through switchFragment, which indexes that array by position.
 * onNewIntent selects a tab from the "id" extra, and results and resumes are forwarded to the
 * publish and mine fragments by their slots.
 */
package com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.widget.BottomTabView;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.ui.views.BottomBarPublic;
import com.selraria.nongxin.route.constants.BaseActions;

public class AMechanicActivity extends BaseActivity {
    /**
     * Tab to select. The "id" extra sets it in onNewIntent, clamped to 0..4, and the first-launch
     * branch of initArgs adds the fragment at this index.
     */
    public int tabIndex;

    public BottomBarPublic bottomBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_employer_labor;
    }

    public static BaseFragment[] fragments = new BaseFragment[5];
    public BaseFragment publishFragment;

    @Override
    public void initView() {
        bottomBar = findViewById(R.id.bottom_bar_public);
        BottomTabView publishTab = findViewById(R.id.publish_tab);
        // Puts the publish tab at position 2, which matches fragments[2] being the
        // PublishFragment.
        bottomBar.addTab(publishTab, 2);
        // Runs before the listener below is attached, so this first selection cannot call
        // switchFragment through that listener.
        bottomBar.setCurrentItem(0);
        bottomBar.setOnTabSelectedListener(new BottomBarPublic.TabSelectedListener() {
            @Override
            public void onTabChanged(int newPosition, int oldPosition) {
                // Tab positions index fragments directly; moving from position 0 to 3 hides the
                // OddFragment and shows the CooperationFragment.
                switchFragment(fragments[newPosition], fragments[oldPosition]);
            }

            @Override
            public void onTabUnselected(int id) {

            }

            @Override
            public void onTabReselected(int id) {

            }
        });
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
    public void initArgs(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Fragments are tagged with their class name when added here and in switchFragment, so
            // the lookup finds instances the manager restored; a missing one is created fresh but
            // not yet added.
            BaseFragment oddFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(OddFragment.class.getName());
            if (oddFragment == null) {
                oddFragment = OddFragment.newInstance();
            }
            BaseFragment labourFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(LabourFragment.class.getName());
            if (labourFragment == null) {
                labourFragment = LabourFragment.newInstance();
            }
            BaseFragment cooperationFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(CooperationFragment.class.getName());
            if (cooperationFragment == null) {
                cooperationFragment = CooperationFragment.newInstance();
            }
            BaseFragment mine = (BaseFragment) getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName());
            if (mine == null) {
                mine = MineFragment.newInstance();
            }
            publishFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(PublishFragment.class.getName());
            if (publishFragment == null) {
                publishFragment = PublishFragment.newInstance();
            }
            fragments[0] = oddFragment;
            fragments[1] = labourFragment;
            fragments[2] = publishFragment;
            fragments[3] = cooperationFragment;
            fragments[4] = mine;

            // After a restore, only the first tab's fragment is explicitly shown.
            getSupportFragmentManager().beginTransaction()
                    .show(oddFragment)
                    .commit();

        } else {
            fragments[0] = OddFragment.newInstance();
            fragments[1] = LabourFragment.newInstance();
            fragments[2] = PublishFragment.newInstance();
            fragments[3] = CooperationFragment.newInstance();
            fragments[4] = MineFragment.newInstance();

            // Only the selected tab's fragment is attached now; the others are added the first
            // time switchFragment shows them.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_layout, fragments[tabIndex], fragments[tabIndex].getClass().getName())
                    .commit();
        }
    }

    @Override
    public void onReceiverNotify(int actionId, Object result, int code) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == BaseActions.Request.REQUEST_CHOOSE_LOCATION) {
                try {
                    // The location result goes to slot 2; a slot that is null or not a
                    // PublishFragment throws, and the catch only prints the trace.
                    PublishFragment fragment = (PublishFragment) fragments[2];
                    fragment.handleLocationResult(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        tabIndex = getIntent().getIntExtra("id", 0);
        // An out-of-range or absent id falls back to tab 0; for example, id 7 with five fragments
        // becomes 0.
        if (tabIndex < 0 || tabIndex >= fragments.length) {
            tabIndex = 0;
        }
        bottomBar.setCurrentItem(tabIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Forwards the resume to the MineFragment in slot 4; if initArgs has not filled the
            // slot yet, the resulting exception is caught and printed.
            MineFragment mineFragment = (MineFragment) fragments[4];
            mineFragment.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void switchFragment(Fragment toFragment, Fragment fromFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(fromFragment);
        // A fragment is added, with its class-name tag, only on its first display; later switches
        // just show it again.
        if (!toFragment.isAdded()) {
            transaction.add(R.id.content_layout, toFragment, toFragment.getClass().getName());
        }
        // commitAllowingStateLoss lets the switch commit even after the activity's state has been
        // saved, where commit would throw.
        transaction.show(toFragment).commitAllowingStateLoss();
    }

}
