/*
 * Runs the screen where a company user fills in and submits a job posting, either a new one or an
 * existing job passed in the intent for editing. All methods read and write the one shared `job`
 * field. initData seeds it, and each row tap opens a picker activity or bottom dialog whose result
 * is written into `job`, after which showJobInfo redraws every field. Server replies come back
 * through onReceiverNotify, keyed by the action codes registered in addListener. publishJob checks
 * the required fields in a fixed order before handing `job` to the presenter.
 */
package com.selraria.nongxin.cn.job.ui.activity.company;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.services.core.PoiItem;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.LoadImageUitl;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.annotation.Company;
import com.selraria.nongxin.cn.job.entity.Common;
import com.selraria.nongxin.cn.job.entity.JobCompany;
import com.selraria.nongxin.cn.job.entity.JobConfig;
import com.selraria.nongxin.cn.job.entity.JobEntity;
import com.selraria.nongxin.cn.job.entity.JobIndustry;
import com.selraria.nongxin.cn.job.entity.Position;
import com.selraria.nongxin.cn.job.ui.dialog.BottomListDialogEx;
import com.selraria.nongxin.cn.job.ui.dialog.BottomPanelDialog;
import com.selraria.nongxin.cn.map.entity.CityBean;
import com.selraria.nongxin.cn.map.entity.LocationEntity;
import com.selraria.nongxin.cn.map.utils.CityUtil;
import com.selraria.nongxin.route.MapRouteUtil;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.job.JobActions;
import app.job.logic.JobLogic;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/job/publishjob")
public class ATComPublishJob extends BaseActivity {

    public TextView qualificationsView, salaryView, educationView, titleView, experienceView, typeView, industryView, companyNameView, descriptionView, addressView, welfareView, promptView;
    public Button publishButton;
    public ActionBar actionBar;
    /**
     * Field initializers run in declaration order, so the codes below come out as industry 1,
     * position 2, address 3, title 4, qualifications 5 and description 6. Keeping them distinct is
     * what lets onActivityResult tell the returning pickers apart.
     */
    public int requestCounter = 1;
    public int industryRequest = requestCounter++;
    public int positionRequest = requestCounter++;
    public int addressRequest = requestCounter++;
    public int titleRequest = requestCounter++;
    public int qualificationsRequest = requestCounter++;
    public int descriptionRequest = requestCounter++;
    public ImageView logoView;
    public JobEntity job;
    public BottomListDialogEx listDialog;
    public BottomPanelDialog panelDialog;
    public JobLogic presenter;

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void addListener() {
        // Publish and config requests are sent with the raw action codes rather than through
        // makeAction, so those codes are registered here as well as this screen's own action.
        EventCenter.getInstance().register(getAction(), this);
        EventCenter.getInstance().register(JobActions.ACTION_JOB_PUBLISH, this);
        EventCenter.getInstance().register(JobActions.ACTION_JOB_CONFIG, this);
    }

    @Override
    public void initData() {
        // Holds the job put in by createIntent. It is null for a new posting and non-null when
        // editing.
        job = getIntent().getParcelableExtra("data");
        presenter = new JobLogic(this);
        if (job == null) {
            job = new JobEntity();
            // For a new job, the address, coordinates and region codes are prefilled from the
            // company saved under "mycompany". Only the location prefers the device's current
            // address, and falls back to the company address when that is missing or empty.
            JobCompany company = SpUtils.getObject(this, "mycompany", JobCompany.class);
            if (company != null) {
                addressView.setText(company.address);
                job.address = company.address;
                LocationEntity currentLocation = LocationEntity.getCurrentLocation(this);
                if (currentLocation != null && !TextUtils.isEmpty(currentLocation.getAddress())) {
                    job.location = currentLocation.getAddress();
                } else {
                    job.location = company.address;
                }
                job.longitude = company.longitude;
                job.latitude = company.latitude;
                job.citycode = company.citycode;
                job.procode = company.procode;
                job.areacode = company.areacode;
                applyCompany(company);
            } else {
                // With no saved company, the company list is requested. The reply in
                // onReceiverNotify either just redraws the screen or sends the user to join a
                // company and closes this screen.
                requestCompanyList();
            }
        } else {
            actionBar.setTitle("编辑职位");
            // In edit mode the company is looked up by the job's cid. The reply arrives as
            // ACTION_COMPANY_INFO and goes through applyCompany.
            loadCompany(job.cid);
        }
        // The reply triggers showJobInfo again, so the publish prompt can appear once the config
        // arrives.
        presenter.loadJobConfig(JobActions.ACTION_JOB_CONFIG);
        // This first draw uses whatever JobConfig.getConfig already returns, which may be null.
        showJobInfo();
    }

