package com.selraria.nongxin.cn.news.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.selraria.nongxin.cn.news.ui.fragment.FragmentTab;

/**
 * One headline-news category (channel). Its id is also the list filter: the fixed pseudo
 * categories "type_follow" and "type_recommend" select the follow and recommend feeds.
 * Parcelable so the category list can be handed to the tab manager.
 */
public class PopularnewsCategoryBean implements Parcelable {

    /**
     * How many categories are shown as tabs when the user has not chosen any.
     */
    public static final int MAX_DEFAULT_TABS = 8;

    public String id;
    public String name;

    public PopularnewsCategoryBean() {
    }

    protected PopularnewsCategoryBean(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    /**
     * Builds the news list page of this category for the given city (may be null). The id is
     * passed as the list type; no search title is set.
     */
    public Fragment getFragment(CityBean city) {
        return FragmentTab.newInstance(null, id, city);
    }

    /**
     * Number of categories taken by default, see {@link #MAX_DEFAULT_TABS}.
     */
    public int getMax() {
        return MAX_DEFAULT_TABS;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static final Creator<PopularnewsCategoryBean> CREATOR = new Creator<PopularnewsCategoryBean>() {
        @Override
        public PopularnewsCategoryBean createFromParcel(Parcel in) {
            return new PopularnewsCategoryBean(in);
        }

        @Override
        public PopularnewsCategoryBean[] newArray(int size) {
            return new PopularnewsCategoryBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }
}
