/*
 * Shows one job posting passed in through the "data" intent extra, binds its fields into the
 * collapsing-toolbar layout, then fetches fresh details and the company profile from the server.
 * Each request goes through a lazily created JobLogic presenter and is tagged with a JobActions
 * code via makeAction. Results come back through onReceiverNotify, which branches on that code and
 * on errorCode (0 for success, 3 or 4 for failure). The menu's share and save items, the chat,
 * send and address taps, and a resume-picker dialog fragment drive the user actions. addListener
 * and removeListener pair the EventCenter registration.
 */
package com.selraria.nongxin.cn.job.ui.activity.employee;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.utils.StatusBarUtil;
import com.dorlero.commonlib.widgets.LoadingDialog;
import com.dorlero.commonlib.widgets.RowLayout;
import com.selraria.nongxin.cn.base.observer.callback.AdapterToActivityCallBack;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.utils.LoadImageUitl;
import com.selraria.nongxin.cn.base.utils.ShareUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.entity.JobCompany;
import com.selraria.nongxin.cn.job.entity.JobEntity;
import com.selraria.nongxin.cn.job.entity.VitaeBean;
import com.selraria.nongxin.route.MapRouteUtil;
import com.selraria.nongxin.route.NimRouteUtil;

import e.a.a.g.d_2;
import app.config.event.EventCenter;
import app.job.JobActions;
import app.job.logic.JobLogic;

import java.util.List;

public class ATJobDetail extends BaseActivity implements d_2 {

    public TextView educationText;
    public TextView experienceText;
    public TextView qualificationsText;
    public TextView salaryText;
    public TextView addressText;
    public RowLayout welfareLayout;
    public TextView descriptionText;
    public CollapsingToolbarLayout collapsingToolbar;
    public Toolbar toolbar;
    public ImageView avatarImage;
    public TextView companyNameText;
    public TextView companyIntroText;
    public View companyLayout;

    /**
     * The job on screen. A successful ACTION_JOB_DETAIL result replaces it. It is null only when
     * no extra was passed, and then initData finishes the activity.
     */
    public JobEntity job;

    /**
     * Resume picker dialog. initView reattaches the callback to an instance the fragment manager
     * restored under the class-name tag, and showVitaeDialog creates one on first use.
     */
    public FEMyVitae vitaeFragment;
    /**
     * Created on demand by whichever request method runs first; requestJobDetail in initData
     * creates it if it is still null.
     */
    public JobLogic presenter;
    public LoadingDialog sendLoadingDialog;
    /**
     * Holds at most one tracked error snackbar. Every success or failure result dismisses it
     * before anything new is shown.
     */
    public Snackbar snackbar;
    /**
     * Set from sending a collect or uncollect request until that request's success or failure
     * arrives. While it is set, toggleCollection ignores taps, so repeated taps cannot send a
     * second request based on an is_collection value that has not flipped yet.
     */
    private boolean collectPending;

    /**
     * Runs when a resume is picked in the resume dialog. The loading dialog opened here is closed
     * by the deliver result, by a failure result, or in removeListener.
     */
    public AdapterToActivityCallBack vitaeCallback = new AdapterToActivityCallBack() {
        @Override
        public void onAdapterCallBack(Object data) {
            // Closes the picker first, so only the loading dialog stays up while the resume is
            // delivered.
            vitaeFragment.dismissAllowingStateLoss();

            //发送简历
            sendLoadingDialog = LoadingDialog.createLoadingDialog(ATJobDetail.this);
            if (presenter == null) {
                presenter = new JobLogic(ATJobDetail.this);
            }
            VitaeBean vitae = (VitaeBean) data;
            // data is cast to the VitaeBean the picker passes back. The request carries the resume
            // id and the current job id, and its result arrives tagged ACTION_SEND_RESUME.
            presenter.applyJob(makeAction(JobActions.ACTION_SEND_RESUME), vitae.getId(), job.id);
        }
    };

