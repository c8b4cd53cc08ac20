/* Part of the backend replacement (stubs/server): the friends, contacts and chat endpoints of the
 * app's server. User search by account or mobile (user/search) and a user's public profile
 * (user/{id}) with whether the caller and the user are friends in the IM, friend aliases
 * (user/setFriendAliase), the phone-book match (mobile/Member/phone_book), face-to-face groups
 * (FaceToFace: gather by a four-digit number near the same place, then enter the IM team made for
 * them), red packets (redenvelope/send, snatch, detail: paid from the sender's balance with the pay
 * password, split among those who open them) and the daily shake red packet (redenvelope/shake,
 * shake/share). Friend relations, aliases and teams live in the IM stand-in, which this area asks
 * and tells through NIMClient's server-side calls in the app's class loader. */
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ChatArea implements BackendServer.Area {

    private static final Pattern USER = Pattern.compile("/v4/user/(\\d+)");
    private static final Pattern FACE = Pattern.compile("/v4/FaceToFace(?:/(\\w+))?");
    private static final Pattern PACKET = Pattern.compile("/v4/redenvelope/(?:(snatch)/)?(\\d+)");
    private static final Pattern FOUR_DIGITS = Pattern.compile("\\d{4}");
    /** A face-to-face group gathers for this long after its first member came. */
    private static final long FACE_GROUP_MILLIS = 10 * 60 * 1000;
    /** Geohash characters that must agree for two users to count as at the same place (about 1 km). */
    private static final int NEAR = 6;
    private static final BigDecimal MAX_PACKET = new BigDecimal("200.00");

    private final BackendServer server;
    private final ClassLoader appLoader;
    private final Random random = new Random();

    private final List<FaceGroup> faceGroups = new ArrayList<>();
    private final Map<String, Packet> packets = new LinkedHashMap<>();
    /** User id to the day of the last shake packet and of the last share reward. */
    private final Map<String, LocalDate> shaken = new HashMap<>();
    private final Map<String, LocalDate> shared = new HashMap<>();
    private int nextFaceGroupId = 1;
    private int nextPacketId = 1;
    private int nextRecordId = 1;

    private static final class FaceGroup {
        String id;
        String number;
        String geo;
        long createdAt;
        final List<String> members = new ArrayList<>();
        /** The IM team made when the first member entered; null before. */
        String teamId;
    }

    private static final class Packet {
        String id;
        String uid;
        /** "1" to one user, "2" to a team. */
        String type;
        String toId;
        String message;
        BigDecimal amount;
        int quantity;
        BigDecimal remainder;
        String createdAt;
        final List<Map<String, Object>> records = new ArrayList<>();
    }

    ChatArea(BackendServer server) {
        this.server = server;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        this.appLoader = loader != null ? loader : ChatArea.class.getClassLoader();
    }

    @Override
    public Object handle(RequestData req) throws BackendServer.ApiError {
        String path = req.path;
        Matcher user = USER.matcher(path);
        Matcher face = FACE.matcher(path);
        Matcher packet = PACKET.matcher(path);
        synchronized (server) {
            if (path.equals("/v4/user/search") || user.matches() || path.startsWith("/v4/mobile/Member/")
                    || face.matches() || path.startsWith("/v4/redenvelope/") || path.equals("/v4/user/setFriendAliase")) {
                tellNames();
            }
            if (path.equals("/v4/user/search")) {
                return search(req);
            } else if (user.matches()) {
                return profile(req, user.group(1));
            } else if (path.equals("/v4/user/setFriendAliase")) {
                return setAlias(req);
            } else if (path.equals("/v4/mobile/Member/phone_book")) {
                return phoneBook(req);
            } else if (face.matches()) {
                return face.group(1) == null ? gather(req) : enter(req, face.group(1));
            } else if (path.equals("/v4/redenvelope/send")) {
                return send(req);
            } else if (packet.matches()) {
                return packet.group(1) != null ? snatch(req, packet.group(2)) : detail(req, packet.group(2));
            } else if (path.equals("/v4/redenvelope/shake")) {
                return shake(req);
            } else if (path.equals("/v4/redenvelope/shake/share")) {
                return shareReward(req);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- users and friends

    /** keyword: a user id or mobile. No match answers a user without id, which the app reads as "not found". */
    private Object search(RequestData req) throws BackendServer.ApiError {
        BackendServer.User me = server.authUser(req);
        String keyword = req.param("keyword");
        if (BackendServer.isEmpty(keyword)) {
            throw new BackendServer.ApiError(422, "请输入账号或手机号");
        }
        keyword = keyword.trim();
        BackendServer.User found = server.usersById.get(keyword);
        if (found == null) {
            found = server.usersByMobile.get(keyword);
        }
        return found == null ? new LinkedHashMap<>() : contactJson(me, found);
    }

    private Object profile(RequestData req, String id) throws BackendServer.ApiError {
        BackendServer.User me = server.authUser(req);
        BackendServer.User found = server.usersById.get(id);
        if (found == null) {
            throw new BackendServer.ApiError(422, "用户不存在");
        }
        return contactJson(me, found);
    }

    private Object setAlias(RequestData req) throws BackendServer.ApiError {
        BackendServer.User me = server.authUser(req);
        String to = req.param("to_user");
        if (BackendServer.isEmpty(to) || !server.usersById.containsKey(to)) {
            throw new BackendServer.ApiError(422, "用户不存在");
        }
        String alias = req.param("alias");
        alias = alias == null ? "" : alias.trim();
        if (alias.length() > 16) {
            throw new BackendServer.ApiError(422, "备注不能超过16个字");
        }
        im("setFriendAlias", me.id, to, alias);
        return BackendServer.status("备注已保存");
    }

    /** phone: a JSON array of numbers; answers the registered users among them (not the caller). */
    private Object phoneBook(RequestData req) throws BackendServer.ApiError {
        BackendServer.User me = server.authUser(req);
        String phone = req.param("phone");
        Map<String, Object> reply = new LinkedHashMap<>();
        if (BackendServer.isEmpty(phone)) {
            reply.put("success", "0");
            reply.put("error", "通讯录中没有手机号");
            return reply;
        }
        List<Object> data = new ArrayList<>();
        for (String number : phone.replaceAll("[\\[\\]\"\\s]", "").split(",")) {
            BackendServer.User u = server.usersByMobile.get(number);
            if (u != null && u != me && !data.contains(contactJson(me, u))) {
                data.add(contactJson(me, u));
            }
        }
        reply.put("success", "1");
        reply.put("data", data);
        return reply;
    }

    /** The public profile as the app's ContactBean reads it. */
    private Map<String, Object> contactJson(BackendServer.User me, BackendServer.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("mobile", u.mobile);
        m.put("nickname", u.nickname);
        m.put("gender", u.gender);
        m.put("avatar", u.avatar);
        m.put("created_at", u.createdAt);
        m.put("is_friend", Boolean.TRUE.equals(im("areFriends", me.id, u.id)));
        m.put("comment", new ArrayList<>());
        return m;
    }

    /** Tells the IM every user's nickname, the name chats show (as the app's server keeps the IM's user infos). */
    private void tellNames() {
        for (BackendServer.User u : server.usersById.values()) {
            im("setUserName", u.id, u.nickname);
        }
    }

    // ---------------------------------------------------------------- face-to-face groups

    /** num (four digits) and geo_code: joins the caller to the gathering group there, or starts one. */
    private Object gather(RequestData req) throws BackendServer.ApiError {
        BackendServer.User me = server.authUser(req);
        String num = req.param("num");
        String geo = req.param("geo_code");
        if (num == null || !FOUR_DIGITS.matcher(num).matches()) {
            return failure("请输入四位数字");
        }
        if (geo == null || geo.length() < NEAR) {
            return failure("无法获取您的当前位置");
        }
        long now = System.currentTimeMillis();
        FaceGroup group = null;
        for (FaceGroup g : faceGroups) {
            if (g.number.equals(num) && g.geo.regionMatches(0, geo, 0, NEAR) && now - g.createdAt < FACE_GROUP_MILLIS) {
                group = g;
            }
        }
        if (group == null) {
            group = new FaceGroup();
            group.id = String.valueOf(nextFaceGroupId++);
            group.number = num;
            group.geo = geo;
            group.createdAt = now;
            faceGroups.add(group);
        }
        if (!group.members.contains(me.id)) {
            group.members.add(me.id);
        }
        List<Object> infos = new ArrayList<>();
        for (String id : group.members) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("accid", id);
            info.put("name", server.usersById.get(id).nickname);
            infos.add(info);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", group.id);
        data.put("uinfos", infos);
        return success(data);
    }

    /** Enters the group's IM team (made on the first entry, holding everyone gathered); answers the team id. */
    private Object enter(RequestData req, String id) throws BackendServer.ApiError {
        BackendServer.User me = server.authUser(req);
        FaceGroup group = null;
        for (FaceGroup g : faceGroups) {
            group = g.id.equals(id) ? g : group;
        }
        if (group == null || !group.members.contains(me.id)) {
            return failure("该面对面群不存在或您不在群中");
        }
        if (group.teamId == null) {
            group.teamId = "f2f" + group.id;
        }
        im("createTeam", group.teamId, "面对面群" + group.number, new ArrayList<>(group.members));
        return success(group.teamId);
    }

    private static Map<String, Object> success(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", "1");
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> failure(String error) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", "0");
        m.put("error", error);
        return m;
    }

    // ---------------------------------------------------------------- red packets

    /** type 1 (to_id a user) or 2 (to_id a team, quantity shares); paid from the balance with pay_password. */
    private Object send(RequestData req) throws BackendServer.ApiError {
        BackendServer.User me = server.authUser(req);
        String type = req.param("type");
        String to = req.param("to_id");
        if ("1".equals(type)) {
            if (BackendServer.isEmpty(to) || !server.usersById.containsKey(to)) {
                throw new BackendServer.ApiError(422, "收红包的用户不存在");
            }
        } else if ("2".equals(type)) {
            if (BackendServer.isEmpty(to) || !Boolean.TRUE.equals(im("isTeamMember", to, me.id))) {
                throw new BackendServer.ApiError(422, "您不在该群中");
            }
        } else {
            throw new BackendServer.ApiError(422, "红包类型不正确");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(req.param("amount")).setScale(2, RoundingMode.DOWN);
        } catch (RuntimeException e) {
            throw new BackendServer.ApiError(422, "请输入红包金额");
        }
        if (amount.signum() <= 0 || amount.compareTo(MAX_PACKET) > 0) {
            throw new BackendServer.ApiError(422, "红包金额须在0.01到200元之间");
        }
        int quantity = 1;
        if ("2".equals(type)) {
            try {
                quantity = Integer.parseInt(req.param("quantity"));
            } catch (RuntimeException e) {
                throw new BackendServer.ApiError(422, "请输入红包个数");
            }
            if (quantity < 1 || amount.compareTo(new BigDecimal(quantity).movePointLeft(2)) < 0) {
                throw new BackendServer.ApiError(422, "每个红包至少0.01元");
            }
        }
        BackendServer.checkPayPassword(me, req.param("pay_password"));
        if (new BigDecimal(me.balance).compareTo(amount) < 0) {
            throw new BackendServer.ApiError(422, "余额不足");
        }
        server.changeBalance(me, amount.negate(), "发红包");
        Packet p = new Packet();
        p.id = String.valueOf(nextPacketId++);
        p.uid = me.id;
        p.type = type;
        p.toId = to;
        p.message = req.param("message");
        p.amount = amount;
        p.quantity = quantity;
        p.remainder = amount;
        p.createdAt = BackendServer.now();
        packets.put(p.id, p);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", p.id);
        return success(data);
    }

    /**
     * Opens a share: a one-to-one packet is all for its receiver; a team packet gives a random share
     * to each member once, the last one taking what is left. A refusal answers 207 with the reason.
     */
    private Object snatch(RequestData req, String id) throws BackendServer.ApiError {
        BackendServer.User me = server.authUser(req);
        Packet p = packets.get(id);
        if (p == null) {
            throw new BackendServer.ApiError(422, "红包不存在");
        }
        if (p.type.equals("1") ? !me.id.equals(p.toId) : !Boolean.TRUE.equals(im("isTeamMember", p.toId, me.id))) {
            throw new BackendServer.ApiError(207, me.id.equals(p.uid) ? "红包已发出，等待对方领取" : "这不是发给您的红包");
        }
        for (Map<String, Object> r : p.records) {
            if (me.id.equals(r.get("uid"))) {
                throw new BackendServer.ApiError(207, "您已领取过该红包");
            }
        }
        int left = p.quantity - p.records.size();
        if (left <= 0) {
            throw new BackendServer.ApiError(207, "手慢了，红包派完了");
        }
        BigDecimal share;
        if (left == 1) {
            share = p.remainder;
        } else {
            // At least 0.01 for each share still to come; at most twice the average.
            BigDecimal max = p.remainder.subtract(new BigDecimal(left - 1).movePointLeft(2));
            BigDecimal twiceAverage = p.remainder.multiply(new BigDecimal(2)).divide(new BigDecimal(left), 2, RoundingMode.DOWN);
            max = max.min(twiceAverage).max(new BigDecimal("0.01"));
            share = new BigDecimal(1 + random.nextInt(max.movePointRight(2).intValue())).movePointLeft(2);
        }
        p.remainder = p.remainder.subtract(share);
        server.changeBalance(me, share, "领红包");
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("id", String.valueOf(nextRecordId++));
        record.put("uid", me.id);
        record.put("amount", share.toPlainString());
        // Unix seconds, as the receivers list reads them.
        record.put("created_at", String.valueOf(System.currentTimeMillis() / 1000));
        p.records.add(record);
        Map<String, Object> data = packetJson(p);
        data.put("my_record", record);
        return success(data);
    }

    private Object detail(RequestData req, String id) throws BackendServer.ApiError {
        server.authUser(req);
        Packet p = packets.get(id);
        if (p == null) {
            throw new BackendServer.ApiError(422, "红包不存在");
        }
        Map<String, Object> m = packetJson(p);
        m.put("to_id", p.toId);
        m.put("message", p.message);
        m.put("remainder_amount", p.remainder.toPlainString());
        m.put("created_at", p.createdAt);
        BackendServer.User sender = server.usersById.get(p.uid);
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("id", sender.id);
        s.put("nickname", sender.nickname);
        s.put("avatar", sender.avatar);
        m.put("sender", s);
        List<Object> records = new ArrayList<>();
        for (Map<String, Object> r : p.records) {
            Map<String, Object> copy = new LinkedHashMap<>(r);
            BackendServer.User u = server.usersById.get((String) r.get("uid"));
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("id", u.id);
            user.put("nickname", u.nickname);
            user.put("avatar", u.avatar);
            copy.put("user", user);
            records.add(copy);
        }
        m.put("records", records);
        return m;
    }

    private static Map<String, Object> packetJson(Packet p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.id);
        m.put("uid", p.uid);
        m.put("type", p.type);
        m.put("amount", p.amount.toPlainString());
        m.put("quantity", p.quantity);
        m.put("remainder_quantity", p.quantity - p.records.size());
        return m;
    }

    // ---------------------------------------------------------------- shake

    /** One shake packet a day: a random 0.01 to 1.00 yuan into the balance; later the same day an empty amount. */
    private Object shake(RequestData req) throws BackendServer.ApiError {
        BackendServer.User me = server.authUser(req);
        return dailyReward(me, shaken, "摇一摇红包");
    }

    /** One reward a day for sharing the app after a shake. */
    private Object shareReward(RequestData req) throws BackendServer.ApiError {
        BackendServer.User me = server.authUser(req);
        return dailyReward(me, shared, "分享红包");
    }

    private Map<String, Object> dailyReward(BackendServer.User me, Map<String, LocalDate> days, String typeName) {
        Map<String, Object> data = new LinkedHashMap<>();
        LocalDate today = LocalDate.now();
        if (today.equals(days.get(me.id))) {
            data.put("amount", "");
        } else {
            days.put(me.id, today);
            BigDecimal amount = new BigDecimal(1 + random.nextInt(100)).movePointLeft(2);
            server.changeBalance(me, amount, typeName);
            data.put("amount", amount.toPlainString());
        }
        return success(data);
    }

    // ---------------------------------------------------------------- the IM stand-in

    /** Calls a static server-side method of the IM stand-in's NIMClient; null when there is none. */
    private Object im(String method, Object... args) {
        try {
            Class<?> client = Class.forName("com.netease.nimlib.sdk.NIMClient", true, appLoader);
            for (java.lang.reflect.Method m : client.getMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                    return m.invoke(null, args);
                }
            }
            throw new IllegalStateException("NIMClient." + method + " missing");
        } catch (ClassNotFoundException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("IM call " + method + " failed", e);
        }
    }
}
