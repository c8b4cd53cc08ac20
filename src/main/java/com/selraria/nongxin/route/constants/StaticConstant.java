/*
 * Groups string keys shared across modules into nested holder classes: red-packet extra names,
 * keys for locally stored values, request parameter and response field names, screen extras and
 * push types, and server endpoint URLs. Every member is a static final String, so callers read it
 * through the class name and never create instances. The URLs are built once, when UrlConstant is
 * loaded, by appending paths to base URLs from AppConfig.
 */
package com.selraria.nongxin.route.constants;

/**
 * 路由常量
 */
public class StaticConstant {
    
    /**
     * Only names live here; the values they label travel under these strings, so sender and
     * receiver must use the same constant.
     */
    public static class RedPacket {
        /**
         * 团队
         */
        public static final String TEAM_MEMBER_COUNT = "teamMemeberCouont";
        
        /**
         * 单聊
         */
        public static final String TARGET_ACCOUNT = "targetAccount";
        /**
         * 祝福话语
         */
        public static final String RP_BLESSING = "rpBlessing";
        /**
         * 红包 id
         */
        public static final String RP_ID = "redpacketId";
        /**
         * 红包领取详情
         */
        public static final String RP_DETAIL = "rpdetail";
        public static final String RP_ATTACHMENT = "rpAttachment";
    }
    
    /**
     * SPREF_NAME names the store itself, and the other strings are entry keys inside it; a value
     * saved under an old string is not found after that string is renamed.
     */
    public static class SP {
        /**
         * 农信帐号
         */
        public static final String ACCID = "accid";
        /**
         * 云信token
         */
        public static final String NET_EASE_TOKEN = "token";
        /**
         * 用户资质信息（招聘求职资质审核）
         */
        public static final String USER_INFO = "user_info";
        public static final String JOB_MY_COMPANY = "mycompany";
        public static final String JOB_CONFIG = "jobconfig";
        /**
         * Spelled the same as the HTTP Authorization header name.
         */
        public static final String AUTHORIZATION = "Authorization";
        // 登录的请求的token
        public static final String ACCESS_TOKEN = "access_token";
        public static final String REFRESH_TOKEN_TIME = "refresh_token_time";
        
        public static final String SPREF_NAME = "nongxin_spref";
        
        // 服务端检测新版本数据
        public static final String NEW_VERSION= "new_version";
        public static final String LAST_CHECK_UPDATE_TIME = "last_check_update_time";
        public static final String APP_VERSION_CODE ="app_version_code";
        public static final String APP_FIRST_INSTALL ="app_first_install";
        /* 工作角色存储 */
        public static final String JOB_ROLE = "job_role";
        public static final String LABOR_DISPATCH = "labor_dispatch";
        public static final String LOGIN_NUMBER = "login_number";
        public static final String SHOW_SIGN_TIP = "show_sign_tip";
        public static final String SIGN_IN_TIP_SHOW_TIME = "sign_in_tip_show_time";
        public static final String HOME_CITY = "home_city";
        public static final String HOME_AREA = "home_area";
        public static final String HOME_TAB = "home_tab";

        public static final String NEARBY_SHOW_TIP = "nearby_show_tip";
        public static final String LOCATION = "location";

    }
    
    /**
     * PAGE and PAGE_SIZE carry paging for list requests, and NID and TIMESTAMP carry the account
     * and a time value.
     */
    public static class RequestParam {
        /**
         * 农信帐号
         */
        public static final String NID = "nid";
        /**
         * 时间戳
         */
        public static final String TIMESTAMP = "timestamp";
        
        public static final String PAGE = "page";
        public static final String PAGE_SIZE = "pagesize";
        public static final String MID = "mid";
        public static final String CID = "cid";
    }

    /**
     * Each string must match the server's exact field spelling; ERROR and ERRORS, and CODE and
     * STATUS_CODE, are separate keys, so read whichever one the reply actually carries.
     */
    public static class Response {

        public static final String SUCCESS = "success";
        public static final String DEBUG = "debug";
        /**
         * Same string as SP.NET_EASE_TOKEN, but it belongs to the response field names rather than
         * to the stored keys.
         */
        public static final String TOKEN = "token";
        public static final String DATA = "data";
        public static final String CODE = "code";
        public static final String MESSAGE = "message";
        public static final String ERRORS = "errors";
        public static final String COUNT = "count";
        public static final String ERROR = "error";
        public static final String STATUS_CODE = "status_code";

    }
    
    /**
     * DATA here is the same "data" string as Response.DATA, so the two constants can be swapped
     * without changing behaviour.
     */
    public static class Extra{
        public static final String DATA = "data";
        // 发布成功消息通知
        public static final String EXTRA_PUBLISH_NOTIFY = "extra_publish_notify";
        // 删除信息动作
        public  static final String EXTRA_DELETE= "delete";
        public  static final String EXTRA_UPDATE= "update";
        public static final String SHOW_ACTIONBAR = "showActionbar";
        public static final String TYPE = "type";
        //push中的type来传值
        public static final String TYPE_JOB = "push_job";
        public static final String TYPE_RESUME = "push_resume";
        public static final String TYPE_LABOUR = "push_labour";
        public static final String TYPE_XCY = "push_rural_tourism_store";
        
        
        public static final String VALUE_ID = "value_id";//定位后跳转产生服务的id，下简称vid
        public static final String ID = "id";
        
        /**
         * CITY, PROVINCE and AREA use a base_ prefix, so they stay distinct from SP.HOME_CITY and
         * SP.HOME_AREA even when both are used for one screen.
         */
        public static final String HOME_PAGE="home_page";
        public static final String CITY ="base_city";
        public static final String PROVINCE = "base_province";
        public static final String AREA = "base_area";

