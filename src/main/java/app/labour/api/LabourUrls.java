/*
 * Collects the labour module's HTTP endpoint addresses as string constants, each built by
 * appending a relative path to AppConfig.HOST_URL_V4. Most paths sit under api/app/labour. Payment
 * sits under api/app/pay, and the attendance group (sign-in, patch-card and leave applications,
 * statistics) sits under api/app/sign. The class only builds addresses and issues no requests.
 * Whether the fields are compile-time constants, and so get inlined into callers, depends on
 * whether HOST_URL_V4 is one.
 */
package app.labour.api;

import com.selraria.nongxin.route.constants.AppConfig;

/**
 * None of the paths begins with a slash, so HOST_URL_V4 must end with one for the joined string to
 * form a valid address. Constants whose path ends in a slash, such as cooperationUrl,
 * enrollInfoUrl or cancelTemporaryUrl, act as prefixes: a value concatenated onto them becomes the
 * final path segment. For example, cooperationUrl + 42 ends in labour/cooperation/42. resumeUrl
 * and resumeDetailUrl differ only by that trailing slash. searchCooperationUrl and
 * searchCooperationListUrl hold equal strings, so both reach the same endpoint.
 */
public class LabourUrls {
    /**
     * Concatenating the empty string leaves the host unchanged, so baseUrl equals HOST_URL_V4. If
     * HOST_URL_V4 were null, Java string concatenation would turn it into the text null instead of
     * throwing. That text would then lead this value and every other constant in the class.
     */
    public static final String baseUrl = AppConfig.HOST_URL_V4 + "";

    /**
     * 更新用户信息
     */
    public static final String upUserInfoUrl = AppConfig.HOST_URL_V4 + "api/app/labour/user/upUserInfo";

    /**
     * 职位
     */
    public static final String positionUrl = AppConfig.HOST_URL_V4 + "api/app/labour/position";

    /**
     * 发布用工
     */
    public static final String createEmploymentUrl = AppConfig.HOST_URL_V4 + "api/app/labour/createEmployment";

    /**
     * 简历
     */
    public static final String resumeUrl = AppConfig.HOST_URL_V4 + "api/app/labour/resume";

    /**
     * 支付
     */
    public static final String payUrl = AppConfig.HOST_URL_V4 + "api/app/pay";

    /**
     * 我的简历
     */
    public static final String myResumeUrl = AppConfig.HOST_URL_V4 + "api/app/labour/user/myResume";

    /**
     * 查询别人对我的邀请
     */
    public static final String searchInviteToMeUrl = AppConfig.HOST_URL_V4 + "api/app/labour/searcInviteToMe";

    /**
     * 查询别人对我的报名
     */
    public static final String searchEnrollToMeUrl = AppConfig.HOST_URL_V4 + "api/app/labour/searchEnrollToMe";

    /**
     * 发布义务工
     */
    public static final String createCooperationUrl = AppConfig.HOST_URL_V4 + "api/app/labour/createCooperation";

    /**
     * 查询义务工
     */
    public static final String searchCooperationUrl = AppConfig.HOST_URL_V4 + "api/app/labour/searchCooperation";

    /**
     * app用户首页
     */
    public static final String userIndexUrl = AppConfig.HOST_URL_V4 + "api/app/labour/user/index";

    /**
     * 我的义务工列表
     */
    public static final String searchMyCooperationUrl = AppConfig.HOST_URL_V4 + "api/app/labour/searchMyCooperation";

    /**
     * 义务工详情
     */
    public static final String cooperationUrl = AppConfig.HOST_URL_V4 + "api/app/labour/cooperation/";

    /**
     * 查询义务工
     */
    public static final String searchCooperationListUrl = AppConfig.HOST_URL_V4 + "api/app/labour/searchCooperation";

    /**
     * 报名信息
     */
    public static final String enrollInfoUrl = AppConfig.HOST_URL_V4 + "api/app/labour/EnrollInfo/";

    /**
     * 审核报名
     */
    public static final String auditEnrollUrl = AppConfig.HOST_URL_V4 + "api/app/labour/auditEnroll/";

    /**
     * 邀请信息
     */
    public static final String inviteInfoUrl = AppConfig.HOST_URL_V4 + "api/app/labour/inviteInfo/";

    /**
     * 审核邀请
     */
    public static final String auditInviteUrl = AppConfig.HOST_URL_V4 + "api/app/labour/auditInvite/";

    /**
     * 我发布的用工列表
     */
    public static final String searchMyTemporaryUrl = AppConfig.HOST_URL_V4 + "api/app/labour/searchMyTemporary";

    /**
     * 我发布的用工详情
     */
    public static final String myTemporaryInfoUrl = AppConfig.HOST_URL_V4 + "api/app/labour/myTemporaryInfo/";

    /**
     * 我报名的用工列表
     */
    public static final String searchMyEnrollUrl = AppConfig.HOST_URL_V4 + "api/app/labour/searchMyEnroll";

    /**
     * 我报名的用工详情
     */
    public static final String myEnrollTemporaryInfoUrl = AppConfig.HOST_URL_V4 + "api/app/labour/myEnrpllTemporaryInfo/";

