/* Part of the replacement of the app's own backend (see BackendServer): house listings for sale.
 * /v4/house: GET lists with the filters of the house list (title keyword, citycode, areacode,
 * price range in 10,000 yuan, rooms), PATCH or POST publishes; /v4/house/my: the user's own;
 * /v4/house/ID: GET the detail, PATCH or POST edits the user's own, DELETE deletes it. Photos are
 * the upload store keys sent as "attaches[]". */
package server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class HouseArea implements BackendServer.Area {

    private static final Pattern HOUSE = Pattern.compile("/v4/house(?:/(my|\\d+))?");
    private static final Pattern SHARE = Pattern.compile("/share/house/(\\d+)");

    /** The request parameters a house keeps. */
    private static final String[] FIELDS = {"title", "description", "gender", "contact_number", "contact_name",
            "user_type", "community", "procode", "citycode", "areacode", "house_room", "house_hall",
            "house_bathroom", "oriented", "floor", "total_floor", "heating", "elevator", "decoration",
            "house_type", "house_property", "house_property_years", "area", "price", "lat", "lng", "location"};

    private static final String[] USER_TYPES = {null, "业主自售", "经纪人", "委托出售"};
    private static final String[] DECORATIONS = {null, "毛坯", "简单装修", "中等装修", "精装修", "豪华装修"};
    private static final String[] HEATINGS = {null, "集体供暖", "自供暖", "无供暖"};
    private static final String[] HOUSE_TYPES = {null, "普通住宅", "公寓", "别墅", "平房", "新里洋房", "老公房",
            "四合院", "排屋", "商住楼", "其他"};
    private static final String[] PROPERTIES = {null, "商品房", "商住两用", "经济适用房", "使用权", "公房",
            "单位集体自建房", "小产权房", "动迁配套房", "其他"};

    static final class House {
        int id;
        BackendServer.User owner;
        final Map<String, String> fields = new LinkedHashMap<>();
        final List<String> attaches = new ArrayList<>();
        String createdAt;
        String updatedAt;
    }

    private final BackendServer server;
    /** Oldest first; guarded by the server. */
    private final List<House> houses = new ArrayList<>();
    private int nextId = 1;

    HouseArea(BackendServer server) {
        this.server = server;
    }

    @Override
    public Object handle(RequestData req) throws BackendServer.ApiError {
        Matcher share = SHARE.matcher(req.path);
        if (share.matches() && share.group(1).length() < 10) {
            synchronized (server) {
                return houseJson(find(Integer.parseInt(share.group(1))));
            }
        }
        Matcher m = HOUSE.matcher(req.path);
        if (!m.matches()) {
            return null;
        }
        String sub = m.group(1);
        boolean read = "GET".equalsIgnoreCase(req.method) || "HEAD".equalsIgnoreCase(req.method);
        synchronized (server) {
            if (sub == null) {
                return read ? list(req, null) : save(req, null);
            }
            if ("my".equals(sub)) {
                if (!read) {
                    throw new BackendServer.ApiError(405, "不支持的请求方式");
                }
                return list(req, server.authUser(req));
            }
            if (sub.length() >= 10) {
                throw new BackendServer.ApiError(404, "房源不存在或已删除");
            }
            House house = find(Integer.parseInt(sub));
            if (read) {
                return houseJson(house);
            }
            BackendServer.User user = server.authUser(req);
            if (!house.owner.id.equals(user.id)) {
                throw new BackendServer.ApiError(403, "只能修改自己发布的房源");
            }
            if ("DELETE".equalsIgnoreCase(req.method)) {
                houses.remove(house);
                return BackendServer.message("删除成功");
            }
            return save(req, house);
        }
    }

    /** One page of houses, newest first: the owner's, or all matching the list filters. */
    private Object list(RequestData req, BackendServer.User owner) {
        String title = req.param("title");
        String city = req.param("citycode");
        String area = req.param("areacode");
        String price = req.param("price");
        String room = req.param("room");
        List<House> hits = new ArrayList<>();
        for (int i = houses.size() - 1; i >= 0; i--) {
            House h = houses.get(i);
            if (owner != null ? owner.id.equals(h.owner.id)
                    : (BackendServer.isEmpty(city) || city.equals(h.fields.get("citycode")))
                    && (BackendServer.isEmpty(area) || area.equals(h.fields.get("areacode")))
                    && (BackendServer.isEmpty(room) || room.equals(h.fields.get("house_room")))
                    && inPriceRange(h.fields.get("price"), price)
                    && matches(h, title)) {
                hits.add(h);
            }
        }
        int page = BackendServer.pageParam(req);
        int total = hits.size();
        int from = (int) Math.min(total, (page - 1L) * 10);
        List<Object> data = new ArrayList<>();
        for (House h : hits.subList(from, Math.min(total, from + 10))) {
            data.add(houseJson(h));
        }
        return BackendServer.pageReply(req, server.url() + (owner != null ? "v4/house/my" : "v4/house"),
                page, total, from, data);
    }

    /** range "50-100", "-50" or "500-" (10,000 yuan); an empty range takes every price. */
    static boolean inPriceRange(String price, String range) {
        if (BackendServer.isEmpty(range)) {
            return true;
        }
        int dash = range.indexOf('-');
        try {
            BigDecimal p = new BigDecimal(price);
            String low = dash < 0 ? range : range.substring(0, dash);
            String high = dash < 0 ? range : range.substring(dash + 1);
            return (low.isEmpty() || p.compareTo(new BigDecimal(low)) >= 0)
                    && (high.isEmpty() || p.compareTo(new BigDecimal(high)) < 0);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Whether every word of the keyword is in the title, estate, location or description. */
    static boolean matches(House h, String keyword) {
        if (BackendServer.isEmpty(keyword)) {
            return true;
        }
        StringBuilder text = new StringBuilder();
        for (String field : new String[]{"title", "community", "location", "description"}) {
            String value = h.fields.get(field);
            if (value != null) {
                text.append(value.toLowerCase(Locale.ROOT)).append('\n');
            }
        }
        for (String word : keyword.toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!word.isEmpty() && text.indexOf(word) < 0) {
                return false;
            }
        }
        return true;
    }

    /** Publishes a new house (existing null) or replaces the fields and photos of existing. */
    private Object save(RequestData req, House existing) throws BackendServer.ApiError {
        BackendServer.User user = server.authUser(req);
        Map<String, String> values = new LinkedHashMap<>();
        for (String field : FIELDS) {
            String value = req.param(field);
            if (!BackendServer.isEmpty(value)) {
                values.put(field, value);
            }
        }
        List<String> attaches = new ArrayList<>();
        for (String key : req.params("attaches[]")) {
            if (!BackendServer.isEmpty(key)) {
                attaches.add(key.trim());
            }
        }
        check(values, attaches);
        House house = existing;
        if (house == null) {
            house = new House();
            house.id = nextId++;
            house.owner = user;
            house.createdAt = BackendServer.now();
            houses.add(house);
        }
        house.fields.clear();
        house.fields.putAll(values);
        house.attaches.clear();
        house.attaches.addAll(attaches);
        house.updatedAt = BackendServer.now();
        return houseJson(house);
    }

    /** The fields the publish screen insists on, and numbers where numbers are meant. */
    static void check(Map<String, String> v, List<String> attaches) throws BackendServer.ApiError {
        BackendServer.require(v, "community", "请输入小区名字");
        BackendServer.require(v, "house_room", "请选择户型|朝向|楼层");
        BackendServer.require(v, "decoration", "请选择装修|供暖|电梯");
        BackendServer.require(v, "house_type", "请选择房屋类型|产权类型|产权年限");
        BackendServer.require(v, "area", "请输入房屋面积");
        BackendServer.require(v, "price", "请输入房源售价");
        BackendServer.require(v, "title", "请输入房源标题");
        BackendServer.require(v, "contact_name", "请输入您的称呼");
        BackendServer.require(v, "contact_number", "请输入您的手机号");
        if (!positive(v.get("area"))) {
            throw new BackendServer.ApiError(422, "房屋面积不正确");
        }
        if (!positive(v.get("price"))) {
            throw new BackendServer.ApiError(422, "房源售价不正确");
        }
        if (attaches.isEmpty()) {
            throw new BackendServer.ApiError(422, "请上传房源图片");
        }
    }

    static boolean positive(String s) {
        try {
            return new BigDecimal(s).signum() > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Caller holds the server. */
    private House find(int id) throws BackendServer.ApiError {
        for (House h : houses) {
            if (h.id == id) {
                return h;
            }
        }
        throw new BackendServer.ApiError(404, "房源不存在或已删除");
    }

    /** A house as the app's HouseEntity reads it, with the publisher's current profile. */
    private Map<String, Object> houseJson(House h) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(h.id));
        m.put("uid", h.owner.id);
        m.putAll(h.fields);
        m.put("gender_text", "2".equals(h.fields.get("gender")) ? "女士" : "先生");
        m.put("user_type_text", name(USER_TYPES, h.fields.get("user_type")));
        m.put("decoration_text", name(DECORATIONS, h.fields.get("decoration")));
        m.put("heating_text", name(HEATINGS, h.fields.get("heating")));
        m.put("elevator_text", "1".equals(h.fields.get("elevator")) ? "有电梯"
                : "0".equals(h.fields.get("elevator")) ? "无电梯" : "未知");
        m.put("house_type_text", name(HOUSE_TYPES, h.fields.get("house_type")));
        m.put("house_property_text", name(PROPERTIES, h.fields.get("house_property")));
        List<Object> attaches = new ArrayList<>();
        for (String key : h.attaches) {
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("path", key);
            a.put("attach_type", 1);
            a.put("uploaded", true);
            attaches.add(a);
        }
        m.put("attaches", attaches);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", h.owner.id);
        user.put("nickname", h.owner.nickname);
        user.put("avatar", h.owner.avatar);
        user.put("truename", h.owner.truename);
        user.put("mobile", h.owner.mobile);
        user.put("gender", h.owner.gender);
        m.put("user", user);
        m.put("created_at", h.createdAt);
        m.put("updated_at", h.updatedAt);
        m.put("share_url", server.url() + "share/house/" + h.id);
        return m;
    }

    /** names[code], or "未知" for a code out of range. */
    static String name(String[] names, String code) {
        try {
            String name = names[Integer.parseInt(code)];
            return name == null ? "未知" : name;
        } catch (RuntimeException e) {
            return "未知";
        }
    }
}
