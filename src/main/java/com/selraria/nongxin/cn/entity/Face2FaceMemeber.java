/*
 * Holds one face-to-face group member and moves it through a Parcel, so whole member lists can
 * ride inside a Face2FaceGroup.
 */
package com.selraria.nongxin.cn.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One user who joined a face-to-face group: IM account (used for the avatar) and name.
 */
public class Face2FaceMemeber implements Parcelable {

    public String accid;
    public String name;

    public Face2FaceMemeber() {
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them; changing one side alone would
     * swap accid and name.
     */
    protected Face2FaceMemeber(Parcel in) {
        accid = in.readString();
        name = in.readString();
    }

    public static final Creator<Face2FaceMemeber> CREATOR = new Creator<Face2FaceMemeber>() {
        @Override
        public Face2FaceMemeber createFromParcel(Parcel in) {
            return new Face2FaceMemeber(in);
        }

        @Override
        public Face2FaceMemeber[] newArray(int size) {
            return new Face2FaceMemeber[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accid);
        dest.writeString(name);
    }
}