    private void loadCompany(String id) {
        presenter.loadCompanyDetail(makeAction(JobActions.ACTION_COMPANY_INFO), id);
    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.actionbar);
        actionBar.showBack(this);
        educationView = findViewById(R.id.tveducation);
        publishButton = findViewById(R.id.btnPublish);
        typeView = findViewById(R.id.tvType);
        promptView = findViewById(R.id.tv_prompt);
        industryView = findViewById(R.id.tvindustry);
        welfareView = findViewById(R.id.tvwelfare);
        descriptionView = findViewById(R.id.tvdescription);
        addressView = findViewById(R.id.tvaddress);
        qualificationsView = findViewById(R.id.tvqualifications);
        salaryView = findViewById(R.id.tvsalary);
        experienceView = findViewById(R.id.tvexperience);
        titleView = findViewById(R.id.tvname);
        companyNameView = findViewById(R.id.companyname);
        logoView = findViewById(R.id.logoview);
        publishButton.setOnClickListener(v -> {
            publishJob();
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.job_activity_company_publish_job;
    }

    @Override
    public void removeListener() {
        // Must stay in step with addListener so the same three actions are dropped.
        EventCenter.getInstance().unregister(getAction(), this);
        EventCenter.getInstance().unregister(JobActions.ACTION_JOB_PUBLISH, this);
        EventCenter.getInstance().unregister(JobActions.ACTION_JOB_CONFIG, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or data-less results are ignored, leaving `job` unchanged.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == BaseActions.Request.REQUEST_COMMON_CHOOSE) {
                applyCompany(data.getParcelableExtra("data"));
            } else if (requestCode == addressRequest) {
                // Coordinates are kept as strings, so 30.5 becomes "30.5". A missing extra gives
                // "0.0", which still passes the non-empty check in publishJob.
                job.latitude = data.getDoubleExtra("latitude", 0) + "";
                job.longitude = data.getDoubleExtra("longitude", 0) + "";
                job.location = data.getStringExtra("address");
                job.address = job.location;
                addressView.setText(job.address);
                PoiItem poi = data.getParcelableExtra("data");
                // Province, city and area codes change only when the place's city code is found in
                // the local city table. Otherwise they keep their previous values, and for a fresh
                // job without a company an empty areacode then blocks publishing.
                CityBean bean = CityUtil.getCityByCityCode(this, poi.getCityCode());
                if (bean != null) {
                    job.procode = bean.proid;
                    job.citycode = bean.id;
                    job.areacode = poi.getAdCode();
                }
                showJobInfo();
            } else if (requestCode == industryRequest) {
                job.industry = data.getParcelableExtra("data");
                showJobInfo();
            } else if (requestCode == positionRequest) {
                Position position = data.getParcelableExtra("data");
                // Choosing a position type also overwrites the title with the type's name. The
                // title row can edit it afterwards.
                job.jobtype = position;
                job.title = position.name;
                showJobInfo();
            } else if (requestCode == qualificationsRequest) {
                job.qualifications = data.getStringExtra("data");
                showJobInfo();
            } else if (requestCode == titleRequest) {
                job.title = data.getStringExtra("data");
                showJobInfo();
            } else if (requestCode == descriptionRequest) {
                job.description = data.getStringExtra("data");
                showJobInfo();
            }
        }
    }

