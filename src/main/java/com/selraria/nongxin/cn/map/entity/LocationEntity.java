/*
 * Holds one location snapshot: coordinates, province, city, area codes, address and creation time.
 * A single snapshot is persisted as JSON under "location" in the private "map.location"
 * preferences. The constructor fills it from a location fix, saveLocation writes it and overwrites
 * any earlier one, and getCurrentLocation reads it back. The JSON keys lat, lon, city, pro,
 * address, adcode, citycode and edittime must match between saving and reading.
 */
package com.selraria.nongxin.cn.map.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationEntity {

    /**
     * Copies one location fix and stamps edittime with the current time in milliseconds.
     */
    public LocationEntity(AMapLocation aMapLocation) {
        city = aMapLocation.getCity();
        latitude = aMapLocation.getLatitude();
        longitude = aMapLocation.getLongitude();
        province = aMapLocation.getProvince();
        adcode = aMapLocation.getAdCode();
        citycode = aMapLocation.getCityCode();
        // The parts are joined with no separator. Any null part becomes the text "null" through
        // string concatenation.
        address = aMapLocation.getProvince()
                + aMapLocation.getCity() + aMapLocation.getDistrict() + aMapLocation.getStreet();
        edittime = System.currentTimeMillis();
    }

    /**
     * Used by getCurrentLocation, which fills the fields one by one.
     */
    public LocationEntity() {
    }

    public String city;
    public String province;
    public double latitude = 0;
    public double longitude = 0;
    public String adcode;
    public String citycode;
    public long edittime;
    public String address;

    public String getAdcode() {
        return adcode;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCitycode() {
        return citycode;
    }

    public long getEdittime() {
        return edittime;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public void setEdittime(long edittime) {
        this.edittime = edittime;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * Returns null when nothing is stored, when the stored text is empty, or when it does not
     * parse as JSON.
     */
    public static LocationEntity getCurrentLocation(Context context) {
        SharedPreferences sp = context.getSharedPreferences("map.location", Context.MODE_PRIVATE);
        String locString = sp.getString("location", null);
        LocationEntity locationEntity = null;
        if (!TextUtils.isEmpty(locString)) {
            try {
                JSONObject json = new JSONObject(locString);
                // The entity exists before the fields are read. A missing key therefore returns an
                // entity with only the fields read before it set, and the rest left at their
                // defaults.
                locationEntity = new LocationEntity();
                locationEntity.latitude = json.getDouble("lat");
                locationEntity.longitude = json.getDouble("lon");
                locationEntity.city = json.getString("city");
                locationEntity.province = json.getString("pro");
                locationEntity.address = json.getString("address");
                locationEntity.adcode = json.getString("adcode");
                locationEntity.citycode = json.getString("citycode");
                locationEntity.edittime = json.getLong("edittime");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return locationEntity;
    }

    public static void saveLocation(Context context, LocationEntity data) {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put drops a key whose value is null. A snapshot saved with, say, a null
            // city reads back with only lat and lon filled.
            json.put("lat", data.latitude);
            json.put("lon", data.longitude);
            json.put("city", data.city);
            json.put("pro", data.province);
            json.put("address", data.address);
            json.put("adcode", data.adcode);
            json.put("citycode", data.citycode);
            json.put("edittime", data.edittime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // commit writes synchronously, so a getCurrentLocation call right after sees the new
        // value. The JSON built before any exception is still written.
        context.getSharedPreferences("map.location", Context.MODE_PRIVATE)
                .edit()
                .putString("location", json.toString())
                .commit();
    }
}
