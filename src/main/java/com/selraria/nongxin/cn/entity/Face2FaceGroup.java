package com.selraria.nongxin.cn.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A face-to-face group found by number and location: its id (used to enter it) and the members
 * gathered so far. Parcelable so it can be passed to the member screen under "group".
 */
public class Face2FaceGroup implements Parcelable {

    public String id;
    public List<Face2FaceMemeber> uinfos;

    public Face2FaceGroup() {
    }

    protected Face2FaceGroup(Parcel in) {
        id = in.readString();
        uinfos = in.createTypedArrayList(Face2FaceMemeber.CREATOR);
    }

    public static final Creator<Face2FaceGroup> CREATOR = new Creator<Face2FaceGroup>() {
        @Override
        public Face2FaceGroup createFromParcel(Parcel in) {
            return new Face2FaceGroup(in);
        }

        @Override
        public Face2FaceGroup[] newArray(int size) {
            return new Face2FaceGroup[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeTypedList(uinfos);
    }
}
