package com.selraria.nongxin.cn.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of the app update check: the newest version's name, code, notes and APK url. The
 * update flag is set locally by the check logic, not read from the server. Parcelable so the
 * upgrade dialogs and UpgradeService receive it under "data".
 */
public class VersionBean implements Parcelable {

    /**
     * Version name shown to the user, e.g. "2.1.0".
     */
    public String name;
    /**
     * Version code as text; compared with the saved one to avoid prompting too often.
     */
    public String code;
    /**
     * Release notes.
     */
    public String info;
    /**
     * APK download url.
     */
    public String url;
    /**
     * 1 when the update must be installed before the app can be used.
     */
    public int force;
    /**
     * Whether an update should be offered; set through {@link #setHasUpdate(boolean)}.
     */
    public boolean hasUpdate;

    public VersionBean() {
    }

    protected VersionBean(Parcel in) {
        name = in.readString();
        code = in.readString();
        info = in.readString();
        url = in.readString();
        force = in.readInt();
        hasUpdate = in.readByte() != 0;
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public boolean hasUpdate() {
        return hasUpdate;
    }

    public boolean forceUpgrade() {
        return force == 1;
    }

    public static final Creator<VersionBean> CREATOR = new Creator<VersionBean>() {
        @Override
        public VersionBean createFromParcel(Parcel in) {
            return new VersionBean(in);
        }

        @Override
        public VersionBean[] newArray(int size) {
            return new VersionBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(info);
        dest.writeString(url);
        dest.writeInt(force);
        dest.writeByte((byte) (hasUpdate ? 1 : 0));
    }
}