    public static void start(Context context, JobEntity data) {
        Intent intent = new Intent(context, ATJobDetail.class);
        // The extra key "data" must match the key read in initArgs.
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    /**
     * 读取传入的职位
     */
    @Override
    public void initArgs(Bundle savedInstanceState) {
        job = getIntent().getParcelableExtra("data");
    }

    /**
     * 有结果的开始
     */
    public static void startForResult(Activity context, JobEntity data, int requestCode) {
        Intent intent = new Intent(context, ATJobDetail.class);
        intent.putExtra("data", data);
        // When a collect toggle succeeds, this screen sets RESULT_OK for the caller that started
        // it this way.
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 共享元素转场动画
     */
    public static void startWithTransition(BaseFragment baseFragment, View jobNameText, View educationView, View experienceView, View salaryView, View addressView, JobEntity item) {
        Intent intent = new Intent(baseFragment.baseActivity, ATJobDetail.class);
        intent.putExtra("data", item);
        ActivityOptionsCompat options;
        // The five shared-element pairs are used only when a job-name view is supplied. Otherwise
        // the screen opens with a plain scene transition. The names paired here must match the
        // transition names on the target views.
        if (jobNameText != null) {
            options = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(baseFragment.baseActivity,
                            Pair.create(jobNameText, "jobname"),
                            Pair.create(educationView, "education"),
                            Pair.create(experienceView, "experience"),
                            Pair.create(salaryView, "salary"),
                            Pair.create(addressView, "address"));
        } else {
            options = ActivityOptionsCompat.makeSceneTransitionAnimation(baseFragment.baseActivity);
        }
        baseFragment.startActivity(intent, options.toBundle());
    }

    /**
     *  加载布局
     */
    @Override
    public int getLayoutId() {
        // configureTheme runs each time the layout id is requested. It returns early once the
        // config for getATEKey reports isConfigured.
        configureTheme();
        return R.layout.job_activity_job_detail;
    }

    @Override
    public int e() {
        return Color.parseColor("#EDEDED");
    }


    @Override
    public int d() {
        return 2;
    }

    /**
     * 注册事件接收
     */
    @Override
    public void addListener() {
        EventCenter.getInstance().register(getAction(),this);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // Later code dereferences job.id and job.title, so without a job there is nothing to show
        // or request.
        if (job == null) {
            finish();
            return;
        }
        // Binds the data passed in right away; requestJobDetail's result rebinds with the server
        // copy.
        bindJobData();
        // 请求职位详情
        requestJobDetail();
    }

    private void bindJobData() {
        // Re-runs onPrepareOptionsMenu so the save icon follows the current is_collection.
        supportInvalidateOptionsMenu();

        collapsingToolbar.setTitle(job.title);
        toolbar.setTitle(job.title);

        experienceText.setText(job.experience_name);
        educationText.setText(job.education_name);
        qualificationsText.setText(job.qualifications);
        addressText.setText(job.address);
        descriptionText.setText(job.description);
        salaryText.setText(job.salary_name);

        List<String> welfareArray = job.getWelfareList();
        int welfareTextPadding = getResources().getDimensionPixelSize(R.dimen.dip_8);
        int welfareTextVerticalPadding = getResources().getDimensionPixelSize(R.dimen.dip_3);
        // Clears old chips before adding new ones, because this method runs again after the detail
        // loads and after each collect toggle.
        welfareLayout.removeAllViews();
        int colorAccent = ContextCompat.getColor(this, R.color.colorAccent);
        // One padded, rounded, accent-coloured chip per welfare entry; an empty list leaves the
        // row empty.
        for (int i = 0; i < welfareArray.size(); i++) {
            TextView welfareText = new TextView(this);
            welfareText.setText(welfareArray.get(i));
            welfareText.setPadding(welfareTextPadding, welfareTextVerticalPadding, welfareTextPadding, welfareTextVerticalPadding);
            welfareText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
            welfareText.setTextColor(colorAccent);
            welfareText.setBackgroundResource(R.drawable.base_shape_green_round_corner_border);
            welfareLayout.addView(welfareText);
        }

        //公司信息
        if (job.company != null) {
            companyLayout.setVisibility(View.VISIBLE);
            companyNameText.setText(job.company.name);
            // The listener keeps the company bound here, so a later job without one does not
            // affect it.
            final JobEntity.Company boundCompany = job.company;
            companyLayout.setOnClickListener(view -> CompanyDetailJob.launchById(ATJobDetail.this, boundCompany.id));
        }
    }

    /**
     * 请求公司
     */
    private void requestCompany() {
        // Without a linked company or its id there is nothing to fetch. The retry action reaches
        // this same check.
        if (job.company == null || TextUtils.isEmpty(job.company.id)) {
            return;
        }
        //公司信息
        if (presenter == null) {
            presenter = new JobLogic(this);
        }
        // The request is tagged ACTION_COMPANY_INFO, and onReceiverNotify treats that tag as
        // the company result. Both must change together.
        presenter.loadCompanyDetail(makeAction(JobActions.ACTION_COMPANY_INFO), job.company.id);
    }

    /**
     * 初始化View
     */
    @Override
    public void initView() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });

