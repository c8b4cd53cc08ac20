/*
 * Describes one attachment, with a remote key in path, a device path in localPath, pixel size, a
 * type code and upload and video flags. getFinalPath picks which of the two paths to use and turns
 * the remote key into a full URL under AppConfig.QINIU_URL. The class is Parcelable so it can be
 * passed between Android components. fastjson's JSONField annotations keep localPath and isVideo
 * out of serialized JSON, while the parcel still carries them.
 */
package com.selraria.nongxin.cn.base.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selraria.nongxin.route.constants.AppConfig;

import com.alibaba.fastjson.annotation.JSONField;

public class AttachFileBean implements Parcelable {

    /**
     * Codes meant for attach_type; nothing in this class checks that attach_type holds one of
     * them.
     */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_VIDEO_TAKE = 5;

    public int id;
    public String path;
    @JSONField(serialize = false)
    public String localPath;
    public int width;
    public int height;
    @JSONField(serialize = false)
    public boolean isVideo;

    public int attach_type;
    public boolean uploaded;

    public int getAttach_type() {
        return attach_type;
    }

    /**
     * A non-empty path wins, so path "a.jpg" gives AppConfig.QINIU_URL + "/a.jpg"; a null or empty
     * path returns localPath as it is, which may itself be null.
     */
    public String getFinalPath(){
        if (!TextUtils.isEmpty(path)){
            return AppConfig.QINIU_URL + "/" + path;
        }else {
            return localPath;
        }
    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setAttach_type(int attach_type) {
        this.attach_type = attach_type;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public AttachFileBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields go out in a fixed order that the Parcel constructor reads back one for one, so adding
     * or moving a field means changing both; booleans travel as a byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.path);
        dest.writeString(this.localPath);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeByte(this.isVideo ? (byte) 1 : (byte) 0);
        dest.writeInt(this.attach_type);
        dest.writeByte(this.uploaded ? (byte) 1 : (byte) 0);
    }

    public AttachFileBean(Parcel in) {
        this.id = in.readInt();
        this.path = in.readString();
        this.localPath = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.isVideo = in.readByte() != 0;
        this.attach_type = in.readInt();
        this.uploaded = in.readByte() != 0;
    }

    public static final Parcelable.Creator<AttachFileBean> CREATOR = new Parcelable.Creator<AttachFileBean>() {
        @Override
        public AttachFileBean createFromParcel(Parcel source) {
            return new AttachFileBean(source);
        }

        @Override
        public AttachFileBean[] newArray(int size) {
            return new AttachFileBean[size];
        }
    };
}
