package app.job;

import com.selraria.nongxin.route.constants.BaseActions;

/**
 * Each constant takes the next value of the shared BaseActions.BASE_ACTION counter when this class
 * initializes. So the values depend on declaration order and on which other classes drew from the
 * counter first. Compare them only against these fields, never against stored or hard-coded
 * numbers.
 */
public class JobActions {
    /**
     * Inserting, removing or reordering a line shifts the codes of every line after it. The
     * postfix increment wraps silently on overflow instead of failing.
     */
    public static final short ACTION_JOB_CONFIG = BaseActions.BASE_ACTION++;
    public static final short ACTION_INTERVIEW = BaseActions.BASE_ACTION++;
    public static final short ACTION_INDUSTRY = BaseActions.BASE_ACTION++;
    public static final short ACTION_COMPANY_LIST = BaseActions.BASE_ACTION++;
    public static final short ACTION_JOB_LIST = BaseActions.BASE_ACTION++;
    public static final short ACTION_COMPANY_DETAIL = BaseActions.BASE_ACTION++;
    public static final short ACTION_MY_JOBS = BaseActions.BASE_ACTION++;
    public static final short ACTION_COMPANY_SEARCH = BaseActions.BASE_ACTION++;
    public static final short ACTION_RESUME = BaseActions.BASE_ACTION++;
    public static final short ACTION_RESUME_DETAIL = BaseActions.BASE_ACTION++;
    public static final short ACTION_RESUME_ATTACH = BaseActions.BASE_ACTION++;
    public static final short ACTION_RESUME_VIDEO = BaseActions.BASE_ACTION++;
    public static final short ACTION_NEWS = BaseActions.BASE_ACTION++;
    public static final short ACTION_MY_RESUME = BaseActions.BASE_ACTION++;
    public static final short ACTION_RESUME_IMPROPER = BaseActions.BASE_ACTION++;
    public static final short ACTION_BUY_RESUME_DETAIL = BaseActions.BASE_ACTION++;
    public static final short ACTION_BUY_RESUME = BaseActions.BASE_ACTION++;
    public static final short ACTION_RESUME_UPDATE = BaseActions.BASE_ACTION++;
    public static final short ACTION_JOB_COLLECT = BaseActions.BASE_ACTION++;
    public static final short ACTION_JOB_CANCEL_COLLECT = BaseActions.BASE_ACTION++;
    public static final short ACTION_POSITION = BaseActions.BASE_ACTION++;
    public static final short ACTION_JOB_ENABLE = BaseActions.BASE_ACTION++;
    public static final short ACTION_JOB_COLLECTION = BaseActions.BASE_ACTION++;
    public static final short ACTION_JOB_DISABLE = BaseActions.BASE_ACTION++;
    public static final short ACTION_RESUME_COLLECT = BaseActions.BASE_ACTION++;
    public static final short ACTION_RESUME_COLLECTION = BaseActions.BASE_ACTION++;
    public static final short ACTION_RESUME_CANCEL_COLLECT = BaseActions.BASE_ACTION++;
    public static final short ACTION_COMPANY_SUBSCRIBE = BaseActions.BASE_ACTION++;
    public static final short ACTION_COMPANY_CANCEL_SUBSCRIBE = BaseActions.BASE_ACTION++;
    public static final short ACTION_COMPANY_SUBSCRIBE_LIST = BaseActions.BASE_ACTION++;
    public static final short ACTION_MY_COMPANY = BaseActions.BASE_ACTION++;
    public static final short ACTION_INTERVIEWED = BaseActions.BASE_ACTION++;
    public static final short ACTION_INTERVIEW_LIST = BaseActions.BASE_ACTION++;
    public static final short ACTION_SEND_RESUME = BaseActions.BASE_ACTION++;
    public static final short ACTION_MY_SEND_RESUME = BaseActions.BASE_ACTION++;
    public static final short ACTION_SENT_RESUMES = BaseActions.BASE_ACTION++;
    public static final short ACTION_MY_INTERVIEWED = BaseActions.BASE_ACTION++;
    public static final short ACTION_MY_INTERVIEW = BaseActions.BASE_ACTION++;
    public static final short ACTION_JOB_REFRESH = BaseActions.BASE_ACTION++;
    public static final short ACTION_JOB_TOPPING = BaseActions.BASE_ACTION++;
    public static final short ACTION_JOB_TOPPING_LIST = BaseActions.BASE_ACTION++;
    /**
     * The EXTRA codes draw from the same counter and stay consecutive with the ones above.
     */
    public static final short ACTION_EXTRA_FIRST = BaseActions.BASE_ACTION++;
    public static final short ACTION_EXTRA_SECOND = BaseActions.BASE_ACTION++;
    public static final short ACTION_EXTRA_THIRD = BaseActions.BASE_ACTION++;
    public static final short ACTION_EXTRA_FOURTH = BaseActions.BASE_ACTION++;
    public static final short ACTION_EXTRA_FIFTH = BaseActions.BASE_ACTION++;
    public static final short ACTION_EXTRA_SIXTH = BaseActions.BASE_ACTION++;
    /**
     * Event only (no request): the resume search conditions changed, resume lists reload.
     */
    public static final short ACTION_VITAE_UPDATED = BaseActions.BASE_ACTION++;
}
