/*
 * Builds a company-creation request from a form whose fields fill one JobCompany in three ways.
 * The location picker sets address, coordinates and region codes. The image picker sets logoPath
 * or licensePath. The detail rows set industry, size, type and free-text fields, either through
 * dialogs or through other activities that reply in onActivityResult. Because onActivityResult and
 * the dialog listeners both write into `company`, `company` must already have been created by
 * initData. submit copies the three typed fields, validates, and hands everything to JobLogic
 * under ACTION_COMPANY_JOIN. The reply comes back through EventCenter to onReceiverNotify, which
 * either returns RESULT_OK to the caller or shows the error text.
 */
package com.selraria.nongxin.cn.job.ui.activity.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.services.core.PoiItem;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.IntentUtils;
import com.dorlero.commonlib.utils.CloneUtil;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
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

/**
 * Form for creating a company. Name, credit code, mobile, address and a licence image are
 * required, and the logo and detail rows are optional. All inputs fill one JobCompany that
 * JobLogic.createCompany sends together with the picked image paths.
 */
public class ATCompanyJoin extends BaseActivity {

    public ImageView logoImage;
    public EditText nameInput;
    public EditText codeInput;
    public Button commitButton;
    public PictureSelector pictureSelector;
    public String logoPath;
    public String licensePath;
    public TextView addressInput;

    /**
     * Every request code in this class is compared against one requestCode in onActivityResult.
     * They must therefore differ from each other and from REQUEST_CHOOSE_LOCATION and
     * REQUEST_COMMON_CHOOSE, or one picker's reply would be handled as another's.
     */
    public int logoRequest = 1;
    public int licenseRequest = 2;
    public ImageView licenseImage;
    public EditText mobileInput;
    public JobCompany company;
    public TextView sizeText;
    public LinearLayout detailLayout;
    public TextView toggleButton;
    public BottomListDialogEx sizeDialog;
    public BottomListDialogEx comTypeDialog;
    public TextView companyTypeText;
    /**
     * Set from the "type" extra by initArgs, defaulting to true.
     */
    public boolean typeFlag = true;
    public TextView emailText;
    public TextView telText;
    public TextView introText;
    public TextView cultureText;
    public TextView industryText;
    public TextView websiteText;
    public TextView mobileText;
    public int telRequest = 100;
    public int introRequest = 101;
    public int cultureRequest = 102;
    public int emailRequest = 103;
    public int websiteRequest = 104;
    public JobLogic presenter;

    /**
     * The caller receives RESULT_OK for requestCode after a successful save.
     */
    public static void start(Activity context, boolean type, int requestCode) {
        Intent intent = new Intent(context, ATCompanyJoin.class);
        intent.putExtra("type", type);
        // The scene-transition bundle animates the launch, and the requestCode lets the caller
        // match the RESULT_OK reply.
        ActivityCompat.startActivityForResult(context, intent, requestCode, ActivityOptionsCompat.makeSceneTransitionAnimation(context).toBundle());
    }

