/* Stand-in for PictureSelector 2.x's LocalMedia (not served by any registry): one picked file,
 * its path, its type string ("image/jpeg", "video/mp4", ...) and its PictureMimeType kind.
 * The stand-in picker never compresses, so the original path is always the one to use. */
package com.luck.picture.lib.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalMedia implements Parcelable {

    private String path;
    private String pictureType;
    private int mimeType;

    public LocalMedia() {
    }

    protected LocalMedia(Parcel in) {
        path = in.readString();
        pictureType = in.readString();
        mimeType = in.readInt();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPictureType() {
        return pictureType;
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }

    public int getMimeType() {
        return mimeType;
    }

    public void setMimeType(int mimeType) {
        this.mimeType = mimeType;
    }

    /** Always false: the stand-in picker makes no compressed copies. */
    public boolean isCompressed() {
        return false;
    }

    /** Always null, see {@link #isCompressed()}. */
    public String getCompressPath() {
        return null;
    }

    /** The path to upload or show: the original one, as nothing is compressed. */
    public String getFinalPath() {
        return path;
    }

    /** Always 0: the stand-in picker does not read media durations. */
    public long getDuration() {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(pictureType);
        dest.writeInt(mimeType);
    }

    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        @Override
        public LocalMedia createFromParcel(Parcel in) {
            return new LocalMedia(in);
        }

        @Override
        public LocalMedia[] newArray(int size) {
            return new LocalMedia[size];
        }
    };
}
