/*
 * Represents a node in an industry tree that the adapter library can show as an expandable,
 * multi-type list. depth serves as both the item's view type and its level, children are its
 * sub-items, and mExpandable records whether the node is expanded. As a Parcelable, it nests its
 * children recursively through writeTypedList and readTypedList using the same CREATOR.
 */
package com.selraria.nongxin.cn.job.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class JobIndustry implements
    Parcelable, MultiItemEntity, IExpandable<JobIndustry> {

    public String id;
    public String key;
    public String name;
    public String title;// 行业名称
    public String parent_id;
    public int depth;
    public List<JobIndustry> children;
    /**
     * Expansion state is not written to the parcel, so an instance rebuilt from one always starts
     * collapsed.
     */
    public boolean mExpandable = false;// default is false

    public JobIndustry() {}

    public JobIndustry(String name) {
        this.name = name;
    }

    public JobIndustry(Parcel in) {
        this.id = in.readString();
        this.key = in.readString();
        this.name = in.readString();
        this.title = in.readString();
        this.parent_id = in.readString();
        this.depth = in.readInt();
        // children is always null at this point, so every parcel-built node gets a list before
        // readTypedList fills it with child nodes built by CREATOR.
        if (this.children == null) {
            this.children = new ArrayList<>();
        }
        in.readTypedList(this.children, CREATOR);
    }

    public static final Creator<JobIndustry> CREATOR = new Creator<JobIndustry>() {
        @Override
        public JobIndustry createFromParcel(Parcel source) {
            return new JobIndustry(source);
        }

        @Override
        public JobIndustry[] newArray(int size) {
            return new JobIndustry[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.key);
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeString(this.parent_id);
        dest.writeInt(this.depth);
        dest.writeTypedList(this.children);
    }

    @Override
    public int getItemType() {
        return depth;
    }

    @Override
    public int getLevel() {
        return depth;
    }

    @Override
    public List<JobIndustry> getSubItems() {
        return children;
    }

    @Override
    public boolean isExpanded() {
        return mExpandable;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpandable = expanded;
    }
}