    @Override
    public void initArgs(Bundle bundle) {
        if (null != getIntent()) {
            // When the caller did not put "type", the default true is kept.
            typeFlag = getIntent().getBooleanExtra("type", true);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.job_activity_job_company_join;
    }

    @Override
    public void addListener() {
        // Registered for ACTION_COMPANY_JOIN because submit() sends the save with that action, so its
        // result arrives in onReceiverNotify.
        EventCenter.getInstance().register(JobActions.ACTION_COMPANY_JOIN, this);
    }

    @Override
    public void initView() {
        ActionBar actionBar = findViewById(R.id.actionbar);
        actionBar.showBack(this);
        actionBar.setBackgroundColor(ContextCompat.getColor(this,android.R.color.transparent));
        logoImage = findViewById(R.id.logoview);
        licenseImage = findViewById(R.id.licensepic);
        nameInput = findViewById(R.id.inputname);
        codeInput = findViewById(R.id.inputcode);
        mobileInput = findViewById(R.id.inputmobile);
        addressInput = findViewById(R.id.inputaddress);
        commitButton = findViewById(R.id.btn_commit);
        // The logo and licence use the same picker and are told apart only by the request code
        // that comes back.
        logoImage.setOnClickListener(view -> {
            choosePicture(logoRequest);
        });

        licenseImage.setOnClickListener(view -> {
            choosePicture(licenseRequest);
        });

        // The address text and the chooseAddress button both open the map picker, and its reply
        // fills company.address in onActivityResult.
        addressInput.setOnClickListener((view) -> MapRouteUtil.chooseLocation(ATCompanyJoin.this, BaseActions.Request.REQUEST_CHOOSE_LOCATION));
        findViewById(R.id.chooseAddress).setOnClickListener((view) -> MapRouteUtil.chooseLocation(ATCompanyJoin.this, BaseActions.Request.REQUEST_CHOOSE_LOCATION));

        findViewById(R.id.helperview).setOnClickListener((view) -> showCompanyCodeImage());

        commitButton.setOnClickListener((view) -> submit());

        toggleButton = findViewById(R.id.view_toggle_button);

        // detailLayout is only assigned further down in initView, but the listener reads the field
        // at click time, so it is set by then. Selected means the details are shown; the state is
        // flipped after each change, so a click on a selected button hides the layout.
        toggleButton.setOnClickListener((view) -> {
            if (toggleButton.isSelected()) {
                detailLayout.setVisibility(View.GONE);
            }else {
                detailLayout.setVisibility(View.VISIBLE);
            }
            toggleButton.setSelected(!toggleButton.isSelected());
        });

        sizeText = findViewById(R.id.companysize);
        detailLayout = findViewById(R.id.layoutDetail);
        companyTypeText = findViewById(R.id.companytype);
        industryText = findViewById(R.id.companyindustry);
        introText = findViewById(R.id.companyintro);

        emailText = findViewById(R.id.companyemail);
        websiteText = findViewById(R.id.companywebsite);
        mobileText = findViewById(R.id.companymobile);
        telText = findViewById(R.id.companytel);
        cultureText = findViewById(R.id.companyculture);
    }

    private void submit() {
        // Returns at once on a rapid second tap, so one click does not send two create requests.
        if (AndroidUtil.isFastDoubleClick())return;

        String name = nameInput.getText().toString();
        String code = codeInput.getText().toString();
        String address = addressInput.getText().toString();
        String mobile = mobileInput.getText().toString();
        // The checks run in this order and stop at the first empty field, so only one error shows
        // at a time. Every error snackbar is anchored to codeInput, whichever field is empty.
        if (TextUtils.isEmpty(name)) {
            SnackbarUtil.showError(codeInput,"请输入公司名称").show();
            return;
        }
        if (TextUtils.isEmpty(code)) {
            SnackbarUtil.showError(codeInput,"请输入企业信用代码").show();
            return;
        }
        if (TextUtils.isEmpty(mobile)) {
            SnackbarUtil.showError(codeInput,"请输入联系电话").show();
            return;
        }
        if (TextUtils.isEmpty(address)) {
            SnackbarUtil.showError(codeInput,"请输入公司地址").show();
            return;
        }
        // licensePath is set only when an image comes back from the licence picker; logoPath has
        // no check and may still be null when sent.
        if (TextUtils.isEmpty(licensePath)) {
            SnackbarUtil.showError(codeInput,"请上传营业执照").show();
            return;
        }
        // The dialog stays open until onReceiverNotify sees code 0, 3 or 4.
        showLoadingDialog();
        // Only the typed fields are copied here. Address, coordinates, region codes and the detail
        // fields were already written into company as each picker replied.
        company.name = name;
        company.business_licence = code;
        company.mobile = mobile;

        // Created on the first submit and reused for later ones.
        if (null == presenter)presenter = new JobLogic(this);
        presenter.createCompany(JobActions.ACTION_COMPANY_JOIN,company, logoPath, licensePath);
    }

    @Override
    public void initData() {
        company = new JobCompany();
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(JobActions.ACTION_COMPANY_JOIN,this);
    }

    @Override
    public void onReceiverNotify(int action, Object obj, int code) {
        // Code 0 returns RESULT_OK to the activity that called start and closes this screen. Codes
        // 3 and 4 show obj as the error text, and any other code is ignored.
        switch (code) {
            // request succeeded
            case 0:
                closeLoadingDialog();
                setResult(RESULT_OK);
                AndroidUtil.showToast(this,"操作成功!");
                exitActivity();
                break;
            // request failed
            case 3:
            case 4:
                closeLoadingDialog();
                SnackbarUtil.showError(nameInput, String.valueOf(obj)).show();
                break;
        }
    }

    private void choosePicture(int requestCode) {
        if (null == pictureSelector)pictureSelector = PictureSelector.create(this);
        // The request code passed here is echoed back to onActivityResult, where it decides
        // whether the path goes to the logo or the licence.
        pictureSelector.choosePic(null,1,requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Location reply: the PoiItem under "data" carries the coordinates and adCode, and the
        // readable address comes separately under "address".
        if (null != data && resultCode == RESULT_OK && requestCode == BaseActions.Request.REQUEST_CHOOSE_LOCATION) {
            PoiItem item = data.getParcelableExtra("data");
            if (null == item)return;

            //获取地址行政区域
            CityBean area = CityUtil.getAreaByAdCode(this,item.getAdCode());
            // The area is found from the adCode and its province id is then used to look up the
            // city. The three region codes are written only when both lookups succeed; otherwise
            // the previous codes on company stay.
            if (null != area) {
                CityBean city = CityUtil.getCityByAdCode(this,area.proid);
                if (null != city) {
                    company.procode = city.proid;
                    company.citycode = city.id;
                    company.areacode = area.id;
                }
            }


            // The coordinates are stored as strings made by concatenating the doubles with "".
            String latitude = item.getLatLonPoint().getLatitude() + "";
            String longitude = item.getLatLonPoint().getLongitude() + "";
            company.latitude = latitude;
            company.longitude = longitude;
            String address = data.getStringExtra("address");
            company.address = address;
            // The same address text goes into both address and location and is shown in the
            // address field.
            company.location = address;
            addressInput.setText(address);
        }

        if ((null != data && resultCode == RESULT_OK && requestCode == licenseRequest)
                || requestCode == logoRequest) {
            // Only the first picked item is used. Its compressed path is preferred when the
            // library marks it compressed; otherwise the original path is taken.
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            if (null != list && !list.isEmpty()) {
                String path;
                if (list.get(0).isCompressed()) {
                    path = list.get(0).getCompressPath();
                }else {
                    path = list.get(0).getPath();
                }
                // The request code routes the path: the logo path is optional, while the licence
                // path is the one submit requires.
                if (requestCode == logoRequest) {
                    logoPath = path;
                    LoadImageUitl.loadImage(path, logoImage);
                }else if (requestCode == licenseRequest) {
                    licensePath = path;
                    LoadImageUitl.loadImage(path,licenseImage);
                }

            }
        }

        // Only one of these branches runs per reply. The industry picker returns a JobIndustry
        // parcelable, and each text editor returns a String under "data", which is stored on
        // company and shown in its row.
        if (null != data && RESULT_OK == resultCode && requestCode == BaseActions.Request.REQUEST_COMMON_CHOOSE) {
            JobIndustry industry = data.getParcelableExtra("data");
            if (null != industry) {
                company.industry = industry;
                industryText.setText(industry.name);
            }
        }else if (null != data && RESULT_OK == resultCode && requestCode == telRequest) {
            String value = data.getStringExtra("data");
            company.telephone = value;
            telText.setText(value);
        }else if (null != data && RESULT_OK == resultCode && requestCode == introRequest) {
            String value = data.getStringExtra("data");
            company.introduction = value;
            introText.setText(value);
        }else if (null != data && RESULT_OK == resultCode && requestCode == cultureRequest) {
            String value = data.getStringExtra("data");
            company.culture = value;
            cultureText.setText(value);
        }else if (null != data && RESULT_OK == resultCode && requestCode == emailRequest) {
            String value = data.getStringExtra("data");
            company.email = value;
            emailText.setText(value);
        }else if (null != data && RESULT_OK == resultCode && requestCode == websiteRequest) {
            String value = data.getStringExtra("data");
            company.website = value;
            websiteText.setText(value);
        }

    }

    /**
     * Handles clicks on the company detail rows.
     * @param view
     */
    public void layoutOnClick(View view) {
        // Dispatches on the clicked row's id, guarded against double taps. Rows that open other
        // activities get their values back in onActivityResult under the request code passed here.
        if (AndroidUtil.isFastDoubleClick())return;
        int id = view.getId();
        if (id == R.id.layoutsize) {
            showSizeDialog();
        } else if (id == R.id.layouttype) {
            showTypeDialog();
        } else if (id == R.id.layoutindustry) {
            startActivityForResult(new Intent(this,ATChooseComIndustry.class),BaseActions.Request.REQUEST_COMMON_CHOOSE);
        } else if (id == R.id.layoutaddress) {
            MapRouteUtil.chooseLocation(ATCompanyJoin.this, BaseActions.Request.REQUEST_CHOOSE_LOCATION);
        } else if (id == R.id.layoutintro) {
            // Intro and culture pass true as the last argument, while email, website and landline
            // pass false.
            ATCommonInput.start(ATCompanyJoin.this,introRequest,"公司简介","",true);
        } else if (id == R.id.layoutemail) {
            ATCommonInput.start(ATCompanyJoin.this,emailRequest,"公司邮箱","",false);
        } else if (id == R.id.layoutwebsite) {
            ATCommonInput.start(ATCompanyJoin.this,websiteRequest,"公司网址","",false);
        } else if (id == R.id.layouttel) {
            ATCommonInput.start(ATCompanyJoin.this,telRequest,"公司座机","",false);
        } else if (id == R.id.layoutculture) {
            ATCommonInput.start(ATCompanyJoin.this,cultureRequest,"公司文化","",true);
        }

    }

    private void showSizeDialog() {
        // The dialog and its listener are built once and reused, so the option list is read only
        // on the first open.
        if (null == sizeDialog) {
            List<Common> list = Company.getSize();
            sizeDialog = new BottomListDialogEx(this).showItems(list, null)
                    .setTitleText("公司规模")
                    .setListener((selected, position) -> {
                        Common c = (Common) selected;
                        JobCompany item = (JobCompany) CloneUtil.clone(company);
                        // The chosen option's value is stored as a string and its name is stored
                        // for display; the same name is written into the size row.
                        company.comsize = String.valueOf(c.value);
                        company.comsize_name = c.name;
                        sizeText.setText(company.comsize_name);
                    });
        }
        sizeDialog.show();
    }

    private void showTypeDialog() {
        if (null == comTypeDialog) {
            List<Common> list = Company.getComType();
            comTypeDialog = new BottomListDialogEx(this).showItems(list, null)
                    .setTitleText("公司性质")
                    .setListener((selected, position) -> {
                        Common c = (Common) selected;
                        // Stores the chosen type's value as a string and its display name, and
                        // mirrors the name into the type row.
                        company.comtype = String.valueOf(c.value);
                        company.comtype_name = c.name;
                        companyTypeText.setText(company.comtype_name);
                    });
        }
        comTypeDialog.show();
    }

    private void showCompanyCodeImage() {
        // Opened from helperview, it shows an image bundled in the app's assets.
        IntentUtils.showImage(this,"file:///android_asset/companycode.jpg");
    }


}