        collapsingToolbar = findViewById(R.id.collapsingToolbarLayout);
        companyNameText = findViewById(R.id.tvcompanyname);
        avatarImage = findViewById(R.id.iv_avatar);
        companyLayout = findViewById(R.id.layoutcompany);
        companyIntroText = findViewById(R.id.tvcompanyintro);
        educationText = findViewById(R.id.tveducation);
        salaryText = findViewById(R.id.tvsalary);
        experienceText = findViewById(R.id.tvexperience);
        qualificationsText = findViewById(R.id.tvqualifications);
        addressText = findViewById(R.id.tvaddress);
        welfareLayout = findViewById(R.id.welfarelayout);
        descriptionText = findViewById(R.id.tvdescription);

        addressText.setOnClickListener(v -> {
            if (job == null) {
                return;
            }
            // Opens the map at the job's stored coordinates, labelled with its address.
            MapRouteUtil.showLocation(ATJobDetail.this, job.latitude, job.longitude, job.address);
        });

        // 点击聊天
        findViewById(R.id.btnchat).setOnClickListener(view -> {
            if (job == null || job.user == null) {
                return;
            }
            // Chat needs the poster's user id, so taps do nothing until job.user is present.
            NimRouteUtil.chatTo(ATJobDetail.this, job.user.id);
        });

        // 点击投递
        findViewById(R.id.btnsend).setOnClickListener(view -> showVitaeDialog());