    /**
     * Dispatches row taps by view id. Activity pickers report back through onActivityResult with
     * the matching request code, while salary, education, experience and welfare write into `job`
     * directly from their dialogs.
     */
    public void onLayoutClick(View v) {
        int id = v.getId();
        if (id == R.id.layoutcompany) {
            ATMyCompanyList.start(this, BaseActions.Request.REQUEST_COMMON_CHOOSE);
        } else if (id == R.id.layouttype) {
            Intent intent = new Intent(this, ATChooseJobPosition.class);
            startActivityForResult(intent, positionRequest);
        } else if (id == R.id.layoutname) {
            // The current value is passed as editable starting text, and false asks for the
            // single-line input height.
            ATCommonInput.start(this, titleRequest, "职位名称", job.title, false);
        } else if (id == R.id.layoutindustry) {
            Intent intent = new Intent(this, ATChooseComIndustry.class);
            startActivityForResult(intent, industryRequest);
        } else if (id == R.id.layoutaddress) {
            MapRouteUtil.chooseLocation(this, addressRequest);
        } else if (id == R.id.layoutsalary) {
            showSalaryDialog();
        } else if (id == R.id.layouteducation) {
            showEducationDialog();
        } else if (id == R.id.layoutexperience) {
            showExperienceDialog();
        } else if (id == R.id.layoutqualifications) {
            ATCommonInput.start(this, qualificationsRequest, "任职资格", job.qualifications, true);
        } else if (id == R.id.layoutwelfare) {
            showWelfareDialog();
        } else if (id == R.id.layoutdescription) {
            ATCommonInput.start(this, descriptionRequest, "详细说明", job.description, true);
        }
    }

    private void showEducationDialog() {
        // Any earlier list dialog is closed before the shared listDialog field is replaced. The
        // same pattern repeats in the experience and salary dialogs.
        BaseDialog.closeDialog(listDialog);
        listDialog = new BottomListDialogEx(this);
        listDialog.setListener(new BottomListDialogEx.OnItemSelectedListener() {
            @Override
            public void onItemSelected(BottomListDialogEx.ListItem item, int position) {
                // The cast assumes every item from Company.getEducation is a Common. The numeric
                // value is stored as a string code for the server and the name for display.
                Common common = (Common) item;
                job.education = String.valueOf(common.value);
                job.education_name = common.name;
                showJobInfo();
                listDialog.dismiss();
            }
        });
        listDialog.showItems(Company.getEducation(), null);
        listDialog.show();
    }

    private void showExperienceDialog() {
        BaseDialog.closeDialog(listDialog);
        listDialog = new BottomListDialogEx(this);
        listDialog.setListener(new BottomListDialogEx.OnItemSelectedListener() {
            @Override
            public void onItemSelected(BottomListDialogEx.ListItem item, int position) {
                Common common = (Common) item;
                job.experience = String.valueOf(common.value);
                job.experience_name = common.name;
                showJobInfo();
                listDialog.dismiss();
            }
        });
        listDialog.showItems(Company.getExperience(), null);
        listDialog.show();
    }

    private void showSalaryDialog() {
        BaseDialog.closeDialog(listDialog);
        listDialog = new BottomListDialogEx(this);
        listDialog.setListener(new BottomListDialogEx.OnItemSelectedListener() {
            @Override
            public void onItemSelected(BottomListDialogEx.ListItem item, int position) {
                Common common = (Common) item;
                job.salary = String.valueOf(common.value);
                job.salary_name = common.name;
                showJobInfo();
                listDialog.dismiss();
            }
        });
        listDialog.showItems(Company.getSalary(), null);
        listDialog.show();
    }

