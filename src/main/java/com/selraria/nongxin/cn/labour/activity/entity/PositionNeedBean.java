package com.selraria.nongxin.cn.labour.activity.entity;

import com.selraria.nongxin.cn.job.entity.Position;

/**
 * What a publish form picked on its own: the position from ATChooseNeedPosition and the place from
 * the location chooser. Every field stays null until picked; latitude and longitude are decimal
 * text as the publish requests take them.
 */
public class PositionNeedBean {

    public Position position;
    public String address;
    public String procode;
    public String citycode;
    public String areacode;
    public String latitude;
    public String longitude;

    public Position getPosition() {
        return position;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setProcode(String procode) {
        this.procode = procode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
