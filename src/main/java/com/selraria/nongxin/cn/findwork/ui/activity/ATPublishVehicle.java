/*
 * Publishes a vehicle listing from a form whose visible fields depend on the vehicle type checked
 * in a radio group. initView wires the views, the type toggle and a photo grid, and initData fills
 * in the stored location and user contact after a 400 ms delay while asking VehicleLogic right
 * away whether publishing is allowed. The location, region and photo pickers report back through
 * onActivityResult, which updates the shared coordinates, address, region beans and selectedMedia.
 * submit validates these and sends a publish request to VehicleLogic, and the results come back
 * through onReceiverNotify for the actions that addListener registers and removeListener
 * unregisters with EventCenter.
 */
package com.selraria.nongxin.cn.findwork.ui.activity;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.selraria.nongxin.cn.base.entity.DataResponse;
import com.selraria.nongxin.cn.base.entity.UserInfoBean;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.findwork.R;
import com.selraria.nongxin.cn.findwork.constants.WorkActions;
import com.selraria.nongxin.cn.findwork.entity.VehicleBean;
import com.selraria.nongxin.cn.findwork.ui.adapter.GridViewImageAdapter;
import com.selraria.nongxin.cn.map.entity.CityBean;
import com.selraria.nongxin.cn.map.entity.LocationEntity;
import com.selraria.nongxin.route.MapRouteUtil;
import com.selraria.nongxin.route.RouterUtil;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.vehicle.VehicleLogic;

import java.util.ArrayList;
import java.util.List;

public class ATPublishVehicle extends BaseActivity implements View.OnClickListener {
    /**
     * Created lazily in openPictureSelector, so it is non-null once any media has come back from
     * the picker; item-click preview relies on that because it runs only when selectedMedia is
     * non-empty.
     */
    public PictureSelector pictureSelector;
    /**
     * Replaced as a whole on each picker result. Every replacement must also be passed to
     * imageAdapter.setData so previews and submit use the same list.
     */
    public List<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * Same limit is given to the grid adapter and to each picker call, so the grid and the picker
     * agree on the cap of 9.
     */
    public int maxSelectNum = 9;
    public GridViewImageAdapter imageAdapter;
    public BaseDialog dialog;
    public VehicleLogic presenter;
    public ImageView imageView;
    public EditText phoneInput, jobsTypeInput,addressInput;
    public EditText nameInput, transTypeInput,transAreaInput;
    public View typeLayout,areaLayout,transAreaLayout,transTypeLayout,remarkView;
    public EditText descriptionInput;
    public RadioGroup typeGroup;
    public RecyclerView recyclerView;
    public TextView areaView,addressView;
    /**
     * Kept as strings and filled from three sources in turn: stored location, the location picker,
     * or a city's "lng,lat" center. All are null until one of them succeeds.
     */
    public String latitude,longitude,address;
    /**
     * Assigned together from the region picker result, even when some are null; a machine submit
     * requires all three to be non-null.
     */
    public CityBean city,province,area;




    @Override
    public void initArgs(Bundle bundle) {
    }

