/* Stand-in for the AMap search SDK's PoiItem (not served by any registry): a parcelable place with its region names and codes. */
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place whose id, point, title and snippet are fixed when it is made, while region names and
 * codes are set afterwards; provinceCode has no setter and is package-visible so that
 * LocalData.toPoiItem and CREATOR can fill it.
 */
public class PoiItem implements Parcelable {

    private final String poiId;
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;
    String provinceCode;
    private String provinceName;
    private String cityName;
    private String cityCode;
    private String adName;
    private String adCode;

    public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
        this.poiId = poiId;
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    public String getPoiId() {
        return poiId;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(poiId);
        dest.writeParcelable(latLonPoint, flags);
        dest.writeString(title);
        dest.writeString(snippet);
        dest.writeString(provinceCode);
        dest.writeString(provinceName);
        dest.writeString(cityName);
        dest.writeString(cityCode);
        dest.writeString(adName);
        dest.writeString(adCode);
    }

    public static final Creator<PoiItem> CREATOR = new Creator<PoiItem>() {
        @Override
        public PoiItem createFromParcel(Parcel in) {
            // Reads fields in exactly the order writeToParcel writes them, relying on
            // left-to-right argument evaluation; the point comes back as a nested parcelable
            // through LatLonPoint's class loader.
            PoiItem item = new PoiItem(in.readString(),
                    in.readParcelable(LatLonPoint.class.getClassLoader()), in.readString(), in.readString());
            item.provinceCode = in.readString();
            item.provinceName = in.readString();
            item.cityName = in.readString();
            item.cityCode = in.readString();
            item.adName = in.readString();
            item.adCode = in.readString();
            return item;
        }

        @Override
        public PoiItem[] newArray(int size) {
            return new PoiItem[size];
        }
    };
}