    private void showWelfareDialog() {
        // The panel dialog is created once and reused, with its items and listener reset on each
        // opening.
        if (panelDialog == null) {
            panelDialog = new BottomPanelDialog(this);
        }
        List<String> welfares = new ArrayList<>();
        String welfare = job.welfare;
        if (!TextUtils.isEmpty(welfare)) {
            // Splits the stored welfare string on commas, trims each part and drops empty ones, so
            // "A, ,B" preselects [A, B].
            String[] w = welfare.split(",");
            for (int i = 0; w != null && i < w.length; i++) {
                String s = w[i].trim();
                if (!TextUtils.isEmpty(s)) {
                    welfares.add(s);
                }
            }
        }

        panelDialog.showItems(Company.getWelfare(), welfares);
        panelDialog.setOnConfirmListener(new BottomPanelDialog.OnPanelConfirmListener() {
            @Override
            public void onConfirm(List<String> items) {
                String[] welfare = new String[items.size()];
                items.toArray(welfare);
                // The selection is stored back as a single string built with a comma separator,
                // the form the split above reads.
                job.welfare = StringUtil.formatStr(",", welfare);
                showJobInfo();
                panelDialog.dismiss();
            }
        });
        panelDialog.show();
    }

    /**
     * Redraws every field from `job`. It is called after each change and after config or
     * company-list replies.
     */
    private void showJobInfo() {
        JobConfig config = JobConfig.getConfig(this);
        if (config != null && config.getAdd_job() > 0) {
            // The prompt appears only when add_job is positive, formatted into the string
            // resource. For example, 5 is passed as "5". The first character is coloured red.
            SpannableString prompt = new SpannableString(getString(R.string.job_publish_job_desc, "" + config.getAdd_job()));
            prompt.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            promptView.setText(prompt);
            promptView.setVisibility(View.VISIBLE);
        } else {
            promptView.setVisibility(View.GONE);
        }

        titleView.setText(job.title);
        // The address text is only replaced when non-empty, so a company address already shown is
        // not blanked.
        if (!TextUtils.isEmpty(job.address)) {
            addressView.setText(job.address);
        }
        Position type = job.jobtype;
        if (type != null) {
            typeView.setText(type.name);
        } else {
            typeView.setText("");
        }
        JobIndustry industry = job.industry;
        if (industry != null) {
            industryView.setText(industry.name);
        } else {
            industryView.setText("");
        }
        descriptionView.setText(job.description);
        salaryView.setText(job.salary_name);
        educationView.setText(job.education_name);
        experienceView.setText(job.experience_name);
        qualificationsView.setText(job.qualifications);
        descriptionView.setText(job.description);
        welfareView.setText(job.welfare);
    }

    /**
     * The loading dialog opened here is closed in onReceiverNotify on error code 0, 3 or 4.
     */
    private void requestCompanyList() {
        showLoadingDialog();
        if (presenter == null) {
            presenter = new JobLogic(this);
        }
        presenter.loadMyCompanies(makeAction(JobActions.ACTION_MY_COMPANY_LIST), null);
    }

