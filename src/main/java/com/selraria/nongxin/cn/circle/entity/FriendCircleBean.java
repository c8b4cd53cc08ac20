package com.selraria.nongxin.cn.circle.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selraria.nongxin.cn.base.entity.AttachFileBean;
import com.selraria.nongxin.cn.base.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One friend-circle post (moment): text, pictures or a video, the place it was posted from, its
 * author, counters and whether the current user has praised it. Parcelable so lists, the contact
 * album strip and the detail screen can pass it under "data".
 * <p>
 * type: 1 text, 2 pictures, 3 video. The layout type ({@link #getItemType()}) is the same except
 * that a picture post with exactly one picture is 4, shown at the picture's own size.
 */
public class FriendCircleBean implements Parcelable, MultiItemEntity {

    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VIDEO = 3;
    /**
     * Layout type of a picture post with a single picture.
     */
    public static final int TYPE_ONE_IMAGE = 4;

    public int id;
    /**
     * Author's user id.
     */
    public String uid;
    public int type;
    public String texts;
    public String latitude;
    public String longitude;
    public String address;
    public String created_at;
    /**
     * Counters as text, as the server sends them.
     */
    public String praise_quantity;
    public String comment_quantity;
    /**
     * Positive when the current user has praised the post.
     */
    public int user_praise;
    public String share_url;
    public UserBean user;
    /**
     * Pictures, or for a video post the video file and its thumbnail picture.
     */
    public List<AttachFileBean> attach;

    public FriendCircleBean() {
    }

    protected FriendCircleBean(Parcel in) {
        id = in.readInt();
        uid = in.readString();
        type = in.readInt();
        texts = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        address = in.readString();
        created_at = in.readString();
        praise_quantity = in.readString();
        comment_quantity = in.readString();
        user_praise = in.readInt();
        share_url = in.readString();
        user = in.readParcelable(UserBean.class.getClassLoader());
        attach = in.createTypedArrayList(AttachFileBean.CREATOR);
    }

    @Override
    public int getItemType() {
        if (type == TYPE_IMAGE && attach != null && attach.size() == 1) {
            return TYPE_ONE_IMAGE;
        }
        return type;
    }

    public boolean isPraised() {
        return user_praise > 0;
    }

    /**
     * Flips the current user's praise and moves the praise count by one accordingly.
     */
    public void togglePraise() {
        if (user_praise > 0) {
            user_praise = 0;
            praise_quantity = String.valueOf(Math.max(0, StringUtil.parseInt(praise_quantity, 1) - 1));
        } else {
            user_praise = 1;
            praise_quantity = String.valueOf(StringUtil.parseInt(praise_quantity, 0) + 1);
        }
    }

    private static boolean isVideoFile(AttachFileBean file) {
        return file.isVideo || file.attach_type == AttachFileBean.TYPE_VIDEO;
    }

    /**
     * The first picture attachment: the thumbnail of a video post, or the picture of a
     * single-picture post with its size. Null when there is none.
     */
    public AttachFileBean getVideoThumbFile() {
        if (attach != null) {
            for (AttachFileBean file : attach) {
                if (file != null && !isVideoFile(file)) {
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * Path of the post's video, null when it has none.
     */
    public String getVideoPath() {
        if (attach != null) {
            for (AttachFileBean file : attach) {
                if (file != null && isVideoFile(file)) {
                    return file.path;
                }
            }
        }
        return null;
    }

    /**
     * Path of the video thumbnail (or single picture), null when there is none.
     */
    public String getVideoThumb() {
        AttachFileBean file = getVideoThumbFile();
        return file == null ? null : file.path;
    }

    /**
     * Picture paths in attachment order, without the video file.
     */
    public List<String> getThumbList() {
        List<String> list = new ArrayList<>();
        if (attach != null) {
            for (AttachFileBean file : attach) {
                if (file != null && !isVideoFile(file)) {
                    list.add(file.path);
                }
            }
        }
        return list;
    }

    public int getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public int getType() {
        return type;
    }

    public String getTexts() {
        return texts;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getPraise_quantity() {
        return praise_quantity;
    }

    public String getComment_quantity() {
        return comment_quantity;
    }

    public String getShareUrl() {
        return share_url;
    }

    public UserBean getUser() {
        return user;
    }

    public String getNickName() {
        return user == null ? null : user.nickname;
    }

    public String getAvatar() {
        return user == null ? null : user.avatar;
    }

    public List<AttachFileBean> getAttach() {
        return attach;
    }

    public static final Creator<FriendCircleBean> CREATOR = new Creator<FriendCircleBean>() {
        @Override
        public FriendCircleBean createFromParcel(Parcel in) {
            return new FriendCircleBean(in);
        }

        @Override
        public FriendCircleBean[] newArray(int size) {
            return new FriendCircleBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(uid);
        dest.writeInt(type);
        dest.writeString(texts);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(address);
        dest.writeString(created_at);
        dest.writeString(praise_quantity);
        dest.writeString(comment_quantity);
        dest.writeInt(user_praise);
        dest.writeString(share_url);
        dest.writeParcelable(user, flags);
        dest.writeTypedList(attach);
    }

    /**
     * The post's author.
     */
    public static class UserBean implements Parcelable {

        public String id;
        public String nickname;
        public String avatar;

        public UserBean() {
        }

        protected UserBean(Parcel in) {
            id = in.readString();
            nickname = in.readString();
            avatar = in.readString();
        }

        public String getId() {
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
            dest.writeString(id);
            dest.writeString(nickname);
            dest.writeString(avatar);
        }
    }
}
