/*
 * Lets the user post either a job-seeking notice or a worker-hiring notice. The radio group picks
 * the mode, and its listener swaps the visible section and the titles. The place is held in the
 * province/city/area and longitude/latitude fields, which three paths fill: the saved location
 * when the screen opens, the map picker, and the region picker. submitPublish checks the inputs,
 * builds a FindWorkEntity and sends it through FindWorkRequest with an action that depends on the
 * mode. The reply reaches onReceiverNotify, which closes the loading dialog and then either
 * finishes with RESULT_OK or shows a snackbar.
 */
package com.selraria.nongxin.cn.findwork.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.services.core.PoiItem;
import com.google.android.material.snackbar.Snackbar;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.LoadingDialog;
import com.selraria.nongxin.cn.base.entity.DataResponse;
import com.selraria.nongxin.cn.base.entity.UserInfoBean;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.findwork.R;
import com.selraria.nongxin.cn.findwork.constants.WorkActions;
import com.selraria.nongxin.cn.findwork.entity.FindWorkEntity;
import com.selraria.nongxin.cn.map.activity.ATProvince;
import com.selraria.nongxin.cn.map.entity.CityBean;
import com.selraria.nongxin.cn.map.entity.LocationEntity;
import com.selraria.nongxin.cn.map.utils.CityUtil;
import com.selraria.nongxin.route.MapRouteUtil;
import com.selraria.nongxin.route.RouterUtil;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.vehicle.FindWorkRequest;

/**
 * 发布我的工作信息
 */
