/*
 * Holds the job module's endpoint addresses as strings concatenated onto AppConfig.HOST_URL_V4,
 * except URL_NEWS, which uses AppConfig.BASE_URL_V4. Each value is fixed once the class
 * initializes, so later changes to either base do not reach these fields. The trailing character
 * shows how an address is extended: none for a bare resource, a slash before an appended id, and a
 * question mark before an appended query string.
 */
package app.job;

import com.selraria.nongxin.route.constants.AppConfig;

/**
 * Several names share a stem and differ only in the trailing slash, so picking the wrong one drops
 * or doubles the separator before an id.
 */
public class JobUrls {
    public static final String URL_JOB_CONFIG = AppConfig.HOST_URL_V4 + "api/app/job/config";
    public static final String URL_INTERVIEW = AppConfig.HOST_URL_V4 + "api/app/job/interview";
    public static final String URL_INDUSTRY = AppConfig.HOST_URL_V4 + "api/app/job/industry";
    /**
     * Same string as URL_COMPANY; URL_COMPANY_DETAIL adds the trailing slash.
     */
    public static final String URL_COMPANY_LIST = AppConfig.HOST_URL_V4 + "api/app/job/company";
    public static final String URL_JOB_LIST = AppConfig.HOST_URL_V4 + "api/app/job/job";
    /**
     * An id is appended directly, e.g. id 7 gives a path ending in company/7.
     */
    public static final String URL_COMPANY_DETAIL = AppConfig.HOST_URL_V4 + "api/app/job/company/";
    /**
     * Ends in a question mark, so encoded params are appended with no further separator.
     */
    public static final String URL_MY_JOBS = AppConfig.HOST_URL_V4 + "api/app/job/myjobs?";
    public static final String URL_COMPANY = AppConfig.HOST_URL_V4 + "api/app/job/company";
    public static final String URL_RESUME = AppConfig.HOST_URL_V4 + "api/app/job/resume";
    public static final String URL_RESUME_DETAIL = AppConfig.HOST_URL_V4 + "api/app/job/resume/";
    public static final String URL_RESUME_ATTACH = AppConfig.HOST_URL_V4 + "api/app/job/resume/attach/";
    public static final String URL_RESUME_VIDEO = AppConfig.HOST_URL_V4 + "api/app/job/resume/video/";
    /**
     * The only address built on BASE_URL_V4 and outside the api/app/job path.
     */
    public static final String URL_NEWS = AppConfig.BASE_URL_V4 + "popularNews/news/";
    public static final String URL_MY_RESUME = AppConfig.HOST_URL_V4 + "api/app/job/myresume";
    public static final String URL_RESUME_IMPROPER = AppConfig.HOST_URL_V4 + "api/app/job/resume/improper/";
    public static final String URL_BUY_RESUME_DETAIL = AppConfig.HOST_URL_V4 + "api/app/job/buy/resume/";
    public static final String URL_BUY_RESUME = AppConfig.HOST_URL_V4 + "api/app/job/buy/resume";
    public static final String URL_RESUME_UPDATE = AppConfig.HOST_URL_V4 + "api/app/job/resume/update/";
    /**
     * The cancel form inserts cancel/ before collection/; both take an appended id.
     */
    public static final String URL_JOB_COLLECT = AppConfig.HOST_URL_V4 + "api/app/job/job/collection/";
    public static final String URL_JOB_CANCEL_COLLECT = AppConfig.HOST_URL_V4 + "api/app/job/job/cancel/collection/";
    public static final String URL_POSITION = AppConfig.HOST_URL_V4 + "api/app/job/position";
    public static final String URL_JOB_ENABLE = AppConfig.HOST_URL_V4 + "api/app/job/job/enable/";
    public static final String URL_JOB_COLLECTION = AppConfig.HOST_URL_V4 + "api/app/job/job/collection";
    public static final String URL_JOB_DISABLE = AppConfig.HOST_URL_V4 + "api/app/job/job/disable/";
    public static final String URL_RESUME_COLLECT = AppConfig.HOST_URL_V4 + "api/app/job/resume/collection/";
    public static final String URL_RESUME_COLLECTION = AppConfig.HOST_URL_V4 + "api/app/job/resume/collection";
    public static final String URL_RESUME_CANCEL_COLLECT = AppConfig.HOST_URL_V4 + "api/app/job/resume/cancel/collection/";
    public static final String URL_COMPANY_SUBSCRIBE = AppConfig.HOST_URL_V4 + "api/app/job/company/subscribe/";
    public static final String URL_COMPANY_CANCEL_SUBSCRIBE = AppConfig.HOST_URL_V4 + "api/app/job/company/cancel/subscribe/";
    public static final String URL_COMPANY_SUBSCRIBE_LIST = AppConfig.HOST_URL_V4 + "api/app/job/company/subscribe";
    public static final String URL_MY_COMPANY = AppConfig.HOST_URL_V4 + "api/app/job/mycompany";
    /**
     * URL_MY_INTERVIEWED and URL_MY_INTERVIEW below repeat the interviewed and interview paths
     * under a my/ prefix, and all four end in a question mark for a query.
     */
    public static final String URL_INTERVIEWED = AppConfig.HOST_URL_V4 + "api/app/job/interview/interviewed?";
    public static final String URL_INTERVIEW_LIST = AppConfig.HOST_URL_V4 + "api/app/job/interview/interview?";
    public static final String URL_SEND_RESUME = AppConfig.HOST_URL_V4 + "api/app/job/send/resume/";
    /**
     * Differs from URL_SENT_RESUMES, which sits directly under api/app/job as sendedresume with no
     * my/ prefix.
     */
    public static final String URL_MY_SEND_RESUME = AppConfig.HOST_URL_V4 + "api/app/job/my/sendresume";
    public static final String URL_SENT_RESUMES = AppConfig.HOST_URL_V4 + "api/app/job/sendedresume";
    public static final String URL_MY_INTERVIEWED = AppConfig.HOST_URL_V4 + "api/app/job/my/interview/interviewed?";
    public static final String URL_MY_INTERVIEW = AppConfig.HOST_URL_V4 + "api/app/job/my/interview/interview?";
    public static final String URL_JOB_REFRESH = AppConfig.HOST_URL_V4 + "api/app/job/job/refresh/";
    /**
     * Takes an id after the slash; URL_JOB_TOPPING_LIST below is the same path without it.
     */
    public static final String URL_JOB_TOPPING = AppConfig.HOST_URL_V4 + "api/app/job/job/topping/";
    public static final String URL_JOB_TOPPING_LIST = AppConfig.HOST_URL_V4 + "api/app/job/job/topping";
}
