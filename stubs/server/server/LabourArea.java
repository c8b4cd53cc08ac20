/* Part of the backend replacement (see BackendServer): the labour (odd jobs) endpoints under
 * api/app/labour/ and api/app/sign/. Kept in memory: the position tree, what employers publish
 * (odd jobs, type 1, and labour services, type 2; paid through /v4/pay as service
 * labour_employment), workers' resumes, applications (enrolls), invitations, reports, cooperation
 * posts, the attendance of the work group a worker joined (sign-ins, leave and patch-card
 * applications, the month's statistics) and the salary card. A paid labour service is sent to the
 * workers whose service resume fits it (the platform's dispatch), whom the employer then accepts
 * or refuses. */
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class LabourArea implements BackendServer.Area {

    private static final String LABOUR = "/api/app/labour/";
    private static final String SIGN = "/api/app/sign/";
    /** One path segment after the endpoint's name, or two (auditEnroll/ID/TYPE). */
    private static final Pattern WITH_ID = Pattern.compile("([A-Za-z/]+?)/([^/]+)(?:/([^/]+))?");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d");
    private static final DateTimeFormatter DAY_TIME = DateTimeFormatter.ofPattern("yyyy-M-d H:m");
    private static final DateTimeFormatter HMS = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final Pattern MONEY = Pattern.compile("\\d{1,7}(\\.\\d{1,2})?");
    /** Education codes 1 to 8 as the app's LabourEducation lists them. */
    private static final String[] EDUCATION = {"", "高中以下", "高中", "中专技校", "大专", "本科", "硕士", "博士", "MBA/EMBA"};
    private static final String[] LEAVE_TYPES = {"事假", "病假", "年假", "调休", "婚假", "产假"};
    private static final String[] PATCH_TYPES = {"", "上班卡", "下班卡", "外勤卡", "其他"};
    /** Punches of a day: the first is 上班, the second 下班. */
    private static final String[] SIGN_TYPES = {"上班打卡", "下班打卡"};

    private final BackendServer server;
    /** Users seen by these endpoints, by id (they all came through authUser). */
    private final Map<String, BackendServer.User> users = new HashMap<>();
    private final List<Map<String, Object>> positions = new ArrayList<>();
    private final Map<String, String> positionNames = new HashMap<>();
    /** Position id to its parent's id. */
    private final Map<String, String> positionParents = new HashMap<>();
    /** All items oldest first. */
    private final List<Map<String, Object>> jobs = new ArrayList<>();
    private final List<Map<String, Object>> resumes = new ArrayList<>();
    private final List<Map<String, Object>> enrolls = new ArrayList<>();
    private final List<Map<String, Object>> invites = new ArrayList<>();
    /** Workers sent to labour services (type 2) by the dispatch: temporary_id, uid, the service resume. */
    private final List<Map<String, Object>> sends = new ArrayList<>();
    private final List<Map<String, Object>> reports = new ArrayList<>();
    private final List<Map<String, Object>> cooperations = new ArrayList<>();
    private final List<Map<String, Object>> signs = new ArrayList<>();
    private final List<Map<String, Object>> leaves = new ArrayList<>();
    private final List<Map<String, Object>> patches = new ArrayList<>();
    /** User id to the salary card (bank_card, bank, name). */
    private final Map<String, Map<String, Object>> cards = new HashMap<>();
    private int nextId = 1;

    LabourArea(BackendServer server) {
        this.server = server;
        positions.add(node("1", "建筑装修",
                node("11", "土建", node("111", "瓦工"), node("112", "木工"), node("113", "钢筋工")),
                node("12", "装修", node("121", "油漆工"), node("122", "水电工"))));
        positions.add(node("2", "农业生产",
                node("21", "种植", node("211", "采摘工"), node("212", "插秧工")),
                node("22", "养殖", node("221", "饲养员"))));
        positions.add(node("3", "搬运物流",
                node("31", "装卸", node("311", "装卸工")),
                node("32", "运输", node("321", "货车司机"))));
    }

    @SafeVarargs
    private final Map<String, Object> node(String id, String name, Map<String, Object>... children) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("id", id);
        n.put("name", name);
        List<Object> list = new ArrayList<>(List.of((Object[]) children));
        n.put("children", list);
        for (Map<String, Object> c : children) {
            positionParents.put((String) c.get("id"), id);
        }
        positionNames.put(id, name);
        return n;
    }

    @Override
    public Object handle(RequestData req) throws BackendServer.ApiError {
        String path = req.path;
        if (!path.startsWith(LABOUR) && !path.startsWith(SIGN)) {
            return null;
        }
        synchronized (server) {
            BackendServer.User user = server.authUser(req);
            users.put(user.id, user);
            if (path.startsWith(SIGN)) {
                return sign(req, user, path.substring(SIGN.length()));
            }
            return labour(req, user, path.substring(LABOUR.length()));
        }
    }

    private Object labour(RequestData req, BackendServer.User user, String rest) throws BackendServer.ApiError {
        switch (rest) {
            case "position":
                return positions;
            case "user/index":
                return index(user, req.param("type"));
            case "lastEmployment":
                return last(user, "company_name", "content", "position_id", "position_name");
            case "createEmployment":
                return createJob(req, user);
            case "searchMyTemporary":
                return myJobs(req, user, "1", "searchMyTemporary");
            case "searchMyEctocyst":
                return myJobs(req, user, "2", "searchMyEctocyst");
            case "searchTemporary":
                return openJobs(req, user);
            case "searchEnrollToMe":
                return enrollsToMe(req, user);
            case "searchMyEnroll":
                return myEnrolls(req, user);
            case "searcInviteToMe":
                return invitesToMe(req, user);
            case "inviteUser":
                return invite(req, user);
            case "enrollList":
                return applicants(req, user);
            case "checkTemporary":
                return checkJob(req, user);
            case "report":
                return report(req, user);
            case "blackList":
                return blackList(req);
            case "resume":
                return saveResume(req, user, null);
            case "user/myResume":
                return page(req, "user/myResume", mine(resumes, user), this::resumeJson);
            case "myResumeTemporary":
            case "myResumeEctocyst":
                return deleteResume(user, rest.equals("myResumeTemporary") ? "1" : "2");
            case "searchResumeTemporary":
                return searchResumes(req);
            case "createCooperation":
                return createCooperation(req, user);
            case "searchCooperation":
                return searchCooperations(req);
            case "searchMyCooperation":
                return page(req, "searchMyCooperation", mine(cooperations, user), this::cooperationJson);
            case "lastCooperation":
                return last(cooperations, user, "title", "contacts", "mobile", "content");
            case "user/upUserInfo":
                return bindCard(req, user);
            case "getMySend":
                return mySends(req, user);
            case "checkEctocyst":
                return checkService(req, user);
            case "user/searchUserMap":
                return searchResumes(req);
            default:
                break;
        }
        Matcher m = WITH_ID.matcher(rest);
        if (!m.matches()) {
            return null;
        }
        String id = m.group(2);
        String second = m.group(3);
        switch (m.group(1)) {
            case "myTemporaryInfo":
                return myJobDetail(user, id);
            case "cancelTemporary":
            case "cancelEctocyst":
                return cancelJob(user, id);
            case "temporaryInfo":
                return jobDetail(user, id);
            case "enrollTemporary":
                return enroll(user, id);
            case "EnrollInfo":
                return enrollDetail(user, id);
            case "auditEnroll":
                return auditEnroll(user, id, second);
            case "inviteInfo":
                return inviteDetail(user, id);
            case "auditInvite":
                return auditInvite(user, id, second);
            case "myEnrpllTemporaryInfo":
                return myEnrollDetail(user, id);
            case "getUserResumeTemporary":
                return resumeDetail(id);
            case "resume":
                return saveResume(req, user, id);
            case "cooperation":
                return deleteCooperation(user, id);
            case "ectocystInfo":
                return ectocystInfo(user, id);
            case "ectocystInfoUserList":
                return sentWorkers(req, user, id);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- odd jobs and labour services

    /** The publish form of the employer: its fields are checked, the job waits for payment. */
    private Object createJob(RequestData req, BackendServer.User user) throws BackendServer.ApiError {
        Map<String, Object> job = new LinkedHashMap<>();
        String type = req.param("type");
        if (!"1".equals(type) && !"2".equals(type)) {
            throw new BackendServer.ApiError(422, "请选择零活或劳务班组");
        }
        for (String[] f : new String[][]{{"company_name", "公司名称不能为空"}, {"contacts", "真实姓名不能为空"},
                {"mobile", "手机号不能为空"}, {"content", "工作内容不能为空"}, {"address", "地址不能为空"}}) {
            job.put(f[0], required(req, f[0], f[1]));
        }
        String positionId = req.param("position_id");
        if (!positionNames.containsKey(positionId)) {
            throw new BackendServer.ApiError(422, "请选择职位分类");
        }
        int need;
        try {
            need = Integer.parseInt(req.param("need_number"));
        } catch (RuntimeException e) {
            need = 0;
        }
        if (need < 1) {
            throw new BackendServer.ApiError(422, "人数须为正整数");
        }
        String money = req.param("all_money");
        if (money == null || !MONEY.matcher(money).matches() || new BigDecimal(money).signum() <= 0) {
            throw new BackendServer.ApiError(422, "工资金额有误");
        }
        LocalDate start = date(req.param("start_time"), "开始时间有误");
        LocalDate end = date(req.param("end_time"), "结束时间有误");
        if (end.isBefore(start)) {
            throw new BackendServer.ApiError(422, "结束时间不能早于开始时间");
        }
        job.put("id", nextId++);
        job.put("uid", user.id);
        job.put("type", type);
        job.put("position_id", positionId);
        job.put("position_name", positionNames.get(positionId));
        job.put("need_number", need);
        job.put("start_time", start.toString());
        job.put("end_time", end.toString());
        job.put("all_money", new BigDecimal(money).setScale(2).toPlainString());
        // No booking fee is charged on top of the wages.
        job.put("bespoke_money", "0.00");
        job.put("is_company", "1".equals(req.param("is_company")) ? 1 : 0);
        job.put("id_card", req.param("id_card"));
        job.put("lng", req.param("lng"));
        job.put("lat", req.param("lat"));
        // 0 waits for payment, 1 open, 2 started (all places taken), 4 accepted, 7 cancelled, 8 acceptance failed.
        job.put("status", 0);
        job.put("refund_status", 0);
        job.put("created_at", BackendServer.now());
        jobs.add(job);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("id", job.get("id"));
        reply.put("all_money", job.get("all_money"));
        reply.put("bespoke_money", job.get("bespoke_money"));
        return reply;
    }

    @Override
    public BigDecimal price(BackendServer.User user, RequestData req, String service) throws BackendServer.ApiError {
        if (!"labour_employment".equals(service)) {
            return null;
        }
        Map<String, Object> job = BackendServer.findById(jobs, req.param("id"), "发布的信息不存在");
        if (!user.id.equals(job.get("uid"))) {
            throw new BackendServer.ApiError(403, "只能支付自己发布的信息");
        }
        if ((int) job.get("status") != 0) {
            throw new BackendServer.ApiError(422, "该信息已支付");
        }
        return new BigDecimal((String) job.get("all_money")).add(new BigDecimal((String) job.get("bespoke_money")));
    }

    @Override
    public void paid(BackendServer.User user, RequestData req, String service) {
        if ("labour_employment".equals(service)) {
            for (Map<String, Object> job : jobs) {
                if (String.valueOf(job.get("id")).equals(req.param("id"))) {
                    job.put("status", 1);
                    if ("2".equals(job.get("type"))) {
                        dispatch(job);
                    }
                }
            }
        }
    }

    /** The employer's own odd jobs (type 1) or labour services (type 2), newest first. */
    private Object myJobs(RequestData req, BackendServer.User user, String type, String name) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> job : jobs) {
            if (job.get("uid").equals(user.id) && type.equals(job.get("type"))
                    && (req.param("status") == null || req.param("status").equals(String.valueOf(job.get("status"))))) {
                list.add(job);
            }
        }
        return page(req, name, list, this::jobJson);
    }

    /** Odd jobs open to workers: paid, still open, others' own; search looks in position, content, address. */
    private Object openJobs(RequestData req, BackendServer.User user) {
        String search = req.param("search");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> job : jobs) {
            if ("1".equals(job.get("type")) && (int) job.get("status") == 1
                    && (BackendServer.isEmpty(search) || contains(job, search, "position_name", "content", "address", "company_name"))) {
                list.add(job);
            }
        }
        return page(req, "searchTemporary", list, this::jobJson);
    }

    private Map<String, Object> jobJson(Map<String, Object> job) {
        Map<String, Object> j = new LinkedHashMap<>(job);
        j.put("user_id", Integer.parseInt((String) job.get("uid")));
        j.put("enroll_count", count(enrolls, job, -1));
        j.put("invite_count", count(invites, job, -1));
        j.put("enroll_success_number", taken(job));
        j.put("user", userJson(job.get("uid")));
        List<Object> sent = new ArrayList<>();
        for (Map<String, Object> s : sendsOf(job)) {
            Map<String, Object> one = new LinkedHashMap<>();
            one.put("id", s.get("id"));
            one.put("user_id", Integer.parseInt((String) s.get("uid")));
            one.put("name", ((Map<?, ?>) s.get("resume")).get("name"));
            sent.add(one);
        }
        j.put("send", sent);
        return j;
    }

    private Object myJobDetail(BackendServer.User user, String id) throws BackendServer.ApiError {
        Map<String, Object> job = ownJob(user, id);
        Map<String, Object> j = jobJson(job);
        Map<String, Object> taken = null;
        for (Map<String, Object> e : enrolls) {
            if (e.get("temporary_id").equals(job.get("id")) && (int) e.get("status") == 1 && taken == null) {
                taken = e;
            }
        }
        for (Map<String, Object> i : invites) {
            if (i.get("temporary_id").equals(job.get("id")) && (int) i.get("status") == 1 && taken == null) {
                taken = i;
            }
        }
        if (taken != null) {
            Map<String, Object> r = resumeJson(resumeOf((String) taken.get("uid"), "1"));
            r.put("user_id", Integer.parseInt((String) taken.get("uid")));
            r.put("enroll_id", taken.get("id"));
            j.put("user_resume", r);
        }
        return j;
    }

    /** Cancels a job nobody has taken yet; a paid one is refunded to the balance. */
    private Object cancelJob(BackendServer.User user, String id) throws BackendServer.ApiError {
        Map<String, Object> job = ownJob(user, id);
        int status = (int) job.get("status");
        if (status == 7) {
            throw new BackendServer.ApiError(422, "已经取消");
        }
        if (status != 0 && status != 1 || taken(job) > 0) {
            throw new BackendServer.ApiError(422, "已有人接单，不能取消");
        }
        job.put("status", 7);
        if (status == 1) {
            server.changeBalance(user, new BigDecimal((String) job.get("all_money"))
                    .add(new BigDecimal((String) job.get("bespoke_money"))), "劳务退款");
            job.put("refund_status", 2);
        }
        for (Map<String, Object> e : enrolls) {
            if (e.get("temporary_id").equals(job.get("id")) && (int) e.get("status") == 0) {
                e.put("status", 2);
            }
        }
        return BackendServer.status("取消成功");
    }

    /** The employer's acceptance of a started job: 4 accepted, 8 failed, with the reason. */
    private Object checkJob(RequestData req, BackendServer.User user) throws BackendServer.ApiError {
        Map<String, Object> job = ownJob(user, req.param("temporary_id"));
        String status = req.param("status");
        if (!"4".equals(status) && !"8".equals(status)) {
            throw new BackendServer.ApiError(422, "验收状态有误");
        }
        if ((int) job.get("status") != 2) {
            throw new BackendServer.ApiError(422, "还未开工，不能验收");
        }
        job.put("status", Integer.parseInt(status));
        job.put("check_info", required(req, "check_info", "请输入原因"));
        return BackendServer.status("操作成功");
    }

    private Object jobDetail(BackendServer.User user, String id) throws BackendServer.ApiError {
        Map<String, Object> job = BackendServer.findById(jobs, id, "零活不存在");
        if ((int) job.get("status") == 0 && !job.get("uid").equals(user.id)) {
            throw new BackendServer.ApiError(404, "零活不存在");
        }
        Map<String, Object> j = jobJson(job);
        j.put("is_enroll", enrollOf(job, user.id) == null ? 0 : 1);
        return j;
    }

    // ---------------------------------------------------------------- applications and invitations

    /** A worker applies for an open odd job with the odd-job resume. */
    private Object enroll(BackendServer.User user, String id) throws BackendServer.ApiError {
        Map<String, Object> job = BackendServer.findById(jobs, id, "零活不存在");
        if (!"1".equals(job.get("type")) || (int) job.get("status") != 1) {
            throw new BackendServer.ApiError(422, "该零活已停止招工");
        }
        if (job.get("uid").equals(user.id)) {
            throw new BackendServer.ApiError(422, "不能申请自己发布的零活");
        }
        if (enrollOf(job, user.id) != null) {
            throw new BackendServer.ApiError(422, "您已申请过该零活");
        }
        if (resumeOf(user.id, "1") == null) {
            throw new BackendServer.ApiError(422, "请先发布零活简历");
        }
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("id", nextId++);
        e.put("temporary_id", job.get("id"));
        e.put("uid", user.id);
        e.put("status", 0);
        e.put("created_at", BackendServer.now());
        enrolls.add(e);
        return BackendServer.status("申请成功");
    }

    /** The applications to the employer's odd jobs. */
    private Object enrollsToMe(RequestData req, BackendServer.User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> e : enrolls) {
            if (jobOf(e).get("uid").equals(user.id)) {
                list.add(e);
            }
        }
        return page(req, "searchEnrollToMe", list, e -> {
            Map<String, Object> j = new LinkedHashMap<>(e);
            Map<String, Object> r = resumeJson(resumeOf((String) e.get("uid"), "1"));
            j.put("name", r.get("name"));
            j.put("title", jobOf(e).get("position_name") + " · " + r.get("title"));
            j.put("seniority_name", r.get("seniority_name"));
            j.put("avatar", avatar(e.get("uid")));
            return j;
        });
    }

    private Object enrollDetail(BackendServer.User user, String id) throws BackendServer.ApiError {
        Map<String, Object> e = BackendServer.findById(enrolls, id, "申请不存在");
        if (!jobOf(e).get("uid").equals(user.id)) {
            throw new BackendServer.ApiError(404, "申请不存在");
        }
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("resume", resumeJson(resumeOf((String) e.get("uid"), "1")));
        j.put("user", userJson(e.get("uid")));
        return j;
    }

    /** The employer agrees (1) to or ignores (2) a pending application. */
    private Object auditEnroll(BackendServer.User user, String id, String type) throws BackendServer.ApiError {
        Map<String, Object> e = BackendServer.findById(enrolls, id, "申请不存在");
        Map<String, Object> job = jobOf(e);
        if (!job.get("uid").equals(user.id)) {
            throw new BackendServer.ApiError(404, "申请不存在");
        }
        return decide(e, job, type);
    }

    /** The employer invites a worker with a resume to one of the employer's open odd jobs. */
    private Object invite(RequestData req, BackendServer.User user) throws BackendServer.ApiError {
        Map<String, Object> job = ownJob(user, req.param("temporaryId"));
        String worker = req.param("user_id");
        if ((int) job.get("status") != 1) {
            throw new BackendServer.ApiError(422, "该零活已停止招工");
        }
        if (worker == null || worker.equals(user.id) || resumeOf(worker, "1") == null) {
            throw new BackendServer.ApiError(422, "该用户没有零活简历");
        }
        for (Map<String, Object> i : invites) {
            if (i.get("temporary_id").equals(job.get("id")) && i.get("uid").equals(worker)) {
                throw new BackendServer.ApiError(422, "已邀请过该用户");
            }
        }
        Map<String, Object> i = new LinkedHashMap<>();
        i.put("id", nextId++);
        i.put("temporary_id", job.get("id"));
        i.put("uid", worker);
        i.put("status", 0);
        i.put("created_at", BackendServer.now());
        invites.add(i);
        return BackendServer.status("邀请成功");
    }

    private Object invitesToMe(RequestData req, BackendServer.User user) {
        return page(req, "searcInviteToMe", mine(invites, user), i -> {
            Map<String, Object> j = jobJson(jobOf(i));
            j.put("id", i.get("id"));
            j.put("status", i.get("status"));
            return j;
        });
    }

    private Object inviteDetail(BackendServer.User user, String id) throws BackendServer.ApiError {
        Map<String, Object> i = BackendServer.findById(invites, id, "邀请不存在");
        if (!i.get("uid").equals(user.id)) {
            throw new BackendServer.ApiError(404, "邀请不存在");
        }
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("temporary", jobJson(jobOf(i)));
        return j;
    }

    /** The worker accepts (1) or refuses (2) a pending invitation. */
    private Object auditInvite(BackendServer.User user, String id, String type) throws BackendServer.ApiError {
        Map<String, Object> i = BackendServer.findById(invites, id, "邀请不存在");
        if (!i.get("uid").equals(user.id)) {
            throw new BackendServer.ApiError(404, "邀请不存在");
        }
        return decide(i, jobOf(i), type);
    }

    /** Agrees to or ignores an application or invitation; the job starts once all places are taken. */
    private Object decide(Map<String, Object> item, Map<String, Object> job, String type) throws BackendServer.ApiError {
        if (!"1".equals(type) && !"2".equals(type)) {
            throw new BackendServer.ApiError(422, "操作有误");
        }
        if ((int) item.get("status") != 0) {
            throw new BackendServer.ApiError(422, "已经处理过了");
        }
        if ("1".equals(type)) {
            if ((int) job.get("status") != 1) {
                throw new BackendServer.ApiError(422, "该零活已停止招工");
            }
            item.put("status", 1);
            if (taken(job) >= (int) job.get("need_number")) {
                job.put("status", 2);
            }
        } else {
            item.put("status", 2);
        }
        return BackendServer.status("操作成功");
    }

    /** The worker's applications, as the odd jobs applied for with the application's state. */
    private Object myEnrolls(RequestData req, BackendServer.User user) {
        return page(req, "searchMyEnroll", mine(enrolls, user), e -> {
            Map<String, Object> j = jobJson(jobOf(e));
            j.put("enroll_status", e.get("status"));
            return j;
        });
    }

    private Object myEnrollDetail(BackendServer.User user, String jobId) throws BackendServer.ApiError {
        Map<String, Object> job = BackendServer.findById(jobs, jobId, "零活不存在");
        Map<String, Object> e = enrollOf(job, user.id);
        if (e == null) {
            throw new BackendServer.ApiError(404, "没有申请过该零活");
        }
        Map<String, Object> j = jobJson(job);
        j.put("enroll_money_status", (int) job.get("status") == 4 && (int) e.get("status") == 1 ? 1 : 0);
        j.put("user_resume", resumeJson(resumeOf(user.id, "1")));
        return j;
    }

    /** The applicants of one of the employer's odd jobs. */
    private Object applicants(RequestData req, BackendServer.User user) throws BackendServer.ApiError {
        Map<String, Object> job = ownJob(user, req.param("temporary_id"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> e : enrolls) {
            if (e.get("temporary_id").equals(job.get("id"))) {
                list.add(e);
            }
        }
        return page(req, "enrollList", list, e -> {
            Map<String, Object> j = new LinkedHashMap<>(e);
            j.put("user_id", Integer.parseInt((String) e.get("uid")));
            j.put("resume", resumeJson(resumeOf((String) e.get("uid"), "1")));
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("reputation", reputation((String) e.get("uid")));
            j.put("user_info", info);
            j.put("user", userJson(e.get("uid")));
            return j;
        });
    }

    // ---------------------------------------------------------------- reports and the blacklist

    /** type 2 reports an applicant (an application id, else a user id), type 1 the publisher of an odd job. */
    private Object report(RequestData req, BackendServer.User user) throws BackendServer.ApiError {
        String explain = required(req, "explain", "请输入举报原因");
        String id = req.param("id");
        String target = null;
        if ("1".equals(req.param("type"))) {
            for (Map<String, Object> job : jobs) {
                target = String.valueOf(job.get("id")).equals(id) ? (String) job.get("uid") : target;
            }
        } else if ("2".equals(req.param("type"))) {
            for (Map<String, Object> e : enrolls) {
                target = String.valueOf(e.get("id")).equals(id) ? (String) e.get("uid") : target;
            }
            target = target == null && users.containsKey(id) ? id : target;
        }
        if (target == null || target.equals(user.id)) {
            throw new BackendServer.ApiError(422, "举报对象不存在");
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", nextId++);
        r.put("uid", user.id);
        r.put("target", target);
        r.put("explain", explain);
        r.put("created_at", BackendServer.now());
        reports.add(r);
        return BackendServer.status("举报成功");
    }

    /** Reputation starts at 100 and loses 10 for each report against the user. */
    private int reputation(String uid) {
        int n = 0;
        for (Map<String, Object> r : reports) {
            n += r.get("target").equals(uid) ? 1 : 0;
        }
        return Math.max(0, 100 - 10 * n);
    }

    /** Users reported at least 3 times, most recent report first. */
    private Object blackList(RequestData req) {
        List<Map<String, Object>> list = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Map<String, Object> r : reports) {
            String uid = (String) r.get("target");
            if (reputation(uid) <= 70 && !seen.contains(uid)) {
                seen.add(uid);
                Map<String, Object> j = new LinkedHashMap<>();
                j.put("created_at", r.get("created_at"));
                BackendServer.User u = users.get(uid);
                Map<String, Object> who = new LinkedHashMap<>();
                who.put("truename", u == null ? null : (u.truename != null ? u.truename : u.nickname));
                who.put("avatar", u == null || u.avatar == null ? "" : u.avatar); // the blacklist's rows test it with isEmpty()
                j.put("user", who);
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("reputation", reputation(uid));
                j.put("user_info", info);
                list.add(j);
            }
        }
        return page(req, "blackList", list, x -> x);
    }

    // ---------------------------------------------------------------- resumes

    /** Publishes a resume (id null) or edits one of the user's own. */
    private Object saveResume(RequestData req, BackendServer.User user, String id) throws BackendServer.ApiError {
        Map<String, Object> r = id == null ? new LinkedHashMap<>() : BackendServer.findById(resumes, id, "简历不存在");
        if (id != null && !r.get("uid").equals(user.id)) {
            throw new BackendServer.ApiError(404, "简历不存在");
        }
        String type = req.param("type");
        if (!"1".equals(type) && !"2".equals(type)) {
            throw new BackendServer.ApiError(422, "请选择简历类型（零活或劳务服务）");
        }
        Map<String, Object> v = new LinkedHashMap<>();
        for (String[] f : new String[][]{{"title", "简历名称不能为空"}, {"name", "真实姓名不能为空"},
                {"mobile", "联系方式不能为空"}, {"seniority", "工龄不能为空"}, {"skill", "技能不能为空"},
                {"address", "地址不能为空"}, {"expectation", "期望工资不能为空"}}) {
            v.put(f[0], required(req, f[0], f[1]));
        }
        int education;
        try {
            education = Integer.parseInt(req.param("education"));
        } catch (RuntimeException e) {
            education = 0;
        }
        if (education < 1 || education >= EDUCATION.length) {
            throw new BackendServer.ApiError(422, "学历不能为空");
        }
        String positionId = req.param("position_id");
        if (!positionNames.containsKey(positionId)) {
            throw new BackendServer.ApiError(422, "职位分类不能为空");
        }
        if (id == null) {
            for (Map<String, Object> old : resumes) {
                if (old.get("uid").equals(user.id) && type.equals(old.get("type"))) {
                    throw new BackendServer.ApiError(422, "该类型的简历已发布，请在我的简历中修改");
                }
            }
            r.put("id", nextId++);
            r.put("uid", user.id);
            r.put("created_at", BackendServer.now());
            resumes.add(r);
        }
        r.putAll(v);
        r.put("type", type);
        r.put("content", req.param("content"));
        r.put("education", education);
        r.put("position_id", positionId);
        r.put("lng", req.param("lng"));
        r.put("lat", req.param("lat"));
        return BackendServer.status(id == null ? "发布成功" : "修改成功");
    }

    /** The user's resume of type ("1" odd jobs, "2" labour service), or null. */
    private Map<String, Object> resumeOf(String uid, String type) {
        for (Map<String, Object> r : resumes) {
            if (r.get("uid").equals(uid) && type.equals(r.get("type"))) {
                return r;
            }
        }
        return null;
    }

    private Map<String, Object> resumeJson(Map<String, Object> r) {
        Map<String, Object> j = new LinkedHashMap<>();
        if (r == null) {
            return j;
        }
        j.putAll(r);
        j.put("type", Integer.parseInt((String) r.get("type")));
        j.put("position_id", Integer.parseInt((String) r.get("position_id")));
        j.put("position_name", positionNames.get(r.get("position_id")));
        j.put("seniority_name", r.get("seniority") + "年");
        j.put("education_name", EDUCATION[(int) r.get("education")]);
        j.put("reputation", reputation((String) r.get("uid")));
        j.put("user_id", Integer.parseInt((String) r.get("uid")));
        return j;
    }

    /** Deletes the user's resume of type ("1" odd jobs, "2" labour service). */
    private Object deleteResume(BackendServer.User user, String type) throws BackendServer.ApiError {
        Map<String, Object> r = resumeOf(user.id, type);
        if (r == null) {
            throw new BackendServer.ApiError(404, "简历不存在");
        }
        resumes.remove(r);
        return BackendServer.status("删除成功");
    }

    /** Odd-job resumes of the workers, searched in name, position, skill and content. */
    private Object searchResumes(RequestData req) {
        String search = req.param("search") != null ? req.param("search") : req.param("keywords");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> r : resumes) {
            Map<String, Object> j = resumeJson(r);
            if ("1".equals(r.get("type"))
                    && (BackendServer.isEmpty(search) || contains(j, search, "name", "position_name", "skill", "content"))) {
                list.add(r);
            }
        }
        return page(req, "searchResumeTemporary", list, r -> {
            Map<String, Object> j = resumeJson(r);
            j.put("user", userJson(r.get("uid")));
            j.put("user_info", workerInfo((String) r.get("uid")));
            return j;
        });
    }

    /** A worker's odd-job resume as the employer opens it from the resume list (id is the resume's). */
    private Object resumeDetail(String id) throws BackendServer.ApiError {
        Map<String, Object> r = BackendServer.findById(resumes, id, "简历不存在");
        Map<String, Object> j = resumeJson(r);
        j.put("user", userJson(r.get("uid")));
        j.put("user_info", workerInfo((String) r.get("uid")));
        return j;
    }

    /** worker_status 1 while the worker is in a started job's work group, else 0. */
    private Map<String, Object> workerInfo(String uid) {
        Map<String, Object> info = new LinkedHashMap<>();
        Map<String, Object> group = workGroup(uid);
        info.put("worker_status", group != null && (int) group.get("status") == 2 ? 1 : 0);
        info.put("reputation", reputation(uid));
        return info;
    }

    // ---------------------------------------------------------------- cooperation posts

    private Object createCooperation(RequestData req, BackendServer.User user) throws BackendServer.ApiError {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", nextId++);
        c.put("uid", user.id);
        c.put("title", required(req, "title", "标题不能为空"));
        c.put("content", required(req, "content", "内容不能为空"));
        c.put("contacts", required(req, "contacts", "联系人不能为空"));
        c.put("mobile", required(req, "mobile", "联系电话不能为空"));
        c.put("created_at", BackendServer.now());
        cooperations.add(c);
        return BackendServer.status("发布成功");
    }

    private Object deleteCooperation(BackendServer.User user, String id) throws BackendServer.ApiError {
        Map<String, Object> c = BackendServer.findById(cooperations, id, "合作信息不存在");
        if (!user.id.equals(c.get("uid"))) {
            throw new BackendServer.ApiError(404, "合作信息不存在");
        }
        cooperations.remove(c);
        return BackendServer.status("删除成功");
    }

    private Object searchCooperations(RequestData req) {
        String keyword = req.param("keyword");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : cooperations) {
            if (BackendServer.isEmpty(keyword) || contains(c, keyword, "title", "content")) {
                list.add(c);
            }
        }
        return page(req, "searchCooperation", list, this::cooperationJson);
    }

    private Map<String, Object> cooperationJson(Map<String, Object> c) {
        Map<String, Object> j = new LinkedHashMap<>(c);
        j.put("user", userJson(c.get("uid")));
        return j;
    }

    private Object ectocystInfo(BackendServer.User user, String id) throws BackendServer.ApiError {
        return jobJson(BackendServer.findById(jobs, id, "劳务服务不存在"));
    }

    // ---------------------------------------------------------------- labour services: dispatch and acceptance

    /** How far (km) a worker's service resume may be from the service, where both carry coordinates. */
    private static final double DISPATCH_KM = 50;

    /**
     * Sends a paid labour service to the workers whose service resume (type 2) fits it, nearest
     * first, up to the number needed: the same position or one above or below it in the tree, and
     * no farther than DISPATCH_KM where both carry coordinates. It starts once the places are taken.
     */
    private void dispatch(Map<String, Object> job) {
        List<Map<String, Object>> fit = new ArrayList<>();
        for (Map<String, Object> r : resumes) {
            if ("2".equals(r.get("type")) && !r.get("uid").equals(job.get("uid"))
                    && related((String) r.get("position_id"), (String) job.get("position_id")) && km(r, job) <= DISPATCH_KM) {
                fit.add(r);
            }
        }
        fit.sort(java.util.Comparator.comparingDouble(r -> km(r, job) < 0 ? Double.MAX_VALUE : km(r, job)));
        for (Map<String, Object> r : fit.subList(0, Math.min(fit.size(), (int) job.get("need_number")))) {
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("id", nextId++);
            s.put("temporary_id", job.get("id"));
            s.put("uid", r.get("uid"));
            s.put("resume", new LinkedHashMap<>(r));
            s.put("created_at", BackendServer.now());
            sends.add(s);
        }
        if (taken(job) >= (int) job.get("need_number")) {
            job.put("status", 2);
        }
    }

    /** Whether one position is the other or lies under it. */
    private boolean related(String a, String b) {
        return under(a, b) || under(b, a);
    }

    private boolean under(String id, String ancestor) {
        for (String p = id; p != null; p = positionParents.get(p)) {
            if (p.equals(ancestor)) {
                return true;
            }
        }
        return false;
    }

    /** The distance in km between two items' lat/lng, or -1 when either has none. */
    private static double km(Map<String, Object> a, Map<String, Object> b) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble((String) a.get("lat")));
            double lat2 = Math.toRadians(Double.parseDouble((String) b.get("lat")));
            double dLng = Math.toRadians(Double.parseDouble((String) b.get("lng")) - Double.parseDouble((String) a.get("lng")));
            double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
            return 2 * 6371 * Math.asin(Math.sqrt(h));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private List<Map<String, Object>> sendsOf(Map<String, Object> job) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> s : sends) {
            if (s.get("temporary_id").equals(job.get("id"))) {
                list.add(s);
            }
        }
        return list;
    }

    /** The worker's service records: the labour services the worker was sent to, in their state. */
    private Object mySends(RequestData req, BackendServer.User user) {
        return page(req, "getMySend", mine(sends, user), s -> {
            Map<String, Object> job = jobOf(s);
            Map<String, Object> j = jobJson(job);
            j.put("id", s.get("id"));
            j.put("ectocyst_id", job.get("id"));
            j.put("send_number", sendsOf(job).size());
            return j;
        });
    }

    /** The workers sent to one of the employer's labour services, with their service resume. */
    @SuppressWarnings("unchecked")
    private Object sentWorkers(RequestData req, BackendServer.User user, String id) throws BackendServer.ApiError {
        Map<String, Object> job = ownJob(user, id);
        return page(req, "ectocystInfoUserList/" + id, sendsOf(job), s -> {
            Map<String, Object> j = new LinkedHashMap<>();
            j.put("id", s.get("id"));
            j.put("user_id", Integer.parseInt((String) s.get("uid")));
            j.put("resume", resumeJson((Map<String, Object>) s.get("resume")));
            j.put("created_at", s.get("created_at"));
            return j;
        });
    }

    /** The employer accepts (4) or refuses (8) the work of the workers sent, with the reason. */
    private Object checkService(RequestData req, BackendServer.User user) throws BackendServer.ApiError {
        Map<String, Object> job = ownJob(user, req.param("ectocyst_id"));
        String status = req.param("status");
        if (!"4".equals(status) && !"8".equals(status)) {
            throw new BackendServer.ApiError(422, "验收状态有误");
        }
        int now = (int) job.get("status");
        if (!"2".equals(job.get("type")) || sendsOf(job).isEmpty() || now != 1 && now != 2 && now != 8) {
            throw new BackendServer.ApiError(422, now == 4 ? "已经验收" : "还没有派出服务人员，不能验收");
        }
        job.put("check_info", required(req, "check_info", "请输入原因"));
        job.put("status", Integer.parseInt(status));
        return BackendServer.status("操作成功");
    }

    // ---------------------------------------------------------------- the "mine" pages and the salary card

    /** type 2 the employer's page (applications received), 1 the worker's (invitations received). */
    private Object index(BackendServer.User user, String type) {
        int invited = 0;
        int enrolled = 0;
        for (Map<String, Object> i : invites) {
            boolean pending = (int) i.get("status") == 0;
            invited += pending && ("2".equals(type) ? jobOf(i).get("uid").equals(user.id) : i.get("uid").equals(user.id)) ? 1 : 0;
        }
        for (Map<String, Object> e : enrolls) {
            boolean pending = (int) e.get("status") == 0;
            enrolled += pending && ("2".equals(type) ? jobOf(e).get("uid").equals(user.id) : e.get("uid").equals(user.id)) ? 1 : 0;
        }
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("reputation", reputation(user.id));
        j.put("invite_number", invited);
        j.put("enroll_number", enrolled);
        // The page names the user by a resume (the service one first); without any, by the account.
        Map<String, Object> resume = resumeOf(user.id, "2") != null ? resumeOf(user.id, "2") : resumeOf(user.id, "1");
        Map<String, Object> shown = resumeJson(resume);
        if (resume == null) {
            shown.put("name", user.truename != null ? user.truename : user.nickname != null ? user.nickname : user.mobile);
            shown.put("position_name", "");
        }
        j.put("resume_ectocyst", shown);
        return j;
    }

    private Object bindCard(RequestData req, BackendServer.User user) throws BackendServer.ApiError {
        String number = required(req, "bank_card", "银行卡号不能为空");
        if (!number.matches("\\d{12,19}")) {
            throw new BackendServer.ApiError(422, "银行卡号有误");
        }
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("bank_card", number);
        card.put("bank", required(req, "bank", "开户行不能为空"));
        card.put("name", required(req, "name", "持卡人不能为空"));
        cards.put(user.id, card);
        return card;
    }

    // ---------------------------------------------------------------- attendance

    private Object sign(RequestData req, BackendServer.User user, String rest) throws BackendServer.ApiError {
        Map<String, Object> group = workGroup(user.id);
        switch (rest) {
            case "signInfo":
                return signInfo(user, group);
            case "sign": {
                if (group == null) {
                    throw new BackendServer.ApiError(422, "您还没有加入工作组");
                }
                List<Map<String, Object>> today = signsOn(user.id, LocalDate.now());
                if (today.size() >= SIGN_TYPES.length) {
                    throw new BackendServer.ApiError(422, "今天的卡已经打完了");
                }
                Map<String, Object> s = new LinkedHashMap<>();
                s.put("uid", user.id);
                s.put("temporary_id", group.get("id"));
                s.put("day", LocalDate.now().toString());
                s.put("type_name", SIGN_TYPES[today.size()]);
                s.put("time_name", LocalDateTime.now().format(HMS));
                s.put("location", BackendServer.isEmpty(req.param("location")) ? "未知位置" : req.param("location"));
                s.put("lng", req.param("lng"));
                s.put("lat", req.param("lat"));
                signs.add(s);
                return BackendServer.status(SIGN_TYPES[today.size()] + "成功");
            }
            case "vacationApply": {
                if (group == null) {
                    throw new BackendServer.ApiError(422, "您还没有加入工作组");
                }
                LocalDateTime start = dayTime(req.param("start_time"), "开始时间有误");
                LocalDateTime end = dayTime(req.param("end_time"), "结束时间有误");
                if (!end.isAfter(start)) {
                    throw new BackendServer.ApiError(422, "结束时间须晚于开始时间");
                }
                int type;
                try {
                    type = Integer.parseInt(req.param("type"));
                } catch (RuntimeException e) {
                    type = -1;
                }
                if (type < 0 || type >= LEAVE_TYPES.length) {
                    throw new BackendServer.ApiError(422, "请假类型不能为空");
                }
                Map<String, Object> l = new LinkedHashMap<>();
                l.put("uid", user.id);
                l.put("status", 0);
                l.put("type_name", LEAVE_TYPES[type]);
                l.put("info", required(req, "info", "请假原因不能为空"));
                l.put("start", start.toLocalDate().toString());
                l.put("end", end.toLocalDate().toString());
                l.put("start_time_name", start.format(DAY_TIME));
                l.put("end_time_name", end.format(DAY_TIME));
                l.put("created_at_name", BackendServer.now());
                leaves.add(l);
                return BackendServer.status("申请成功");
            }
            case "apply": {
                if (group == null) {
                    throw new BackendServer.ApiError(422, "您还没有加入工作组");
                }
                // The day of the missed card, with or without its time.
                String day = req.param("date");
                LocalDateTime time = day != null && day.trim().matches("\\d+-\\d+-\\d+")
                        ? date(day, "补卡时间有误").atStartOfDay() : dayTime(day, "补卡时间有误");
                if (time.isAfter(LocalDateTime.now())) {
                    throw new BackendServer.ApiError(422, "补卡时间不能晚于现在");
                }
                int type;
                try {
                    type = Integer.parseInt(req.param("type"));
                } catch (RuntimeException e) {
                    type = 0;
                }
                if (type < 1 || type >= PATCH_TYPES.length) {
                    throw new BackendServer.ApiError(422, "补卡类型不能为空");
                }
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("uid", user.id);
                p.put("status", 0);
                p.put("type_name", PATCH_TYPES[type]);
                p.put("reason", required(req, "reason", "补卡原因不能为空"));
                p.put("time_name", day.trim());
                p.put("location", req.param("location"));
                p.put("created_at_name", BackendServer.now());
                patches.add(p);
                return BackendServer.status("申请成功");
            }
            case "vacationApplyList":
                return page(req, SIGN + "vacationApplyList", mine(leaves, user), x -> x);
            case "applyList":
                return page(req, SIGN + "applyList", mine(patches, user), x -> x);
            case "censuceInfo":
                return census(user, group);
            default:
                return null;
        }
    }

    /** The odd job whose work group the worker joined last (an application agreed or an invitation accepted), or null. */
    private Map<String, Object> workGroup(String uid) {
        Map<String, Object> group = null;
        for (List<Map<String, Object>> list : List.of(enrolls, invites)) {
            for (Map<String, Object> item : list) {
                Map<String, Object> job = jobOf(item);
                if (item.get("uid").equals(uid) && (int) item.get("status") == 1 && (int) job.get("status") != 7
                        && (group == null || (int) job.get("id") > (int) group.get("id"))) {
                    group = job;
                }
            }
        }
        return group;
    }

    private Object signInfo(BackendServer.User user, Map<String, Object> group) {
        Map<String, Object> j = new LinkedHashMap<>();
        List<Map<String, Object>> today = signsOn(user.id, LocalDate.now());
        boolean can = group != null && today.size() < SIGN_TYPES.length;
        j.put("can_sign", can ? 1 : 0);
        j.put("stamp_time", (int) (System.currentTimeMillis() / 1000));
        j.put("message", group == null ? "未加入工作组" : can ? SIGN_TYPES[today.size()] : "今日已打卡");
        if (group != null) {
            Map<String, Object> company = new LinkedHashMap<>();
            company.put("name", group.get("company_name"));
            company.put("comtype_name", group.get("position_name") + " " + group.get("start_time") + "至" + group.get("end_time"));
            j.put("company", company);
        }
        j.put("user", signUser(user));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> s : today) {
            Map<String, Object> one = new LinkedHashMap<>();
            one.put("type_name", s.get("type_name"));
            one.put("time_name", s.get("time_name"));
            one.put("location", s.get("location"));
            list.add(one);
        }
        j.put("sign_list", list);
        return j;
    }

    private static Map<String, Object> signUser(BackendServer.User user) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", Integer.parseInt(user.id));
        u.put("truename", user.truename);
        u.put("nickname", user.nickname);
        u.put("avatar", user.avatar);
        return u;
    }

    private List<Map<String, Object>> signsOn(String uid, LocalDate day) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> s : signs) {
            if (s.get("uid").equals(uid) && s.get("day").equals(day.toString())) {
                list.add(s);
            }
        }
        return list;
    }

    /**
     * This month's attendance in the work group: days worked are days with a punch; the days due
     * are the workdays (Monday to Friday) of the job's period in this month up to today; a day
     * due without any punch or leave is absent; a day with one punch only misses a card (before
     * today); the pay is the job's wages per day of its period times the days worked.
     */
    private Object census(BackendServer.User user, Map<String, Object> group) {
        LocalDate today = LocalDate.now();
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("year", today.getYear());
        j.put("month", today.getMonthValue());
        j.put("user", signUser(user));
        if (group == null) {
            return j;
        }
        Map<String, Object> company = new LinkedHashMap<>();
        company.put("name", group.get("company_name"));
        j.put("company", company);
        LocalDate start = LocalDate.parse((String) group.get("start_time"));
        LocalDate end = LocalDate.parse((String) group.get("end_time"));
        int worked = 0;
        int due = 0;
        int absent = 0;
        int missed = 0;
        int leave = 0;
        for (LocalDate d = today.withDayOfMonth(1); !d.isAfter(today); d = d.plusDays(1)) {
            int punches = signsOn(user.id, d).size();
            boolean onLeave = false;
            for (Map<String, Object> l : mine(leaves, user)) {
                onLeave |= !d.isBefore(LocalDate.parse((String) l.get("start")))
                        && !d.isAfter(LocalDate.parse((String) l.get("end")));
            }
            boolean workday = d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY
                    && !d.isBefore(start) && !d.isAfter(end);
            worked += punches > 0 ? 1 : 0;
            due += workday ? 1 : 0;
            leave += onLeave ? 1 : 0;
            absent += workday && punches == 0 && !onLeave && d.isBefore(today) ? 1 : 0;
            missed += punches == 1 && d.isBefore(today) ? 1 : 0;
        }
        long days = Math.max(1, end.toEpochDay() - start.toEpochDay() + 1);
        BigDecimal perDay = new BigDecimal((String) group.get("all_money")).divide(BigDecimal.valueOf(days), 2, RoundingMode.HALF_UP);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", Integer.parseInt(user.id));
        data.put("salary", group.get("all_money"));
        data.put("vacation_day", String.valueOf(leave));
        data.put("rest_day", "0");
        data.put("should_day", String.valueOf(due));
        data.put("reality_day", String.valueOf(worked));
        data.put("reality_salary", perDay.multiply(BigDecimal.valueOf(worked)).setScale(2, RoundingMode.HALF_UP).toPlainString());
        data.put("no_sign", missed);
        data.put("no_day", String.valueOf(absent));
        data.put("late_quantity", 0);
        data.put("status", 0);
        data.put("status_name", "未结算");
        data.put("year", today.getYear());
        data.put("month", today.getMonthValue());
        j.put("data", data);
        return j;
    }

    // ---------------------------------------------------------------- helpers

    private Map<String, Object> ownJob(BackendServer.User user, String id) throws BackendServer.ApiError {
        Map<String, Object> job = BackendServer.findById(jobs, id, "发布的信息不存在");
        if (!job.get("uid").equals(user.id)) {
            throw new BackendServer.ApiError(404, "发布的信息不存在");
        }
        return job;
    }

    private Map<String, Object> jobOf(Map<String, Object> item) {
        for (Map<String, Object> job : jobs) {
            if (job.get("id").equals(item.get("temporary_id"))) {
                return job;
            }
        }
        throw new IllegalStateException("no job " + item.get("temporary_id"));
    }

    private Map<String, Object> enrollOf(Map<String, Object> job, String uid) {
        for (Map<String, Object> e : enrolls) {
            if (e.get("temporary_id").equals(job.get("id")) && e.get("uid").equals(uid)) {
                return e;
            }
        }
        return null;
    }

    /** Places taken: applications agreed, invitations accepted and workers sent. */
    private int taken(Map<String, Object> job) {
        return count(enrolls, job, 1) + count(invites, job, 1) + sendsOf(job).size();
    }

    /** Items of the job in status (any status when -1). */
    private static int count(List<Map<String, Object>> items, Map<String, Object> job, int status) {
        int n = 0;
        for (Map<String, Object> i : items) {
            n += i.get("temporary_id").equals(job.get("id")) && (status < 0 || (int) i.get("status") == status) ? 1 : 0;
        }
        return n;
    }

    private static List<Map<String, Object>> mine(List<Map<String, Object>> items, BackendServer.User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> i : items) {
            if (user.id.equals(i.get("uid"))) {
                list.add(i);
            }
        }
        return list;
    }

    /** The user's last item of list (data null if none) with the named fields, to prefill a form. */
    private Object last(List<Map<String, Object>> list, BackendServer.User user, String... fields) {
        Map<String, Object> found = null;
        for (Map<String, Object> i : list) {
            found = user.id.equals(i.get("uid")) ? i : found;
        }
        Map<String, Object> data = null;
        if (found != null) {
            data = new LinkedHashMap<>();
            for (String f : fields) {
                data.put(f, found.get(f));
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("data", data);
        return reply;
    }

    private Object last(BackendServer.User user, String... fields) {
        return last(jobs, user, fields);
    }

    private Object page(RequestData req, String name, List<Map<String, Object>> items,
                        java.util.function.Function<Map<String, Object>, Map<String, Object>> json) {
        List<Map<String, Object>> shown = new ArrayList<>();
        for (Map<String, Object> i : items) {
            shown.add(json.apply(i));
        }
        String path = name.startsWith("/") ? server.url() + name.substring(1) : server.url() + LABOUR.substring(1) + name;
        return BackendServer.newestPage(req, path, shown);
    }

    private Map<String, Object> userJson(Object uid) {
        BackendServer.User u = users.get(String.valueOf(uid));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", Integer.parseInt(String.valueOf(uid)));
        m.put("nickname", u == null ? null : u.nickname);
        m.put("avatar", u == null ? null : u.avatar);
        return m;
    }

    private String avatar(Object uid) {
        BackendServer.User u = users.get(String.valueOf(uid));
        return u == null ? null : u.avatar;
    }

    private static boolean contains(Map<String, Object> item, String search, String... fields) {
        for (String f : fields) {
            Object v = item.get(f);
            if (v != null && v.toString().contains(search)) {
                return true;
            }
        }
        return false;
    }

    private static String required(RequestData req, String name, String message) throws BackendServer.ApiError {
        String v = req.param(name);
        if (v == null || v.trim().isEmpty()) {
            throw new BackendServer.ApiError(422, message);
        }
        return v.trim();
    }

    private static LocalDate date(String s, String message) throws BackendServer.ApiError {
        try {
            return LocalDate.parse(s == null ? "" : s.trim(), DAY);
        } catch (DateTimeParseException e) {
            throw new BackendServer.ApiError(422, message);
        }
    }

    private static LocalDateTime dayTime(String s, String message) throws BackendServer.ApiError {
        try {
            return LocalDateTime.parse(s == null ? "" : s.trim(), DAY_TIME);
        } catch (DateTimeParseException e) {
            throw new BackendServer.ApiError(422, message);
        }
    }
}
