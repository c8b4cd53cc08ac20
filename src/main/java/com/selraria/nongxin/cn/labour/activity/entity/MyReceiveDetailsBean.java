/*
 * Holds a link plus one nested job object; the getters hand back the stored references without
 * copying them.
 */
package com.selraria.nongxin.cn.labour.activity.entity;

/**
 * Detail of a received invitation (loadInviteInfo): the invited odd job and its share link.
 */
public class MyReceiveDetailsBean {

    public String share_url;
    /**
     * An object field, so it is null when the detail comes without a job; every job field is read
     * through it.
     */
    public TemporaryBean temporary;

    public String getShare_url() {
        return share_url;
    }

    public TemporaryBean getTemporary() {
        return temporary;
    }

    /**
     * The odd job; lat and lng are text as MapRouteUtil.showLocation takes them.
     */
    public static class TemporaryBean {

        public String position_name;
        public String content;
        public String contacts;
        public String address;
        /**
         * The coordinates stay text end to end; nothing here parses them or checks their range.
         */
        public String lat;
        public String lng;
        public String start_time;
        public String end_time;
        /**
         * need_number is an int and reads 0 when absent.
         */
        public int need_number;
        /**
         * Money is text, not a number, so no rounding happens in this class.
         */
        public String all_money;
        public String created_at;

        public String getPosition_name() {
            return position_name;
        }

        public String getContent() {
            return content;
        }

        public String getContacts() {
            return contacts;
        }

        public String getAddress() {
            return address;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public int getNeed_number() {
            return need_number;
        }

        public String getAll_money() {
            return all_money;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
