/*
 * Wraps an AMap location client. Both constructors go through init, which builds the options,
 * registers a callback and starts locating at once, so a new instance is already running. Each
 * successful fix is saved through LocationEntity and handed to the caller's listener, and then a
 * location-changed event is posted on EventCenter. Failures are logged and passed to
 * onLocationFailed. startLocation, stopLocation and destroy all act on the client made in init.
 */
package com.selraria.nongxin.cn.map.utils;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.selraria.nongxin.cn.map.entity.LocationEntity;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;

/**
 * @description: 定位工具类
 */
public class LocationUtils {

    public interface LocationListener {
        void onLocationSuccess(AMapLocation location);

        void onLocationFailed(AMapLocation location);
    }

    //声明AMapLocationClient类对象
    public AMapLocationClient mlocationClient;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;
    public LocationListener mListener;
    public Context mContext;

    public LocationUtils(Context context, boolean isHighBattery, LocationListener listener) {
        // Uses a 3000 ms interval when none is given.
        init(context, isHighBattery, 3000, listener);
    }

    /**
     * 按指定间隔定位
     *
     * @param interval 定位间隔，单位毫秒
     */
    public LocationUtils(Context context, int interval, boolean hightBatteryMode, LocationListener listener) {
        init(context, hightBatteryMode, interval, listener);
    }

    /**
     * Stops the client before calling onDestroy. The client is not recreated afterwards, so init
     * must run again before startLocation or stopLocation are used on this instance.
     */
    public void destroy() {
        mListener = null;
        mlocationClient.stopLocation();
        mlocationClient.onDestroy();
    }

    public void init(Context context, boolean isHighBattery, int interval, LocationListener listener) {
        // Only the application context is kept, both for the client and for saving fixes, so the
        // caller's own context is not held by this object.
        mContext = context.getApplicationContext();
        //初始化定位
        mlocationClient = new AMapLocationClient(context.getApplicationContext());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        mLocationOption.setLocationCacheEnable(false);//开启的话回直接返回最近缓存的定位数据

        if (isHighBattery) {
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        } else {
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        }
        //设置定位场景为签到
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(interval);
        mlocationClient.setLocationOption(mLocationOption);
        //设置定位监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Null callbacks are dropped. An error code of 0 counts as success. The fix is
                // saved only when a listener was given, while the change event is posted on every
                // success.
                if (null != aMapLocation) {
                    // 可在其中解析amapLocation获取相应内容。
                    if (aMapLocation.getErrorCode() == 0) {
                        //定位成功回调信息，设置相关消息
                        if(null != listener){
                            //保存经纬度
                            LocationEntity entity = new LocationEntity(aMapLocation);
                            LocationEntity.saveLocation(mContext,entity);
                            // The callback uses the listener passed to init, captured by this
                            // anonymous class, not the mListener field.
                            listener.onLocationSuccess(aMapLocation);
                        }

                        //地理位置刷新
                        EventCenter.getInstance().post(BaseActions.Common.ACTION_LOCATION_CHANGED, null, 0);

                    } else {
                        //显示错误信息，ErrCode是错误码，errInfo是错误信息
                        Log.e("AmapError", "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                        if (null != listener) {
                            listener.onLocationFailed(aMapLocation);
                        }
                    }
                }
            }
        });
        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * 重新开始启动定位
     */
    public void startLocation() {
        //停止当前
        mlocationClient.stopLocation();
        // 启动
        mlocationClient.startLocation();
    }

    public void stopLocation() {
        mlocationClient.stopLocation();
    }


}
