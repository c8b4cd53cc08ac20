/*
 * Hosts a three-tab bottom bar for jobs, companies and "mine", with one fragment per tab kept in
 * the fragments array. initArgs creates the fragments but adds only the starting one.
 * switchFragment hides the previous page and adds any other page the first time its tab is chosen.
 * onNewIntent picks a tab from a new "id" extra, and a company-join event with arg 0 closes the
 * screen.
 */
package com.selraria.nongxin.cn.job.ui.activity.employee;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.IntRange;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.config.event.EventCenter;
import app.job.JobActions;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.widget.BottomMenuBar;
import com.selraria.nongxin.cn.job.R;

public class ATEmployeeMain extends BaseActivity {

	public BottomMenuBar tabBar;
	/**
	 * Slot order matches the addTab order in initView: 0 jobs, 1 companies, 2 mine.
	 */
	public BaseFragment[] fragments = new BaseFragment[3];
	public int currentIndex;

	/**
	 * `tabIndex` picks the starting tab. Values outside 0..2 fall back to 0 when read.
	 */
	public static void start(Context context, @IntRange(from = 0, to = 2) int tabIndex) {
		Intent intent = new Intent(context, ATEmployeeMain.class);
		intent.putExtra("id", tabIndex);
		context.startActivity(intent);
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
	public void initData() {
	}

	@Override
	public void addListener() {
		EventCenter.getInstance().register(JobActions.ACTION_COMPANY_JOIN_FINISHED, this);
	}

	@Override
	public void initView() {
		tabBar = findViewById(R.id.bottombar);
		tabBar.addTab(this, R.drawable.job_tab_job_selector, "职位", R.color.job_tab_job_text_selector);
		tabBar.addTab(this, R.drawable.job_tab_company_selector, "公司", R.color.job_tab_job_text_selector);
		tabBar.addTab(this, R.drawable.job_tab_job_mine_selector, "我的", R.color.job_tab_job_text_selector);

		// currentIndex was set in initArgs, so this selects the tab whose fragment initArgs added;
		// that needs initArgs to have run before this.
		tabBar.setCurrentItem(currentIndex);
		tabBar.setOnTabSelectedListener(new BottomMenuBar.OnTabSelectedListener() {
			@Override
			public void onTabReselected(int position) {

			}

			@Override
			public void onTabSelected(int position, int preSelectedPosition) {
				// Both positions index fragments directly, so the array must be filled before any
				// tab is selected.
				switchTab(ATEmployeeMain.this, fragments[preSelectedPosition], fragments[position]);
			}

			@Override
			public void onTabUnselected(int position) {

			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.job_activity_job_main;
	}

	@Override
	public void removeListener() {
		// Pairs with the register call in addListener so the event center stops notifying this
		// activity.
		EventCenter.getInstance().unregister(JobActions.ACTION_COMPANY_JOIN_FINISHED, this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent, and the same 0..2 clamp as in initArgs
		// follows, so an "id" of 3 selects tab 0.
		setIntent(intent);
		currentIndex = getIntent().getIntExtra("id", 0);
		if (currentIndex < 0 || currentIndex >= fragments.length) {
			currentIndex = 0;
		}
		tabBar.setCurrentItem(currentIndex);
	}

	@Override
	public void onReceiverNotify(int what, Object data, int arg) {
		// Only an `ACTION_COMPANY_JOIN_FINISHED` event with `arg` 0 closes this screen.
		if (arg == 0 && what == JobActions.ACTION_COMPANY_JOIN_FINISHED) {
			finish();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Discard the saved state
		outState.clear();
	}

	@Override
	public void initArgs(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Fragments are looked up by their class name, the same tag used whenever they are
			// added, so restored instances are reused instead of duplicated.
			BaseFragment jobTab = (BaseFragment) getSupportFragmentManager().findFragmentByTag(FEJobTab.class.getName());
			if (jobTab == null) {
				// Only the job tab is added in this branch, and currentIndex keeps its default 0
				// here.
				jobTab = FEJobTab.newInstance();
				getSupportFragmentManager().beginTransaction().add(R.id.content_layout, jobTab, jobTab.getClass().getName()).commitAllowingStateLoss();
			}
			BaseFragment companyTab = (BaseFragment) getSupportFragmentManager().findFragmentByTag(CompanyJobTab.class.getName());
			BaseFragment mine = (BaseFragment) getSupportFragmentManager().findFragmentByTag(FEMine.class.getName());
			if (companyTab == null) {
				// The company and mine pages are only created here, not added; switchFragment adds
				// them when their tabs are first picked.
				companyTab = CompanyJobTab.newInstance();
			}
			if (mine == null) {
				mine = FEMine.newInstance();
			}
			fragments[0] = jobTab;
			fragments[1] = companyTab;
			fragments[2] = mine;
			getSupportFragmentManager().beginTransaction().show(jobTab).commit();
		} else {
			fragments[0] = FEJobTab.newInstance();
			fragments[1] = CompanyJobTab.newInstance();
			fragments[2] = FEMine.newInstance();
			currentIndex = getIntent().getIntExtra("id", 0);
			if (currentIndex < 0 || currentIndex >= fragments.length) {
				currentIndex = 0;
			}
			// Only the starting tab's fragment is added, tagged with its class name.
			getSupportFragmentManager().beginTransaction().add(R.id.content_layout, fragments[currentIndex], fragments[currentIndex].getClass().getName()).commit();
		}
	}


	public static void switchTab(ATEmployeeMain main, Fragment pre, Fragment current) {
		main.switchFragment(pre, current);
	}


	private void switchFragment(Fragment pre, Fragment current) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// hide leaves the previous fragment added, so its state survives until its tab is picked
		// again.
		transaction.hide(pre);
		// The isAdded check stops the same fragment from being added a second time on later
		// visits.
		if (!current.isAdded()) {
			transaction.add(R.id.content_layout, current, current.getClass().getName());
		}
		// commitAllowingStateLoss lets the switch go through even after state has been saved,
		// though the change may then be lost if the activity is recreated.
		transaction.show(current).commitAllowingStateLoss();
	}
}