        // 农服
        public static final String TYPE_FARMWORK = "1";
        /**
         * Type codes are digit strings, not ints, so compare them with equals; the defined codes
         * run 1, 2, 3, 5, and no 4 exists here.
         */
        public static final String TYPE_MACHINE = "2";
        public static final String TYPE_FLEAMARKET = "3";

        public static final String TYPE_CIRCLE = "5";
        public static final String USER_NAME = "username";

    }
    
    /**
     * Endpoints under BASE_URL_V4 append a short path directly, while those under HOST_URL_V4
     * include their own api/app/ segment.
     */
    public static class UrlConstant{

        public static final String CONTACT_SEARCHBY_ACCOUNT = AppConfig.BASE_URL_V4 + "user/search";
        /**
         * URL paths are case-sensitive, so the capital M in Member must be kept.
         */
        public static final String CONTACT_CHECK_PHONE_BOOK = AppConfig.BASE_URL_V4 + "mobile/Member/phone_book";

        /**
         * Each URL is fixed when UrlConstant loads, so a later change to AppConfig.BASE_URL_V4 is
         * not reflected in these strings.
         */
        public static final String CHECK_UPDATE = AppConfig.BASE_URL_V4 + "version";

        //面对面建群
        public static final String FACE_2_FACE = AppConfig.BASE_URL_V4+"FaceToFace";
        // 用户收获地址
        public static final String STORE_SHIPPING_ADDRESS = AppConfig.BASE_URL_V4 + "user/address";

        /**
         * 刷新token
         */
        public static final String TOKEN_REFRESH = AppConfig.BASE_URL_V4 + "user/refresh/token";
        // 团建小帮手
        /**
         * 团建首页
         */
        public static final String HEALTH_LIST = AppConfig.BASE_URL_V4 + "health/health";
        /**
         * 获取团建特惠 包
         */
        public static final String HEALTH_PACKAGES = AppConfig.BASE_URL_V4 + "health/packages/";
        /**
         * 购买团建小帮手
         */
        public static final String HEALTH_BUY_PACKAGE = AppConfig.BASE_URL_V4 + "health/apply/";
        /**
         * 我的订单
         */
        public static final String HEALTH_ORDERS = AppConfig.BASE_URL_V4 + "health/applies";
        /**
         * 团建小帮手支付
         */
        public final static String HEALTH_PAY = AppConfig.BASE_URL_V4 + "pay/health_apply";
        /**
         * 已完成 领取优惠券
         */
        public final static String HEALTH_COMPLETE = AppConfig.BASE_URL_V4 + "health/apply/completed/";

        //乡村游
        /**
         * 农旅乡村游首页
         */
        public final static String COUNTRY_PAGE_LIST = AppConfig.HOST_URL_V4 + "api/app/ruraltourism/banner";
        /**
         * 分类筛选
         */
        public final static String COUNTRY_DIFFERENT_LIST = AppConfig.HOST_URL_V4 + "api/app/ruraltourism/store";
        /**
         * 乡村游 搜索
         */
        public final static String COUNTRY_SEARCH = AppConfig.HOST_URL_V4 + "api/app/ruraltourism/search";
        /**
         * 乡村游 我的优惠卷
         */
        public final static String COUNTRY_COUPON = AppConfig.HOST_URL_V4 + "api/app/ruraltourism/usercoupons";
        /**
         * 获取订单内容
         */
        public final static String COUNTRY_ORDER_CONTENT = AppConfig.HOST_URL_V4 + "api/app/ruraltourism/order";
        /**
         * 订单结束
         */
        public final static String COUNTRY_ORDER_OVER = AppConfig.HOST_URL_V4 + "api/app/ruraltourism/isreview";
        /**
         * 订单列表（按状态：待支付、待使用、已完成）
         */
        public final static String COUNTRY_ORDER_LIST = AppConfig.HOST_URL_V4 + "api/app/ruraltourism/order";
        /**
         * 待使用
         */
        public final static String COUNTRY_ORDER_NO_USE = AppConfig.HOST_URL_V4 + "api/app/ruraltourism/isused";
        /**
         * 申请退款
         */
        public final static String COUNTRY_CANCEL_ORDER = AppConfig.HOST_URL_V4 + "api/app/ruraltourism/refund";

        /**
         * 取消待支付
         */
        public final static String COUNTRY_NO_PAY_CANCEL = AppConfig.HOST_URL_V4 + "api/app/ruraltourism/cancel";

        /**
         *  购买商品
         */
        public final static String COUNTRY_ORDER = AppConfig.HOST_URL_V4 + "api/app/ruraltourism/order";
        /**
         * 乡村游 评价
         */
        public final static String COUNTRY_TO_EVALUATE = AppConfig.HOST_URL_V4 + "api/app/ruraltourism/review";
        /**
         * 支付
         */
        public final static String COUNTRY_PAY = AppConfig.HOST_URL_V4 + "api/app/pay";

        /**
         * COUNTRY_ORDER_CONTENT, COUNTRY_ORDER_LIST and COUNTRY_ORDER all resolve to the same
         * ".../ruraltourism/order" URL, so editing one path leaves the other two unchanged.
         */
        public final static String COUNTRY_PAY_SUCCESS = AppConfig.HOST_URL_V4 + "api/app/ruraltourism/paid";

        /**
         * Ends with a slash so the caller can append the map id directly, e.g. a mapid of 123
         * gives ".../ruraltourism/store/amap/123".
         */
        public final static String COUNTRY_STORE_DETAIL_BY_MAPID = AppConfig.HOST_URL_V4 + "api/app/ruraltourism/store/amap/";

    }
    
}
