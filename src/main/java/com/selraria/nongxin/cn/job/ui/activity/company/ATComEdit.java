/*
 * Shows a company profile for editing and sends each change to the server as a whole edited copy.
 * initArgs reads the profile from the "data" extra, and bindData copies it into the views.
 * layoutOnClick sends each row either to a picker (images, size, type, industry, location) or to
 * ATComEditSub for free-text fields. Picker results arrive through dialog listeners or
 * onActivityResult, which clone company, change one field and pass the clone to submitCompany.
 * company itself is replaced only by a server-confirmed copy, from onReceiverNotify or from
 * ATComEditSub's result, and that copy is also set as this screen's RESULT_OK data.
 */
package com.selraria.nongxin.cn.job.ui.activity.company;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.IntentUtils;
import com.dorlero.commonlib.utils.CloneUtil;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.dorlero.commonlib.widgets.LoadingDialog;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.LoadImageUitl;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.annotation.Company;
import com.selraria.nongxin.cn.job.entity.Common;
import com.selraria.nongxin.cn.job.entity.JobCompany;
import com.selraria.nongxin.cn.job.entity.JobIndustry;
import com.selraria.nongxin.cn.job.ui.dialog.BottomListDialogEx;
import com.selraria.nongxin.cn.map.entity.CityBean;
import com.selraria.nongxin.cn.map.utils.CityUtil;
import com.selraria.nongxin.route.MapRouteUtil;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.job.JobActions;
import app.job.logic.JobLogic;

import java.util.List;

public class ATComEdit extends BaseActivity {

    /**
     * Created on the first image-row tap and reused for later picks.
     */
    public PictureSelector pictureSelector;

    /**
     * Created lazily in submitCompany; its outcome is handled in onReceiverNotify, which receives
     * events posted under getAction() while addListener's registration holds.
     */
    public JobLogic presenter;

    /**
     * Profile as last confirmed. When it is null, initData closes the screen and the image click
     * handlers do nothing.
     */
    public JobCompany company;

    public TextView nameView, telView, sizeView, mobileView, typeView, cultureView, websiteView, industryView, introView, addressView, emailView;
    public ImageView logoView, licenceView;
    /**
     * Each dialog is built on first use, kept for later taps and closed in removeListener.
     */
    public BottomListDialogEx sizeDialog, typeDialog;

    /**
     * The caller gets the updated JobCompany in the result's "data" extra once any edit has
     * succeeded. request is echoed back to the caller's onActivityResult.
     */
    public static void start(Activity activity, JobCompany company, int request) {
        Intent intent = new Intent(activity, ATComEdit.class);
        intent.putExtra("data", company);
        activity.startActivityForResult(intent, request);
    }

    @Override
    public void initView() {
        ActionBar actionBar = findViewById(R.id.actionbar);
        actionBar.setTitle("完善资料");
        actionBar.showBack(this);

        nameView = findViewById(R.id.companyname);
        sizeView = findViewById(R.id.companysize);
        typeView = findViewById(R.id.companytype);
        industryView = findViewById(R.id.companyindustry);
        introView = findViewById(R.id.companyintro);
        addressView = findViewById(R.id.companyaddress);
        emailView = findViewById(R.id.companyemail);
        websiteView = findViewById(R.id.companywebsite);
        telView = findViewById(R.id.companytel);
        mobileView = findViewById(R.id.companymobile);
        cultureView = findViewById(R.id.companyculture);
        logoView = findViewById(R.id.logoview);
        licenceView = findViewById(R.id.licenceview);
        // Without a logo, a tap on the image starts the same pick as the logo row. With a logo, it
        // opens a full-screen preview of it.
        logoView.setOnClickListener(v -> {
            if (company == null) {
                return;
            }
            if (TextUtils.isEmpty(company.logo)) {
                findViewById(R.id.layoutlogo).performClick();
            }else {
                IntentUtils.showImage(this, company.logo);
            }
        });
        licenceView.setOnClickListener(v -> {
            if (company == null) {
                return;
            }
            IntentUtils.showImage(this, company.business_licence_file);
        });
    }

    @Override
    public void initData() {
        // With no profile (a missing or unreadable extra) nothing can be shown or edited, so the
        // screen closes.
        if (company == null) {
            finish();
            return;
        }

        bindData();
    }

