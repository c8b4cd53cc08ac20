/*
 * Shows the user's company profile. Callers open it through startWithTransition, which passes the
 * company as the "data" extra, and the company field holds it. initArgs reads that extra, initView
 * finds the views and wires the edit and logo taps, and initData fills the views through
 * bindCompany, so bindCompany needs both the field and the views to be set first. The edit button
 * opens ATComEdit for a result. A company that comes back replaces the field, is bound again, and
 * RESULT_OK is passed on to whoever started this screen.
 */
package com.selraria.nongxin.cn.job.ui.activity.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.luck.picture.lib.tools.IntentUtils;
import com.dorlero.commonlib.utils.StatusBarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.LoadImageUitl;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.entity.JobCompany;
import com.selraria.nongxin.route.constants.BaseActions;

public class MyCompany extends BaseActivity {

	public ImageView logoView;
	public TextView comNameView, introView;
	public TextView profileView, addressView, mailboxView;
	public TextView websiteView, seatNumberView, mobileView, cultureView;

	/**
	 * If transitionView is given, the transition animates it as a shared element; otherwise a
	 * plain scene transition is used. request is the code the calling activity's onActivityResult
	 * will receive.
	 */
	public static void startWithTransition(Activity context, JobCompany company, View transitionView, int request) {
		ActivityOptionsCompat optionsCompat;
		if (transitionView != null) {
			// The transition name comes from a string resource and is set on the view first, so
			// the next line can read it back as the shared-element name.
			ViewCompat.setTransitionName(transitionView, transitionView.getContext().getString(R.string.image_transitionName));
			optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(context, transitionView, ViewCompat.getTransitionName(transitionView));
		} else {
			optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(context);
		}
		Intent intent = new Intent(context, MyCompany.class);
		intent.putExtra("data", company);
		ActivityCompat.startActivityForResult(context, intent, request, optionsCompat.toBundle());
	}

	public JobCompany company;

	@Override
	public void initData() {
		bindCompany(company);
	}

	@Override
	public void initView() {
		ActionBar actionBar = findViewById(R.id.actionbar);
		actionBar.showBack(this);
		actionBar.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
		actionBar.setRightBtn("编辑", v -> {
			ATComEdit.start(MyCompany.this, company, BaseActions.Request.REQUEST_COMMON_EDIT);
		});
		logoView = findViewById(R.id.logoview);
		logoView.setOnClickListener(v -> {
			if (AndroidUtil.isFastDoubleClick()) return;
			// The logo preview reads the company stored under "mycompany" in SpUtils, not the
			// company field, and does nothing if none is stored; isFastDoubleClick drops rapid
			// repeat taps.
			JobCompany company = SpUtils.getObject("mycompany", JobCompany.class);
			if (company == null) return;
			IntentUtils.showImage(this, company.logo);
		});
		comNameView = findViewById(R.id.com_name);
		introView = findViewById(R.id.main_introduction);
		profileView = findViewById(R.id.company_profile);
		addressView = findViewById(R.id.company_address);
		mailboxView = findViewById(R.id.company_mailbox);
		websiteView = findViewById(R.id.company_website);
		seatNumberView = findViewById(R.id.seat_number);
		mobileView = findViewById(R.id.mobile);
		cultureView = findViewById(R.id.corporate_culture);
	}

	@Override
	public int getLayoutId() {
		return R.layout.job_activity_my_company;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the edit screen started in initView is handled; the edited
		// company arrives as the "data" extra.
		if (requestCode == BaseActions.Request.REQUEST_COMMON_EDIT && resultCode == RESULT_OK) {
			company = data.getParcelableExtra("data");
			bindCompany(company);
			// Sets this screen's own result to OK so the screen that started it through
			// startWithTransition can tell the company changed.
			setResult(RESULT_OK);
		}
	}

	@Override
	public boolean translucentStatusEnable() {
		// Makes the status bar transparent as a side effect, then returns false.
		StatusBarUtil.transparencyBar(this);
		return false;
	}

	@Override
	public void initArgs(Bundle savedInstanceState) {
		company = getIntent().getParcelableExtra("data");
		// Without a company there is nothing to show, so the screen exits.
		if (company == null) exitActivity();
	}

	private void bindCompany(JobCompany company) {
		LoadImageUitl.loadImage(company.logo, this.logoView, R.drawable.job_icon_company_white);
		comNameView.setText(company.name);
		profileView.setText(company.introduction);
		addressView.setText(company.address);
		mailboxView.setText(company.email);
		websiteView.setText(company.website);
		seatNumberView.setText(company.telephone);
		mobileView.setText(company.mobile);
		cultureView.setText(company.culture);

		// The intro line joins the industry name, size name and type name with "/"; a missing
		// industry passes null rather than being dereferenced.
		introView.setText(StringUtil.formatStr("/", company.industry == null ? null : company.industry.name, company.comsize_name, company.comtype_name));
	}

	@Override
	public void addListener() {

	}

	@Override
	public void removeListener() {

	}

	@Override
	public void onReceiverNotify(int what, Object data, int arg) {

	}
}
