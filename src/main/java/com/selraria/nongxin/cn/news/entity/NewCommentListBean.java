/*
 * A Parcelable comment record holding ids, three counters, the viewer's own praise and report
 * flags, timestamps, and three nested Parcelables: a sender, a recipient and a parent with its own
 * content. togglePraise flips the viewer's praise flag and moves praise_quantity by one in step,
 * so a list can update after a like or unlike without reloading. writeToParcel and the Parcel
 * constructor walk the twenty fields in one fixed order, with the scalar fields first and the
 * three nested objects last. Each nested object is read with its own class loader.
 */
package com.selraria.nongxin.cn.news.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.selraria.nongxin.cn.base.utils.StringUtil;

public class NewCommentListBean implements Parcelable {

    public int id;
    public int nid;
    public int type;
    public String content;
    public int from_uid;
    public int cid;
    public int pid;
    /**
     * Changed locally only by togglePraise, which keeps it one step in line with user_praise.
     */
    public int praise_quantity;
    public int comment_quantity;
    public int report_quantity;
    public int to_uid;
    public String created_at;
    public String updated_at;
    /**
     * togglePraise treats any value above 0 as liked. It writes back only 0 or 1.
     */
    public int user_praise;
    public int user_report;
    public String created_at_name;
    public String updated_at_name;
    public FromUserBean from_user;
    public ToUserBean to_user;
    public ParentBean parent;

    /**
     * Leaves every int at 0 and every reference null, so a new instance counts as not liked and
     * has no nested users or parent.
     */
    public NewCommentListBean() {
    }

    public int getCid() {
        return cid;
    }

