package com.selraria.nongxin.cn.entity;

/**
 * One home banner. type (text) says what a tap does: "0" nothing, "1" open value as a web page
 * shared as share_url, "2" the job module, "3" country tour, "4" labour, "5" the country-tour
 * store value, "6" the membership page.
 */
public class AppBanner {

    public String id;
    /**
     * Image url.
     */
    public String path;
    public String type;
    public String value;
    public String share_url;

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }
}