    @Override
    public void onReceiverNotify(int type, Object data, int errCode) {
        // Code 0 means success. Codes 3 and 4 are errors whose data is shown as the message.
        if (errCode == 0) {
            closeLoadingDialog();
            if (type == JobActions.ACTION_COMPANY_INFO) {
                applyCompany((JobCompany) data);
            } else if (type == JobActions.ACTION_JOB_CONFIG) {
                showJobInfo();
            } else if (type == JobActions.ACTION_JOB_PUBLISH) {
                // The published job is returned to the caller before `job` is reset below.
                Intent intent = new Intent();
                intent.putExtra("data", job);
                setResult(RESULT_OK, intent);
                job = new JobEntity();
                actionBar.setTitle("发布职位");
                showJobInfo();
                AndroidUtil.showToast(this, "发布成功");
                exitActivity();
            } else if (type == JobActions.ACTION_MY_COMPANY_LIST) {
                DataListResponse response = (DataListResponse) data;
                // A non-empty list only redraws; no company is picked from it. The company id
                // stays empty until the user chooses one, and publishJob blocks on that.
                if (response != null && StringUtil.isListValidate((List) response.data)) {
                    showJobInfo();
                } else {
                    // 无公司
                    AndroidUtil.showToast(this, getString(R.string.job_no_company));
                    startActivity(new Intent(this, ATCompanyJoin.class));
                    exitActivity();
                }
            }
        } else if (errCode == 3 || errCode == 4) {
            closeLoadingDialog();
            // A failed company list closes the screen, and the error snackbar below is shown for
            // every code 3 or 4 reply.
            if (type == JobActions.ACTION_MY_COMPANY_LIST) {
                AndroidUtil.showToast(this, String.valueOf(data));
                exitActivity();
            }
            SnackbarUtil.showError(companyNameView, String.valueOf(data)).show();
        }
    }

    /**
     * Only the company id, name and logo are updated; address and coordinates are left as they
     * are. A null company is ignored.
     */
    private void applyCompany(JobCompany company) {
        if (company != null) {
            job.cid = company.id;
            companyNameView.setText(company.name);
            LoadImageUitl.loadImage(company.logo, logoView, R.drawable.job_icon_company_white);
        }
    }

    public void publishJob() {
        // Quick repeated taps are dropped so the job is not submitted twice.
        if (AndroidUtil.isFastDoubleClick()) {
            return;
        }
        if (presenter == null) {
            presenter = new JobLogic(this);
        }

        // Checks run in this order and stop at the first missing field, so the user sees one
        // warning at a time. All warnings are anchored to addressView.
        if (TextUtils.isEmpty(job.cid)) {
            SnackbarUtil.showWarning(addressView, "请选择所属公司").show();
            return;
        }

        if (job.jobtype == null) {
            SnackbarUtil.showWarning(addressView, "请选择职位类型").show();
            return;
        }

        if (TextUtils.isEmpty(job.title)) {
            SnackbarUtil.showWarning(addressView, "请输入职位名称").show();
            return;
        }

        if (job.industry == null) {
            SnackbarUtil.showWarning(addressView, "请选择所属行业").show();
            return;
        }

        // A workplace counts only when all five values are set. A place whose city was not found
        // can leave areacode empty here.
        if (TextUtils.isEmpty(job.address) || TextUtils.isEmpty(job.location) || TextUtils.isEmpty(job.areacode) || TextUtils.isEmpty(job.longitude) || TextUtils.isEmpty(job.latitude)) {
            SnackbarUtil.showWarning(addressView, "请选择工作地点").show();
            return;
        }

        if (TextUtils.isEmpty(job.salary)) {
            SnackbarUtil.showWarning(addressView, "请选择薪资范围").show();
            return;
        }

        if (TextUtils.isEmpty(job.education)) {
            SnackbarUtil.showWarning(addressView, "请选择学历要求").show();
            return;
        }

        if (TextUtils.isEmpty(job.experience)) {
            SnackbarUtil.showWarning(addressView, "请选择经验要求").show();
            return;
        }

        if (TextUtils.isEmpty(job.description)) {
            SnackbarUtil.showWarning(addressView, "请输入详细说明").show();
            return;
        }

        // The reply arrives as ACTION_JOB_PUBLISH in onReceiverNotify, which closes the loading
        // dialog.
        showLoadingDialog();
        presenter.publishJob(JobActions.ACTION_JOB_PUBLISH, job);
    }

    public static Intent createIntent(Context context) {
        return createIntent(context, null);
    }

    /**
     * A null job opens the screen for a new posting; a non-null one opens it in edit mode.
     */
    public static Intent createIntent(Context context, JobEntity job) {
        Intent intent = new Intent(context, ATComPublishJob.class);
        intent.putExtra("data", job);
        return intent;
    }
}
