/* Stand-in for the AMap location SDK's AMapLocation (not served by any registry): one location fix with its address parts. */
package com.amap.api.location;

public class AMapLocation {

    double latitude;
    double longitude;
    String province;
    String city;
    String district;
    String street;
    String adCode;
    String cityCode;
    String address;
    int errorCode;
    String errorInfo;

    AMapLocation() {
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

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAddress() {
        return address;
    }

    /** 0 for a successful fix. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
