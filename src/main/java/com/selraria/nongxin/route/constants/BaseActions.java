/*
 * Only constants: event ids grouped by feature in nested classes, one request-code group, and one
 * mutable seed. The event ids from 1 to 40 are all different across the groups, so an id alone
 * names its event; the request codes sit far above them, at 2001 to 2011.
 */
package com.selraria.nongxin.route.constants;

/**
 * Event ids shared by the modules, and the request codes of activity results. The *Actions
 * classes draw their ids from BASE_ACTION, above the fixed ids here and the per-screen ids
 * (which start at 101).
 */
public class BaseActions {

    /**
     * Not final, so it is read at run time rather than inlined, and it can't serve as a case label
     * in a switch; as a short it holds at most 32767.
     */
    public static short BASE_ACTION = 1000;

    /**
     * Kept outside the nested groups; it is the lowest event id.
     */
    public static final int LOGIN_OUT = 1;

    /**
     * The final int fields are compile-time constants inlined into the classes that read them, so
     * changing a value needs every module that uses it rebuilt.
     */
    public static class Common {
        public static final int ACTION_LOCATION_CHANGED = 2;
        public static final int ACTION_FRIENDS_CIRCLE_UNREAD_CHANGED = 3;
    }

    public static class Home {
        public static final int ACTION_LOCATION_CHANGED_REFRESH = 4;
        public static final int ACTION_REFRESH_DATA = 5;
    }

    public static class ContactsAction {
        public static final int ACTION_SEARCHBY_ACCOUNT = 6;
        public static final int ACTION_CHECK_PHONE_BOOK = 7;
    }

    public static class Face2Face {
        public static final int ACTION_FACE2FACE = 8;
        public static final int ACTION_ENTER_GROUP = 9;
    }

    public static class Health {
        public static final int ACTION_HEALTH_PACKAGES = 10;
        public static final int ACTION_BUY_HEALTH_PACKAGE = 11;
        public static final int ACTION_INDEX_LIST = 12;
        public static final int ACTION_ORDER_LIST = 13;
        public static final int ACTION_COMPLETE = 14;
    }

    public static class Store {
        public static final int ACTION_MY_ADDRESS = 15;
        public static final int ACTION_ADD_OR_EDIT_ADDRESS = 16;
        public static final int ACTION_DEL_ADDRESS = 17;
    }

    public static class Deal {
        public static final int ACTION_PAY_SUCCESS = 18;
    }

    public static class Country {
        public static final int ACTION_COUNTRY_LIST = 20;
        public static final int ACTION_COUNTRY_CATE = 21;
        public static final int ACTION_COUNTRY_HOTEL = 22;
        public static final int ACTION_COUNTRY_PLAY = 23;
        public static final int ACTION_COUNTRY_TICKET = 24;
        public static final int ACTION_COUNTRY_DIFFERENT_LIST = 25;
        public static final int ACTION_COUNTRY_SEARCH_LIST = 26;
        public static final int ACTION_COUNTRY_STORE_DETAIL_BY_MAPID = 27;
        public static final int ACTION_COUNTRY_COUPON = 28;
        public static final int ACTION_COUNTRY_UP_ORDER = 29;
        public static final int ACTION_COUNTRY_ORDER_SUCCESS = 30;
        public static final int ACTION_COUNTRY_ORDER_CONTENT = 31;
        public static final int ACTION_COUNTRY_CANCEL_ORDER = 32;
        public static final int ACTION_COUNTRY_TO_EVALUATE = 33;
        public static final int ACTION_PAY_ALIPAY = 34;
        public static final int ACTION_PAY_WEIXIN = 35;
        public static final int ACTION_PAY_BALANCE = 36;
        /**
         * The three MY_DEAL ids, 37 to 39, follow the order states unpaid, unused and completed.
         */
        public static final int MY_DEAL_NO_PAY = 37;
        public static final int MY_DEAL_NO_USE = 38;
        public static final int MY_DEAL_COMPLETED = 39;
        public static final int NO_PAY_CANCEL_ORDER = 40;
    }

    /**
     * Codes for startActivityForResult and onActivityResult. They fit in 16 bits, as a fragment's
     * startActivityForResult requires, and stay clear of the event ids.
     */
    public static class Request {
        public static final int REQUEST_COMMON_EDIT = 2001;
        public static final int REQUEST_COMMON_CHOOSE = 2002;
        public static final int REQUEST_CHOOSE_CITY = 2003;
        public static final int REQUEST_CHOOSE_LOCATION = 2004;
        public static final int REQUEST_CHOOSE_CONTACT = 2005;
        public static final int REQUEST_PASSWORD_INPUT = 2006;
        public static final int REQUEST_PUBLISH_DONGTAI = 2007;
        public static final int REQUEST_QR_CODE = 2008;
        public static final int REQUEST_SELECT_PIC_FROM_CAMERA = 2009;
        public static final int REQUEST_SELECT_PIC_FROM_PHOTO = 2010;
        public static final int REQUEST_DEAL_DETAIL = 2011;
    }
}