    /**
     * Refreshes every view from company; it runs from initData and after each confirmed update.
     * Null text fields go straight to setText. industry is checked because its name is read
     * through it, and when it is null the previous industry text stays on screen.
     */
    private void bindData() {
        if (company == null) {
            return;
        }

        LoadImageUitl.loadImage(company.logo, logoView, R.drawable.image_default);
        LoadImageUitl.loadImage(company.business_licence_file, licenceView, R.drawable.image_default);

        nameView.setText(company.name);
        sizeView.setText(company.comsize_name);
        typeView.setText(company.comtype_name);
        if (company.industry != null) {
            industryView.setText(company.industry.name);
        }
        introView.setText(company.introduction);
        addressView.setText(company.address);
        emailView.setText(company.email);
        websiteView.setText(company.website);
        telView.setText(company.telephone);
        mobileView.setText(company.mobile);
        cultureView.setText(company.culture);
    }

    private void showSizeDialog() {
        // The listener reads company when an item is picked, not when the dialog is built, so
        // later replacements of company are still used.
        if (sizeDialog == null) {
            List<Common> sizes = Company.getSize();
            sizeDialog = new BottomListDialogEx(this)
                    .showItems(sizes, null)
                    .setTitleText("公司规模")
                    .setListener((data, pos) -> {
                        Common common = (Common) data;
                        // Editing a clone leaves the displayed company untouched if the update
                        // fails. The value is stored as its string form, for example a Common with
                        // value 2 gives comsize "2".
                        JobCompany edited = (JobCompany) CloneUtil.clone(company);
                        edited.comsize = String.valueOf(common.value);
                        submitCompany(edited, null, null);
                    });
        }
        sizeDialog.show();
    }

    private void showTypeDialog() {
        if (typeDialog == null) {
            List<Common> types = Company.getComType();
            typeDialog = new BottomListDialogEx(this)
                    .showItems(types, null)
                    .setTitleText("公司性质")
                    .setListener((data, pos) -> {
                        Common common = (Common) data;
                        JobCompany edited = (JobCompany) CloneUtil.clone(company);
                        edited.comtype = String.valueOf(common.value);
                        submitCompany(edited, null, null);
                    });
        }
        typeDialog.show();
    }

    @Override
    public void initArgs(Bundle args) {
        // Read from the intent itself; "data" matches the key used by start.
        company = getIntent().getParcelableExtra("data");
    }

    @Override
    public int getLayoutId() {
        return R.layout.job_activity_job_company_edit;
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(), this);

