/*
 * Shows one interview invitation passed as the "data" extra. initData reads it, fills the job,
 * contact, time and address views, and makes the detail button open ATJobDetail for the linked
 * job. When the job is null, the screen shows placeholder text and the button only shows a
 * warning. Tapping the mobile number dials it when one is present.
 */
package com.selraria.nongxin.cn.job.ui.activity.employee;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.utils.TimeUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.annotation.Company;
import com.selraria.nongxin.cn.job.entity.InterViewEntity;
import com.selraria.nongxin.cn.job.entity.JobEntity;

public class ATInterViewDetail extends BaseActivity {

	public TextView jobNameView, jobDetailView;
	public ActionBar actionBar;
	public TextView dateView;
	public TextView mobileView;
	public TextView addressView;
	public TextView contactView;
	public TextView detailButton;
	public TextView remarkView;
	public InterViewEntity interView;

	public static void start(Context context, InterViewEntity interview) {
		Intent intent = new Intent(context, ATInterViewDetail.class);
		intent.putExtra("data", interview);
		context.startActivity(intent);
	}

	@Override
	public void initData() {
		// The extra is read here rather than in initArgs; with no extra the screen finishes before
		// touching any view.
		interView = getIntent().getParcelableExtra("data");
		if (interView == null) {
			finish();
			return;
		}
		if (interView.job != null) {
			jobNameView.setText(interView.job.title);
			// Education, experience and salary codes are parsed as ints with 0 as the fallback,
			// mapped to names through Company, and separated by five spaces.
			jobDetailView.setText(Company.getEduName(StringUtil.parseInt(interView.job.education, 0)) + "     "
					+ Company.getExperienceName(StringUtil.parseInt(interView.job.experience, 0)) + "     "
					+ Company.getSalaryName(StringUtil.parseInt(interView.job.salary, 0)));
		} else {
			jobNameView.setText("未知职位");
			jobDetailView.setText("该职位已下架");
		}
		contactView.setText(interView.cantact);
		mobileView.setText(interView.mobile);
		remarkView.setText(interView.remark);
		// datetime is in seconds; multiplying by 1000L gives milliseconds in long arithmetic, so
		// 1500000000 becomes 1500000000000 without int overflow.
		dateView.setText(TimeUtil.formatTime(interView.datetime * 1000L, "yyyy-MM-dd HH:mm"));
		addressView.setText(interView.address);
		detailButton.setOnClickListener(v -> {
			if (interView.job == null) {
				SnackbarUtil.showWarning(detailButton, "该职位已下架").show();
			} else {
				// Only id, uid, cid and title are copied from the interview's job into the entity
				// passed to ATJobDetail.
				JobEntity entity = new JobEntity();
				entity.id = interView.job.id;
				entity.uid = interView.job.uid;
				entity.cid = interView.job.cid;
				entity.title = interView.job.title;
				ATJobDetail.start(this, entity);
			}
		});
	}

	@Override
	public void initView() {
		actionBar = findViewById(R.id.actionbar);
		actionBar.showBack(this);
		jobNameView = findViewById(R.id.tvjobname);
		jobDetailView = findViewById(R.id.jobdetail);
		dateView = findViewById(R.id.tvdate);
		mobileView = findViewById(R.id.tvmobile);
		addressView = findViewById(R.id.tvaddress);
		contactView = findViewById(R.id.contact);
		detailButton = findViewById(R.id.btndetail);
		remarkView = findViewById(R.id.tvdremark);
		mobileView.setOnClickListener(v -> {
			// This listener may fire while interView is still unset, so it checks for null and for
			// an empty number before dialing.
			if (interView == null || TextUtils.isEmpty(interView.mobile)) {
				return;
			}
			AndroidUtil.showDial(this, interView.mobile);
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.job_activity_interview_detail;
	}

	@Override
	public void initArgs(Bundle savedInstanceState) {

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
