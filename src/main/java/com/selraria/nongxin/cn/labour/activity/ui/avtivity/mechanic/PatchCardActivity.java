/*
 * Collects a patch-card request (a date, a type picked from a bottom list, and a reason) and
 * submits it together with a location. Taps on the time or type rows open pickers that write the
 * user's choice straight into the TextViews. submit then reads those TextViews back, validates
 * them, maps the type text to a number and calls submitPatch. Every onResume starts location
 * updates through a single LocationUtils, whose failure callback reports problems to the user. The
 * server reply arrives in onReceiverNotify, which is registered in addListener; removeListener
 * unregisters it and destroys the locator.
 */
package com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.dorlero.commonlib.widgets.LoadingDialog;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.entity.Common;
import com.selraria.nongxin.cn.labour.activity.entity.LabourEducation;
import com.selraria.nongxin.cn.labour.activity.ui.utils.BottomListDialogEx;
import com.selraria.nongxin.cn.map.entity.LocationEntity;
import com.selraria.nongxin.cn.map.utils.LocationUtils;
import app.config.event.EventCenter;
import app.labour.api.LabourActions;
import app.labour.request.LabourApi;
import app.common.base.core.labour.module.ui.picker.DatePickerHelper;

import java.util.Calendar;

/**
 * 补卡
 */
public class PatchCardActivity extends BaseActivity implements View.OnClickListener{

    public LinearLayout timeLayout,patchTypeLayout;
    public EditText reasonEdit;
    public TextView patchTypeView,timeView;
    public Button publishButton;
    public ActionBar actionBar;
    public BottomListDialogEx bottomDialog;
    /**
     * Numeric code sent for the type, set to 1 to 4 from the matching label in submit; if no label
     * matches it keeps its previous value, 0 at first.
     */
    public int patchType;
    public LabourApi requester;
    /**
     * Assigned only in submit, from LocationEntity.getCurrentLocation while still null.
     */
    public LocationEntity currentLocation;
    public String address, latitude, longitude;
    /**
     * Created once by locate, restarted on later resumes and destroyed in removeListener.
     */
    public LocationUtils locationUtils;