    /**
     * 雇主信息
     */
    public static final String userEctocystUrl = AppConfig.HOST_URL_V4 + "api/app/labour/getUserEctocyst/";

    /**
     * 用工信息
     */
    public static final String userResumeTemporaryUrl = AppConfig.HOST_URL_V4 + "api/app/labour/getUserResumeTemporary/";

    /**
     * 查询用工信息
     */
    public static final String temporaryInfoUrl = AppConfig.HOST_URL_V4 + "api/app/labour/temporaryInfo/";

    /**
     * 给用工发起应聘
     */
    public static final String enrollTemporaryUrl = AppConfig.HOST_URL_V4 + "api/app/labour/enrollTemporary/";

    /**
     * 所在位置信息
     */
    public static final String searchUserMapUrl = AppConfig.HOST_URL_V4 + "api/app/labour/user/searchUserMap";

    /**
     * 我招聘的人列表
     */
    public static final String searchMyEctocystUrl = AppConfig.HOST_URL_V4 + "api/app/labour/searchMyEctocyst";

    /**
     * 用户任务列表
     */
    public static final String checkTemporaryUrl = AppConfig.HOST_URL_V4 + "api/app/labour/checkTemporary";

    /**
     * 邀请人列表
     */
    public static final String ectocystInfoUserListUrl = AppConfig.HOST_URL_V4 + "api/app/labour/ectocystInfoUserList/";

    /**
     * 取消邀请用工
     */
    public static final String cancelEctocystUrl = AppConfig.HOST_URL_V4 + "api/app/labour/cancelEctocyst/";

    /**
     * 邀请员工
     */
    public static final String checkEctocystUrl = AppConfig.HOST_URL_V4 + "api/app/labour/checkEctocyst";

    /**
     * 我发布的用工列表
     */
    public static final String mySendUrl = AppConfig.HOST_URL_V4 + "api/app/labour/getMySend";

    /**
     * 发布的用工信息
     */
    public static final String ectocystInfoUrl = AppConfig.HOST_URL_V4 + "api/app/labour/ectocystInfo/";

    /**
     * 查看报名用工
     */
    public static final String enrollListUrl = AppConfig.HOST_URL_V4 + "api/app/labour/enrollList";

    /**
     * 取消应聘用工
     */
    public static final String cancelTemporaryUrl = AppConfig.HOST_URL_V4 + "api/app/labour/cancelTemporary/";

    /**
     * 邀请用工信息
     */
    public static final String inviteUserUrl = AppConfig.HOST_URL_V4 + "api/app/labour/inviteUser";

    /**
     * 我报名的用工
     */
    public static final String myResumeTemporaryUrl = AppConfig.HOST_URL_V4 + "api/app/labour/myResumeTemporary";

    /**
     * 招聘的人
     */
    public static final String myResumeEctocystUrl = AppConfig.HOST_URL_V4 + "api/app/labour/myResumeEctocyst";

    /**
     * 举报
     */
    public static final String reportUrl = AppConfig.HOST_URL_V4 + "api/app/labour/report";

    /**
     * 黑名单
     */
    public static final String blackListUrl = AppConfig.HOST_URL_V4 + "api/app/labour/blackList";

    /**
     * 简历详情
     */
    public static final String resumeDetailUrl = AppConfig.HOST_URL_V4 + "api/app/labour/resume/";

    /**
     * 查询我最后一个招聘
     */
    public static final String lastEmploymentUrl = AppConfig.HOST_URL_V4 + "api/app/labour/lastEmployment";

    /**
     * 查询我最后一个义务工
     */
    public static final String lastCooperationUrl = AppConfig.HOST_URL_V4 + "api/app/labour/lastCooperation";

    /**
     * 查询用工
     */
    public static final String searchTemporaryUrl = AppConfig.HOST_URL_V4 + "api/app/labour/searchTemporary";

    /**
     * 查询用工发布信息
     */
    public static final String searchResumeTemporaryUrl = AppConfig.HOST_URL_V4 + "api/app/labour/searchResumeTemporary";

    // 签到

    /**
     * 签到信息
     */
    public static final String signInfoUrl = AppConfig.HOST_URL_V4 + "api/app/sign/signInfo";

    /**
     * 申请
     */
    public static final String signApplyUrl = AppConfig.HOST_URL_V4 + "api/app/sign/apply";

    /**
     * 请假提交
     */
    public static final String vacationApplyUrl = AppConfig.HOST_URL_V4 + "api/app/sign/vacationApply";

    /**
     * 申请记录
     */
    public static final String applyListUrl = AppConfig.HOST_URL_V4 + "api/app/sign/applyList";

    /**
     * 请假申请记录
     */
    public static final String vacationApplyListUrl = AppConfig.HOST_URL_V4 + "api/app/sign/vacationApplyList";

    /**
     * 签到
     */
    public static final String signUrl = AppConfig.HOST_URL_V4 + "api/app/sign/sign";


    /**
     * 签到统计信息
     */
    public static final String censusInfoUrl = AppConfig.HOST_URL_V4 + "api/app/sign/censuceInfo";

}
