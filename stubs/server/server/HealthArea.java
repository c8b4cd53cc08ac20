/* Part of the replacement of the app's own backend (see BackendServer): health check-up
 * packages (v4/health/*): providers, their packages, the user's applications (orders) paid through
 * v4/pay/health_apply, the wallet's payment, and completed with the report's text; and the job
 * membership (VIP) bought through v4/pay (service job_vip), with the member's invitation code and
 * team (the members who joined with the code) and labour agency (v4/job/vip, v4/job/labor/agency). */
package server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HealthArea implements BackendServer.Area {

    private static final Pattern PACKAGES = Pattern.compile("/v4/health/packages/([^/]+)");
    private static final Pattern APPLY = Pattern.compile("/v4/health/apply/([^/]+)");
    private static final Pattern COMPLETE = Pattern.compile("/v4/health/apply/completed/([^/]+)");
    private static final Pattern ID_CARD = Pattern.compile("(\\d{15})|(\\d{17}[\\dX])");

    /** The area of the running server (one server per class loader); for tests. */
    private static HealthArea current;

    static final class Provider {
        String id;
        String name;
        String description;
    }

    static final class Pack {
        String id;
        Provider provider;
        String title;
        String amount;
    }

    static final class Apply {
        int id;
        String tradeNo;
        String mobileOfUser;
        Pack pack;
        String truename;
        String mobile;
        String idcard;
        String gender;
        /** 0 unpaid, 1 paid (waiting for the report), 2 completed. */
        int status;
        String description;
        String createdAt;
    }

    /** A job membership bought (paid) by a user. */
    static final class Vip {
        int id;
        BackendServer.User user;
        String level;
        String fee;
        /** The code typed when buying (used_invite_code). */
        String invitationCode;
        /** The member whose code it was (the team's leader), or null. */
        Vip leader;
        /** The member's own code, which others type to join the member's team. */
        String ownCode;
        String paidAt;
        /** The paid quarter: its number (1-4) and its first and last second (epoch seconds). */
        int quarter;
        long quarterBegin;
        long quarterEnd;
    }

    /** A member's labour agency. */
    static final class Agency {
        int id;
        String principal;
        String contacts;
        String name;
        String logo;
        String createdAt;
        String updatedAt;
    }

    /** Membership tiers by biz_param: 1 personal, 3 copper, 4 silver, 5 gold (companies). */
    private static final Map<String, String> VIP_FEES = Map.of("1", "99.00", "3", "999.00", "4", "1999.00", "5", "2999.00");

    private final Map<String, Vip> vips = new LinkedHashMap<>();
    private final Map<String, Agency> agencies = new LinkedHashMap<>();
    private int nextVipId = 1;
    private int nextAgencyId = 1;

    private final BackendServer server;
    private final List<Provider> providers = new ArrayList<>();
    private final List<Pack> packs = new ArrayList<>();
    private final List<Apply> applies = new ArrayList<>();
    private int nextApplyId = 1;

    HealthArea(BackendServer server) {
        this.server = server;
        current = this;
        Provider yimao = provider("1", "翼猫健康体检", "翼猫健康体检卡，全国门店通用");
        pack("1", yimao, "翼猫基础体检卡", "199.00");
        Provider meinian = provider("2", "美年大健康", "美年大健康体检中心");
        pack("2", meinian, "美年入职体检", "128.00");
        pack("3", meinian, "美年父母体检", "399.00");
        Provider town = provider("3", "乡镇卫生院体检", "就近乡镇卫生院的体检套餐");
        pack("4", town, "常规体检套餐", "99.00");
        pack("5", town, "老年人体检套餐", "159.00");
    }

    /** The membership level of mobile's user ("1" personal, "3".."5" company tiers), or null. */
    public String vipLevel(String mobile) {
        synchronized (server) {
            Vip v = vips.get(mobile);
            return v == null ? null : v.level;
        }
    }

    /** The labour agency of mobile's user: principal, contacts, name, logo; null if none. */
    public Map<String, Object> agency(String mobile) {
        synchronized (server) {
            Agency a = agencies.get(mobile);
            return a == null ? null : agencyJson(a, null);
        }
    }

    /** The health area of the running server; for tests. */
    public static synchronized HealthArea current() {
        return current;
    }

    private Provider provider(String id, String name, String description) {
        Provider p = new Provider();
        p.id = id;
        p.name = name;
        p.description = description;
        providers.add(p);
        return p;
    }

    private void pack(String id, Provider provider, String title, String amount) {
        Pack p = new Pack();
        p.id = id;
        p.provider = provider;
        p.title = title;
        p.amount = amount;
        packs.add(p);
    }

    /** The applications of mobile's user, oldest first: trade_no, package, amount, status, description. */
    public List<Map<String, Object>> applies(String mobile) {
        synchronized (server) {
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Apply a : applies) {
                if (a.mobileOfUser.equals(mobile)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("trade_no", a.tradeNo);
                    m.put("package", a.pack.title);
                    m.put("amount", a.pack.amount);
                    m.put("truename", a.truename);
                    m.put("status", a.status);
                    m.put("description", a.description);
                    mine.add(m);
                }
            }
            return mine;
        }
    }

    @Override
    public Object handle(RequestData req) throws BackendServer.ApiError {
        String path = req.path;
        if (path.equals("/v4/pay/health_apply")) {
            // Paying an application is the wallet's /v4/pay of service health_apply.
            req.params.put("service", "health_apply");
            if ("10".equals(req.param("pay_method"))) {
                // this endpoint's code for the balance, the wallet's 0
                req.params.put("pay_method", "0");
            }
            return server.pay(req);
        }
        if (path.startsWith("/v4/job/vip") || path.startsWith("/v4/job/labor/agency")) {
            return membership(req, path);
        }
        if (!path.startsWith("/v4/health/")) {
            return null;
        }
        synchronized (server) {
            BackendServer.User user = server.authUser(req);
            Matcher packages = PACKAGES.matcher(path);
            Matcher complete = COMPLETE.matcher(path);
            Matcher apply = APPLY.matcher(path);
            if (path.equals("/v4/health/health")) {
                List<Object> list = new ArrayList<>();
                for (Provider p : providers) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", p.id);
                    m.put("name", p.name);
                    m.put("logo", server.url() + "files/banner/2.png");
                    m.put("description", p.description);
                    list.add(m);
                }
                return data(list);
            } else if (packages.matches()) {
                List<Object> list = new ArrayList<>();
                for (Pack p : packs) {
                    if (p.provider.id.equals(packages.group(1))) {
                        list.add(packJson(p));
                    }
                }
                return data(list);
            } else if (path.equals("/v4/health/applies")) {
                List<Map<String, Object>> mine = new ArrayList<>();
                for (Apply a : applies) {
                    if (a.mobileOfUser.equals(user.mobile)) {
                        mine.add(applyJson(a));
                    }
                }
                return BackendServer.newestPage(req, server.url() + "v4/health/applies", mine);
            } else if (complete.matches()) {
                Apply a = findApply(user, complete.group(1));
                if (a.status != 1) {
                    throw new BackendServer.ApiError(422, a.status == 0 ? "订单未支付" : "订单已完成");
                }
                BackendServer.requireParam(req, "description", "请填写体检报告");
                a.status = 2;
                a.description = req.param("description");
                return BackendServer.message("操作成功");
            } else if (apply.matches()) {
                return apply(req, user, apply.group(1));
            }
            return null;
        }
    }

    private static Map<String, Object> data(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> packJson(Pack p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.id);
        m.put("hid", p.provider.id);
        m.put("title", p.title);
        m.put("amount", p.amount);
        m.put("desc_url", null);
        return m;
    }

    private static Map<String, Object> applyJson(Apply a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(a.id));
        m.put("trade_no", a.tradeNo);
        m.put("truename", a.truename);
        m.put("mobile", a.mobile);
        m.put("idcard", a.idcard);
        m.put("gender", a.gender);
        m.put("amount", a.pack.amount);
        m.put("status", a.status);
        m.put("description", a.description);
        m.put("created_at", a.createdAt);
        m.put("health_packages", packJson(a.pack));
        return m;
    }

    /** truename, mobile, idcard, gender (1 man, 2 woman) for the package id. */
    private Object apply(RequestData req, BackendServer.User user, String packageId) throws BackendServer.ApiError {
        Pack pack = null;
        for (Pack p : packs) {
            if (p.id.equals(packageId)) {
                pack = p;
            }
        }
        if (pack == null) {
            throw new BackendServer.ApiError(422, "套餐不存在");
        }
        BackendServer.requireParam(req, "truename", "请填写真实姓名");
        BackendServer.requireParam(req, "mobile", "请填写联系电话");
        if (req.param("idcard") == null || !ID_CARD.matcher(req.param("idcard")).matches()) {
            throw new BackendServer.ApiError(422, "身份证号码格式不正确");
        }
        Apply a = new Apply();
        a.id = nextApplyId++;
        a.tradeNo = String.format("TJ%08d", a.id);
        a.mobileOfUser = user.mobile;
        a.pack = pack;
        a.truename = req.param("truename");
        a.mobile = req.param("mobile");
        a.idcard = req.param("idcard");
        a.gender = req.param("gender");
        a.createdAt = BackendServer.now();
        applies.add(a);
        Map<String, Object> id = new LinkedHashMap<>();
        id.put("id", String.valueOf(a.id));
        return data(id);
    }

    private Apply findApply(BackendServer.User user, String id) throws BackendServer.ApiError {
        for (Apply a : applies) {
            if (a.mobileOfUser.equals(user.mobile) && String.valueOf(a.id).equals(id)) {
                return a;
            }
        }
        throw new BackendServer.ApiError(404, "订单不存在");
    }

    private Object membership(RequestData req, String path) throws BackendServer.ApiError {
        synchronized (server) {
            BackendServer.User user = server.authUser(req);
            Vip vip = vips.get(user.mobile);
            switch (path) {
                case "/v4/job/vip":
                    if (vip == null) {
                        throw new BackendServer.ApiError(422, "您还不是会员");
                    }
                    return vipJson(user, vip);
                case "/v4/job/labor/agency":
                case "/v4/job/labor/agency/update":
                    Agency agency = agencies.get(user.mobile);
                    boolean save = req.param("name") != null || req.param("principal") != null;
                    if (!save) {
                        return agency == null ? TourArea.NO_CONTENT : agencyJson(agency, user);
                    }
                    // creating or changing an agency is for members only
                    if (vip == null) {
                        throw new BackendServer.ApiError(403, "开通会员后才能创建劳务中介");
                    }
                    for (String field : new String[]{"principal", "contacts", "name"}) {
                        BackendServer.requireParam(req, field, "请填写完整资料再创建");
                    }
                    boolean update = path.endsWith("/update");
                    if (update && agency == null) {
                        throw new BackendServer.ApiError(404, "劳务中介不存在");
                    }
                    if (!update && agency != null) {
                        throw new BackendServer.ApiError(422, "您已创建劳务中介");
                    }
                    if (agency == null) {
                        BackendServer.requireParam(req, "logo", "请选择平台logo");
                        agency = new Agency();
                        agency.id = nextAgencyId++;
                        agency.createdAt = BackendServer.now();
                        agencies.put(user.mobile, agency);
                    }
                    agency.principal = req.param("principal");
                    agency.contacts = req.param("contacts");
                    agency.name = req.param("name");
                    if (!BackendServer.isEmpty(req.param("logo"))) {
                        agency.logo = req.param("logo");
                    }
                    agency.updatedAt = BackendServer.now();
                    return agencyJson(agency, user);
                default:
                    return null;
            }
        }
    }

    /** A member's user info carries the membership as job_vip. */
    @Override
    public void userFields(BackendServer.User user, Map<String, Object> json) {
        synchronized (server) {
            Vip vip = vips.get(user.mobile);
            if (vip != null) {
                json.put("job_vip", jobVipJson(user, vip));
                json.put("invitation_code", vip.ownCode);
            }
        }
    }

    private static Map<String, Object> jobVipJson(BackendServer.User user, Vip vip) {
        Map<String, Object> jobVip = new LinkedHashMap<>();
        jobVip.put("id", String.valueOf(vip.id));
        jobVip.put("uid", user.id);
        jobVip.put("vip_level", vip.level);
        jobVip.put("fee", vip.fee);
        jobVip.put("payable", vip.fee);
        jobVip.put("actually", vip.fee);
        jobVip.put("used_invite_code", vip.invitationCode);
        jobVip.put("dividend", "0.00");
        jobVip.put("status", "1");
        jobVip.put("created_at", vip.paidAt);
        jobVip.put("invite_uid", vip.leader == null ? null : vip.leader.user.id);
        jobVip.put("quarter", vip.quarter);
        jobVip.put("current_quarter", vip.quarter);
        jobVip.put("quarter_begin", vip.quarterBegin);
        jobVip.put("quarter_end", vip.quarterEnd);
        return jobVip;
    }

    /** A member's record with the user nested in it (the current user's, the leader's). */
    private static Map<String, Object> memberJson(Vip vip, boolean current) {
        Map<String, Object> me = jobVipJson(vip.user, vip);
        me.put("quarter", String.valueOf(vip.quarter));
        me.put("payment", vip.fee);
        me.put("current_user", current);
        me.put("user", userJson(vip.user));
        return me;
    }

    private static Map<String, Object> userJson(BackendServer.User user) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", user.id);
        info.put("mobile", user.mobile);
        info.put("nickname", user.nickname);
        info.put("avatar", user.avatar);
        info.put("truename", user.truename);
        return info;
    }

    private Map<String, Object> vipJson(BackendServer.User user, Vip vip) {
        // the team: the members who joined with this member's code, oldest first
        List<Object> team = new ArrayList<>();
        for (Vip v : vips.values()) {
            if (v.leader == vip) {
                Map<String, Object> t = new LinkedHashMap<>();
                t.put("id", String.valueOf(v.id));
                t.put("uid", v.user.id);
                t.put("parent_uid", user.id);
                t.put("job_vip_id", String.valueOf(v.id));
                t.put("status", "1");
                t.put("dividend", 0.0);
                t.put("job_vip", jobVipJson(v.user, v));
                t.put("user", userJson(v.user));
                team.add(t);
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("is_leader", !"1".equals(vip.level));
        m.put("scocket_bonus", "0.00");
        m.put("date_of_pay", vip.paidAt);
        m.put("dividend_members", String.valueOf(team.size()));
        m.put("current_user_info", memberJson(vip, true));
        m.put("leader", vip.leader == null ? null : memberJson(vip.leader, false));
        m.put("team_member", team);
        m.put("members_dividend_amount", 0.0);
        m.put("team_members", String.valueOf(team.size()));
        return m;
    }

    private boolean codeTaken(String code) {
        for (Vip other : vips.values()) {
            if (other.ownCode.equals(code)) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> agencyJson(Agency a, BackendServer.User user) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("uid", user == null ? 0 : Integer.parseInt(user.id));
        m.put("principal", a.principal);
        m.put("contacts", a.contacts);
        m.put("name", a.name);
        m.put("logo", a.logo);
        m.put("created_at", a.createdAt);
        m.put("updated_at", a.updatedAt);
        return m;
    }

    @Override
    public BigDecimal price(BackendServer.User user, RequestData req, String service) throws BackendServer.ApiError {
        if ("job_vip".equals(service)) {
            String fee = VIP_FEES.get(String.valueOf(req.param("biz_param")));
            if (fee == null) {
                throw new BackendServer.ApiError(422, "会员类型不存在");
            }
            if (vips.containsKey(user.mobile)) {
                throw new BackendServer.ApiError(422, "您已是会员");
            }
            return new BigDecimal(fee);
        }
        if (!"health_apply".equals(service)) {
            return null;
        }
        Apply a = findApply(user, String.valueOf(req.param("biz_param")));
        if (a.status != 0) {
            throw new BackendServer.ApiError(422, "订单已支付");
        }
        return new BigDecimal(a.pack.amount);
    }

    @Override
    public void paid(BackendServer.User user, RequestData req, String service) throws BackendServer.ApiError {
        if ("health_apply".equals(service)) {
            findApply(user, String.valueOf(req.param("biz_param"))).status = 1;
        } else if ("job_vip".equals(service)) {
            Vip v = new Vip();
            v.id = nextVipId++;
            v.user = user;
            v.level = req.param("biz_param");
            v.fee = VIP_FEES.get(v.level);
            v.invitationCode = req.param("invitation_code");
            for (Vip other : vips.values()) {
                if (other.ownCode.equalsIgnoreCase(String.valueOf(v.invitationCode))) {
                    v.leader = other;
                }
            }
            do {
                v.ownCode = server.randomHex(3).toUpperCase(java.util.Locale.ROOT);
            } while (codeTaken(v.ownCode));
            v.paidAt = BackendServer.now();
            // the calendar quarter of the payment
            java.time.ZoneId zone = java.time.ZoneId.systemDefault();
            java.time.LocalDate today = java.time.LocalDate.now(zone);
            v.quarter = (today.getMonthValue() - 1) / 3 + 1;
            java.time.LocalDate begin = java.time.LocalDate.of(today.getYear(), v.quarter * 3 - 2, 1);
            v.quarterBegin = begin.atStartOfDay(zone).toEpochSecond();
            v.quarterEnd = begin.plusMonths(3).atStartOfDay(zone).toEpochSecond() - 1;
            vips.put(user.mobile, v);
        }
    }
}