    public int getComment_quantity() {
        return comment_quantity;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getCreated_at_name() {
        return created_at_name;
    }

    public int getFrom_uid() {
        return from_uid;
    }

    public FromUserBean getFrom_user() {
        return from_user;
    }

    public int getId() {
        return id;
    }

    public int getNid() {
        return nid;
    }

    public ParentBean getParent() {
        return parent;
    }

    public int getPid() {
        return pid;
    }

    public int getPraise_quantity() {
        return praise_quantity;
    }

    public int getReport_quantity() {
        return report_quantity;
    }

    public int getTo_uid() {
        return to_uid;
    }

    public ToUserBean getTo_user() {
        return to_user;
    }

    public int getType() {
        return type;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getUpdated_at_name() {
        return updated_at_name;
    }

    public int getUser_praise() {
        return user_praise;
    }

    public int getUser_report() {
        return user_report;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setComment_quantity(int comment_quantity) {
        this.comment_quantity = comment_quantity;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setCreated_at_name(String created_at_name) {
        this.created_at_name = created_at_name;
    }

    public void setFrom_uid(int from_uid) {
        this.from_uid = from_uid;
    }

    public void setFrom_user(FromUserBean from_user) {
        this.from_user = from_user;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNid(int nid) {
        this.nid = nid;
    }

    public void setParent(ParentBean parent) {
        this.parent = parent;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setPraise_quantity(int praise_quantity) {
        this.praise_quantity = praise_quantity;
    }

    public void setReport_quantity(int report_quantity) {
        this.report_quantity = report_quantity;
    }

    public void setTo_uid(int to_uid) {
        this.to_uid = to_uid;
    }

    public void setTo_user(ToUserBean to_user) {
        this.to_user = to_user;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setUpdated_at_name(String updated_at_name) {
        this.updated_at_name = updated_at_name;
    }

    public void setUser_praise(int user_praise) {
        this.user_praise = user_praise;
    }

    public void setUser_report(int user_report) {
        this.user_report = user_report;
    }

    /**
     * 切换点赞状态
     * user_praise: 0-》1，praise_quantity ++,
     * user_praise: 1-》0，praise_quantity --,
     */
    public void togglePraise() {
        // Any positive value, for example 2, counts as liked and leads to the unlike branch. Zero
        // and negative values lead to the like branch.
        if (user_praise > 0) {
            user_praise = 0;
            // The count goes through StringUtil.parseInt with 1 as its second argument before the
            // decrement. For example, if user_praise is 1 and the parsed count is 5, the result is
            // user_praise 0 and count 4.
            setPraise_quantity(StringUtil.parseInt(praise_quantity, 1) - 1);
        } else {
            user_praise = 1;
            // The same call is made with 0 as its second argument before the increment. Continuing
            // the example, toggling again gives user_praise 1 and count 5.
            setPraise_quantity(StringUtil.parseInt(praise_quantity, 0) + 1);
        }
    }

    /**
     * Used by Android to rebuild comments, for example a parcelled list of them.
     */
    public static final Parcelable.Creator<NewCommentListBean> CREATOR = new Parcelable.Creator<NewCommentListBean>() {
        @Override
        public NewCommentListBean createFromParcel(Parcel source) {
            return new NewCommentListBean(source);
        }

        @Override
        public NewCommentListBean[] newArray(int size) {
            return new NewCommentListBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format and must match the Parcel constructor field for field. A
        // new field must be added at the same position in both places.
        dest.writeInt(this.id);
        dest.writeInt(this.nid);
        dest.writeInt(this.type);
        dest.writeString(this.content);
        dest.writeInt(this.from_uid);
        dest.writeInt(this.cid);
        dest.writeInt(this.pid);
        dest.writeInt(this.praise_quantity);
        dest.writeInt(this.comment_quantity);
        dest.writeInt(this.report_quantity);
        dest.writeInt(this.to_uid);
        dest.writeString(this.created_at);
        dest.writeString(this.updated_at);
        dest.writeInt(this.user_praise);
        dest.writeInt(this.user_report);
        dest.writeString(this.created_at_name);
        dest.writeString(this.updated_at_name);
        // writeParcelable stores each nested object's class name, or a null marker, so from_user,
        // to_user and parent may each be null.
        dest.writeParcelable(this.from_user, flags);
        dest.writeParcelable(this.to_user, flags);
        dest.writeParcelable(this.parent, flags);
    }

    public NewCommentListBean(Parcel in) {
        this.id = in.readInt();
        this.nid = in.readInt();
        this.type = in.readInt();
        this.content = in.readString();
        this.from_uid = in.readInt();
        this.cid = in.readInt();
        this.pid = in.readInt();
        this.praise_quantity = in.readInt();
        this.comment_quantity = in.readInt();
        this.report_quantity = in.readInt();
        this.to_uid = in.readInt();
        this.created_at = in.readString();
        this.updated_at = in.readString();
        this.user_praise = in.readInt();
        this.user_report = in.readInt();
        this.created_at_name = in.readString();
        this.updated_at_name = in.readString();
        // Each nested object is read with its own class's loader, so the class name written by
        // writeParcelable can be resolved to the right CREATOR.
        this.from_user = in.readParcelable(FromUserBean.class.getClassLoader());
        this.to_user = in.readParcelable(ToUserBean.class.getClassLoader());
        this.parent = in.readParcelable(ParentBean.class.getClassLoader());
    }

    /**
     * The nested parent record: an id, content and four timestamp strings, with no user data. Its
     * fields are written and read as id, content, created_at, updated_at, created_at_name,
     * updated_at_name.
     */
    public static class ParentBean implements Parcelable {

        public int id;
        public String content;
        public String created_at;
        public String updated_at;
        public String created_at_name;
        public String updated_at_name;

        public ParentBean() {
        }

        public String getContent() {
            return content;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getCreated_at_name() {
            return created_at_name;
        }

        public int getId() {
            return id;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public String getUpdated_at_name() {
            return updated_at_name;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setCreated_at_name(String created_at_name) {
            this.created_at_name = created_at_name;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public void setUpdated_at_name(String updated_at_name) {
            this.updated_at_name = updated_at_name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.content);
            dest.writeString(this.created_at);
            dest.writeString(this.updated_at);
            dest.writeString(this.created_at_name);
            dest.writeString(this.updated_at_name);
        }

        /**
         * The read order here must match writeToParcel just above.
         */
        public ParentBean(Parcel in) {
            this.id = in.readInt();
            this.content = in.readString();
            this.created_at = in.readString();
            this.updated_at = in.readString();
            this.created_at_name = in.readString();
            this.updated_at_name = in.readString();
        }

        public static final Creator<ParentBean> CREATOR = new Creator<ParentBean>() {
            @Override
            public ParentBean createFromParcel(Parcel source) {
                return new ParentBean(source);
            }

            @Override
            public ParentBean[] newArray(int size) {
                return new ParentBean[size];
            }
        };
    }

    /**
     * The recipient of a comment. It has the same four fields and parcel order as FromUserBean. It
     * is a separate class, so readParcelable in the outer constructor must be given this class's
     * loader, and changes here do not affect the sender type.
     */
    public static class ToUserBean implements Parcelable {
        public static final Creator<ToUserBean> CREATOR = new Creator<ToUserBean>() {
            @Override
            public ToUserBean createFromParcel(Parcel source) {
                return new ToUserBean(source);
            }

            @Override
            public ToUserBean[] newArray(int size) {
                return new ToUserBean[size];
            }
        };

        public int id;
        public String nickname;
        public int gender;
        public String avatar;

        public ToUserBean() {
        }

        public String getAvatar() {
            return avatar;
        }

        public int getGender() {
            return gender;
        }

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here must match the ToUserBean(Parcel) constructor: int, string, int,
            // string.
            dest.writeInt(this.id);
            dest.writeString(this.nickname);
            dest.writeInt(this.gender);
            dest.writeString(this.avatar);
        }

        public ToUserBean(Parcel in) {
            this.id = in.readInt();
            this.nickname = in.readString();
            this.gender = in.readInt();
            this.avatar = in.readString();
        }
    }

    /**
     * The sender of a comment, parcelled as id, nickname, gender, avatar, the same as ToUserBean.
     */
    public static class FromUserBean implements Parcelable {
        public static final Creator<FromUserBean> CREATOR = new Creator<FromUserBean>() {
            @Override
            public FromUserBean createFromParcel(Parcel source) {
                return new FromUserBean(source);
            }

            @Override
            public FromUserBean[] newArray(int size) {
                return new FromUserBean[size];
            }
        };

        public int id;
        public String nickname;
        public int gender;
        public String avatar;

        public FromUserBean() {
        }

        public String getAvatar() {
            return avatar;
        }

        public int getGender() {
            return gender;
        }

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here must match the FromUserBean(Parcel) constructor below.
            dest.writeInt(this.id);
            dest.writeString(this.nickname);
            dest.writeInt(this.gender);
            dest.writeString(this.avatar);
        }

        public FromUserBean(Parcel in) {
            this.id = in.readInt();
            this.nickname = in.readString();
            this.gender = in.readInt();
            this.avatar = in.readString();
        }
    }
}
