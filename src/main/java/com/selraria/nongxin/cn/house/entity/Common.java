/*
 * A name and integer value pair that a picker displays by its name and that can travel in a
 * Parcel.
 */
package com.selraria.nongxin.cn.house.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.contrarywind.interfaces.IPickerViewData;

public class Common implements IPickerViewData, Parcelable {
    public String name;
    public int value;

    @Override
    public String getPickerViewText() {
        return name;
    }

    public Common(Parcel parcel) {
        this.name = parcel.readString();
        this.value = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeInt(value);
    }

    public static final Creator<Common> CREATOR = new Creator<Common>() {
        @Override
        public Common createFromParcel(Parcel parcel) {
            return new Common(parcel);
        }

        @Override
        public Common[] newArray(int size) {
            return new Common[size];
        }
    };

    public Common(String name, int value) {
        this.name = name;
        this.value = value;
    }
}
