package com.selraria.nongxin.cn.job.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Node of the three-level position tree of jobs (JobActions.ACTION_POSITION_LIST) and of labour
 * (POSITION_LIST). ATChooseJobPosition and ATChooseNeedPosition return the chosen leaf under the "data" extra. depth is not sent by the server: the search list
 * sets it on a clone to the "first - second" level names.
 */
public class Position implements Parcelable {

    public String id;
    public String name;
    public String depth;
    public List<Position> children;

    public Position() {
    }

    /**
     * Reads id, name, depth, then children, the order writeToParcel writes them.
     */
    public Position(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.depth = in.readString();
        this.children = new ArrayList<>();
        in.readTypedList(this.children, CREATOR);
    }

    public static final Creator<Position> CREATOR = new Creator<Position>() {
        @Override
        public Position createFromParcel(Parcel source) {
            return new Position(source);
        }

        @Override
        public Position[] newArray(int size) {
            return new Position[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.depth);
        dest.writeTypedList(this.children);
    }
}