@Route(path = "/findwork/pubmywork")
public class ATPublishFindwork extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    public EditText nameInput;
    public EditText descriptionInput;

    public View findWorkerLayout;
    public View findWorkLayout;

    public EditText mobileInput;
    public EditText workTitleInput;

    public TextView workTitleView;
    public TextView addressView;
    public TextView locationView;
    /**
     * These three are always resolved as a chain (area, then city, then province) or taken
     * together from the region picker. submitPublish refuses to send unless all three are
     * non-null, and then reads their ids.
     */
    public CityBean province, city, area;

    public RadioGroup typeGroup;
    public RadioButton findWorkButton, findWorkerButton;

    public LoadingDialog publishLoadingDialog;
    /**
     * Kept as strings because they go straight into FindWorkEntity. For the job-seeking mode,
     * submitPublish overwrites them with the current location when one exists.
     */
    public String longitude, latitude;
    public FindWorkRequest presenter;

    /**
     * The "type" extra "0" checks the find-work radio button, and "1" checks the find-worker one.
     * These extras are not the values sent to the server, which submitPublish sets as "2" and "1".
     */
    public static void startFindWork(Context context) {
        Intent intent = new Intent(context, ATPublishFindwork.class);
        intent.putExtra("type", "0");
        context.startActivity(intent);
    }

    public static void startFindWorker(Context context) {
        Intent intent = new Intent(context, ATPublishFindwork.class);
        intent.putExtra("type", "1");
        context.startActivity(intent);
    }

    /**
     * Created on first use, so one request object serves every publish attempt on this screen.
     */
    private FindWorkRequest getPresenter() {
        if (presenter == null) {
            presenter = new FindWorkRequest(this);
        }
        return presenter;
    }

    @Override
    public boolean useStatusBarColor() {
        return true;
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(WorkActions.ACTION_PUBLISH_FIND_WORK, this);
        EventCenter.getInstance().register(WorkActions.ACTION_PUBLISH_FIND_WORKER, this);
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void initData() {
        // After a 400 ms delay, this prefills the address, coordinates and region from the saved
        // "location" object, and the contact name and phone from the stored user info. The name
        // and phone are filled even when no location is saved.
        nameInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                LocationEntity entity = SpUtils.getObject(ATPublishFindwork.this, "location", LocationEntity.class);
                if (entity != null) {
                    addressView.setText(entity.getAddress());
                    longitude = "" + entity.getLongitude();
                    latitude = "" + entity.getLatitude();

                    // The region label is set only if all three lookups succeed. For example, area
                    // is found by the adcode, city by area.proid, and province by city.proid. If
                    // any step returns null, the label stays as it was, but any fields set earlier
                    // in the chain keep their new values.
                    area = CityUtil.getAreaByAdCode(ATPublishFindwork.this, entity.getAdcode());
                    if (area != null) {
                        city = CityUtil.getCityByAdCode(ATPublishFindwork.this, area.proid);
                        if (city != null) {
                            province = CityUtil.getProvinceByAdCode(ATPublishFindwork.this, city.proid);
                            if (province != null) {
                                locationView.setText(province.name + city.name + area.name);
                            }
                        }
                    }
                }
                UserInfoBean userInfo = SpUtils.getUserInfo(ATPublishFindwork.this);
                nameInput.setText(userInfo.getDisplayName());
                mobileInput.setText(userInfo.getMobile());
            }
        }, 400);
    }

    @Override
    public void initView() {
        ActionBar actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);

        workTitleInput = findViewById(R.id.workname);
        nameInput = findViewById(R.id.name);
        mobileInput = findViewById(R.id.mobile);
        descriptionInput = findViewById(R.id.description);
        addressView = findViewById(R.id.address);
        locationView = findViewById(R.id.location);
        workTitleView = findViewById(R.id.worktitle);

        findWorkerLayout = findViewById(R.id.findworkerlayout);
        findWorkLayout = findViewById(R.id.findworklayout);

        findViewById(R.id.address).setOnClickListener(this);
        findViewById(R.id.chooseAddress).setOnClickListener(this);
        findViewById(R.id.chooselocation).setOnClickListener(this);
        locationView.setOnClickListener(this);
        descriptionInput = findViewById(R.id.description);
        descriptionInput.setOnTouchListener(this);

        TextView promptView = findViewById(R.id.tv_prompt);
        // The span range 7 to 8 covers the single asterisk in this text. It is drawn red at 14 dp,
        // and the rest of the prompt keeps the view's default style.
        SpannableString styledText = new SpannableString("提示: 有“ * ”标识的选项为必填项");
        styledText.setSpan(new ForegroundColorSpan(Color.RED), 7, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new AbsoluteSizeSpan(14, true), 7, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        promptView.setText(styledText);
        findViewById(R.id.btnPublish).setOnClickListener(this);

        findWorkButton = findViewById(R.id.findwork);
        findWorkerButton = findViewById(R.id.findworker);
        typeGroup = findViewById(R.id.typeGroup);
        // The listener is attached before the intent's type is applied below. That way setChecked
        // triggers it, and the right section, bar title and title label show from the start.
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (R.id.findworker == group.getCheckedRadioButtonId()) {
                    findWorkerLayout.setVisibility(View.VISIBLE);
                    findWorkLayout.setVisibility(View.GONE);
                    actionBar.setTitle("我要招工");
                    workTitleView.setText("招工标题");
                } else {
                    findWorkerLayout.setVisibility(View.GONE);
                    findWorkLayout.setVisibility(View.VISIBLE);
                    actionBar.setTitle("我要找活");
                    workTitleView.setText("找活标题");
                }
            }
        });
        // Any type other than "0" or "1" leaves no button checked. submitPublish then stops with a
        // warning to pick a type.
        String type = getIntent().getStringExtra("type");
        if ("0".equals(type)) {
            findWorkButton.setChecked(true);
        } else if ("1".equals(type)) {
            findWorkerButton.setChecked(true);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.find_activity_publish_farmwork;
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(WorkActions.ACTION_PUBLISH_FIND_WORK, this);
        EventCenter.getInstance().unregister(WorkActions.ACTION_PUBLISH_FIND_WORKER, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The location picker returns a PoiItem under "data" and the display text under "address".
        // The region is resolved from its adcode, and the region label is updated when all three are found.
        if (requestCode == BaseActions.Request.REQUEST_CHOOSE_LOCATION && resultCode == RESULT_OK) {
            if (data != null) {
                PoiItem item = data.getParcelableExtra("data");
                if (item != null) {
                    latitude = "" + item.getLatLonPoint().getLatitude();
                    longitude = "" + item.getLatLonPoint().getLongitude();
                    String address = data.getStringExtra("address");
                    addressView.setText(address);
                    area = CityUtil.getAreaByAdCode(this, item.getAdCode());
                    if (area != null) {
                        city = CityUtil.getCityByAdCode(this, area.proid);
                        if (city != null) {
                            province = CityUtil.getProvinceByAdCode(this, city.proid);
                            if (province != null) {
                                locationView.setText(province.name + city.name + area.name);
                            }
                        }
                    }
                }
            }

        } else if (requestCode == BaseActions.Request.REQUEST_CHOOSE_CITY && resultCode == RESULT_OK) {
            if (data != null) {
                province = data.getParcelableExtra("base_province");
                city = data.getParcelableExtra("base_city");
                area = data.getParcelableExtra("base_area");
                if (province != null && city != null && area != null) {
                    locationView.setText(province.name + city.name + area.name);
                    String center = area.center;
                    if (!TextUtils.isEmpty(center)) {
                        String[] split = center.split(",");
                        if (split.length == 2) {
                            longitude = split[0];
                            latitude = split[1];
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.address || v.getId() == R.id.chooseAddress) {
            // The keyboard is hidden before the map picker opens. Its reply is handled in
            // onActivityResult under REQUEST_CHOOSE_LOCATION.
            hideInputMethod();
            MapRouteUtil.chooseLocation(ATPublishFindwork.this, BaseActions.Request.REQUEST_CHOOSE_LOCATION);

        } else if (v.getId() == R.id.btnPublish) {
            submitPublish();

        } else if (v.getId() == R.id.chooselocation || v.getId() == R.id.location) {
            Intent intent = ATProvince.getProvinceIntent(this, true);
            startActivityForResult(intent, BaseActions.Request.REQUEST_CHOOSE_CITY);
        }
    }

    @Override
    public void onReceiverNotify(int action, Object object, int resultCode) {
        // 0: 返回数据; 3, 4: 返回错误信息
        if (resultCode == 0) {
            LoadingDialog.closeDialog(publishLoadingDialog);
            if (action == WorkActions.ACTION_PUBLISH_FIND_WORK
                    || action == WorkActions.ACTION_PUBLISH_FIND_WORKER) {
                DataResponse response = (DataResponse) object;
                // A status_code of 299 means the post was not accepted as a normal success. An
                // indefinite snackbar shows the server message, its action leads to
                // RouterUtil.startTeQuan, and the screen stays open.
                if (response.status_code == 299) {
                    Snackbar snackbar = SnackbarUtil.showWarning(nameInput, response.message).setDuration(Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("去购买", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            snackbar.dismiss();
                            RouterUtil.startTeQuan(ATPublishFindwork.this);
                        }
                    }).show();
                    return;
                }
                // On any other status the post counts as done, and the caller gets RESULT_OK.
                AndroidUtil.showToast(this, "发布成功");
                setResult(Activity.RESULT_OK);
                finish();
            }

        } else if (resultCode == 3 || resultCode == 4) {
            // Codes 3 and 4 carry an error message object. Its text is shown, and the form stays
            // filled so the user can retry.
            LoadingDialog.closeDialog(publishLoadingDialog);
            SnackbarUtil.showError(nameInput, String.valueOf(object)).show();
        }
    }

    private void submitPublish() {
        // A quick second tap is dropped, so a double tap cannot send the same post twice.
        if (AndroidUtil.isFastDoubleClick()) {
            return;
        }
        hideInputMethod();
        // Mode values sent to the server are: find-worker radio → "1", find-work radio → "2". With
        // nothing checked, the method stops here.
        String type = "0";
        int checkedId = typeGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.findworker) {
            type = "1";
        } else if (checkedId == R.id.findwork) {
            type = "2";
        } else {
            SnackbarUtil.showWarning(nameInput, "请选择发布类型").show();
            return;
        }

        String contacts = nameInput.getText().toString();
        if (StringUtil.isEmpty(contacts)) {
            SnackbarUtil.showWarning(nameInput, "请输入联系人").show();
            return;
        }

        String mobile = mobileInput.getText().toString();
        if (StringUtil.isEmpty(mobile)) {
            SnackbarUtil.showWarning(nameInput, "请输入联系电话").show();
            return;
        } else {
            // Besides being non-empty, the number must pass AndroidUtil.isPhoneNumb before
            // anything else is checked.
            if (!AndroidUtil.isPhoneNumb(mobile)) {
                SnackbarUtil.showWarning(nameInput, "请输入正确的手机号").show();
                return;
            }
        }

        String worktitle = workTitleInput.getText().toString();
        if (StringUtil.isEmpty(worktitle)) {
            String message = type == "2" ? "请输入找活标题" : "请输入招工标题";
            SnackbarUtil.showWarning(nameInput, message).show();
            return;
        }

        String location = null;
        String address;
        // Hiring ("1") sends the picked map address as both address and location. Job seeking
        // ("2") sends the region label as the address and, if a current location exists, its
        // address and coordinates as the location. Both modes need province, city and area.
        if ("1".equals(type)) {
            if (province == null || city == null || area == null) {
                SnackbarUtil.showWarning(nameInput, "请选择工作地点").show();
                return;
            }
            location = addressView.getText().toString();
            address = location;
        } else {
            address = locationView.getText().toString();
            if (province == null || city == null || area == null) {
                SnackbarUtil.showWarning(nameInput, "请选择工作地区").show();
                return;
            }
            LocationEntity entity = LocationEntity.getCurrentLocation(this);
            if (entity != null) {
                longitude = "" + entity.getLongitude();
                latitude = "" + entity.getLatitude();
                location = entity.getAddress();
            }
        }
        // This falls back to the address when no location was found. For example, a job seeker
        // with no current location gets the region label here.
        String workLocation = location == null || TextUtils.isEmpty(location) ? address : location;

        FindWorkEntity entity = new FindWorkEntity();
        entity.name = contacts;
        entity.address = address;
        entity.work_type = worktitle;
        entity.contacts = mobile;
        entity.type = type;
        entity.location = workLocation;
        entity.longitude = longitude;
        entity.latitude = latitude;
        entity.remark = descriptionInput.getText().toString();
        // The three region objects are non-null at this point because both branches above return
        // early otherwise.
        entity.procode = province.id;
        entity.citycode = city.id;
        entity.areacode = area.id;

        // Any earlier dialog is closed before a new one is made, so repeated taps leave only one
        // on screen. onReceiverNotify closes it once the reply arrives.
        LoadingDialog.closeDialog(publishLoadingDialog);
        publishLoadingDialog = LoadingDialog.createLoadingDialog(this);
        // Both actions are registered in addListener, so the reply for either mode reaches
        // onReceiverNotify.
        short action = "2".equals(type) ? WorkActions.ACTION_PUBLISH_FIND_WORK
                : WorkActions.ACTION_PUBLISH_FIND_WORKER;
        getPresenter().publishWork(action, entity);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.description) {
            if (AndroidUtil.canVerticalScroll(descriptionInput)) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return false;
    }
}
