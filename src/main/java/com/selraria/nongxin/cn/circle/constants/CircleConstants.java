package com.selraria.nongxin.cn.circle.constants;

import com.selraria.nongxin.route.constants.AppConfig;
import com.selraria.nongxin.route.constants.BaseActions;

/**
 * Endpoint URLs and action ids of the circle (moments) module. The uploads of a moment go under
 * "moment/" (see CirclePublisher), and the endpoints under v4/moment.
 */
public class CircleConstants {

    public static class UrlConstant {
        /**
         * 朋友圈列表（GET，uid 为某人的），发布（texts、images、video、latitude、longitude、address）
         */
        public static final String URL_CIRCLE_LIST = AppConfig.BASE_URL_V4 + "moment";
        public static final String URL_PUBLISH_CIRCLE = AppConfig.BASE_URL_V4 + "moment";
        /**
         * 详情（GET）与删除，后接 id
         */
        public static final String URL_CIRCLE_DETAIL = AppConfig.BASE_URL_V4 + "moment/";
        /**
         * 点赞、取消点赞、点赞列表（mid）
         */
        public static final String URL_CIRCLE_PRAISE = AppConfig.BASE_URL_V4 + "moment/praise";
        /**
         * 评论（mid、content、to_uid）、评论列表（mid）、删除评论（后接 /id）
         */
        public static final String URL_CIRCLE_COMMENT = AppConfig.BASE_URL_V4 + "moment/comment";
    }

    /**
     * Ids drawn from the shared counter, as HeadLineConstants.Actions does: compare them only with
     * these constants.
     */
    public static class Actions {
        public static final short ACTION_CIRCLE_LIST = BaseActions.BASE_ACTION++;
        public static final short ACTION_PUBLISH_CIRCLE = BaseActions.BASE_ACTION++;
        public static final short ACTION_CIRCLE_DETAIL = BaseActions.BASE_ACTION++;
        public static final short ACTION_CIRCLE_DELETE = BaseActions.BASE_ACTION++;
        public static final short ACTION_CIRCLE_MOMENTPRAISE = BaseActions.BASE_ACTION++;
        public static final short ACTION_CIRCLE_DELETEMOMENTPRAISE = BaseActions.BASE_ACTION++;
        public static final short ACTION_CIRCLE_MOMENTPRAISELIST = BaseActions.BASE_ACTION++;
        public static final short ACTION_CIRCLE_MOMENTCOMMENT = BaseActions.BASE_ACTION++;
        public static final short ACTION_CIRCLE_MOMENTCOMMENTLIST = BaseActions.BASE_ACTION++;
        public static final short ACTION_CIRCLE_DELETEMOMENTCOMMENT = BaseActions.BASE_ACTION++;
    }
}
