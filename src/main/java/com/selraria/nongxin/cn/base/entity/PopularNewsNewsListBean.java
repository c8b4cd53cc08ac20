package com.selraria.nongxin.cn.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.selraria.nongxin.cn.base.utils.StringUtil;

import java.util.List;

/**
 * One headline-news post (text, pictures, video, short video or rich text) with its author,
 * attachments, counters and the current user's praise/follow state. Parcelable so lists and
 * detail screens can pass it under "data".
 * <p>
 * type: 1 text, 2 pictures, 3 video, 4 rich text, 5 short video. The list layout type
 * ({@link #getItemType()}) is the same except that a picture post with exactly one picture is 6.
 */
public class PopularNewsNewsListBean implements Parcelable, MultiItemEntity {

    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_RICH_TEXT = 4;
    public static final int TYPE_VIDEO_TAKE = 5;
    /**
     * Layout type of a picture post with a single picture.
     */
    public static final int TYPE_ONE_IMAGE = 6;

    public int id;
    /**
     * Author's user id.
     */
    public int uid;
    public int type;
    /**
     * Category id.
     */
    public String cid;
    public String title;
    public String content;
    public String summary;
    /**
     * Positive when the post is pinned to the top.
     */
    public int is_top;
    public String created_at;
    public String created_at_name;
    /**
     * Counters as text; the setters store the given number.
     */
    public String praise_quantity;
    public String comment_quantity;
    /**
     * Positive when the current user has praised the post.
     */
    public int user_praise;
    /**
     * Whether the current user follows the author.
     */
    public boolean is_follow;
    public String share_url;
    public UserBean user;
    /**
     * Pictures, or for video posts the video (path) with its thumbnail (thumb_image).
     */
    public List<AttachBean> attach;
    /**
     * Related posts shown under the detail.
     */
    public List<RecommendBean> recommend;
    /**
     * Picture urls in attachment order, filled locally after loading.
     */
    public List<String> thumbList;

    public PopularNewsNewsListBean() {
    }

    protected PopularNewsNewsListBean(Parcel in) {
        id = in.readInt();
        uid = in.readInt();
        type = in.readInt();
        cid = in.readString();
        title = in.readString();
        content = in.readString();
        summary = in.readString();
        is_top = in.readInt();
        created_at = in.readString();
        created_at_name = in.readString();
        praise_quantity = in.readString();
        comment_quantity = in.readString();
        user_praise = in.readInt();
        is_follow = in.readByte() != 0;
        share_url = in.readString();
        user = in.readParcelable(UserBean.class.getClassLoader());
        attach = in.createTypedArrayList(AttachBean.CREATOR);
        recommend = in.createTypedArrayList(RecommendBean.CREATOR);
        thumbList = in.createStringArrayList();
    }

    @Override
    public int getItemType() {
        if (type == TYPE_IMAGE && attach != null && attach.size() == 1) {
            return TYPE_ONE_IMAGE;
        }
        return type;
    }

    public boolean isVideo() {
        return type == TYPE_VIDEO || type == TYPE_VIDEO_TAKE;
    }

    public boolean isRichText() {
        return type == TYPE_RICH_TEXT;
    }

    public boolean isTop() {
        return is_top > 0;
    }

    public boolean isPraise() {
        return user_praise > 0;
    }

    /**
     * Flips the current user's praise and moves the praise count by one accordingly.
     */
    public void togglePraise() {
        if (user_praise > 0) {
            user_praise = 0;
            setPraise_quantity(Math.max(0, StringUtil.parseInt(praise_quantity, 1) - 1));
        } else {
            user_praise = 1;
            setPraise_quantity(StringUtil.parseInt(praise_quantity, 0) + 1);
        }
    }

    /**
     * The first attachment, which for video posts holds the video and its thumbnail and for a
     * single-picture post the picture with its size; null when there is none.
     */
    public AttachBean getVideoThumbFile() {
        if (attach != null && !attach.isEmpty()) {
            return attach.get(0);
        }
        return null;
    }

    /**
     * Url of the post's video, null when there is no attachment.
     */
    public String getVideoPath() {
        AttachBean file = getVideoThumbFile();
        return file == null ? null : file.getPath();
    }

