/*
 * Declares the job module's action codes, each assigned by post-incrementing the shared counter
 * BaseActions.BASE_ACTION when the class is initialized, so the values run consecutively in
 * declaration order from whatever the counter holds at that moment. The numbers therefore depend
 * on which other classes drew from the counter earlier, and inserting or reordering a field shifts
 * every later code.
 */
package app.job;

import com.selraria.nongxin.route.constants.BaseActions;

/**
 * The fields are initialized from a non-constant expression, so they are not compile-time
 * constants; they cannot serve as switch case labels and must be compared with equality tests
 * instead.
 */
public class JobActions {
    /**
     * Takes the counter's current value; e.g. if BASE_ACTION holds 100 when JobActions
     * initializes, this is 100, ACTION_COMPANY_JOIN is 101, and the 48 codes end at 147 with the
     * counter left at 148.
     */
    public static final short ACTION_JOB_CONFIG = BaseActions.BASE_ACTION++;
    public static final short ACTION_COMPANY_JOIN = BaseActions.BASE_ACTION++;
    public static final short ACTION_COMPANY_DELETE = BaseActions.BASE_ACTION++;
    public static final short ACTION_COMPANY_UPDATE = BaseActions.BASE_ACTION++;
    public static final short ACTION_MY_COMPANY_LIST = BaseActions.BASE_ACTION++;
    public static final short ACTION_INDUSTRY_LIST = BaseActions.BASE_ACTION++;
    public static final short ACTION_WECHAT_ORDER = BaseActions.BASE_ACTION++;
    public static final short ACTION_ALIPAY_ORDER = BaseActions.BASE_ACTION++;
    public static final short ACTION_JOB_PUBLISH = BaseActions.BASE_ACTION++;
    public static final short ACTION_RESUME_DETAIL = BaseActions.BASE_ACTION++;
    public static final short ACTION_MY_JOB_LIST = BaseActions.BASE_ACTION++;
    public static final short ACTION_MY_ENDED_JOB_LIST = BaseActions.BASE_ACTION++;
    public static final short ACTION_JOB_QUERY = BaseActions.BASE_ACTION++;
    public static final short ACTION_COLLECTED_JOB_LIST = BaseActions.BASE_ACTION++;
    public static final short ACTION_COMPANY_INFO = BaseActions.BASE_ACTION++;
    public static final short ACTION_POSITION_LIST = BaseActions.BASE_ACTION++;
    public static final short ACTION_BUY_RESUME = BaseActions.BASE_ACTION++;
    public static final short ACTION_MY_RESUME_LIST = BaseActions.BASE_ACTION++;
    public static final short ACTION_VITAE_DETAIL = BaseActions.BASE_ACTION++;
    public static final short ACTION_RESUME_COLLECT_TOGGLE = BaseActions.BASE_ACTION++;
    public static final short ACTION_RESUME_MARK_IMPROPER = BaseActions.BASE_ACTION++;
    public static final short ACTION_RESUME_SAVE = BaseActions.BASE_ACTION++;
    public static final short ACTION_RESUME_VIDEO_UPLOAD = BaseActions.BASE_ACTION++;
    public static final short ACTION_VIDEO_NEWS_DETAIL = BaseActions.BASE_ACTION++;
    public static final short ACTION_RESUME_DELETE = BaseActions.BASE_ACTION++;
    public static final short ACTION_RESUME_ATTACH_DELETE = BaseActions.BASE_ACTION++;
    public static final short ACTION_RESUME_VIDEO_DELETE = BaseActions.BASE_ACTION++;
    public static final short ACTION_RESUME_BUY = BaseActions.BASE_ACTION++;
    public static final short ACTION_RESUME_BUY_IM = BaseActions.BASE_ACTION++;
    public static final short ACTION_JOB_DETAIL = BaseActions.BASE_ACTION++;
    public static final short ACTION_JOB_SET_TOP = BaseActions.BASE_ACTION++;
    public static final short ACTION_MY_JOB_REFRESH = BaseActions.BASE_ACTION++;
    public static final short ACTION_TOPPED_JOB_LIST = BaseActions.BASE_ACTION++;
    public static final short ACTION_SEND_RESUME = BaseActions.BASE_ACTION++;
    public static final short ACTION_JOB_COLLECT_TOGGLE = BaseActions.BASE_ACTION++;
    public static final short ACTION_COMPANY_SUBSCRIBE_TOGGLE = BaseActions.BASE_ACTION++;
    public static final short ACTION_MY_INTERVIEWED = BaseActions.BASE_ACTION++;
    public static final short ACTION_COMPANY_JOIN_FINISHED = BaseActions.BASE_ACTION++;
    public static final short ACTION_JOB_REFRESH = BaseActions.BASE_ACTION++;
    public static final short ACTION_BOUGHT_RESUME_LIST = BaseActions.BASE_ACTION++;
    /**
     * This is the 41st code, 140 in the example above, and ACTION_JOB_CHANGED follows at 141.
     */
    public static final short ACTION_MY_ACTIVE_JOB_LIST = BaseActions.BASE_ACTION++;
    /**
     * The codes below draw from the same counter and stay consecutive with the ones above.
     */
    public static final short ACTION_JOB_CHANGED = BaseActions.BASE_ACTION++;
    public static final short ACTION_INTERVIEW_RECORD_LIST = BaseActions.BASE_ACTION++;
    public static final short ACTION_INTERVIEW_INVITE = BaseActions.BASE_ACTION++;
    public static final short ACTION_EXTRA_FOURTH = BaseActions.BASE_ACTION++;
    public static final short ACTION_MY_SENT_RESUME_LIST = BaseActions.BASE_ACTION++;
    /**
     * In the example this is 146, leaving 147 for ACTION_VITAE_UPDATED.
     */
    public static final short ACTION_RECEIVED_RESUME_LIST = BaseActions.BASE_ACTION++;
    /**
     * Event only (no request): the resume search conditions changed, resume lists reload.
     */
    public static final short ACTION_VITAE_UPDATED = BaseActions.BASE_ACTION++;
}
