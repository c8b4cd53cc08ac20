/* Part of the replacement of the app's own backend (see BackendServer): the jobs (recruiting)
 * endpoints under /api/app/job/ (app/job/JobUrls). Companies, jobs, resumes, sent resumes,
 * interviews, collections and subscriptions are kept in memory and every reply is computed from
 * them: a company's published job is listed (filtered by city, area, position, industry,
 * education, experience, salary and keyword, paged), a resume sent by a seeker reaches the
 * company, an interview invitation reaches the seeker. Job coins (golds) of a company are bought
 * through /v4/pay (service "job_gold", ratio coins a yuan) and spent on pinning a job to the top. */
package server;

import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class JobArea implements BackendServer.Area {

    private static final String P = "/api/app/job/";
    /** Coins a yuan buys; coins a day of pinning; coins to publish a job, to invite, to refresh. */
    private static final int RATIO = 10;
    private static final int TOPPING_PER_DAY = 10;
    private static final int TOPPING_MAX_DAYS = 30;
    private static final String[] EDUCATION = {"", "高中以下", "高中", "中专技校", "大专", "本科", "硕士", "博士", "MBA/EMBA"};
    private static final String[] EXPERIENCE = {"不限", "无经验", "应届生", "1-2年", "3-5年", "6-10年", "10年以上"};
    private static final String[] SALARY = {"面议", "面议", "1000元以下", "1000-2000元", "2000-3000元", "3000-5000元",
            "5000-8000元", "8000-12000元", "12000-20000元", "20000-25000元", "25000元以上"};
    private static final String[] COM_TYPE = {"", "私营企业", "国有企业", "合资企业", "个人独资", "股份制", "上市公司", "政府机关", "其他"};
    private static final String[] COM_SIZE = {"", "20人以下", "20-99人", "100-499人", "500-999人", "1000-9999人", "10000人以上"};
    /** Industries: id, name, parent id ("0" for the top level). */
    private static final String[][] INDUSTRIES = {
            {"1", "农林牧渔", "0"}, {"101", "种植业", "1"}, {"102", "养殖业", "1"},
            {"2", "加工制造", "0"}, {"201", "食品加工", "2"}, {"202", "农机制造", "2"},
            {"3", "商贸服务", "0"}, {"301", "物流运输", "3"}, {"302", "餐饮", "3"}};
    /** Positions in three levels: id, name, parent id. */
    private static final String[][] POSITIONS = {
            {"1", "农业技术", "0"}, {"11", "种植技术", "1"}, {"111", "农艺师", "11"}, {"112", "植保员", "11"},
            {"12", "养殖技术", "1"}, {"121", "畜牧师", "12"}, {"122", "兽医", "12"},
            {"2", "生产制造", "0"}, {"21", "普工", "2"}, {"211", "操作工", "21"}, {"212", "包装工", "21"},
            {"3", "销售物流", "0"}, {"31", "销售", "3"}, {"311", "农资销售", "31"}, {"32", "物流", "3"}, {"321", "司机", "32"}};
    private static final String[] COMPANY_FIELDS = {"name", "comtype", "comsize", "industry", "culture", "introduction",
            "address", "location", "longitude", "latitude", "website", "business_licence", "email", "mobile",
            "telephone", "procode", "citycode", "areacode"};
    private static final String[] JOB_FIELDS = {"title", "education", "industry", "jobtype", "salary", "experience",
            "address", "location", "longitude", "latitude", "description", "qualifications", "citycode", "procode",
            "areacode"};
    private static final String[] RESUME_FIELDS = {"title", "name", "position", "procode", "citycode", "areacode",
            "salary", "birthyear", "work_years", "education", "mobile", "status", "video_id"};

    private final BackendServer server;

    static final class Company {
        int id;
        String uid;
        final Map<String, String> f = new LinkedHashMap<>();
        String logo;
        String licenceFile;
        int golds;
        final Set<String> subscribers = new HashSet<>();
    }

    static final class Job {
        int id;
        String uid;
        BackendServer.User owner;
        int cid;
        final Map<String, String> f = new LinkedHashMap<>();
        String welfare = "";
        String status = "1";
        /** Epoch seconds. */
        long refreshedAt;
        LocalDateTime topUntil;
        final Set<String> collectors = new HashSet<>();
    }

    static final class Resume {
        int id;
        String uid;
        BackendServer.User owner;
        final Map<String, String> f = new LinkedHashMap<>();
        String experience = "[]";
        String educational = "[]";
        String project = "[]";
        String attach;
        String attachName;
        String createdAt;
        String updatedAt;
        /** Company users who collected it. */
        final Set<String> collectors = new HashSet<>();
        /** Company users who marked it 不合适: left out of their resume search. */
        final Set<String> improper = new HashSet<>();
        int browsed;
    }

    static final class Sent {
        int id;
        String uid;
        BackendServer.User owner;
        int rid;
        int jobId;
        String status = "0";
        String createdAt;
    }

    static final class Interview {
        int id;
        String uid;
        int rid;
        int jobId;
        long datetime;
        String address;
        String contact;
        String mobile;
        String remark;
        String createdAt;
    }

    private final List<Company> companies = new ArrayList<>();
    private final List<Job> jobs = new ArrayList<>();
    private final List<Resume> resumes = new ArrayList<>();
    /** Resumes their owners deleted: gone from every list, still behind the sends and interviews made with them. */
    private final List<Resume> deletedResumes = new ArrayList<>();
    private final List<Sent> sent = new ArrayList<>();
    private final List<Interview> interviews = new ArrayList<>();
    private int nextId = 1;

    JobArea(BackendServer server) {
        this.server = server;
    }

    @Override
    public Object handle(RequestData req) throws BackendServer.ApiError {
        if (!req.path.startsWith(P)) {
            return null;
        }
        String path = req.path.substring(P.length());
        String[] p = path.split("/");
        synchronized (server) {
            BackendServer.User user = server.authUser(req);
            switch (path) {
                case "config":
                    return config();
                case "industry":
                    return tree(INDUSTRIES, "0", 0, true);
                case "position":
                    return tree(POSITIONS, "0", 1, false);
                case "company":
                    return "GET".equals(req.method) && !req.params.containsKey("name") ? companyList(req, user)
                            : saveCompany(req, user, null);
                case "mycompany":
                    return myCompanies(req, user);
                case "job":
                    return req.params.containsKey("title") ? saveJob(req, user, null) : jobList(req, user);
                case "job/topping":
                    return jsonList(jobs, j -> jobMatches(req, j) && topped(j), j -> jobJson(j, user));
                case "myjobs":
                    return myJobs(req, user);
                case "job/collection":
                    return BackendServer.newestPage(req, server.url() + "api/app/job/job/collection",
                            jsonList(jobs, j -> j.collectors.contains(user.id), j -> jobJson(j, user)));
                case "company/subscribe":
                    return BackendServer.newestPage(req, server.url() + "api/app/job/company/subscribe",
                            jsonList(companies, c -> c.subscribers.contains(user.id), c -> companyJson(c, user)));
                case "resume":
                    return req.params.containsKey("name") ? saveResume(req, user, null) : resumeSearch(req, user);
                case "myresume":
                    return BackendServer.newestPage(req, server.url() + "api/app/job/myresume",
                            jsonList(resumes, r -> r.uid.equals(user.id) && statusMatches(req, r), r -> resumeJson(r, user)));
                case "resume/collection":
                    return BackendServer.newestPage(req, server.url() + "api/app/job/resume/collection",
                            jsonList(resumes, r -> r.collectors.contains(user.id), r -> resumeJson(r, user)));
                case "my/sendresume":
                    return BackendServer.newestPage(req, server.url() + "api/app/job/my/sendresume",
                            jsonList(sent, s -> s.uid.equals(user.id), this::sentJson));
                case "sendedresume":
                    return BackendServer.newestPage(req, server.url() + "api/app/job/sendedresume",
                            jsonList(sent, s -> companyOfJob(s.jobId).uid.equals(user.id), this::sentJson));
                case "my/interview/interview":
                case "my/interview/interviewed":
                    return BackendServer.newestPage(req, server.url() + "api/app/job/" + path,
                            jsonList(interviews, i -> i.uid.equals(user.id) && happened(i) == path.endsWith("ed"), this::interviewJson));
                case "interview/interview":
                case "interview/interviewed":
                    return BackendServer.newestPage(req, server.url() + "api/app/job/" + path,
                            jsonList(interviews, i -> companyOfJob(i.jobId).uid.equals(user.id) && happened(i) == path.endsWith("ed"),
                                    this::interviewJson));
                default:
                    break;
            }
            if (p.length == 2 && p[0].equals("job")) {
                Job job = job(p[1]);
                return req.params.containsKey("title") ? saveJob(req, user, job) : jobJson(job, user);
            }
            if (p.length == 3 && p[0].equals("job")) {
                return jobAction(req, user, p[1], job(p[2]));
            }
            if (p.length == 4 && p[0].equals("job") && p[2].equals("collection")) {
                Job job = job(p[3]);
                job.collectors.remove(user.id);
                return BackendServer.message("已取消收藏");
            }
            if (p.length == 2 && p[0].equals("company")) {
                Company c = company(p[1]);
                return companyJson(c, user);
            }
            if (p.length == 3 && p[0].equals("company") && p[1].equals("update")) {
                return saveCompany(req, user, owned(company(p[2]), user));
            }
            if (p.length == 3 && p[0].equals("company") && p[1].equals("subscribe")) {
                company(p[2]).subscribers.add(user.id);
                return BackendServer.message("关注成功");
            }
            if (p.length == 4 && p[0].equals("company") && p[2].equals("subscribe")) {
                company(p[3]).subscribers.remove(user.id);
                return BackendServer.message("已取消关注");
            }
            if (p.length == 2 && p[0].equals("resume") && "DELETE".equals(req.method)) {
                Resume r = owned(resume(p[1]), user);
                resumes.remove(r);
                deletedResumes.add(r);
                return BackendServer.message("删除成功");
            }
            if (p.length == 2 && p[0].equals("resume")) {
                Resume r = resume(p[1]);
                if (!r.uid.equals(user.id)) {
                    r.browsed++;
                }
                return resumeJson(r, user);
            }
            if (p.length == 3 && p[0].equals("resume") && p[1].equals("improper")) {
                myCompany(user);
                resume(p[2]).improper.add(user.id);
                return BackendServer.message("已标记为不合适");
            }
            if (p.length == 3 && p[0].equals("resume") && p[1].equals("update")) {
                return saveResume(req, user, owned(resume(p[2]), user));
            }
            if (p.length == 3 && p[0].equals("resume") && p[1].equals("collection")) {
                myCompany(user);
                resume(p[2]).collectors.add(user.id);
                return BackendServer.message("收藏成功");
            }
            if (p.length == 4 && p[0].equals("resume") && p[2].equals("collection")) {
                resume(p[3]).collectors.remove(user.id);
                return BackendServer.message("已取消收藏");
            }
            if (p.length == 3 && p[0].equals("send") && p[1].equals("resume")) {
                return sendResume(req, user, job(p[2]));
            }
            if (p.length == 2 && p[0].equals("interview")) {
                return invite(req, user, resume(p[1]));
            }
            throw new BackendServer.ApiError(404, "404 Not Found");
        }
    }

    // ---------------------------------------------------------------- paid: job coins

    @Override
    public BigDecimal price(BackendServer.User user, RequestData req, String service) throws BackendServer.ApiError {
        if (!"job_gold".equals(service)) {
            return null;
        }
        myCompany(user);
        int quantity;
        try {
            quantity = Integer.parseInt(req.param("quantity"));
        } catch (RuntimeException e) {
            throw new BackendServer.ApiError(422, "请输入购买数量");
        }
        if (quantity <= 0 || quantity % RATIO != 0) {
            throw new BackendServer.ApiError(422, "购买数量须为" + RATIO + "的倍数");
        }
        return new BigDecimal(quantity).divide(new BigDecimal(RATIO), 2, RoundingMode.UNNECESSARY);
    }

    @Override
    public void paid(BackendServer.User user, RequestData req, String service) throws BackendServer.ApiError {
        if ("job_gold".equals(service)) {
            myCompany(user).golds += Integer.parseInt(req.param("quantity"));
        }
    }

    // ---------------------------------------------------------------- config and trees

    private static Map<String, Object> config() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ratio", RATIO);
        m.put("add_job", 0);
        m.put("buy_resume", 0);
        m.put("interview", 0);
        m.put("refresh", 0);
        m.put("topping_max_quantity", 3);
        m.put("topping", TOPPING_PER_DAY);
        m.put("topping_max_time", TOPPING_MAX_DAYS);
        m.put("buy_resume_im", 0);
        m.put("buy_resume_type", 0);
        return m;
    }

    private static List<Object> tree(String[][] rows, String parent, int depth, boolean industry) {
        List<Object> list = new ArrayList<>();
        for (String[] row : rows) {
            if (row[2].equals(parent)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", row[0]);
                m.put("name", row[1]);
                if (industry) {
                    m.put("title", row[1]);
                    m.put("parent_id", row[2]);
                }
                m.put("depth", depth);
                List<Object> children = tree(rows, row[0], depth + 1, industry);
                if (!children.isEmpty()) {
                    m.put("children", children);
                }
                list.add(m);
            }
        }
        return list;
    }

    private static Map<String, Object> node(String[][] rows, String id) {
        for (String[] row : rows) {
            if (row[0].equals(id)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", row[0]);
                m.put("name", row[1]);
                m.put("title", row[1]);
                return m;
            }
        }
        return null;
    }

    private static boolean known(String[][] rows, String id) {
        return node(rows, id) != null;
    }

    private static String name(String[] names, String code) {
        try {
            return names[Integer.parseInt(code)];
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- companies

    private Company myCompany(BackendServer.User user) throws BackendServer.ApiError {
        for (Company c : companies) {
            if (c.uid.equals(user.id)) {
                return c;
            }
        }
        throw new BackendServer.ApiError(422, "请先创建企业");
    }

    private Company company(String id) throws BackendServer.ApiError {
        return withId(companies, c -> c.id, id, "企业不存在");
    }

    private Company companyOfJob(int jobId) {
        for (Job j : jobs) {
            if (j.id == jobId) {
                for (Company c : companies) {
                    if (c.id == j.cid) {
                        return c;
                    }
                }
            }
        }
        throw new IllegalStateException("job " + jobId + " has no company");
    }

    private static <T> T owned(T item, BackendServer.User user) throws BackendServer.ApiError {
        String uid = item instanceof Company ? ((Company) item).uid : item instanceof Job ? ((Job) item).uid
                : ((Resume) item).uid;
        if (!uid.equals(user.id)) {
            throw new BackendServer.ApiError(403, "无权操作");
        }
        return item;
    }

    private Object saveCompany(RequestData req, BackendServer.User user, Company c) throws BackendServer.ApiError {
        boolean created = c == null;
        if (created) {
            for (Company other : companies) {
                if (other.uid.equals(user.id)) {
                    throw new BackendServer.ApiError(422, "您已创建过企业");
                }
            }
            c = new Company();
        }
        Map<String, String> v = values(req, COMPANY_FIELDS, c.f);
        BackendServer.require(v, "name", "请输入公司名称");
        BackendServer.require(v, "business_licence", "请输入企业信用代码");
        BackendServer.require(v, "mobile", "请输入联系电话");
        BackendServer.require(v, "address", "请输入公司地址");
        if (created && req.files.get("business_licence_file") == null) {
            throw new BackendServer.ApiError(422, "请上传营业执照");
        }
        if (!BackendServer.isEmpty(v.get("industry")) && !known(INDUSTRIES, v.get("industry"))) {
            throw new BackendServer.ApiError(422, "所属行业不存在");
        }
        c.f.putAll(v);
        try {
            RequestData.FilePart logo = req.files.get("logo");
            if (logo != null) {
                c.logo = server.storeUpload("job/logo/" + user.id, logo);
            }
            RequestData.FilePart licence = req.files.get("business_licence_file");
            if (licence != null) {
                c.licenceFile = server.storeUpload("job/licence/" + user.id, licence);
            }
        } catch (java.io.IOException e) {
            throw new BackendServer.ApiError(500, "文件保存失败");
        }
        if (created) {
            c.id = nextId++;
            c.uid = user.id;
            companies.add(c);
        }
        return companyJson(c, user);
    }

    private Object companyList(RequestData req, BackendServer.User user) {
        String search = req.param("search");
        return BackendServer.newestPage(req, server.url() + "api/app/job/company", jsonList(companies, c ->
                eq(req, "citycode", c.f) && eq(req, "areacode", c.f) && eq(req, "comtype", c.f)
                        && eq(req, "comsize", c.f) && eq(req, "industry", c.f)
                        && (BackendServer.isEmpty(search) || c.f.get("name").contains(search)), c -> companyJson(c, user)));
    }

    private Object myCompanies(RequestData req, BackendServer.User user) {
        return BackendServer.newestPage(req, server.url() + "api/app/job/mycompany",
                jsonList(companies, c -> c.uid.equals(user.id), c -> companyJson(c, user)));
    }

    private Map<String, Object> companyJson(Company c, BackendServer.User viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(c.id));
        m.put("uid", c.uid);
        m.putAll(c.f);
        m.put("comtype_name", name(COM_TYPE, c.f.get("comtype")));
        m.put("comsize_name", name(COM_SIZE, c.f.get("comsize")));
        m.put("industry", node(INDUSTRIES, c.f.get("industry")));
        m.put("logo", c.logo);
        m.put("business_licence_file", c.licenceFile);
        List<Object> positions = new ArrayList<>();
        for (Job j : jobs) {
            if (j.cid == c.id && "1".equals(j.status)) {
                positions.add(node(POSITIONS, j.f.get("jobtype")));
            }
        }
        m.put("position", positions);
        if (viewer != null && viewer.id.equals(c.uid)) {
            m.put("golds", String.valueOf(c.golds));
        }
        m.put("is_subscribe", viewer != null && c.subscribers.contains(viewer.id));
        m.put("subscription_quantity", String.valueOf(c.subscribers.size()));
        int received = 0;
        for (Sent s : sent) {
            if (companyOfJob(s.jobId) == c) {
                received++;
            }
        }
        m.put("review_quantity", String.valueOf(received));
        return m;
    }

    // ---------------------------------------------------------------- jobs

    private Job job(String id) throws BackendServer.ApiError {
        return withId(jobs, j -> j.id, id, "职位不存在");
    }

    private Object saveJob(RequestData req, BackendServer.User user, Job job) throws BackendServer.ApiError {
        Company company = myCompany(user);
        boolean created = job == null;
        if (created) {
            job = new Job();
        } else {
            owned(job, user);
        }
        Map<String, String> v = values(req, JOB_FIELDS, job.f);
        BackendServer.require(v, "title", "请填写职位名称");
        BackendServer.require(v, "jobtype", "请选择职位类别");
        BackendServer.require(v, "industry", "请选择所属行业");
        BackendServer.require(v, "salary", "请选择薪资");
        BackendServer.require(v, "education", "请选择学历要求");
        BackendServer.require(v, "experience", "请选择工作经验");
        BackendServer.require(v, "address", "请选择工作地点");
        BackendServer.require(v, "description", "请填写职位描述");
        if (!known(POSITIONS, v.get("jobtype")) || !known(INDUSTRIES, v.get("industry"))) {
            throw new BackendServer.ApiError(422, "职位类别或行业不存在");
        }
        job.f.putAll(v);
        String welfare = req.param("welfare[]");
        if (welfare != null) {
            job.welfare = welfare;
        }
        job.refreshedAt = epochNow();
        if (created) {
            job.id = nextId++;
            job.uid = user.id;
            job.owner = user;
            job.cid = company.id;
            jobs.add(job);
        }
        return jobJson(job, user);
    }

    private boolean topped(Job j) {
        return j.topUntil != null && j.topUntil.isAfter(LocalDateTime.now());
    }

    /** Whether a live job passes the list's filters. */
    private static boolean jobMatches(RequestData req, Job j) {
        String search = req.param("search");
        String cid = req.param("cid");
        return "1".equals(j.status)
                && (BackendServer.isEmpty(cid) || String.valueOf(j.cid).equals(cid))
                && eq(req, "citycode", j.f) && eq(req, "areacode", j.f) && eq(req, "jobtype", j.f)
                && eq(req, "industry", j.f) && eq(req, "education", j.f) && eq(req, "experience", j.f)
                && eq(req, "salary", j.f)
                && (BackendServer.isEmpty(search) || j.f.get("title").contains(search)
                || j.f.getOrDefault("description", "").contains(search));
    }

    /** Live jobs by the filters, last refreshed first; the pinned ones come in the topping list instead. */
    private Object jobList(RequestData req, BackendServer.User user) {
        boolean ofCompany = !BackendServer.isEmpty(req.param("cid"));
        List<Job> ordered = new ArrayList<>(jobs);
        ordered.sort((a, b) -> Long.compare(a.refreshedAt, b.refreshedAt));
        return BackendServer.newestPage(req, server.url() + "api/app/job/job",
                jsonList(ordered, j -> jobMatches(req, j) && (ofCompany || !topped(j)), j -> jobJson(j, user)));
    }

    /** The company's own jobs (status "" for all, else "1" live / "4" closed), all in one page. */
    private Object myJobs(RequestData req, BackendServer.User user) {
        String status = req.param("status");
        List<Object> data = new ArrayList<>(jsonList(jobs, j -> j.uid.equals(user.id)
                && (BackendServer.isEmpty(status) || status.equals(j.status)), j -> jobJson(j, user)));
        java.util.Collections.reverse(data);
        return BackendServer.pageReply(req, server.url() + "api/app/job/myjobs", 1, data.size(), 0, data);
    }

    private Object jobAction(RequestData req, BackendServer.User user, String action, Job job)
            throws BackendServer.ApiError {
        switch (action) {
            case "collection":
                job.collectors.add(user.id);
                return BackendServer.message("收藏成功");
            case "enable":
                owned(job, user).status = "1";
                return jobJson(job, user);
            case "disable":
                owned(job, user).status = "4";
                return jobJson(job, user);
            case "refresh":
                owned(job, user).refreshedAt = epochNow();
                return BackendServer.message("刷新成功");
            case "topping":
                owned(job, user);
                int days;
                try {
                    days = Integer.parseInt(req.param("days"));
                } catch (RuntimeException e) {
                    throw new BackendServer.ApiError(422, "请输入置顶天数");
                }
                if (days <= 0 || days > TOPPING_MAX_DAYS) {
                    throw new BackendServer.ApiError(422, "置顶天数须在1到" + TOPPING_MAX_DAYS + "之间");
                }
                Company company = myCompany(user);
                int cost = days * TOPPING_PER_DAY;
                if (company.golds < cost) {
                    throw new BackendServer.ApiError(422, "金币不足，请先购买金币");
                }
                company.golds -= cost;
                LocalDateTime from = topped(job) ? job.topUntil : LocalDateTime.now();
                job.topUntil = from.plusDays(days);
                return BackendServer.message("置顶成功");
            default:
                throw new BackendServer.ApiError(404, "404 Not Found");
        }
    }

    private Map<String, Object> jobJson(Job j, BackendServer.User viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(j.id));
        m.put("uid", j.uid);
        m.put("cid", String.valueOf(j.cid));
        m.putAll(j.f);
        m.put("education_name", name(EDUCATION, j.f.get("education")));
        m.put("experience_name", name(EXPERIENCE, j.f.get("experience")));
        m.put("salary_name", name(SALARY, j.f.get("salary")));
        m.put("industry", node(INDUSTRIES, j.f.get("industry")));
        m.put("jobtype", node(POSITIONS, j.f.get("jobtype")));
        m.put("welfare", j.welfare);
        m.put("status", j.status);
        m.put("is_collection", viewer != null && j.collectors.contains(viewer.id));
        Company c = companyOfJob(j.id);
        Map<String, Object> company = new LinkedHashMap<>();
        company.put("id", String.valueOf(c.id));
        company.put("name", c.f.get("name"));
        m.put("company", company);
        m.put("user", member(j.owner));
        // times in epoch seconds, as the app reads them; "0" when not pinned
        m.put("refreshed_at", String.valueOf(j.refreshedAt));
        m.put("top_expired_at", topped(j) ? String.valueOf(j.topUntil.atZone(ZoneId.systemDefault()).toEpochSecond()) : "0");
        m.put("topping", topped(j));
        m.put("shareUrl", server.url() + "share/job/" + j.id);
        return m;
    }

    private static long epochNow() {
        return System.currentTimeMillis() / 1000;
    }

    private static Map<String, Object> member(BackendServer.User u) {
        String uid = u.id;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", uid);
        m.put("nickname", u == null ? null : u.nickname);
        m.put("avatar", u == null ? null : u.avatar);
        return m;
    }

    // ---------------------------------------------------------------- resumes

    private Resume resume(String id) throws BackendServer.ApiError {
        return withId(resumes, r -> r.id, id, "简历不存在");
    }

    private static boolean statusMatches(RequestData req, Resume r) {
        String status = req.param("status");
        return BackendServer.isEmpty(status) || "all".equals(status) || status.equals(r.f.get("status"));
    }

    private Object saveResume(RequestData req, BackendServer.User user, Resume r) throws BackendServer.ApiError {
        boolean created = r == null;
        if (created) {
            r = new Resume();
            r.f.put("status", "1");
        }
        Map<String, String> v = values(req, RESUME_FIELDS, r.f);
        BackendServer.require(v, "title", "请填写简历名称");
        BackendServer.require(v, "name", "请填写您的姓名");
        BackendServer.require(v, "mobile", "请完善您的手机号");
        BackendServer.require(v, "work_years", "请完善您的工作年限");
        BackendServer.require(v, "education", "请完善您的最高学历");
        BackendServer.require(v, "birthyear", "请完善您的出生年份");
        BackendServer.require(v, "citycode", "请选择意向城市");
        BackendServer.require(v, "position", "请选择期望职位");
        BackendServer.require(v, "salary", "请选择期望薪资");
        if (!known(POSITIONS, v.get("position"))) {
            throw new BackendServer.ApiError(422, "期望职位不存在");
        }
        r.f.putAll(v);
        if (BackendServer.isEmpty(r.f.get("status"))) {
            // A resume saved without a status choice is public.
            r.f.put("status", "1");
        }
        r.experience = jsonArray(req, "experience", r.experience);
        r.educational = jsonArray(req, "educational", r.educational);
        r.project = jsonArray(req, "project", r.project);
        RequestData.FilePart attach = req.files.get("attach");
        if (attach != null) {
            try {
                r.attach = server.storeUpload("job/attach/" + user.id, attach);
                r.attachName = attach.fileName;
            } catch (java.io.IOException e) {
                throw new BackendServer.ApiError(500, "文件保存失败");
            }
        }
        r.updatedAt = BackendServer.now();
        if (created) {
            r.id = nextId++;
            r.uid = user.id;
            r.owner = user;
            r.createdAt = r.updatedAt;
            resumes.add(r);
        }
        return resumeJson(r, user);
    }

    private static String jsonArray(RequestData req, String name, String old) throws BackendServer.ApiError {
        String value = req.param(name);
        if (value == null) {
            return old;
        }
        if (value.isEmpty() || value.equals("null")) {
            return "[]";
        }
        try {
            if (JsonParser.parseString(value).isJsonArray()) {
                return value;
            }
        } catch (RuntimeException e) {
            // falls through to the refusal
        }
        throw new BackendServer.ApiError(422, name + "格式错误");
    }

    /** Live resumes of others, for companies, filtered like the job list. */
    private Object resumeSearch(RequestData req, BackendServer.User user) throws BackendServer.ApiError {
        myCompany(user);
        String search = req.param("search");
        boolean withImproper = !"false".equals(req.param("improper"));
        return BackendServer.newestPage(req, server.url() + "api/app/job/resume", jsonList(resumes, r ->
                "1".equals(r.f.get("status")) && (withImproper || !r.improper.contains(user.id)) && eq(req, "citycode", r.f) && eq(req, "areacode", r.f)
                        && eq(req, "position", r.f) && eq(req, "education", r.f) && eq(req, "work_years", r.f)
                        && eq(req, "salary", r.f)
                        && (BackendServer.isEmpty(search) || r.f.get("title").contains(search)),
                r -> resumeJson(r, user)));
    }

    private Map<String, Object> resumeJson(Resume r, BackendServer.User viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(r.id));
        m.put("uid", r.uid);
        m.putAll(r.f);
        m.put("position", node(POSITIONS, r.f.get("position")));
        m.put("cityname", regionName(r.f.get("citycode")));
        m.put("areaname", regionName(r.f.get("areacode")));
        m.put("education_name", name(EDUCATION, r.f.get("education")));
        m.put("salary_name", name(SALARY, r.f.get("salary")));
        m.put("work_years_name", name(EXPERIENCE, r.f.get("work_years")));
        m.put("experience", JsonParser.parseString(r.experience));
        m.put("educational", JsonParser.parseString(r.educational));
        m.put("project", JsonParser.parseString(r.project));
        m.put("attach", r.attach);
        m.put("attach_name", r.attachName);
        m.put("type", viewer != null && viewer.id.equals(r.uid) ? 0 : 1);
        m.put("bought", true);
        m.put("bought_im", true);
        m.put("is_collection", viewer != null && r.collectors.contains(viewer.id));
        m.put("collection_quantity", String.valueOf(r.collectors.size()));
        m.put("browse_quantity", String.valueOf(r.browsed));
        m.put("created_at", r.createdAt);
        m.put("updated_at", r.updatedAt);
        m.put("user", member(r.owner));
        m.put("shareUrl", server.url() + "share/resume/" + r.id);
        return m;
    }

    /** The short resume carried in sent-resume and interview entries. */
    private Map<String, Object> resumeBrief(Resume r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(r.id));
        m.put("uid", r.uid);
        m.putAll(r.f);
        m.put("position", r.f.get("position"));
        m.put("attach", r.attach);
        m.put("attach_name", r.attachName);
        return m;
    }

    private Map<String, Object> jobBrief(Job j) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(j.id));
        m.put("uid", j.uid);
        m.put("cid", String.valueOf(j.cid));
        m.putAll(j.f);
        m.put("welfare", j.welfare);
        return m;
    }

    // ---------------------------------------------------------------- sending and interviews

    private Object sendResume(RequestData req, BackendServer.User user, Job job) throws BackendServer.ApiError {
        Resume r = resume(req.param("rid"));
        owned(r, user);
        if (!"1".equals(job.status)) {
            throw new BackendServer.ApiError(422, "该职位已关闭");
        }
        for (Sent s : sent) {
            if (s.jobId == job.id && s.rid == r.id) {
                throw new BackendServer.ApiError(422, "您已投递过该职位");
            }
        }
        Sent s = new Sent();
        s.id = nextId++;
        s.uid = user.id;
        s.owner = user;
        s.rid = r.id;
        s.jobId = job.id;
        s.createdAt = BackendServer.now();
        sent.add(s);
        return BackendServer.message("投递成功");
    }

    private Map<String, Object> sentJson(Sent s) {
        Job job = jobs.stream().filter(j -> j.id == s.jobId).findFirst().get();
        Company c = companyOfJob(s.jobId);
        Resume r = java.util.stream.Stream.concat(resumes.stream(), deletedResumes.stream()).filter(x -> x.id == s.rid).findFirst().get();
        BackendServer.User u = s.owner;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(s.id));
        m.put("uid", s.uid);
        m.put("username", u == null ? null : u.nickname);
        m.put("rid", String.valueOf(s.rid));
        m.put("cid", String.valueOf(c.id));
        m.put("cuid", c.uid);
        m.put("c_username", c.f.get("name"));
        m.put("job_id", String.valueOf(s.jobId));
        m.put("status", s.status);
        m.put("created_at", s.createdAt);
        m.put("updated_at", s.createdAt);
        m.put("resume", resumeBrief(r));
        m.put("job", jobBrief(job));
        m.put("user", member(s.owner));
        return m;
    }

    private Object invite(RequestData req, BackendServer.User user, Resume r) throws BackendServer.ApiError {
        myCompany(user);
        Job job = job(req.param("job_id"));
        owned(job, user);
        long datetime;
        try {
            datetime = Long.parseLong(req.param("datetime"));
        } catch (RuntimeException e) {
            throw new BackendServer.ApiError(422, "请选择面试时间");
        }
        BackendServer.requireParam(req, "address", "请填写面试地点");
        Interview i = new Interview();
        i.id = nextId++;
        i.uid = r.uid;
        i.rid = r.id;
        i.jobId = job.id;
        i.datetime = datetime;
        i.address = req.param("address");
        i.contact = req.param("cantact");
        i.mobile = req.param("mobile");
        i.remark = req.param("remark");
        i.createdAt = BackendServer.now();
        interviews.add(i);
        for (Sent s : sent) {
            if (s.rid == r.id && s.jobId == job.id) {
                s.status = "1";
            }
        }
        return BackendServer.message("面试邀请已发送");
    }

    /** Whether the interview's day (its time in seconds since the epoch) is over. */
    private static boolean happened(Interview i) {
        long startOfToday = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
        return i.datetime < startOfToday;
    }

    private Map<String, Object> interviewJson(Interview i) {
        Job job = jobs.stream().filter(j -> j.id == i.jobId).findFirst().get();
        Company c = companyOfJob(i.jobId);
        Resume r = java.util.stream.Stream.concat(resumes.stream(), deletedResumes.stream()).filter(x -> x.id == i.rid).findFirst().get();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", i.id);
        m.put("uid", Integer.parseInt(i.uid));
        m.put("cid", c.id);
        m.put("cuid", Integer.parseInt(c.uid));
        m.put("job_id", i.jobId);
        m.put("datetime", i.datetime);
        m.put("address", i.address);
        m.put("cantact", i.contact);
        m.put("mobile", i.mobile);
        m.put("remark", i.remark);
        m.put("status", happened(i) ? 1 : 0);
        m.put("created_at", i.createdAt);
        m.put("updated_at", i.createdAt);
        m.put("job", jobBrief(job));
        Map<String, Object> company = new LinkedHashMap<>();
        company.put("id", String.valueOf(c.id));
        company.put("uid", c.uid);
        company.putAll(c.f);
        company.put("logo", c.logo);
        m.put("company", company);
        m.put("resume", resumeBrief(r));
        return m;
    }

    // ---------------------------------------------------------------- helpers

    /** City and area names by code, from the app's region data (res/raw/map_city.json, map_area.json). */
    private static Map<String, String> regions;

    private static synchronized String regionName(String code) {
        if (regions == null) {
            regions = new java.util.HashMap<>();
            for (String file : new String[]{"map_city.json", "map_area.json"}) {
                try (java.io.Reader in = new java.io.InputStreamReader(
                        JobArea.class.getResourceAsStream("/region/" + file), java.nio.charset.StandardCharsets.UTF_8)) {
                    for (com.google.gson.JsonElement e : JsonParser.parseReader(in).getAsJsonArray()) {
                        regions.put(e.getAsJsonObject().get("adcode").getAsString(), e.getAsJsonObject().get("name").getAsString());
                    }
                } catch (java.io.IOException e) {
                    throw new IllegalStateException("region data " + file, e);
                }
            }
        }
        return code == null ? null : regions.get(code);
    }

    /** The fields sent (trimmed), over the old values. */
    private static Map<String, String> values(RequestData req, String[] fields, Map<String, String> old) {
        Map<String, String> v = new LinkedHashMap<>(old);
        for (String name : fields) {
            String value = req.param(name);
            if (value != null) {
                v.put(name, value);
            }
        }
        return v;
    }

    /** The first of items whose id (idOf) is id; a 404 with missing when there is none. */
    private static <T> T withId(List<T> items, java.util.function.ToIntFunction<T> idOf, String id, String missing)
            throws BackendServer.ApiError {
        for (T item : items) {
            if (String.valueOf(idOf.applyAsInt(item)).equals(id)) {
                return item;
            }
        }
        throw new BackendServer.ApiError(404, missing);
    }

    /** True when the request doesn't filter by name or the item's value equals the filter. */
    private static boolean eq(RequestData req, String name, Map<String, String> f) {
        String want = req.param(name);
        return BackendServer.isEmpty(want) || "-1".equals(want) || want.equals(f.get(name));
    }

    private static <T> List<Map<String, Object>> jsonList(List<T> items, Predicate<T> keep,
                                             java.util.function.Function<T, Map<String, Object>> json) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (T item : items) {
            if (keep.test(item)) {
                list.add(json.apply(item));
            }
        }
        return list;
    }
}
