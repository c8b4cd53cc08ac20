package com.selraria.nongxin.cn.entity;

/**
 * One buyable privilege package. has "1" when the user owns it, in which case user_packages
 * tells what is left: remaining uses when billing_model is "1", otherwise the end date.
 */
public class PrivilegeSubBean {

    /**
     * Package id, sent as biz_param when paying.
     */
    public String id;
    public String name;
    /**
     * Price in yuan as text.
     */
    public String price;
    public String has;
    public UserPackagesBean user_packages;

    /**
     * The user's holding of this package.
     */
    public static class UserPackagesBean {

        public String billing_model;
        /**
         * Remaining uses for per-use packages.
         */
        public String times;
        /**
         * End time as unix seconds, for time-based packages.
         */
        public String ended_at;
    }
}