    @Override
    public void initData() {
        // Runs on the UI thread 400 ms later and overwrites whatever is in the name and phone
        // fields, while checkCanPublish below starts without waiting.
        addressView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stored object under key "location"; when absent, address and coordinates stay
                // unset until the user picks a location.
                LocationEntity locationEntity = SpUtils.getObject("location",LocationEntity.class);
                if (locationEntity != null){
                    longitude = String.valueOf(locationEntity.getLongitude());
                    latitude = String.valueOf(locationEntity.getLatitude());
                    address = locationEntity.getAddress();
                    addressView.setText(address);
                }

                UserInfoBean user = SpUtils.getInstance(ATPublishVehicle.this).getUserInfo();
                nameInput.setText(user.getDisplayName());
                phoneInput.setText(user.getMobile());
            }
        },400);
        checkCanPublish();
    }



    @Override
    public int getLayoutId() {
        return R.layout.find_activity_publish_vehicle;
    }


    @Override
    public void initView() {
        ActionBar actionBar = findViewById(R.id.actionbar);
        actionBar.showBack(this);

        SpannableString spannableString = new SpannableString("提示: 有“ * ”标识的选项为必填项");
        // Characters 7 to 8 of the prompt are the asterisk, so only the asterisk is drawn red and
        // at 14dp.
        spannableString.setSpan(new ForegroundColorSpan(Color.RED),7,8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(14,true),7,8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView)findViewById(R.id.tv_prompt)).setText(spannableString);


        typeGroup = findViewById(R.id.vehicletype);
        nameInput = findViewById(R.id.inputname);
        phoneInput = findViewById(R.id.inputnumber);
        jobsTypeInput = findViewById(R.id.inputtype);
        areaView = findViewById(R.id.inputarea);
        addressView = findViewById(R.id.tvaddress);
        descriptionInput = findViewById(R.id.description);
        addressInput = findViewById(R.id.inputaddress);
        transAreaInput = findViewById(R.id.inputtransarea);
        transTypeInput =  findViewById(R.id.inputtranstype);
        typeLayout = findViewById(R.id.type_layout);
        areaLayout = findViewById(R.id.area_layout);
        transTypeLayout = findViewById(R.id.transtype_layout);
        transAreaLayout = findViewById(R.id.transarea_layout);
        remarkView = findViewById(R.id.carRemark);

        areaView.setOnClickListener(this);
        findViewById(R.id.tvaddress).setOnClickListener(this);
        findViewById(R.id.btnPublish).setOnClickListener(this);
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Machine shows job type and area fields, truck shows transport type and route,
                // and any other choice hides all four and shows the remark view. INVISIBLE keeps
                // the remark view's space, while GONE removes the other layouts from layout.
                if (checkedId == R.id.vehiclemachine){
                    typeLayout.setVisibility(View.VISIBLE);
                    areaLayout.setVisibility(View.VISIBLE);
                    transAreaLayout.setVisibility(View.GONE);
                    transTypeLayout.setVisibility(View.GONE);
                    remarkView.setVisibility(View.INVISIBLE);
                }else if (checkedId == R.id.vehicletruck){
                    typeLayout.setVisibility(View.GONE);
                    areaLayout.setVisibility(View.GONE);
                    transAreaLayout.setVisibility(View.VISIBLE);
                    transTypeLayout.setVisibility(View.VISIBLE);
                    remarkView.setVisibility(View.INVISIBLE);
                }else {
                    typeLayout.setVisibility(View.GONE);
                    areaLayout.setVisibility(View.GONE);
                    transAreaLayout.setVisibility(View.GONE);
                    transTypeLayout.setVisibility(View.GONE);
                    remarkView.setVisibility(View.VISIBLE);
                }
            }
        });


        recyclerView = findViewById(R.id.listView);
        // Four photo thumbnails per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this,4);
        recyclerView.setLayoutManager(layoutManager);
        imageAdapter = new GridViewImageAdapter(this, new GridViewImageAdapter.OnAddClickListener() {
            @Override
            public void onAddClick() {
                openPictureSelector();
            }
        });
        imageAdapter.setOnItemClickListener(new GridViewImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Guards the get below when nothing has been picked yet; the preview kind comes
                // from pictureToVideo, with 1, 2 and 3 handled as image, video and audio.
                if (selectedMedia.size() > 0) {
                    LocalMedia media = selectedMedia.get(position);
                    int pictureType = PictureMimeType.pictureToVideo(media.getPictureType());
                    switch (pictureType) {
                        case 1://预览图片
                            pictureSelector.externalPicturePreview(position, selectedMedia);
                            break;
                        case 2:
                            pictureSelector.externalPictureVideo(media.getPath());//预览视频
                            break;
                        case 3:
                            pictureSelector.externalPictureAudio(media.getPath());//预览音频
                            break;
                    }
                }
            }
        });
        imageAdapter.setMaxSelectNum(maxSelectNum);
        // Adapter starts with the same list instance; later picker results replace the list and
        // must be pushed again with setData.
        imageAdapter.setData(selectedMedia);
        recyclerView.setAdapter(imageAdapter);

        // When the description can scroll, the parent is told not to intercept so the drag scrolls
        // the text instead of the page, and interception is restored on ACTION_UP. Returning false
        // lets the EditText still handle the touch.
        descriptionInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v,MotionEvent event) {
                if (AndroidUtil.canVerticalScroll(descriptionInput)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch needs RESULT_OK and non-null data, so a cancelled picker leaves all fields
        // unchanged.
        if (requestCode == BaseActions.Request.REQUEST_CHOOSE_LOCATION && resultCode == Activity.RESULT_OK && data!= null){
            address = data.getStringExtra("address");
            // A missing extra falls back to 0, which becomes the string "0.0".
            longitude = "" + data.getDoubleExtra("longitude",0);
            latitude = "" + data.getDoubleExtra("latitude",0);
            addressView.setText(address);
        }else  if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            // Replaces the list rather than appending; the picker was given the old selection, so
            // its result is the full new selection.
            selectedMedia = PictureSelector.obtainMultipleResult(data);
            imageAdapter.setData(selectedMedia);
            imageAdapter.notifyDataSetChanged();
        } else if (requestCode == BaseActions.Request.REQUEST_CHOOSE_CITY && resultCode == Activity.RESULT_OK && data!= null){
            city = data.getParcelableExtra("base_city");
            province = data.getParcelableExtra("base_province");
            area = data.getParcelableExtra("base_area");
            // The three fields above are already overwritten at this point, so a partial result
            // clears the region and a later machine submit is refused.
            if (city != null && province != null && area != null) {

                areaView.setText(province.name + city.name + area.name);
                addressInput.setVisibility(View.VISIBLE);
                String center = city.center;
                // With no center, the coordinates from the last location choice are kept.
                if (TextUtils.isEmpty(center)) {
                    return;
                }
                //使用城市中心点的经纬度
                String[] split = center.split(",");
                if (split.length == 2) {
                    longitude = split[0];
                    latitude = split[1];
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvaddress) {
            MapRouteUtil.chooseLocation(this,BaseActions.Request.REQUEST_CHOOSE_LOCATION);
        } else if (id == R.id.btnPublish) {
            submit();
        } else if (id == R.id.inputarea) {
            MapRouteUtil.chooseArea(this,BaseActions.Request.REQUEST_CHOOSE_CITY);
        }
    }

    /**
     * The presenter is created lazily here, in submit and in onReceiverNotify, so whichever path
     * runs first builds it.
     */
    private void checkCanPublish() {
        if (presenter == null) {
            presenter = new VehicleLogic(this);
        }
        // Its answer comes back to onReceiverNotify as ACTION_CAN_PUBLISH_MACHINE carrying a
        // boolean.
        presenter.checkCanPublish(makeAction(WorkActions.ACTION_CAN_PUBLISH_MACHINE));
    }

    private void submit() {
        // Drops rapid repeat taps before any validation or request.
        if (AndroidUtil.isFastDoubleClick()) {
            return;
        }
        hideInputMethod();

        String name = nameInput.getText().toString();
        if (StringUtil.isEmpty(name)) {
            SnackbarUtil.showWarning(nameInput, "请输入真实姓名").show();
            return;
        }
        String phone = phoneInput.getText().toString();
        if (StringUtil.isEmpty(phone)) {
            // Every warning in submit is anchored to nameInput regardless of which field failed.
            SnackbarUtil.showWarning(nameInput, "请输入联系电话").show();
            return;
        }
        if (!AndroidUtil.isPhoneNumb(phone)) {
            SnackbarUtil.showWarning(nameInput, "请输入正确的联系电话").show();
            return;
        }
        // At least one photo is required for both vehicle types.
        if (selectedMedia == null || selectedMedia.isEmpty()) {
            SnackbarUtil.showWarning(nameInput, "请上传照片").show();
            return;
        }
        if (presenter == null) {
            presenter = new VehicleLogic(this);
        }

        List<String> pics = new ArrayList<>();
        for (int i = 0; i < selectedMedia.size(); i++) {
            LocalMedia media = selectedMedia.get(i);
            // Uses the compressed file when the picker made one, otherwise the original path.
            String path = media.isCompressed() ? media.getCompressPath() : media.getPath();
            pics.add(path);
        }

        String remark = descriptionInput.getText().toString();

        // Only the machine and truck types send a request; with any other check, submit returns
        // after the shared checks without sending anything.
        int checkId = typeGroup.getCheckedRadioButtonId();
        if (checkId == R.id.vehiclemachine) {
            String type = jobsTypeInput.getText().toString();
            if (TextUtils.isEmpty(type)) {
                SnackbarUtil.showWarning(nameInput, "请输入作业类型").show();
                return;
            }
            // Joins region names and typed detail, e.g. the picked province, city and district
            // followed by the street text.
            String area = areaView.getText().toString() + addressInput.getText().toString();
            // Checked after the text is built. Province, city and district must all have come
            // from the region picker.
            if (province == null || city == null || this.area == null) {
                SnackbarUtil.showWarning(nameInput, "请输入作业区域").show();
                return;
            }
            showLoadingDialog();
            VehicleBean vehicleBean = new VehicleBean();
            vehicleBean.truename = name;
            vehicleBean.contacts = phone;
            vehicleBean.jobs_type = type;
            vehicleBean.jobs_area = area;
            // The same combined text is sent as both job area and location.
            vehicleBean.location = area;
            vehicleBean.latitude = latitude;
            vehicleBean.longitude = longitude;
            // Region ids come from the picker beans, which the check above guarantees are
            // non-null.
            vehicleBean.procode = province.id;
            vehicleBean.citycode = city.id;
            vehicleBean.areacode = this.area.id;
            vehicleBean.remark = remark;
            presenter.publishMachine(WorkActions.ACTION_PUBLISH_MACHINE, vehicleBean, pics);
        } else if (checkId == R.id.vehicletruck) {
            String type = transTypeInput.getText().toString();
            if (TextUtils.isEmpty(type)) {
                SnackbarUtil.showWarning(nameInput, "请输入运输类型").show();
                return;
            }
            String area = transAreaInput.getText().toString();
            if (TextUtils.isEmpty(area)) {
                SnackbarUtil.showWarning(nameInput, "请输入运输路线").show();
                return;
            }
            showLoadingDialog();
            // The truck request uses the address and coordinates from the location or region
            // pickers, not the typed route.
            presenter.publishTruck(WorkActions.ACTION_PUBLISH_TRUCK, name, phone, type, area, longitude, latitude, address, pics, remark);
        }
    }

    private void openPictureSelector() {
        if (pictureSelector == null) {
            pictureSelector = PictureSelector.create(this);
        }
        // Passes the current selection so the picker opens with those items already chosen.
        pictureSelector.choosePic(selectedMedia, maxSelectNum);
    }


    @Override
    public void onReceiverNotify(int action, Object data, int state) {
        // State 0 carries a result for one of the registered actions; states 3 and 4 share one
        // branch that shows data as a toast.
        switch (state) {
            case 0:
                closeLoadingDialog();
                // Any action other than the three publish actions is treated as a reply to the
                // publish check.
                if (action != WorkActions.ACTION_PUBLISH_MACHINE
                        && action != WorkActions.ACTION_PUBLISH_TRUCK
                        && action != WorkActions.ACTION_PUBLISH_CAR) {
                    if (action == WorkActions.ACTION_CAN_PUBLISH_MACHINE) {
                        // The check result is unboxed directly, so this path expects a non-null
                        // Boolean.
                        boolean canPublish = (boolean) data;
                        if(!canPublish) {
                            if (presenter == null) {
                                presenter = new VehicleLogic(this);
                            }
                            presenter.showPurchasePrompt(this);
                        }
                    }
                } else {
                    DataResponse dataResponse = (DataResponse)data;
                    // A status of 299 keeps the page open and shows the server message in a
                    // snackbar that stays until its action is tapped; that action dismisses it and
                    // routes to another screen.
                    if (dataResponse.status_code == 299){
                        final Snackbar snackbar = SnackbarUtil.showWarning(nameInput, dataResponse.message).setDuration(Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction("去购买", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                               snackbar.dismiss();
                                RouterUtil.startTeQuan(ATPublishVehicle.this);
                            }
                        }).show();
                    }else {
                        // Any other status counts as success: RESULT_OK is returned to the caller
                        // and the page closes.
                        setResult(Activity.RESULT_OK);
                        AndroidUtil.showToast(this, "发布成功");
                        exitActivity();
                    }
                }

                break;
            case 3:

            case 4:
                closeLoadingDialog();
                // String concatenation turns a null payload into the text "null" instead of
                // throwing.
                AndroidUtil.showToast(this, data + "");
                break;
        }
    }

    @Override
    public void addListener() {
        // Registers for all three publish actions plus this page's own action, and removeListener
        // must unregister the same four.
        EventCenter.getInstance().register(WorkActions.ACTION_PUBLISH_MACHINE, this);
        EventCenter.getInstance().register(WorkActions.ACTION_PUBLISH_TRUCK, this);
        EventCenter.getInstance().register(WorkActions.ACTION_PUBLISH_CAR, this);
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void removeListener() {
        // The dialog is closed first, then each of the four registrations is removed.
        BaseDialog.closeDialog(dialog);
        EventCenter.getInstance().unregister(WorkActions.ACTION_PUBLISH_MACHINE, this);
        EventCenter.getInstance().unregister(WorkActions.ACTION_PUBLISH_TRUCK, this);
        EventCenter.getInstance().unregister(WorkActions.ACTION_PUBLISH_CAR, this);
        EventCenter.getInstance().unregister(getAction(), this);
    }
}