    /**
     * Url of the video thumbnail, null when there is no attachment.
     */
    public String getVideoThumb() {
        AttachBean file = getVideoThumbFile();
        return file == null ? null : file.getThumb_image();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public int getType() {
        return type;
    }

    public String getCid() {
        return cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSummary() {
        return summary;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getCreated_at_name() {
        return created_at_name;
    }

    public String getPraise_quantity() {
        return praise_quantity;
    }

    public void setPraise_quantity(int praise_quantity) {
        this.praise_quantity = String.valueOf(praise_quantity);
    }

    public String getComment_quantity() {
        return comment_quantity;
    }

    public void setComment_quantity(int comment_quantity) {
        this.comment_quantity = String.valueOf(comment_quantity);
    }

    public int getUser_praise() {
        return user_praise;
    }

    public void setUser_praise(int user_praise) {
        this.user_praise = user_praise;
    }

    public boolean isFollow() {
        return is_follow;
    }

    public void setFollow(boolean follow) {
        this.is_follow = follow;
    }

    public String getShareUrl() {
        return share_url;
    }

    public UserBean getUser() {
        return user;
    }

    public List<AttachBean> getAttach() {
        return attach;
    }

    public List<RecommendBean> getRecommend() {
        return recommend;
    }

    public List<String> getThumbList() {
        return thumbList;
    }

    public void setThumbList(List<String> thumbList) {
        this.thumbList = thumbList;
    }

    public static final Creator<PopularNewsNewsListBean> CREATOR = new Creator<PopularNewsNewsListBean>() {
        @Override
        public PopularNewsNewsListBean createFromParcel(Parcel in) {
            return new PopularNewsNewsListBean(in);
        }

        @Override
        public PopularNewsNewsListBean[] newArray(int size) {
            return new PopularNewsNewsListBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(uid);
        dest.writeInt(type);
        dest.writeString(cid);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(summary);
        dest.writeInt(is_top);
        dest.writeString(created_at);
        dest.writeString(created_at_name);
        dest.writeString(praise_quantity);
        dest.writeString(comment_quantity);
        dest.writeInt(user_praise);
        dest.writeByte((byte) (is_follow ? 1 : 0));
        dest.writeString(share_url);
        dest.writeParcelable(user, flags);
        dest.writeTypedList(attach);
        dest.writeTypedList(recommend);
        dest.writeStringList(thumbList);
    }

    /**
     * The post's author.
     */
    public static class UserBean implements Parcelable {

        public int id;
        public String nickname;
        public String avatar;

        public UserBean() {
        }

        protected UserBean(Parcel in) {
            id = in.readInt();
            nickname = in.readString();
            avatar = in.readString();
        }

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
            @Override
            public UserBean createFromParcel(Parcel in) {
                return new UserBean(in);
            }

            @Override
            public UserBean[] newArray(int size) {
                return new UserBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(nickname);
            dest.writeString(avatar);
        }
    }

    /**
     * One attached file: a picture, or a video with its thumbnail. width and height are in pixels
     * and are rescaled locally to the display size after loading.
     */
    public static class AttachBean implements Parcelable {

        public int id;
        public String path;
        public String thumb_image;
        public int width;
        public int height;

        public AttachBean() {
        }

        protected AttachBean(Parcel in) {
            id = in.readInt();
            path = in.readString();
            thumb_image = in.readString();
            width = in.readInt();
            height = in.readInt();
        }

        public String getPath() {
            return path;
        }

        public String getThumb_image() {
            return thumb_image;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public static final Creator<AttachBean> CREATOR = new Creator<AttachBean>() {
            @Override
            public AttachBean createFromParcel(Parcel in) {
                return new AttachBean(in);
            }

            @Override
            public AttachBean[] newArray(int size) {
                return new AttachBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(path);
            dest.writeString(thumb_image);
            dest.writeInt(width);
            dest.writeInt(height);
        }
    }

    /**
     * A related post: its id, title and type (4 rich text, otherwise a plain post). The JSON keys
     * are id, title and type.
     */
    public static class RecommendBean implements Parcelable {

        @SerializedName("id")
        public int idX;
        @SerializedName("title")
        public String titleX;
        @SerializedName("type")
        public int typeX;

        public RecommendBean() {
        }

        protected RecommendBean(Parcel in) {
            idX = in.readInt();
            titleX = in.readString();
            typeX = in.readInt();
        }

        public int getIdX() {
            return idX;
        }

        public String getTitleX() {
            return titleX;
        }

        public int getTypeX() {
            return typeX;
        }

        public static final Creator<RecommendBean> CREATOR = new Creator<RecommendBean>() {
            @Override
            public RecommendBean createFromParcel(Parcel in) {
                return new RecommendBean(in);
            }

            @Override
            public RecommendBean[] newArray(int size) {
                return new RecommendBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(idX);
            dest.writeString(titleX);
            dest.writeInt(typeX);
        }
    }
}