    @Override
    public void addListener() {
        EventCenter.getInstance().register(LabourActions.submitPatchCard,this);

    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void initView() {
        actionBar = findViewById(R.id.actionBar);
        actionBar.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });
        timeView = findViewById(R.id.tv_time);
        timeLayout = findViewById(R.id.ll_time);
        patchTypeLayout = findViewById(R.id.ll_bk_person);
        reasonEdit = findViewById(R.id.ed_bk_reason);
        patchTypeView = findViewById(R.id.tv_bk_person);
        // Both the row layouts and their inner TextViews get this listener, so a tap on either
        // opens the same picker.
        patchTypeLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        patchTypeView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        publishButton = findViewById(R.id.btn_publish);
        publishButton.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.labour_bk_activity;
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(LabourActions.submitPatchCard,this);
        if (locationUtils != null) {
            locationUtils.destroy();
        }
    }
    @Override
    public void onClick(View v) {
        int id  = v.getId();
        if (id == R.id.btn_publish) {
            submit();
        } else if (id == R.id.ll_time || id == R.id.tv_time) {
            showDatePicker(timeView);
        } else if (id == R.id.ll_bk_person || id == R.id.tv_bk_person) {
            showStylePicker(patchTypeView);
        }
    }
    @Override
    public void onReceiverNotify(int what, Object data, int errCode) {
        switch (errCode){
            // errCode 0 closes the screen for any action; only the toast depends on the action
            // being submitPatchCard.
            case 0:
                if (what == LabourActions.submitPatchCard){
                    SnackbarUtil.showToast(timeLayout,"").show();
                }
                //跳转
                exitActivity();
                break;
            // Errors keep the form open for another try and show data's string form.
            case 3:
            case 4:
                SnackbarUtil.showError(timeLayout,String.valueOf(data)).show();
                break;
        }
    }

    private void showDatePicker(final TextView textView){
        Calendar cal = Calendar.getInstance();
        // The picker starts on today's date from Calendar; the result is written as year-month-day
        // exactly as the callback gives it, with no zero padding.
        DatePickerHelper.open(this,true,"",cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DATE), new DatePickerHelper.DatePickListener() {
            @Override
            public void onDateSet(int year, int month, int day) {
                textView.setText(year + "-" + month  + "-"
                        + day);
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    private void locate() {
        // Later calls only restart the existing locator, so the listener below is attached once.
        if (locationUtils != null) {
            locationUtils.startLocation();
            return;
        }
        locationUtils = new LocationUtils(this,true, new LocationUtils.LocationListener() {
            @Override
            public void onLocationFailed(final AMapLocation aMapLocation) {
                // A null location, or any error code other than 12 or 13, only shows a toast; 12
                // and 13 stop locating and open a dialog that can lead to the system location
                // settings.
                if (aMapLocation == null || (aMapLocation.getErrorCode() != 12 && aMapLocation.getErrorCode() != 13)) {
                    AndroidUtil.showToast(PatchCardActivity.this, "无法获取您的当前位置,请检查位置服务是否开启");

                } else {
                    locationUtils.stopLocation();
                    final BaseDialog dialog = new BaseDialog(PatchCardActivity.this);
                    dialog.show();
                    dialog.setTitleText("");
                    dialog.setMsgText("位置服务未开启,无法获取您的当前位置!");
                    TextView btCancel = new TextView(PatchCardActivity.this);
                    btCancel.setText("");
                    btCancel.setOnClickListener(v -> LoadingDialog.closeDialog(dialog));

                    TextView btOpen = new TextView(PatchCardActivity.this);
                    btOpen.setText("");
                    btOpen.setOnClickListener(v -> {
                        LoadingDialog.closeDialog(dialog);
                        // If no screen handles the settings intent, the catch shows a toast asking
                        // the user to open settings by hand.
                        try {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            AndroidUtil.showToast(PatchCardActivity.this, "无法打开设置界面,请您手动进入设置界面开启位置服务");
                        }
                    });
                    dialog.setChooseDialog(new TextView[]{btCancel, btOpen});
                }
            }

            @Override
            public void onLocationSuccess(AMapLocation aMapLocation) {
                LocationEntity locationEntity = new LocationEntity(aMapLocation);
                // Each successful fix is stored through SpUtils under the key "location".
                SpUtils.putObject("location", locationEntity);
                String address = aMapLocation.getAddress();
            }
        });
        locationUtils.startLocation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Locating restarts every time the screen resumes, including after the user comes back
        // from location settings.
        locate();
    }

    //选择请假类型
    private void showStylePicker(final TextView textView){
        // Any type dialog still open is closed before a new one replaces it in bottomDialog.
        BaseDialog.closeDialog(bottomDialog);
        bottomDialog = new BottomListDialogEx(this);
        bottomDialog.setItems(LabourEducation.getPatchCardTypes(),null);
        bottomDialog.showTitle("");
        bottomDialog.setItemListener((data,pos)->{
                Common item = (Common) data;
                // Only the item's name is kept, as text, and submit maps that text back to a
                // number.
                textView.setText(item.name);
        });
        bottomDialog.show();
    }

    private void submit(){
        String supplementTime = timeView.getText().toString().trim();
        String bkType = patchTypeView.getText().toString().trim();
        String bkReason = reasonEdit.getText().toString().trim();
        // Checks run in the order time, reason, type, and the first empty field stops the submit
        // with its own message.
        if (TextUtils.isEmpty(supplementTime)){
            SnackbarUtil.showError(patchTypeView,"补卡时间不能为空").show();
            return;
        }else if (TextUtils.isEmpty(bkReason)){
            SnackbarUtil.showError(patchTypeView,"补卡原因不能为空").show();
            return;
        }else if (TextUtils.isEmpty(bkType)){
            SnackbarUtil.showError(patchTypeView,"不卡类型不能为空").show();
            return;
        }

        // Example: the label 下班卡 gives patchType 2, which is sent as the string "2".
        if (bkType.equals("上班卡")){
            patchType = 1;
        }else if (bkType.equals("下班卡")){
            patchType = 2;
        }else if (bkType.equals("外勤卡")){
            patchType = 3;
        }else if (bkType.equals("其他")){
            patchType = 4;
        }
        // The location is read once and reused by later submits; its coordinates are turned into
        // text with Double.toString.
        if (currentLocation == null) {
            currentLocation = LocationEntity.getCurrentLocation(this);
        }
        address = currentLocation.getAddress();
        latitude = Double.toString(currentLocation.getLatitude());
        longitude = Double.toString(currentLocation.getLongitude());

        submitPatch(supplementTime,bkReason,patchType+"",latitude,longitude, address);


    }
    private void submitPatch(String supplementTime, String patchReason, String patchType, String lat, String lng, String address) {
        if (requester == null) {
            requester = new LabourApi(this);
        }
        // The arguments are passed in a different order from this method's parameters: type before
        // reason, and longitude before latitude.
        requester.submitPatchCard(LabourActions.submitPatchCard, supplementTime, patchType, patchReason, lng, lat, address);
    }
}