        // Closing the dialogs here keeps them from outliving the activity.
        BaseDialog.closeDialog(typeDialog);
        BaseDialog.closeDialog(sizeDialog);
    }

    public void layoutOnClick(View v) {
        // Taps inside the double-click window are ignored, so a second picker or screen is not
        // opened.
        if (AndroidUtil.isFastDoubleClick()) {
            return;
        }

        int id = v.getId();
        // Licence picks use the camera request code and logo picks the photo code.
        // onActivityResult uses that code to tell which image a result belongs to.
        if (id == R.id.layoutlicence) {
            if (null == pictureSelector) {
                pictureSelector = PictureSelector.create(this);
            }
            pictureSelector.choosePic(null, BaseActions.Request.REQUEST_SELECT_PIC_FROM_CAMERA);
        } else if (id == R.id.layoutlogo) {
            if (null == pictureSelector) {
                pictureSelector = PictureSelector.create(this);
            }
            pictureSelector.choosePic(null, 1, BaseActions.Request.REQUEST_SELECT_PIC_FROM_PHOTO);
        } else if (id == R.id.layoutsize) {
            showSizeDialog();
        } else if (id == R.id.layouttype) {
            showTypeDialog();
        } else if (id == R.id.layoutindustry) {
            // The chosen JobIndustry comes back in the "data" extra under REQUEST_COMMON_CHOOSE.
            startActivityForResult(new Intent(this, ATChooseComIndustry.class), BaseActions.Request.REQUEST_COMMON_CHOOSE);
        } else if (id == R.id.layoutaddress) {
            MapRouteUtil.chooseLocation(this, BaseActions.Request.REQUEST_CHOOSE_LOCATION);
        } else {
            // Any other row counts as a text field. Its view id tells ATComEditSub which field to
            // edit, and that screen saves the change itself and returns the server copy under
            // REQUEST_COMMON_EDIT.
            Intent intent = new Intent(this, ATComEditSub.class);
            intent.putExtra("id", v.getId());
            intent.putExtra("data", company);
            startActivityForResult(intent, BaseActions.Request.REQUEST_COMMON_EDIT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored, leaving company unchanged.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == BaseActions.Request.REQUEST_SELECT_PIC_FROM_PHOTO || requestCode == BaseActions.Request.REQUEST_SELECT_PIC_FROM_CAMERA) {
                List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                if (result != null && !result.isEmpty()) {
                    String path;
                    // Only the first selected item is used, and its compressed file is preferred
                    // when one was produced.
                    if (result.get(0).isCompressed()) {
                        path = result.get(0).getCompressPath();
                    } else {
                        path = result.get(0).getPath();
                    }
                    JobCompany edited = (JobCompany) CloneUtil.clone(company);
                    // The photo code means logo and the camera code means licence, matching
                    // layoutOnClick.
                    if (requestCode == BaseActions.Request.REQUEST_SELECT_PIC_FROM_PHOTO) {
                        submitCompany(edited, path, null);
                    } else {
                        submitCompany(edited, null, path);
                    }
                }
            } else if (requestCode == BaseActions.Request.REQUEST_CHOOSE_LOCATION) {
                PoiItem item = data.getParcelableExtra("data");
                if (item == null) {
                    return;
                }
                // Coordinates are sent as strings built by concatenation, for example 30.5 becomes
                // "30.5".
                String lat = item.getLatLonPoint().getLatitude() + "";
                String lng = item.getLatLonPoint().getLongitude() + "";
                String address = data.getStringExtra("address");

                JobCompany edited = (JobCompany) CloneUtil.clone(company);
                edited.address = address;
                edited.location = address;
                edited.latitude = lat;
                edited.longitude = lng;
                // The POI's ad code resolves to an area, and the area's proid resolves to a city.
                // The three region codes are set only when both lookups succeed; otherwise the
                // previous codes stay in the clone.
                CityBean areaByAdCode = CityUtil.getAreaByAdCode(this, item.getAdCode());
                if (areaByAdCode != null) {
                    CityBean cityByAdCode = CityUtil.getCityByAdCode(this, areaByAdCode.proid);
                    if (cityByAdCode != null) {
                        edited.procode = cityByAdCode.proid;
                        edited.citycode = cityByAdCode.id;
                        edited.areacode = areaByAdCode.id;
                    }
                }
                submitCompany(edited, null, null);
            } else if (requestCode == BaseActions.Request.REQUEST_COMMON_CHOOSE) {
                JobIndustry industry = data.getParcelableExtra("data");
                if (industry != null) {
                    JobCompany edited = (JobCompany) CloneUtil.clone(company);
                    edited.industry = industry;
                    submitCompany(edited, null, null);
                }
            } else if (requestCode == BaseActions.Request.REQUEST_COMMON_EDIT) {
                // The sub screen has already saved the change, so its copy is adopted without
                // another submit and passed on as this screen's result.
                JobCompany updated = data.getParcelableExtra("data");
                if (updated != null) {
                    company = updated;
                    Intent intent = new Intent();
                    intent.putExtra("data", company);
                    setResult(RESULT_OK, intent);
                    bindData();
                }
            }
        }
    }

    /**
     * A call inside the double-click window is dropped silently, before the loading dialog is
     * created. Only logo is forwarded to updateCompanyWithFiles.
     */
    private void submitCompany(JobCompany edited, String logo, String license) {
        if (AndroidUtil.isFastDoubleClick()) {
            return;
        }
        // Kept in loadingDialog so onReceiverNotify can close it on success or failure.
        loadingDialog = LoadingDialog.createLoadingDialog(this);
        if (presenter == null) {
            presenter = new JobLogic(this);
        }
        presenter.updateCompanyWithFiles(makeAction(JobActions.ACTION_COMPANY_UPDATE), edited, logo, null);
    }

    public Dialog loadingDialog;
    @Override
    public void onReceiverNotify(int action, Object obj, int status) {
        // status 0 is success, 3 and 4 are failures
        switch (status) {
            case 3:
            case 4:
                // On failure, the old company stays on screen and obj is shown as the error text.
                BaseDialog.closeDialog(loadingDialog);
                SnackbarUtil.showError(nameView, "" + obj).show();
                break;
            case 0:
                BaseDialog.closeDialog(loadingDialog);
                // The server's copy replaces company and becomes the result. Status values other
                // than 0, 3 and 4 fall through the switch with no action.
                company = (JobCompany) obj;
                Intent intent = new Intent();
                intent.putExtra("data", company);
                setResult(RESULT_OK, intent);
                bindData();
                break;
        }
    }
}
