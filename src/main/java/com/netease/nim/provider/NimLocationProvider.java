/*
 * Connects the chat UI kit's location hooks to the app's own map screens. Viewing a shared
 * location hands the coordinates to a route utility. Picking a location first asks for fine and
 * coarse location permission. If granted, it launches the map picker with the caller's callback;
 * if not, it shows a dialog that can send the user to the app's system settings page.
 */
package com.netease.nim.provider;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.netease.nim.uikit.api.model.location.LocationProvider;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialog;
import com.dorlero.commonlib.utils.IntentUtil;
import com.selraria.nongxin.cn.ui.activity.ATAMapActivity;
import com.selraria.nongxin.route.MapRouteUtil;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class NimLocationProvider implements LocationProvider {

    @Override
    public void openMap(Context context, double longitude, double latitude, String address) {
        // Latitude is passed before longitude, the reverse of this method's own parameter order,
        // so keeping the interface order here would swap the coordinates.
        MapRouteUtil.showLocation(context, latitude, longitude, address);
    }

    @Override
    public void requestLocation(FragmentActivity context, Callback callback) {
        // RxPermissions emits one combined Boolean that is true only when both location
        // permissions are granted.
        new RxPermissions(context).request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe((Consumer<Boolean>) granted -> {
            if (granted){
                context.startActivity(ATAMapActivity.createIntentWithCallback(context,callback));
            }else{
                // On denial the callback is never invoked, so the caller receives no location
                // result.
                showPermissionDialog(context);
            }
        });
    }

    private void showPermissionDialog(final Activity context) {
        final EasyAlertDialog alertDialog = new EasyAlertDialog(context);
        alertDialog.setMessage("请授予APP定位权限");
        alertDialog.addNegativeButton("取消", -99999999, -1E08F, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.addPositiveButton("设置", -99999999, -1E08F, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // The dialog is dismissed before leaving for the app's details page, so it is not
                // still showing when the user returns.
                IntentUtil.goToAppDetail(context,context.getPackageName());
            }
        });
        alertDialog.show();
    }

}
