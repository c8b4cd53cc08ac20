/*
 * Lets the user key in a four-digit code, then finds the device's location and asks Face2FaceLogic
 * for the face-to-face group that matches that code and place. textClick edits the typed digits in
 * input, and refreshInput copies them into the four digit cells. Once four digits are typed and
 * the network is up, refreshInput calls locate, which gets a location fix and turns it into a
 * 12-character geohash. locate then calls requestGroup. The reply comes back through
 * onReceiverNotify, which opens ATFace2FaceMember with the code, the geohash and the group, then
 * finishes. The ACTION_FACE2FACE listener is added in addListener and removed in removeListener.
 */
package com.selraria.nongxin.cn.ui.activity.friends;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import ch.hsr.geohash.GeoHash;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.location.AMapLocation;
import com.netease.nim.avchatkit.common.util.NetworkUtil;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.dorlero.commonlib.widgets.LoadingDialog;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.app.App;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.entity.Face2FaceGroup;
import com.selraria.nongxin.cn.map.entity.LocationEntity;
import com.selraria.nongxin.cn.map.utils.LocationUtils;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.logic.Face2FaceLogic;

@Route(path = "/app/createFace2FaceFroup")
public class ATFace2FaceGroup extends BaseActivity {
    /**
     * refreshInput indexes these cells by digit position 0 to 3, so the array length must match
     * the four-digit limit enforced in textClick.
     */
    public TextView[] digitViews = new TextView[4];
    public LocationUtils locator;
    public Face2FaceLogic actionSender;
    /**
     * Holds the typed digits, never more than four characters; textClick appends and deletes,
     * refreshInput reads it.
     */
    public StringBuilder input = new StringBuilder();
    /**
     * Set from input only when it reaches four digits, then sent with every group request and
     * passed on to the member screen.
     */
    public String number;
    /**
     * A 12-character geohash written by the locate callbacks just before requestGroup is called.
     */
    public String geo;
    public LoadingDialog loadingDialog;
    public BaseDialog permissionDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_face2face_group;
    }

    @Override
    public void initArgs(Bundle savedInstanceState) {

    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(BaseActions.Face2Face.ACTION_FACE2FACE, this);
    }

    @Override
    public void initView() {
        ActionBar actionBar = findViewById(R.id.actionbar);
        actionBar.showBack(this);
        digitViews[0] = findViewById(R.id.view1);
        digitViews[1] = findViewById(R.id.view2);
        digitViews[2] = findViewById(R.id.view3);
        digitViews[3] = findViewById(R.id.view4);
    }

    @Override
    public void initData() {

    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(BaseActions.Face2Face.ACTION_FACE2FACE, this);
    }

    @Override
    public void onPause() {
        hideInputMethod();
        super.onPause();
    }

    @Override
    public void onReceiverNotify(int action, Object obj, int resultCode) {
        // 0: success, 3 and 4: request failed
        switch (resultCode) {
            case 0:
                // Only a non-null group moves on; a null group closes the spinner and leaves the
                // user on this screen.
                if (action == BaseActions.Face2Face.ACTION_FACE2FACE) {
                    LoadingDialog.closeDialog(loadingDialog);
                    Face2FaceGroup group = (Face2FaceGroup) obj;
                    if (group != null) {
                        ATFace2FaceMember.start(ATFace2FaceGroup.this, number, geo, group);
                        // Unregisters right away instead of waiting for teardown, so this
                        // finishing screen stops handling ACTION_FACE2FACE events.
                        removeListener();
                        finish();
                    }
                }
                break;
            case 3:
            case 4:
                // Closes the spinner and shows the reply text; input stays full, so to retry the
                // user must delete a digit and type it again to reach four and trigger locate.
                LoadingDialog.closeDialog(loadingDialog);
                AndroidUtil.showToast(this, obj + "");
                break;
        }
    }

    /**
     * Every clicked view is cast to TextView before the id check, the delete key included. Any id
     * other than delete appends that view's text: with input "12", tapping 7 gives "127", and
     * delete brings it back to "12".
     */
    public void textClick(View view) {
        String num = ((TextView) view).getText().toString();
        switch (view.getId()) {
            case R.id.delete:
                if (input.length() > 0) {
                    input.deleteCharAt(input.length() - 1);
                    refreshInput();
                }
                break;
            default:
                if (input.length() < 4) {
                    input.append(num);
                    refreshInput();
                }
                break;
        }
    }

    /**
     * Sends the code and geohash; the result comes back through onReceiverNotify under
     * ACTION_FACE2FACE.
     */
    private void requestGroup() {
        getActionSender().requestFace2FaceGroup(BaseActions.Face2Face.ACTION_FACE2FACE, number, geo);
        hideInputMethod();
    }

    private void locate() {
        // Closes any earlier spinner before creating a new one, so repeated calls don't stack
        // dialogs; on success the spinner stays up until onReceiverNotify closes it.
        LoadingDialog.closeDialog(loadingDialog);
        loadingDialog = LoadingDialog.createLoadingDialog(this);
        locator = new LocationUtils(this, true, new LocationUtils.LocationListener() {
            @Override
            public void onLocationSuccess(final AMapLocation location) {
                // One fix is enough, so the locator is destroyed as soon as a result arrives.
                locator.destroy();
                LocationEntity entity = new LocationEntity(location);
                // Caches the fix under "location" so onLocationFailed can fall back to it later.
                SpUtils.putObject("location", entity);
                geo = GeoHash.geoHashStringWithCharacterPrecision(entity.getLatitude(), entity.getLongitude(), 12);
                requestGroup();
            }

            @Override
            public void onLocationFailed(AMapLocation location) {
                LoadingDialog.closeDialog(loadingDialog);
                locator.destroy();
                LoadingDialog.closeDialog(loadingDialog);
                LocationEntity entity = SpUtils.getObject("location", LocationEntity.class);
                // Falls back to the cached fix only if its edit time is under 60 * 1000 ms old
                // compared with currentTimeMillis: a fix from 45 000 ms ago is used, one from 61
                // 000 ms ago is not.
                if (entity != null && System.currentTimeMillis() - entity.getEdittime() < 60 * 1000) {
                    geo = GeoHash.geoHashStringWithCharacterPrecision(entity.getLatitude(), entity.getLongitude(), 12);
                    requestGroup();
                } else {
                    // Only error codes 12 and 13 open the dialog with a cancel button and an
                    // open-settings button; a null location or any other code only shows a toast.
                    if (location != null && (location.getErrorCode() == 12 || location.getErrorCode() == 13)) {
                        permissionDialog = new BaseDialog(ATFace2FaceGroup.this);
                        permissionDialog.show();
                        permissionDialog.setTitleText("缺少定位权限");
                        permissionDialog.setMsgText("位置服务未开启,无法获取您的当前位置!");

                        TextView leftButton = new TextView(ATFace2FaceGroup.this);
                        leftButton.setText("取消");
                        leftButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel closes the dialog and ends this screen.
                                LoadingDialog.closeDialog(permissionDialog);
                                finish();
                            }
                        });

                        TextView rightButton = new TextView(ATFace2FaceGroup.this);
                        rightButton.setText("去开启");
                        rightButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LoadingDialog.closeDialog(permissionDialog);
                                try {
                                    // Opens the system location settings; if that throws, a toast
                                    // asks the user to open them by hand, and this screen finishes
                                    // either way.
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                    ATFace2FaceGroup.this.startActivity(intent);
                                } catch (Exception e) {
                                    AndroidUtil.showToast(App.getAppContext(), "无法打开设置界面,请您手动进入设置界面开启位置服务");
                                }
                                finish();
                            }
                        });

                        permissionDialog.setChooseDialog(new TextView[]{leftButton, rightButton});
                    } else {
                        // The screen stays open with four digits typed, so a retry needs a delete
                        // and a retype.
                        AndroidUtil.showToast(ATFace2FaceGroup.this, "无法获取您的当前位置,请检查位置服务是否开启");
                    }
                }
            }
        });
        locator.startLocation();
    }

    /**
     * Creates one Face2FaceLogic on first use and reuses it for every later request.
     */
    private Face2FaceLogic getActionSender() {
        if (actionSender == null) {
            actionSender = new Face2FaceLogic(this);
        }
        return actionSender;
    }

    /**
     * Writes character i into cell i and blanks the rest: input "38" gives cells "3", "8", "", "".
     * At four digits it stores number; if offline it shows a warning anchored on the first cell
     * and stops, otherwise it starts locate.
     */
    private void refreshInput() {
        for (int i = 0; i < input.length(); i++) {
            digitViews[i].setText(String.valueOf(input.charAt(i)));
        }
        for (int i = input.length(); i < 4; i++) {
            digitViews[i].setText("");
        }
        if (input.length() == 4) {
            number = input.toString();
            if (!NetworkUtil.getNetworkConnectionStatus(this)) {//无网络
                SnackbarUtil.showWarning(digitViews[0], "无法连接到网络").show();
                return;
            }
            locate();
        }
    }
}