        // After recreation the fragment manager may still hold a picker shown under this tag.
        // Setting the callback again lets its selection reach this activity.
        vitaeFragment = (FEMyVitae) getSupportFragmentManager().findFragmentByTag(FEMyVitae.class.getName());
        if (vitaeFragment != null) {
            vitaeFragment.setCallBack(vitaeCallback);
        }
    }

    /**
     * 请求职位详情
     */
    private void requestJobDetail() {
        if (presenter == null) {
            presenter = new JobLogic(this);
        }
        // The request is tagged ACTION_JOB_DETAIL, and onReceiverNotify treats that
        // tag as the job detail. Both must change together.
        presenter.loadJobDetail(makeAction(JobActions.ACTION_JOB_DETAIL), job.id);
    }

    /**
     * 配置主题
     */
    private void configureTheme() {
        // Theme values are written once per getATEKey key, and later launches return here.
        if (e.a.a.a.a((Context) this, getATEKey()).isConfigured()) {
            return;
        }
        // The same value serves as primary, toolbar and status colours in the chain below.
        int primaryColor = e();
        int accentColor = e.a.a.d_2.g(this, getATEKey());
        e.a.a.a.a((Context) this, getATEKey())
                .b(false)
                .O(primaryColor)
                .d(true)
                .q(primaryColor)
                .r(primaryColor)
                .c(false)
                .h(accentColor)
                .e(primaryColor)
                .G(accentColor)
                .e(false)
                .w(R.color.list_text_title)
                .L(R.color.list_content_title)
                .a(false)
                .commit();
    }

    @Override
    public String getATEKey() {
        // The key is the class's simple name, so every instance of this screen shares one theme
        // config.
        return ATJobDetail.class.getSimpleName();
    }

    @Override
    public boolean useStatusBarColor() {
        // Switches the status bar to light mode as a side effect, then returns false.
        StatusBarUtil.StatusBarLightMode(this);
        return false;
    }

    @Override
    public boolean translucentStatusEnable() {
        return true;
    }

    /**
     * 创建选项菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.job_menu_share_and_save, menu);
        return true;
    }

    /**
     * 刷新收藏状态图标
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Before a job exists the save icon is left as inflated.
        if (job != null) {
            MenuItem item = menu.findItem(R.id.save);
            if (job.is_collection) {
                item.setIcon(R.drawable.base_collected_grey);
            } else {
                item.setIcon(R.drawable.base_collect_grey);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * 收藏切换
     */
    private void toggleCollection() {
        if (presenter == null) {
            presenter = new JobLogic(this);
        }
        // A second tap while a toggle is in flight is dropped.
        if (collectPending) {
            return;
        }
        collectPending = true;
        // The request follows the current flag, but the flag flips only in onReceiverNotify. For
        // example, is_collection false sends collectJob; a success result makes it true and the
        // icon switches to collected, while a failure leaves it false.
        if (job.is_collection) {
            presenter.cancelCollectJob(makeAction(JobActions.ACTION_JOB_COLLECT_TOGGLE), job.id);
        } else {
            presenter.collectJob(makeAction(JobActions.ACTION_JOB_COLLECT_TOGGLE), job.id);
        }
    }

    /**
     * 显示简历选择
     */
    private void showVitaeDialog() {
        // Looks up the tag before creating a picker, so a restored instance is reused rather than
        // a second one being stacked.
        if (vitaeFragment == null) {
            vitaeFragment = (FEMyVitae) getSupportFragmentManager().findFragmentByTag(FEMyVitae.class.getName());
            if (vitaeFragment == null) {
                vitaeFragment = new FEMyVitae();
                vitaeFragment.setCallBack(vitaeCallback);
            }
        }
        vitaeFragment.show(getSupportFragmentManager(), FEMyVitae.class.getName());
    }

    /**
     * 分享职位
     */
    private void shareJob() {
        if (job == null) {
            return;
        }

        // shareUrl serves both as the shared message's link and as the second argument to ShareUi.
        String webPath = job.shareUrl;

        ShareUtil.ShareUi(this, ShareUtil.ShareMessage(this,
                webPath,
                getString(R.string.job_share,
                        job.company == null ? "" : job.company.name,
                        job.title),
                getString(R.string.base_share_description),
                SpUtils.getUserInfo(this).getAvatar()), webPath).open();
    }

    /**
     * 菜单点击
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.share) {
            shareJob();
        } else if (itemId == R.id.save) {
            toggleCollection();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 资源销毁
     */
    @Override
    public void removeListener() {
        // Closes both dialogs and drops the event registration made in addListener.
        if (vitaeFragment != null) {
            vitaeFragment.dismissAllowingStateLoss();
        }
        LoadingDialog.closeDialog(sendLoadingDialog);
        EventCenter.getInstance().unregister(getAction(), this);
    }

    /**
     * 请求结果回调
     */
    @Override
    public void onReceiverNotify(int type, Object response, int errorCode) {
        // Codes other than 0, 3 and 4 are ignored, so any dialog or pending flag waits for a later
        // result.
        switch (errorCode) {
            case 0:
                if (snackbar != null) {
                    snackbar.dismiss();
                }

                if (type == JobActions.ACTION_JOB_DETAIL) {//职位详情
                    JobEntity detail = (JobEntity) response;
                    // A null detail leaves the current job and views unchanged.
                    if (detail != null) {
                        job = detail;
                        // The company request uses the new job's company id; bindJobData then
                        // redraws everything from the new job.
                        requestCompany();
                        bindJobData();
                    }
                } else if (type == JobActions.ACTION_JOB_COLLECT_TOGGLE) {//收藏
                    collectPending = false;
                    // The local flag flips only after the server confirms, which keeps the icon
                    // and the next toggle request in step with the server.
                    job.is_collection = !job.is_collection;
                    bindJobData();
                    // Lets a list started with startForResult, such as the collected-jobs screen,
                    // reload after returning.
                    setResult(RESULT_OK);
                    SnackbarUtil.showToast(addressText, String.valueOf(response)).show();
                } else if (type == JobActions.ACTION_SEND_RESUME) {
                    LoadingDialog.closeDialog(sendLoadingDialog);
                    SnackbarUtil.showToast(addressText, String.valueOf(response)).show();
                } else if (type == JobActions.ACTION_COMPANY_INFO) {//公司信息
                    //显示公司信息
                    JobCompany company = (JobCompany) response;
                    if (company != null) {
                        bindCompany(company);
                    }
                }
                break;
            case 3:
            case 4:
                // Closes the send dialog on any failed type, and frees the collect guard so the
                // user can try again.
                LoadingDialog.closeDialog(sendLoadingDialog);
                if (type == JobActions.ACTION_JOB_COLLECT_TOGGLE) {
                    collectPending = false;
                }
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                // Only the two load requests get an indefinite snackbar whose retry action reruns
                // the matching request. Collect and resume failures show a plain error.
                if (type == JobActions.ACTION_JOB_DETAIL || type == JobActions.ACTION_COMPANY_INFO) {
                    snackbar = SnackbarUtil.showError(addressText, String.valueOf(response))
                            .setDuration(Snackbar.LENGTH_INDEFINITE)
                            .setAction("重试", view -> {
                                if (type == JobActions.ACTION_JOB_DETAIL) {
                                    requestJobDetail();
                                } else if (type == JobActions.ACTION_COMPANY_INFO) {
                                    requestCompany();
                                }
                            });
                    snackbar.show();
                } else {
                    SnackbarUtil.showError(addressText, String.valueOf(response)).show();
                }

                break;
        }
    }

    /**
     * Shows the logo and a summary line of size, type and industry name joined by "  -  ", using
     * an empty name when there is no industry. The click listener replaces the one from
     * bindJobData with the fetched company's id.
     */
    private void bindCompany(JobCompany company) {
        companyLayout.setVisibility(View.VISIBLE);
        LoadImageUitl.loadImage(company.logo,avatarImage,R.drawable.job_icon_company);
        companyIntroText.setText(StringUtil.formatStr("  -  ",
                company.comsize_name,
                company.comtype_name,
                company.industry != null ? company.industry.name : ""));

        companyLayout.setOnClickListener(v -> CompanyDetailJob.launchById(ATJobDetail.this, company.id));
    }
}
