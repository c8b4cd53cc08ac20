/* Part of the replacement of the app's own backend (see BackendServer): the country tour shop
 * (api/app/ruraltourism/*): stores by city and category, their goods, the store of a village
 * marker of the tour map, the user's orders (created from the goods detail, paid through
 * api/app/pay, the wallet's payment, cancelled, refunded, reviewed) and the user's coupons. */
package server;


import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TourArea implements BackendServer.Area {

    private static final String BASE = "/api/app/ruraltourism/";
    private static final Pattern ORDER = Pattern.compile(BASE + "(order|refund|cancel|paid)/([^/]+)");
    private static final Pattern MAP_STORE = Pattern.compile(BASE + "store/amap/([^/]+)");
    /** Order status: 1 unpaid, 2 to use, 3 done, 4 cancelled, 5 refunding, 6 refunded. */
    static final int UNPAID = 1, TO_USE = 2, DONE = 3, CANCELLED = 4, REFUNDING = 5;

    /** The area of the running server (one server per class loader); for tests. */
    private static TourArea current;

    static final class Store {
        int id;
        String name;
        String logo;
        String score = "5.0";
        String address;
        /** 1 play (shows no price), 2 food, 3 hotel, 4 tickets. */
        int type;
        String averagePrice;
        double latitude;
        double longitude;
        String mobile;
        /** The city's adcode, e.g. "410100". */
        String citycode;
        final List<Goods> goods = new ArrayList<>();
    }

    static final class Goods {
        int id;
        Store store;
        String title;
        String price;
    }

    static final class Order {
        int id;
        String orderNo;
        String uid;
        String userMobile;
        Goods goods;
        int quantity;
        String amount;
        String name;
        String mobile;
        String idNumber;
        long usageTime;
        int status = UNPAID;
        int review;
        int stars;
        String reviewText;
        String consumptionCode;
        String createdAt;
    }

    static final class Coupon {
        int id;
        String mobile;
        Store store;
        String amount;
        String limit;
        long endedAt;
    }

    private final BackendServer server;
    private final List<Store> stores = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Coupon> coupons = new ArrayList<>();
    private final List<Map<String, Object>> banners = new ArrayList<>();
    private int nextStoreId = 1;
    private int nextGoodsId = 1;
    private int nextOrderId = 1;
    private int nextCouponId = 1;

    TourArea(BackendServer server) {
        this.server = server;
        current = this;
        // The shop's stores of the default device city (郑州, see the AMap location stand-in).
        Store farm = addStore("黄河农家乐", 2, "88.00", "郑州市惠济区黄河路1号", "410100", 34.85, 113.63);
        addGoods(farm, "农家土菜套餐", "88.00");
        addGoods(farm, "柴火鸡", "128.00");
        Store inn = addStore("山居民宿", 3, "199.00", "郑州市登封市嵩山路8号", "410100", 34.46, 113.04);
        addGoods(inn, "山景大床房", "199.00");
        Store pick = addStore("绿园采摘", 1, "0.00", "郑州市中牟县万亩园", "410100", 34.72, 113.98);
        addGoods(pick, "草莓采摘票", "30.00");
        Store park = addStore("嵩山景区", 4, "80.00", "郑州市登封市嵩山景区", "410100", 34.48, 112.95);
        addGoods(park, "嵩山门票", "80.00");
        Store other = addStore("太行人家", 2, "66.00", "新乡市辉县市郭亮村", "410700", 35.73, 113.58);
        addGoods(other, "太行山野菜宴", "66.00");
        // Village stores of the tour map: its cloud rows (the AMap stand-in's pois.json, zz009 and
        // zz007) name them by id (custom field mydb_id).
        Store cherry = addStore("樱桃沟农家乐", 2, "58.00", "郑州市二七区侯寨乡樱桃沟景区", "410100", 34.6651, 113.602);
        cherry.id = 3001;
        addGoods(cherry, "樱桃采摘农家饭", "58.00");
        Store xushui = addStore("须水生态农庄", 2, "68.00", "郑州市中原区须水镇西岗村", "410100", 34.7525, 113.615);
        xushui.id = 3002;
        addGoods(xushui, "生态农庄土鸡宴", "68.00");
        for (Store s : new Store[]{farm, inn}) {
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("id", banners.size() + 1);
            b.put("path", server.url() + "files/banner/1.png");
            b.put("type", 2);
            b.put("value", String.valueOf(s.id));
            b.put("citycode", s.citycode);
            banners.add(b);
        }
    }

    /** The tour area of the running server; for tests. */
    public static synchronized TourArea current() {
        return current;
    }

    Store addStore(String name, int type, String averagePrice, String address, String citycode, double lat, double lng) {
        synchronized (server) {
            Store s = new Store();
            s.id = nextStoreId++;
            s.name = name;
            s.type = type;
            s.averagePrice = averagePrice;
            s.address = address;
            s.citycode = citycode;
            s.latitude = lat;
            s.longitude = lng;
            s.mobile = "13700000" + String.format("%03d", s.id);
            s.logo = server.url() + "files/banner/1.png";
            stores.add(s);
            return s;
        }
    }

    Goods addGoods(Store store, String title, String price) {
        synchronized (server) {
            Goods g = new Goods();
            g.id = nextGoodsId++;
            g.store = store;
            g.title = title;
            g.price = price;
            store.goods.add(g);
            return g;
        }
    }

    /** The id of the goods of that title. */
    public int goodsId(String title) {
        synchronized (server) {
            for (Store s : stores) {
                for (Goods g : s.goods) {
                    if (g.title.equals(title)) {
                        return g.id;
                    }
                }
            }
            throw new IllegalArgumentException(title);
        }
    }

    /** Gives the user of mobile a coupon of the store of that name; for tests (nothing hands them out yet). */
    public void giveCoupon(String mobile, String storeName, String amount, String limit, LocalDate endsOn) {
        synchronized (server) {
            Coupon c = new Coupon();
            c.id = nextCouponId++;
            c.mobile = mobile;
            for (Store s : stores) {
                if (s.name.equals(storeName)) {
                    c.store = s;
                }
            }
            c.amount = amount;
            c.limit = limit;
            c.endedAt = endsOn.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            coupons.add(c);
        }
    }

    /**
     * The orders of mobile's user, oldest first: order_no, goods, quantity, amount, status,
     * review, stars, review_text.
     */
    public List<Map<String, Object>> orders(String mobile) {
        synchronized (server) {
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Order o : orders) {
                if (o.userMobile.equals(mobile)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("order_no", o.orderNo);
                    m.put("goods", o.goods.title);
                    m.put("quantity", o.quantity);
                    m.put("amount", o.amount);
                    m.put("status", o.status);
                    m.put("review", o.review);
                    m.put("stars", o.stars);
                    m.put("review_text", o.reviewText);
                    mine.add(m);
                }
            }
            return mine;
        }
    }

    /** The store checks the consumption code of a paid order: it is used, and done. */
    public void useOrder(String orderNo) {
        synchronized (server) {
            for (Order o : orders) {
                if (o.orderNo.equals(orderNo) && o.status == TO_USE) {
                    o.status = DONE;
                }
            }
        }
    }

    // ------------------------------------------------------------------ endpoints

    /** A reply sent with status 201 (created), as the app expects of a new order or review. */
    static final class Created extends LinkedHashMap<String, Object> {
        private static final long serialVersionUID = 1L;
    }

    /** A reply sent as status 204 without a body (nothing there), as the app expects of some lookups. */
    static final Object NO_CONTENT = new Object();

    @Override
    public Object handle(RequestData req) throws BackendServer.ApiError {
        String path = req.path;
        if (path.equals("/api/app/pay")) {
            // The country tour's payment is the wallet's /v4/pay of service rural_tourism.
            return server.pay(req);
        }
        if (!path.startsWith(BASE)) {
            return null;
        }
        synchronized (server) {
            BackendServer.User user = server.authUser(req);
            Matcher order = ORDER.matcher(path);
            Matcher mapStore = MAP_STORE.matcher(path);
            if (mapStore.matches()) {
                return mapStore(mapStore.group(1));
            }
            switch (path) {
                case BASE + "banner":
                    return home(req.param("citycode"));
                case BASE + "store":
                    return storePage(req);
                case BASE + "usercoupons":
                    return couponPage(req, user);
                case BASE + "order":
                    return req.param("goods_id") != null
                            ? createOrder(req, user) : orderPage(req, user);
                case BASE + "review":
                    return review(req, user);
                default:
                    if (order.matches()) {
                        Order o = findOrder(user, order.group(2));
                        switch (order.group(1)) {
                            case "order":
                                return orderDetail(o);
                            case "paid":
                                return paidOrder(o);
                            case "cancel":
                                return cancel(o);
                            default:
                                return refund(o);
                        }
                    }
                    return null;
            }
        }
    }

    /** Country tour home: the city's banners and stores. */
    private Object home(String citycode) {
        List<Object> b = new ArrayList<>();
        for (Map<String, Object> banner : banners) {
            if (banner.get("citycode").equals(citycode)) {
                Map<String, Object> m = new LinkedHashMap<>(banner);
                m.remove("citycode");
                b.add(m);
            }
        }
        List<Object> s = new ArrayList<>();
        for (Store store : stores) {
            if (store.citycode.equals(citycode)) {
                s.add(storeJson(store));
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("banner", b);
        reply.put("store", s);
        return reply;
    }

    /** Stores of a category (type, citycode) or of a search (search, type optional), paged. */
    private Object storePage(RequestData req) {
        String type = req.param("type");
        String search = req.param("search");
        String city = req.param("citycode");
        List<Object> found = new ArrayList<>();
        for (Store s : stores) {
            if (!BackendServer.isEmpty(type) && !type.equals("0") && !type.equals(String.valueOf(s.type))) {
                continue;
            }
            if (!BackendServer.isEmpty(city) && !city.equals(s.citycode)) {
                continue;
            }
            if (search != null && !s.name.contains(search) && !s.address.contains(search)) {
                continue;
            }
            found.add(storeJson(s));
        }
        return BackendServer.pageOf(req, server.url() + BASE.substring(1) + "store", found);
    }

    /** The store that a row of the map's cloud table names (its custom field mydb_id), by the row's id. */
    private Object mapStore(String cloudId) throws BackendServer.ApiError {
        String storeId = null;
        try (InputStream in = TourArea.class.getResourceAsStream("/amap/pois.json")) {
            for (JsonElement row : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray()) {
                JsonObject poi = row.getAsJsonObject();
                if (cloudId.equals(poi.get("id").getAsString()) && poi.has("customfield")
                        && poi.getAsJsonObject("customfield").has("mydb_id")) {
                    storeId = poi.getAsJsonObject("customfield").get("mydb_id").getAsString();
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (Store s : stores) {
            if (String.valueOf(s.id).equals(storeId)) {
                return storeJson(s);
            }
        }
        throw new BackendServer.ApiError(404, "店铺不存在");
    }

    private static Map<String, Object> storeJson(Store s) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", s.id);
        m.put("uid", 0);
        m.put("name", s.name);
        m.put("logo", s.logo);
        m.put("score", s.score);
        m.put("address", s.address);
        m.put("business_type", s.type);
        m.put("average_price", s.averagePrice);
        m.put("latitude", s.latitude);
        m.put("longitude", s.longitude);
        m.put("mobile", s.mobile);
        m.put("phone", s.mobile);
        return m;
    }

    private Object couponPage(RequestData req, BackendServer.User user) {
        List<Object> mine = new ArrayList<>();
        for (Coupon c : coupons) {
            if (c.mobile.equals(user.mobile)) {
                Map<String, Object> coupon = new LinkedHashMap<>();
                coupon.put("id", c.id);
                coupon.put("amount", c.amount);
                coupon.put("amount_limit", c.limit);
                coupon.put("ended_at", c.endedAt);
                coupon.put("status", c.endedAt > System.currentTimeMillis() / 1000 ? 1 : 0);
                Map<String, Object> store = new LinkedHashMap<>();
                store.put("id", c.store.id);
                store.put("name", c.store.name);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", c.id);
                m.put("coupon", coupon);
                m.put("store", store);
                mine.add(m);
            }
        }
        return BackendServer.pageOf(req, server.url() + BASE.substring(1) + "usercoupons", mine);
    }

    /** goods_id, quantity, name, mobile, identity_number, coupon, invitation_code, usage_time (yyyy-MM-dd). */
    private Object createOrder(RequestData req, BackendServer.User user) throws BackendServer.ApiError {
        Goods goods = null;
        for (Store s : stores) {
            for (Goods g : s.goods) {
                if (String.valueOf(g.id).equals(req.param("goods_id"))) {
                    goods = g;
                }
            }
        }
        if (goods == null) {
            throw new BackendServer.ApiError(422, "商品不存在");
        }
        int quantity;
        try {
            quantity = Integer.parseInt(req.param("quantity"));
        } catch (RuntimeException e) {
            throw new BackendServer.ApiError(422, "购买数量有误");
        }
        if (quantity <= 0 || quantity > 99) {
            throw new BackendServer.ApiError(422, "购买数量须在1到99之间");
        }
        BackendServer.requireParam(req, "name", "姓名不能为空");
        BackendServer.requireParam(req, "mobile", "请输入手机号");
        LocalDate usage;
        try {
            usage = LocalDate.parse(req.param("usage_time"));
        } catch (RuntimeException e) {
            throw new BackendServer.ApiError(422, "请选择使用时间");
        }
        if (usage.isBefore(LocalDate.now())) {
            throw new BackendServer.ApiError(422, "使用时间不能早于今天");
        }
        Order o = new Order();
        o.id = nextOrderId++;
        o.orderNo = String.format("XCY%08d", o.id);
        o.uid = user.id;
        o.userMobile = user.mobile;
        o.goods = goods;
        o.quantity = quantity;
        o.amount = new BigDecimal(goods.price).multiply(BigDecimal.valueOf(quantity)).setScale(2).toPlainString();
        o.name = req.param("name");
        o.mobile = req.param("mobile");
        o.idNumber = req.param("identity_number");
        o.usageTime = usage.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        o.createdAt = BackendServer.now();
        orders.add(o);
        Created reply = new Created();
        reply.put("id", o.id);
        reply.put("order_no", o.orderNo);
        reply.put("order_amount", o.amount);
        return reply;
    }

    /** status 1 unpaid, 2 to use, 3 the rest (done, cancelled, refunding, refunded); newest first. */
    private Object orderPage(RequestData req, BackendServer.User user) {
        String status = req.param("status");
        List<Object> mine = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            boolean match = "1".equals(status) ? o.status == UNPAID
                    : "2".equals(status) ? o.status == TO_USE
                    : "3".equals(status) ? o.status >= DONE : true;
            if (o.uid.equals(user.id) && match) {
                Map<String, Object> m = orderJson(o);
                Map<String, Object> goods = new LinkedHashMap<>();
                goods.put("id", o.goods.id);
                goods.put("title", o.goods.title);
                m.put("goods", goods);
                mine.add(m);
            }
        }
        return BackendServer.pageOf(req, server.url() + BASE.substring(1) + "order", mine);
    }

    private static Map<String, Object> orderJson(Order o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", o.id);
        m.put("order_no", o.orderNo);
        m.put("order_amount", o.amount);
        m.put("quantity", o.quantity);
        m.put("usage_time", o.usageTime);
        m.put("status", o.status);
        m.put("review", o.review);
        m.put("goods_type", o.goods.store.type);
        return m;
    }

    /** An order of the user by id or order number. */
    private Order findOrder(BackendServer.User user, String key) throws BackendServer.ApiError {
        for (Order o : orders) {
            if (o.uid.equals(user.id) && (String.valueOf(o.id).equals(key) || o.orderNo.equals(key))) {
                return o;
            }
        }
        throw new BackendServer.ApiError(404, "订单不存在");
    }

    private Object orderDetail(Order o) {
        Map<String, Object> m = orderJson(o);
        m.put("consumption_code", o.consumptionCode);
        m.put("name", o.name);
        m.put("mobile", o.mobile);
        m.put("created_at", o.createdAt);
        Map<String, Object> store = new LinkedHashMap<>();
        store.put("id", o.goods.store.id);
        store.put("uid", 0);
        store.put("name", o.goods.store.name);
        store.put("mobile", o.goods.store.mobile);
        store.put("phone", o.goods.store.mobile);
        m.put("store", store);
        Map<String, Object> goods = new LinkedHashMap<>();
        goods.put("id", o.goods.id);
        goods.put("title", o.goods.title);
        goods.put("location", o.goods.store.address);
        goods.put("latitude", o.goods.store.latitude);
        goods.put("longitude", o.goods.store.longitude);
        m.put("goods", goods);
        return m;
    }

    /** The pay-success screen's order: only a paid one. */
    private Object paidOrder(Order o) throws BackendServer.ApiError {
        if (o.consumptionCode == null) {
            throw new BackendServer.ApiError(422, "订单未支付");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", o.id);
        m.put("order_no", o.orderNo);
        m.put("consumption_code", o.consumptionCode);
        Map<String, Object> goods = new LinkedHashMap<>();
        goods.put("id", o.goods.id);
        goods.put("title", o.goods.title);
        m.put("goods", goods);
        Map<String, Object> store = new LinkedHashMap<>();
        store.put("id", o.goods.store.id);
        store.put("name", o.goods.store.name);
        m.put("store", store);
        return m;
    }

    /** Cancels an unpaid order. */
    private Object cancel(Order o) throws BackendServer.ApiError {
        if (o.status != UNPAID) {
            throw new BackendServer.ApiError(422, "只能取消未支付的订单");
        }
        o.status = CANCELLED;
        return BackendServer.status("订单已取消");
    }

    /** Cancels a paid, unused order: its refund starts. */
    private Object refund(Order o) throws BackendServer.ApiError {
        if (o.status != TO_USE) {
            throw new BackendServer.ApiError(422, "该订单不能退款");
        }
        o.status = REFUNDING;
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("id", o.id);
        order.put("order_no", o.orderNo);
        order.put("status", o.status);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("message", "正在退款");
        reply.put("rural_tourism_order", order);
        return reply;
    }

    /** review (text), star_rating (1-5), order_id of a done order not yet reviewed. */
    private Object review(RequestData req, BackendServer.User user) throws BackendServer.ApiError {
        Order o = findOrder(user, String.valueOf(req.param("order_id")));
        if (o.status != DONE || o.review != 0) {
            throw new BackendServer.ApiError(422, "该订单不能评价");
        }
        int stars;
        try {
            stars = Integer.parseInt(req.param("star_rating"));
        } catch (RuntimeException e) {
            stars = 0;
        }
        if (stars < 1 || stars > 5) {
            throw new BackendServer.ApiError(422, "请选择评分");
        }
        BackendServer.requireParam(req, "review", "请输入评价内容");
        o.review = 1;
        o.stars = stars;
        o.reviewText = req.param("review");
        Created reply = new Created();
        reply.put("message", "评价成功");
        reply.put("status_code", 201);
        return reply;
    }

    // ------------------------------------------------------------------ payment (/v4/pay)

    @Override
    public BigDecimal price(BackendServer.User user, RequestData req, String service) throws BackendServer.ApiError {
        if (!"rural_tourism".equals(service)) {
            return null;
        }
        Order o = findOrder(user, String.valueOf(req.param("trade_no")));
        if (o.status != UNPAID) {
            throw new BackendServer.ApiError(422, "订单不是待支付状态");
        }
        return new BigDecimal(o.amount);
    }

    @Override
    public void paid(BackendServer.User user, RequestData req, String service) throws BackendServer.ApiError {
        if ("rural_tourism".equals(service)) {
            markPaid(findOrder(user, String.valueOf(req.param("trade_no"))));
        }
    }

    private void markPaid(Order o) {
        o.status = TO_USE;
        o.consumptionCode = String.format("%08d", 10000000 + o.id * 7919 % 90000000);
    }
}
