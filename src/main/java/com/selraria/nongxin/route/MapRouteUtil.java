/*
 * Opens the map and city or area pickers through ARouter, most of them for a result. The variants
 * that launch from a Fragment first request fine and coarse location through RxPermissions. They
 * then resolve the route to its activity class with LogisticsCenter.completion and start an
 * explicit Intent with fragment.startActivityForResult, so the result comes back to that Fragment.
 * The Activity variants pass the request code to ARouter's navigation. showLocation parses text
 * coordinates, then opens the map showing the point, asking for permission first when the context
 * is a FragmentActivity.
 */
package com.selraria.nongxin.route;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class MapRouteUtil {

    public static void chooseArea(Activity activity, int requestCode) {
        ActivityOptionsCompat options = null;
        if (activity instanceof Activity) {
            options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity);
        }
        // The province picker gets "data" true, "flag" 1 and "level" 3, and returns its result to
        // the activity under requestCode.
        ARouter.getInstance().build("/map/chooseprovince")
                .withBoolean("data",true).withInt("flag",1).withInt("level",3).withOptionsCompat(options)
                .navigation(activity, requestCode);
    }

    public static void chooseCity(Activity activity, int requestCode) {
        ActivityOptionsCompat options = null;
        if (activity instanceof Activity) {
            options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity);
        }
        ARouter.getInstance().build("/map/city_choose").withBoolean("data", true)
                .withOptionsCompat(options)
                .navigation(activity, requestCode);
    }

    public static void chooseCity(Context context, final Fragment fragment, int requestCode) {
        // The grant result is not checked in accept, so the picker opens whether or not location
        // was granted.
        new RxPermissions(fragment).request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        Postcard postcard = ARouter.getInstance().build("/map/city_choose");
                        // completion fills in the postcard's destination class from the route
                        // table, which the explicit Intent below needs.
                        LogisticsCenter.completion(postcard);
                        Class<?> destinationClz = postcard.getDestination();
                        if (destinationClz != null) {
                            Intent intent = new Intent(context,destinationClz);
                            intent.putExtra("data", true);
                            // Starting through the Fragment rather than ARouter's navigation
                            // routes onActivityResult to this Fragment.
                            fragment.startActivityForResult(intent, requestCode);
                        }
                    }
                });
    }

    public static void chooseLocation(final Fragment fragment, final int requestCode) {
        new RxPermissions(fragment).request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        Postcard postcard = ARouter.getInstance().build("/map/map");
                        LogisticsCenter.completion(postcard);
                        Class<?> destinationClz = postcard.getDestination();
                        if (destinationClz != null) {
                            // The Intent is built from the Fragment's host activity, and unlike
                            // chooseCity no extras are added.
                            Intent intent = new Intent(fragment.getActivity(), destinationClz);
                            fragment.startActivityForResult(intent, requestCode);
                        }
                    }
                });
    }

    public static void chooseLocation(final FragmentActivity context, final int requestCode) {
        new RxPermissions(context).request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // Here ARouter starts the activity for the FragmentActivity, so the result
                        // returns to that activity.
                        ARouter.getInstance().build("/map/map")
                                .navigation(context, requestCode);
                    }
                });
    }

    public static void showLocation(Context context, String latitude, String longitude, String address) {
        // A coordinate that fails to parse stays 0.0. For example, latitude "abc" and longitude
        // "116.4" give lat 0.0 and lng 116.4, and a null string also ends as 0.0 because the
        // thrown exception is caught.
        Double lat = 0.0;
        Double lng = 0.0;
        try {
            lat = Double.parseDouble(latitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            lng = Double.parseDouble(longitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showLocation(context, lat, lng, address);
    }

    public static void showLocation(final Context context, final Double latitude, final Double longitude, final String address) {
        // RxPermissions needs a FragmentActivity. Other contexts open the map directly without
        // asking for location permission.
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            new RxPermissions(activity).request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            ARouter.getInstance().build("/map/map")
                                    .withDouble("latitude", latitude)
                                    .withDouble("longitude", longitude)
                                    .withString("address", address)
                                    .navigation(context);
                        }
                    });
        } else {
            ARouter.getInstance().build("/map/map")
                    .withDouble("latitude", latitude)
                    .withDouble("longitude", longitude)
                    .withString("address", address)
                    .navigation(context);
        }

    }
}
