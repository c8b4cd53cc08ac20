/*
 * Holds constants for the headline news feature: keys for stored values, endpoint addresses, and
 * short action codes. Every address is AppConfig.BASE_URL_V4 followed by a path. Several addresses
 * repeat the same path, such as the praise, comment and news ones, so a URL alone does not tell a
 * praise from an unpraise or a list from a post. The action codes are all distinct, so they are
 * what separate those requests.
 */
package com.selraria.nongxin.cn.news.constants;

import com.selraria.nongxin.route.constants.AppConfig;
import com.selraria.nongxin.route.constants.BaseActions;

public class HeadLineConstants {
    /**
     * 存储key
     */
    public static class SP {
        public static final String NEWS_CATEGORY = "hl_news_category";
        public static final String REPORT_TYPE = "hl_report_type";
    }

    /**
     * Addresses with equal strings are interchangeable as values, so editing the path of one does
     * not change its twins. URL_POPULARNEWS_NEWS_DETAIL ends in a slash, ready for a path segment
     * to be appended. URL_FOLLOW is the only address for both following and unfollowing.
     */
    public static class UrlConstant {
        /**
         * 头条分类接口
         */
        public static final String URL_POPULARNEWS_CATEGORY = AppConfig.BASE_URL_V4 + "popularNews/category";
        /**
         * 头条动态列表
         */
        public static final String URL_POPULARNEWS_NEWS = AppConfig.BASE_URL_V4 + "popularNews/news";

        /**
         * 头条关注动态列表
         */
        public static final String URL_POPULARNEWS_FOLLOW = AppConfig.BASE_URL_V4+ "popularNews/news/focusOn";

        /**
         * 推荐
         */
        public static final String URL_POPULARNEWS_RECOMMEND = AppConfig.BASE_URL_V4 + "popularNews/recommend";

        /**
         * 查看动态详情
         */
        public static final String URL_POPULARNEWS_NEWS_DETAIL = AppConfig.BASE_URL_V4 + "popularNews/news/";
        /**
         * 新闻点赞
         */
        public static final String URL_POPULARNEWS_PRAISE = AppConfig.BASE_URL_V4 + "popularNews/praise";
        /**
         * 新闻点赞列表
         */
        public static final String URL_POPULARNEWS_PRAISE_LIST = AppConfig.BASE_URL_V4 + "popularNews/praise";
        /**
         * 取消点赞
         */
        public static final String URL_POPULARNEWS_UNPRAISE = AppConfig.BASE_URL_V4 + "popularNews/praise";
        /**
         * 新闻评论
         */
        public static final String URL_POPULARNEWS_MOMENTCOMMENT = AppConfig.BASE_URL_V4 + "popularNews/comment";
        /**
         * 评论列表
         */
        public static final String URL_POPULARNEWS_MOMENTCOMMENT_LIST = AppConfig.BASE_URL_V4 + "popularNews/comment";
        /**
         * 删除自己的评论
         */
        public static final String URL_POPULARNEWS_MOMENTCOMMENT_DELETE = AppConfig.BASE_URL_V4 + "popularNews/comment";
        /**
         * 回复列表
         */
        public static final String URL_POPULARNEWS_REPLY_LIST = AppConfig.BASE_URL_V4 + "popularNews/comment";
        /**
         * 新闻回复
         */
        public static final String URL_POPULARNEWS_POPULARNEWS_REPLY = AppConfig.BASE_URL_V4 + "popularNews/reply";

        /**
         * 发布动态
         */
        public static final String URL_RELEASE_NEWS = AppConfig.BASE_URL_V4 + "popularNews/news";
        /**
         * 删除动态
         */
        public static final String URL_NEWS_DELETE = AppConfig.BASE_URL_V4 + "popularNews/news";
        /**
         * 举报分类接口
         */
        public static final String URL_REPORT_TYPE = AppConfig.BASE_URL_V4 + "popularNews/report/type";
        /**
         * 举报
         */
        public static final String URL_REPORT = AppConfig.BASE_URL_V4 + "popularNews/report";

        /**
         * 关注与取消关注
         */
        public static final String URL_FOLLOW = AppConfig.BASE_URL_V4 + "popularNews/focusOn";
    }

    /**
     * Each code takes the current value of the shared BaseActions.BASE_ACTION and then increments
     * it. The 19 codes are therefore consecutive in declaration order: if the counter is 100 when
     * this class initializes, ACTION_POPULARNEWS_CATEGORY is 100 and ACTION_FOLLOW_ROLL is 118.
     * Inserting or reordering fields shifts every later value. The numbers also depend on how many
     * codes other classes drew from the counter first, so compare them only within one run.
     */
    public static class Actions {
        public static final short ACTION_POPULARNEWS_CATEGORY = BaseActions.BASE_ACTION++;
        public static final short ACTION_POPULARNEWS_NEWS = BaseActions.BASE_ACTION++;
        public static final short ACTION_POPULARNEWS_NEWS_DETAIL = BaseActions.BASE_ACTION++;
        public static final short ACTION_POPULARNEWS_PRAISE = BaseActions.BASE_ACTION++;
        public static final short ACTION_POPULARNEWS_PRAISE_LIST = BaseActions.BASE_ACTION++;
        public static final short ACTION_POPULARNEWS_UNPRAISE = BaseActions.BASE_ACTION++;
        public static final short ACTION_POPULARNEWS_MOMENTCOMMENT = BaseActions.BASE_ACTION++;
        public static final short ACTION_POPULARNEWS_MOMENTCOMMENT_LIST = BaseActions.BASE_ACTION++;
        public static final short ACTION_POPULARNEWS_MOMENTCOMMENT_DELETE = BaseActions.BASE_ACTION++;
        public static final short ACTION_POPULARNEWS_REPLY_LIST = BaseActions.BASE_ACTION++;
        public static final short ACTION_POPULARNEWS_POPULARNEWS_REPLY = BaseActions.BASE_ACTION++;

        public static final short ACTION_RELEASE_NEWS = BaseActions.BASE_ACTION++;
        public static final short ACTION_NEWS_DELETE = BaseActions.BASE_ACTION++;
        public static final short ACTION_REPORT_TYPE = BaseActions.BASE_ACTION++;
        public static final short ACTION_REPORT = BaseActions.BASE_ACTION++;

        /**
         * Follow and cancel-follow get separate codes, although UrlConstant has the single
         * URL_FOLLOW for both.
         */
        public static final short ACTION_FOLLOW = BaseActions.BASE_ACTION++;
        public static final short ACTION_CANCEL_FOLLOW = BaseActions.BASE_ACTION++;

        /**
         * The ROLL pair has no matching entry in UrlConstant.
         */
        public static final short ACTION_CANCEL_FOLLOW_ROLL = BaseActions.BASE_ACTION++;
        public static final short ACTION_FOLLOW_ROLL = BaseActions.BASE_ACTION++;
    }

}
