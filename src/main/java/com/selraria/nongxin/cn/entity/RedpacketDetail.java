package com.selraria.nongxin.cn.entity;

import android.text.TextUtils;

import java.util.List;

/**
 * Detail of one red packet: who sent it, how much in how many shares, what is left, and the
 * grab records. type 2 is a group packet sent to the team to_id; anything else is personal.
 */
public class RedpacketDetail {

    public String id;
    /**
     * Sender's user id.
     */
    public String uid;
    public String to_id;
    public String type;
    /**
     * Blessing message.
     */
    public String message;
    public String amount;
    public int quantity;
    public int remainder_quantity;
    public String remainder_amount;
    public SenderBean sender;
    public List<RecordsBean> records;

    public boolean isGroupRP() {
        return "2".equals(type);
    }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getTo_id() {
        return to_id;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getAmount() {
        return amount;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getRemainder_quantity() {
        return remainder_quantity;
    }

    public String getRemainder_amount() {
        return remainder_amount;
    }

    public SenderBean getSender() {
        return sender;
    }

    public List<RecordsBean> getRecords() {
        return records;
    }

    /**
     * The sending user. The nickname may be rewritten locally to a contact alias or team card.
     */
    public static class SenderBean {

        public String id;
        public String nickname;
        public String truename;
        public String avatar;

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        /**
         * The (possibly rewritten) nickname, or the real name when no nickname is set.
         */
        public String getDisplayName() {
            return !TextUtils.isEmpty(nickname) ? nickname : truename;
        }
    }

    /**
     * One grab of the packet: who, how much and when (created_at is a unix time in seconds).
     */
    public static class RecordsBean {

        public String id;
        public String uid;
        public String amount;
        public String created_at;
        public UserBean user;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getAmount() {
            return amount;
        }

        public String getCreated_at() {
            return created_at;
        }

        public UserBean getUser() {
            return user;
        }

        /**
         * The grabber's display name, null when the record carries no user.
         */
        public String getName() {
            return user == null ? null : user.getNickname();
        }

        public String getAvatar() {
            return user == null ? null : user.getAvatar();
        }

        /**
         * The grabbing user. The nickname may be rewritten locally to a contact alias or team
         * card.
         */
        public static class UserBean {

            public String id;
            public String nickname;
            public String avatar;

            public String getId() {
                return id;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getAvatar() {
                return avatar;
            }
        }
    }
}
