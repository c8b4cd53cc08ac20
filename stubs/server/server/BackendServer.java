/* Replacement of the app's own backend, which can't be had: a small HTTP server on 127.0.0.1 that
 * keeps users, tokens, SMS codes, banners and posts in memory and answers the app's /v4/ API (SMS
 * codes, login, user info, passwords, profile, avatar, banners, upload tokens; work, vehicle and
 * used-car posts: publish, paged lists, search, detail, own lists, delete; shipping addresses,
 * real-name verification, pay password, notifications, the version check, the privilege packages
 * for sale) plus the uploaded files
 * under /files/ and share pages of posts under /share/. SMS codes are printed to stdout instead of
 * being sent. */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.LinkedHashMap;
import java.util.List;
import java.math.BigDecimal;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class BackendServer {

    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    private static final Pattern BANNER = Pattern.compile("/v4/banner/(\\w+)");
    /** A board's collection, its owner list or one post: /v4/findwork, /v4/findwork/owner, /v4/findwork/7. */
    private static final Pattern POSTS = Pattern.compile("/v4/(findwork|farmtemporary|secondhandcar)(?:/(owner|\\d+))?");
    private static final Pattern CAN_PUBLISH = Pattern.compile("/v4/canpublish/(\\w+)");
    private static final Pattern SHARE = Pattern.compile("/share/(findwork|farmtemporary|secondhandcar)/(\\d+)");
    /** The user's addresses or one of them: /v4/user/address, /v4/user/address/3. */
    private static final Pattern ADDRESS = Pattern.compile("/v4/user/address(?:/([^/]+))?");
    /** The version check with the app's version code: /v4/version/88. */
    private static final Pattern VERSION = Pattern.compile("/v4/version/([^/]+)");
    /** A mainland resident ID number: 17 digits and a check character. */
    private static final Pattern ID_CARD = Pattern.compile("\\d{17}[\\dX]");
    private static final Pattern PAY_PASSWORD = Pattern.compile("\\d{6}");
    /** What an address's contact phone may hold: digits, "+", "-" and spaces. */
    private static final Pattern PHONE = Pattern.compile("[\\d+\\- ]{5,20}");
    private static final int ADDRESSES_PER_PAGE = 10;
    private static final int PER_PAGE = 10;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static BackendServer instance;

    private final HttpServer http;
    private final String url;
    /** The context class loader of the thread that called start(); IM accounts are made there. */
    private final ClassLoader appLoader;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();

    // State, guarded by this.
    final Map<String, User> usersById = new LinkedHashMap<>();
    final Map<String, User> usersByMobile = new HashMap<>();
    /** Access token to user id. Older tokens of a user stay valid after a new login or refresh. */
    private final Map<String, String> tokens = new HashMap<>();
    /** Mobile to the SMS code that may still be used (each code works once). */
    private final Map<String, String> pendingCodes = new HashMap<>();
    /** Mobile to the last code issued, used or not. */
    private final Map<String, String> issuedCodes = new HashMap<>();
    /** Banner position ("1" for the home page) to its banners. */
    private final Map<String, List<Map<String, String>>> banners = new HashMap<>();
    /** Files served under /files/ when the upload store has no file of that key. */
    private final Map<String, byte[]> builtinFiles = new HashMap<>();
    /** Board name ("findwork", "farmtemporary", "secondhandcar") to its board. */
    private final Map<String, Board> boards = new LinkedHashMap<>();
    private int nextUserId = 10001;
    private int nextAddressId = 1;
    private int nextNotificationId = 1;
    /** The newest release, what the version check offers to older apps. */
    private Version latestVersion;
    /** The privilege packages for sale, in the order the app lists them. */
    private final List<PrivilegeGroup> privilegeGroups = List.of(
            new PrivilegeGroup("1", "农机发布特权", "发布农机信息", List.of(
                    new PrivilegePackage("1", "农机发布10次", "10.00", "1", 10, 0),
                    new PrivilegePackage("2", "农机发布包月", "30.00", "2", 0, 30))),
            new PrivilegeGroup("2", "二手车发布特权", "发布二手车信息", List.of(
                    new PrivilegePackage("3", "二手车发布10次", "20.00", "1", 10, 0),
                    new PrivilegePackage("4", "二手车发布包月", "50.00", "2", 0, 30))));

    static final class User {
        String id;
        String mobile;
        String nickname;
        String gender;
        String birthday;
        String email;
        String avatar;
        String imToken;
        String passwordSalt;
        String passwordHash;
        String balance = "0.00";
        String point = "0";
        /** Partner coins (伙伴币); nothing awards them here yet. */
        String partnerCurrency = "0";
        String createdAt;
        String updatedAt;
        String lastLogin;
        /** Real name and ID number, set once by real-name verification. */
        String truename;
        String idcard;
        String payPasswordSalt;
        String payPasswordHash;
        /** Oldest first. */
        final List<Address> addresses = new ArrayList<>();
        /** Oldest first. */
        final List<Notice> notifications = new ArrayList<>();
        /** Package id to what the user holds of it; nothing sells packages here yet, so it stays empty. */
        final Map<String, Holding> packages = new HashMap<>();
    }

    /** A privilege package for sale: per-use (times publishes) or time-based (days). */
    static final class PrivilegePackage {
        final String id;
        final String name;
        final String price;
        /** "1" counts uses, "2" runs for days. */
        final String billingModel;
        final int times;
        final int days;

        PrivilegePackage(String id, String name, String price, String billingModel, int times, int days) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.billingModel = billingModel;
            this.times = times;
            this.days = days;
        }
    }

    /** A group of packages of the "我的特权" screen. */
    static final class PrivilegeGroup {
        final String id;
        final String name;
        final String subname;
        final List<PrivilegePackage> packages;

        PrivilegeGroup(String id, String name, String subname, List<PrivilegePackage> packages) {
            this.id = id;
            this.name = name;
            this.subname = subname;
            this.packages = packages;
        }
    }

    /** What a user holds of a package: uses left, or the end time in unix seconds. */
    static final class Holding {
        int times;
        long endedAt;
    }

    /** A shipping address, with the fields the app's AddressBean reads. */
    static final class Address {
        int id;
        String name;
        String mobile;
        String gender;
        String address;
        String geoCode;
        String provinceAdcode;
        String cityAdcode;
        String areaAdcode;
        String lng;
        String lat;
    }

    /** One entry of a user's notification list, as the app's NotificationBean reads it. */
    static final class Notice {
        int id;
        /** 0 a message, 1 a notice. */
        int notificationType;
        /** What a tap opens: 0 nothing, 1 the web page at value, 2 the wallet detail of value. */
        int type;
        String value;
        String content;
        LocalDateTime createdAt;
    }

    static final class Version {
        final int code;
        final String name;
        final String url;
        final boolean force;

        Version(int code, String name, String url, boolean force) {
            this.code = code;
            this.name = name;
            this.url = url;
            this.force = force;
        }
    }

    /**
     * A kind of post: the request parameters a post keeps, the ones a keyword is looked up in, and
     * whether "photo[]" file parts are kept.
     */
    static final class Board {
        final String name;
        final String[] fields;
        final String[] searchFields;
        final boolean photos;
        /** Oldest first. */
        final List<Post> posts = new ArrayList<>();
        int nextId = 1;

        Board(String name, String[] fields, String[] searchFields, boolean photos) {
            this.name = name;
            this.fields = fields;
            this.searchFields = searchFields;
            this.photos = photos;
        }
    }

    static final class Post {
        int id;
        String uid;
        /** The board's fields that were sent non-empty. */
        final Map<String, String> fields = new LinkedHashMap<>();
        final List<String> photos = new ArrayList<>();
        String createdAt;
    }

    /** A reply other than success: status and message. */
    static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /**
     * One area of the endpoints, in a file of its own, made with the server and kept for its life.
     * handle answers null for a path that isn't the area's; price gives the amount of a /v4/pay
     * service of the area (null if not its own) and paid hears of a balance payment of it.
     */
    interface Area {
        Object handle(RequestData req) throws ApiError;

        default BigDecimal price(User user, RequestData req, String service) throws ApiError {
            return null;
        }

        default void paid(User user, RequestData req, String service) throws ApiError {
        }

        /** Adds the area's fields of the user to its JSON (e.g. the membership). */
        default void userFields(User user, Map<String, Object> json) {
        }
    }

    /** The areas in their own files; each is asked in turn for a path the server doesn't serve. */
    private final List<Area> areas = new ArrayList<>();

    private BackendServer(HttpServer http, ClassLoader appLoader) {
        this.http = http;
        this.appLoader = appLoader;
        this.url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        seedBanners();
        // The app's own release: no newer version until a test sets one.
        latestVersion = new Version(88, "3.6.5", null, false);
        addBoard(new Board("findwork",
                new String[]{"type", "name", "contacts", "work_type", "address", "location", "longitude",
                        "latitude", "remark", "procode", "citycode", "areacode"},
                new String[]{"name", "work_type", "address", "location", "remark"}, false));
        addBoard(new Board("farmtemporary",
                new String[]{"type", "truename", "contacts", "jobs_type", "jobs_area", "transport", "itinerary",
                        "location", "longitude", "latitude", "remark", "procode", "citycode", "areacode"},
                new String[]{"truename", "jobs_type", "jobs_area", "transport", "itinerary", "location", "remark"},
                true));
        addBoard(new Board("secondhandcar",
                new String[]{"title", "quality", "purchase_price", "expected_price", "contacts", "address",
                        "location", "longitude", "latitude", "remark", "procode", "citycode", "areacode"},
                new String[]{"title", "address", "location", "remark"}, true));
        // The areas in files of their own, one line each.
        areas.add(new TourArea(this));
        areas.add(new HealthArea(this));
        areas.add(new ChatArea(this));
        areas.add(new LabourArea(this));
        areas.add(new MapArea(this));
        areas.add(new JobArea(this));
        areas.add(new CircleArea(this));
        areas.add(new HouseArea(this));
    }

    void addBoard(Board board) {
        boards.put(board.name, board);
    }

    /**
     * Starts the server once per class loader: binds 127.0.0.1 on a free port and sets the system
     * property "app.server.url" to its address. Later calls return the same instance.
     */
    public static synchronized BackendServer start() {
        if (instance != null) {
            return instance;
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = BackendServer.class.getClassLoader();
        }
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            BackendServer server = new BackendServer(http, loader);
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-server");
                t.setDaemon(true);
                return t;
            });
            http.setExecutor(executor);
            http.createContext("/", server::handle);
            // The server's dispatcher thread takes its daemon flag from the thread that starts it.
            Thread starter = new Thread(http::start, "backend-server-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.setProperty("app.server.url", server.url);
            System.setProperty("app.cardbin.url", server.url);
            instance = server;
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("backend server could not start", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("backend server start interrupted", e);
        }
    }

    /** The last SMS code issued for mobile, or null. */
    public synchronized String lastSmsCode(String mobile) {
        return issuedCodes.get(mobile);
    }

    /**
     * Makes code/name the newest release, offered by the version check to apps with a lower version
     * code. url is the APK download (null for none); force makes the update mandatory.
     */
    public synchronized void setLatestVersion(int code, String name, String url, boolean force) {
        if (code <= 0) {
            throw new IllegalArgumentException("version code must be positive: " + code);
        }
        if (isEmpty(name)) {
            throw new IllegalArgumentException("version name is empty");
        }
        latestVersion = new Version(code, name, isEmpty(url) ? null : url, force);
    }

    /** Adds amount (yuan, e.g. "100.00") to the user's balance, with a balance record; for tests. */
    public synchronized void addBalance(String mobile, String amount) {
        User user = usersByMobile.get(mobile);
        if (user == null) {
            throw new IllegalArgumentException("no user " + mobile);
        }
        changeBalance(user, new BigDecimal(amount), "系统充值");
    }

    /** The server's address, "http://127.0.0.1:PORT/". */
    public String url() {
        return url;
    }

    // ---------------------------------------------------------------- dispatch

    void handle(HttpExchange exchange) throws IOException {
        try {
            RequestData req = RequestData.read(exchange);
            String path = req.path;
            if (path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
                return;
            }
            Matcher share = SHARE.matcher(path);
            if (share.matches() && share.group(2).length() < 10) {
                serveSharePage(exchange, boards.get(share.group(1)), Integer.parseInt(share.group(2)));
                return;
            }
            Object reply;
            Matcher banner = BANNER.matcher(path);
            Matcher posts = POSTS.matcher(path);
            Matcher canPublish = CAN_PUBLISH.matcher(path);
            Matcher address = ADDRESS.matcher(path);
            Matcher version = VERSION.matcher(path);
            switch (path) {
                case "/v4/sendsmscode":
                    reply = sendSmsCode(req);
                    break;
                case "/v4/login":
                    reply = login(req);
                    break;
                case "/v4/user":
                    reply = userJson(authUser(req));
                    break;
                case "/v4/user/refresh/token":
                    reply = refreshToken(req);
                    break;
                case "/v4/user/setpassword":
                case "/v4/user/resetpassword":
                    reply = setPassword(req);
                    break;
                case "/v4/user/update":
                    reply = updateUser(req);
                    break;
                case "/v4/user/avatar":
                    reply = uploadAvatar(req);
                    break;
                case "/v4/qiniu/token":
                    reply = qiniuToken(req);
                    break;
                case "/api/app/user/setidcard":
                    reply = setIdCard(req);
                    break;
                case "/v4/user/setpaypasswrd":
                    reply = setPayPassword(req);
                    break;
                case "/v4/notification":
                    reply = notifications(req);
                    break;
                case "/api/app/pubilshpackage":
                    reply = privileges(req);
                    break;
                case "/validateAndCacheCardInfo.json":
                case "/v4/user/bank":
                case "/v4/user/balanceRecord":
                case "/v4/withdraw":
                    reply = wallet(req, path);
                    break;
                case "/v4/pay":
                    reply = pay(req);
                    break;
                case "/v4/popularNews/category": case "/v4/popularNews/news": case "/v4/popularNews/recommend":
                case "/v4/popularNews/news/focusOn": case "/v4/popularNews/praise": case "/v4/popularNews/comment":
                case "/v4/popularNews/report/type": case "/v4/popularNews/report": case "/v4/popularNews/focusOn": case "/v4/popularNews/reply":
                    reply = news(req, path);
                    break;
                default:
                    if (banner.matches()) {
                        reply = bannerList(banner.group(1));
                    } else if (posts.matches()) {
                        reply = posts(req, boards.get(posts.group(1)), posts.group(2));
                    } else if (canPublish.matches()) {
                        reply = canPublish(req);
                    } else if (address.matches()) {
                        reply = addresses(req, address.group(1));
                    } else if (version.matches()) {
                        reply = checkVersion(version.group(1));
                    } else if (NEWS.matcher(path).matches()) {
                        reply = news(req, path);
                    } else if (WALLET.matcher(path).matches()) {
                        reply = wallet(req, path);
                    } else {
                        reply = null;
                        for (Area area : areas) {
                            reply = reply != null ? reply : area.handle(req);
                        }
                        if (reply == null) {
                            throw new ApiError(404, "404 Not Found");
                        }
                    }
            }
            if (reply == TourArea.NO_CONTENT) {
                exchange.sendResponseHeaders(204, -1);
            } else {
                sendJson(exchange, reply instanceof TourArea.Created ? 201 : 200, reply);
            }
        } catch (ApiError e) {
            if (e.status == 401) {
                // The app shows a 401 body as it is, so it is plain text.
                send(exchange, 401, "text/plain; charset=utf-8", e.getMessage().getBytes(StandardCharsets.UTF_8));
            } else {
                sendJson(exchange, e.status, message(e.getMessage()));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(exchange, 500, message("服务器错误: " + e));
        } finally {
            exchange.close();
        }
    }

    void sendJson(HttpExchange exchange, int status, Object body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static Map<String, Object> message(String text) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("message", text);
        return m;
    }

    // ---------------------------------------------------------------- endpoints

    Object sendSmsCode(RequestData req) throws ApiError {
        String mobile = requireMobile(req);
        String code = String.format("%06d", random.nextInt(1_000_000));
        synchronized (this) {
            pendingCodes.put(mobile, code);
            issuedCodes.put(mobile, code);
        }
        System.out.println("SMS " + mobile + ": " + code);
        return message("验证码已发送");
    }

    /** mobile + smscode (registers a new mobile) or mobile + password. */
    Object login(RequestData req) throws ApiError {
        String mobile = requireMobile(req);
        String smsCode = req.param("smscode");
        String password = req.params.get("password");
        synchronized (this) {
            User user;
            if (!isEmpty(smsCode)) {
                useSmsCode(mobile, smsCode);
                user = usersByMobile.get(mobile);
                if (user == null) {
                    user = createUser(mobile);
                }
            } else if (!isEmpty(password)) {
                user = usersByMobile.get(mobile);
                if (user == null || user.passwordHash == null
                        || !user.passwordHash.equals(hash(user.passwordSalt, password))) {
                    throw new ApiError(422, "手机号或密码错误");
                }
            } else {
                throw new ApiError(422, "请输入密码或验证码");
            }
            user.lastLogin = now();
            return tokenReply(user);
        }
    }

    Object refreshToken(RequestData req) throws ApiError {
        synchronized (this) {
            return tokenReply(authUser(req));
        }
    }

    /** mobile + smscode + password; a mobile not yet known is registered. */
    Object setPassword(RequestData req) throws ApiError {
        String mobile = requireMobile(req);
        String smsCode = req.param("smscode");
        String password = req.params.get("password");
        if (isEmpty(smsCode)) {
            throw new ApiError(422, "请输入验证码");
        }
        if (isEmpty(password)) {
            throw new ApiError(422, "请输入密码");
        }
        synchronized (this) {
            useSmsCode(mobile, smsCode);
            User user = usersByMobile.get(mobile);
            if (user == null) {
                user = createUser(mobile);
            }
            user.passwordSalt = randomHex(8);
            user.passwordHash = hash(user.passwordSalt, password);
            user.updatedAt = now();
        }
        return message("密码设置成功");
    }

    /** Changes the profile fields sent; empty values leave a field as it was. */
    Object updateUser(RequestData req) throws ApiError {
        synchronized (this) {
            User user = authUser(req);
            String nickname = req.param("nickname");
            if (!isEmpty(nickname)) {
                user.nickname = nickname;
            }
            String gender = req.param("gender");
            // Only "1" (male) and "2" (female) are genders; the app sends "null" when unset.
            if ("1".equals(gender) || "2".equals(gender)) {
                user.gender = gender;
            }
            String birthday = req.param("birthday");
            if (!isEmpty(birthday)) {
                user.birthday = birthday;
            }
            String email = req.param("email");
            if (!isEmpty(email)) {
                user.email = email;
            }
            String avatar = req.param("avatar");
            if (!isEmpty(avatar)) {
                user.avatar = avatar;
            }
            user.updatedAt = now();
            return userJson(user);
        }
    }

    /** Stores the "avatar" file part in the upload store; replies {"data": its url}. */
    Object uploadAvatar(RequestData req) throws ApiError {
        User user;
        synchronized (this) {
            user = authUser(req);
        }
        RequestData.FilePart part = req.files.get("avatar");
        if (part == null || part.bytes.length == 0) {
            throw new ApiError(422, "请选择头像");
        }
        String avatarUrl;
        try {
            avatarUrl = storeUpload("avatar/" + user.id, part);
        } catch (IOException e) {
            throw new ApiError(500, "头像保存失败: " + e.getMessage());
        }
        synchronized (this) {
            user.avatar = avatarUrl;
            user.updatedAt = now();
        }
        Map<String, Object> reply = message("头像已更新");
        reply.put("data", avatarUrl);
        return reply;
    }

    Object qiniuToken(RequestData req) throws ApiError {
        synchronized (this) {
            authUser(req);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("token", randomHex(16));
        return reply;
    }

    synchronized Object bannerList(String position) {
        List<Map<String, String>> list = banners.get(position);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    // ---------------------------------------------------------------- real name, pay password

    /**
     * truename + idcard + smscode (a code sent to the user's own mobile): stores the user's real
     * name and ID number, once. Each ID number verifies one account only.
     */
    Object setIdCard(RequestData req) throws ApiError {
        String truename = req.param("truename");
        String idcard = req.param("idcard");
        String smsCode = req.param("smscode");
        synchronized (this) {
            User user = authUser(req);
            if (isEmpty(truename)) {
                throw new ApiError(422, "请输入真实姓名");
            }
            if (truename.length() > 30) {
                throw new ApiError(422, "真实姓名不能超过30个字");
            }
            if (isEmpty(idcard)) {
                throw new ApiError(422, "请输入身份证号");
            }
            idcard = idcard.toUpperCase(Locale.ROOT);
            if (!validIdCard(idcard)) {
                throw new ApiError(422, "身份证号不正确");
            }
            if (isEmpty(smsCode)) {
                throw new ApiError(422, "请输入验证码");
            }
            if (user.idcard != null) {
                throw new ApiError(422, "您已完成实名认证");
            }
            for (User other : usersById.values()) {
                if (idcard.equals(other.idcard)) {
                    throw new ApiError(422, "该身份证号已被其他账号认证");
                }
            }
            useSmsCode(user.mobile, smsCode);
            user.truename = truename;
            user.idcard = idcard;
            user.updatedAt = now();
        }
        return message("实名认证成功");
    }

    /**
     * An 18-character resident ID number: a real birth date in characters 7-14 and the ISO 7064
     * MOD 11-2 check character last.
     */
    static boolean validIdCard(String id) {
        if (!ID_CARD.matcher(id).matches()) {
            return false;
        }
        LocalDate birth;
        try {
            birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException e) {
            return false;
        }
        if (birth.getYear() < 1900 || birth.isAfter(LocalDate.now())) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    /** password (6 digits) + smscode (a code sent to the user's own mobile): sets the pay password. */
    Object setPayPassword(RequestData req) throws ApiError {
        String password = req.params.get("password");
        String smsCode = req.param("smscode");
        synchronized (this) {
            User user = authUser(req);
            if (isEmpty(smsCode)) {
                throw new ApiError(422, "请输入验证码");
            }
            if (isEmpty(password)) {
                throw new ApiError(422, "请输入支付密码");
            }
            if (!PAY_PASSWORD.matcher(password).matches()) {
                throw new ApiError(422, "支付密码须为6位数字");
            }
            useSmsCode(user.mobile, smsCode);
            user.payPasswordSalt = randomHex(8);
            user.payPasswordHash = hash(user.payPasswordSalt, password);
            user.updatedAt = now();
        }
        return message("支付密码设置成功");
    }

    // ---------------------------------------------------------------- shipping addresses

    /**
     * /v4/user/address: GET lists, POST adds. /v4/user/address/ID: POST (or PUT, PATCH) edits,
     * DELETE deletes. Only the token user's own addresses are reached.
     */
    Object addresses(RequestData req, String sub) throws ApiError {
        String method = req.method.toUpperCase(Locale.ROOT);
        synchronized (this) {
            User user = authUser(req);
            if (sub == null) {
                switch (method) {
                    case "GET":
                    case "HEAD":
                        return addressList(req, user);
                    case "POST":
                        return saveAddress(req, user, null);
                    default:
                        throw new ApiError(405, "不支持的请求方式");
                }
            }
            Address address = findAddress(user, sub);
            switch (method) {
                case "POST":
                case "PUT":
                case "PATCH":
                    return saveAddress(req, user, address);
                case "DELETE":
                    user.addresses.remove(address);
                    return message("删除成功");
                default:
                    throw new ApiError(405, "不支持的请求方式");
            }
        }
    }

    /**
     * One page (param "page", from 1) of the user's addresses, newest first, as a plain JSON array
     * of AddressBean (a page shorter than ADDRESSES_PER_PAGE is the last). Caller holds this.
     */
    List<Object> addressList(RequestData req, User user) {
        int page = pageParam(req);
        int total = user.addresses.size();
        int from = (int) Math.min(total, (page - 1L) * ADDRESSES_PER_PAGE);
        int to = Math.min(total, from + ADDRESSES_PER_PAGE);
        List<Object> list = new ArrayList<>();
        for (int i = from; i < to; i++) {
            list.add(addressJson(user.addresses.get(total - 1 - i)));
        }
        return list;
    }

    /**
     * Adds (existing null) or edits an address from the body: name, mobile and address are
     * required; provine_adcode, city_adcode, area_adcode, lng, lat, gender and geo_code are kept
     * when sent non-empty. Replies {"message", "data": the address}. Caller holds this.
     */
    Object saveAddress(RequestData req, User user, Address existing) throws ApiError {
        String name = req.param("name");
        String mobile = req.param("mobile");
        String detail = req.param("address");
        if (isEmpty(name)) {
            throw new ApiError(422, "请输入收货人姓名");
        }
        if (isEmpty(mobile)) {
            throw new ApiError(422, "请输入联系电话");
        }
        if (!PHONE.matcher(mobile).matches()) {
            throw new ApiError(422, "联系电话格式不正确");
        }
        if (isEmpty(detail)) {
            throw new ApiError(422, "请选择收货地址");
        }
        String lng = req.param("lng");
        String lat = req.param("lat");
        if (!isEmpty(lng) && !isNumber(lng) || !isEmpty(lat) && !isNumber(lat)) {
            throw new ApiError(422, "经纬度格式不正确");
        }
        String gender = req.param("gender");
        Address a = existing;
        if (a == null) {
            a = new Address();
            a.id = nextAddressId++;
            user.addresses.add(a);
        }
        a.name = name;
        a.mobile = mobile;
        a.address = detail;
        if ("1".equals(gender) || "2".equals(gender)) {
            a.gender = gender;
        }
        a.geoCode = sentOr(req, "geo_code", a.geoCode);
        a.provinceAdcode = sentOr(req, "provine_adcode", a.provinceAdcode);
        a.cityAdcode = sentOr(req, "city_adcode", a.cityAdcode);
        a.areaAdcode = sentOr(req, "area_adcode", a.areaAdcode);
        a.lng = isEmpty(lng) ? a.lng : lng;
        a.lat = isEmpty(lat) ? a.lat : lat;
        Map<String, Object> reply = message(existing == null ? "地址添加成功" : "地址修改成功");
        reply.put("data", addressJson(a));
        return reply;
    }

    /** The user's address of id. Caller holds this. */
    static Address findAddress(User user, String id) throws ApiError {
        for (Address a : user.addresses) {
            if (String.valueOf(a.id).equals(id)) {
                return a;
            }
        }
        throw new ApiError(404, "地址不存在或已删除");
    }

    /** The address as the app's AddressBean reads it (null fields are left out). */
    static Map<String, Object> addressJson(Address a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(a.id));
        m.put("name", a.name);
        m.put("mobile", a.mobile);
        m.put("gender", a.gender);
        m.put("address", a.address);
        m.put("geo_code", a.geoCode);
        m.put("provine_adcode", a.provinceAdcode);
        m.put("city_adcode", a.cityAdcode);
        m.put("area_adcode", a.areaAdcode);
        m.put("lng", a.lng);
        m.put("lat", a.lat);
        return m;
    }

    static String sentOr(RequestData req, String name, String old) {
        String value = req.param(name);
        return isEmpty(value) ? old : value;
    }

    static boolean isNumber(String s) {
        try {
            double d = Double.parseDouble(s);
            return !Double.isNaN(d) && !Double.isInfinite(d);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- privilege packages

    /**
     * The packages for sale as the app's List&lt;PrivilegeBean&gt; reads them, each with the token
     * user's own state: "has" "1" and "user_packages" (uses left or end time) for one the user
     * holds, else "has" "0".
     */
    Object privileges(RequestData req) throws ApiError {
        synchronized (this) {
            User user = authUser(req);
            List<Object> groups = new ArrayList<>();
            for (PrivilegeGroup group : privilegeGroups) {
                List<Object> items = new ArrayList<>();
                for (PrivilegePackage p : group.packages) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", p.id);
                    item.put("name", p.name);
                    item.put("price", p.price);
                    item.put("billing_model", p.billingModel);
                    item.put("times", String.valueOf(p.times));
                    item.put("days", String.valueOf(p.days));
                    Holding held = user.packages.get(p.id);
                    long nowSeconds = System.currentTimeMillis() / 1000;
                    boolean has = held != null && ("1".equals(p.billingModel) ? held.times > 0 : held.endedAt > nowSeconds);
                    item.put("has", has ? "1" : "0");
                    if (has) {
                        Map<String, Object> mine = new LinkedHashMap<>();
                        mine.put("billing_model", p.billingModel);
                        mine.put("times", String.valueOf(held.times));
                        mine.put("ended_at", String.valueOf(held.endedAt));
                        item.put("user_packages", mine);
                    }
                    items.add(item);
                }
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("id", group.id);
                g.put("name", group.name);
                g.put("subname", group.subname);
                g.put("items", items);
                groups.add(g);
            }
            return groups;
        }
    }

    // ---------------------------------------------------------------- notifications, version check

    /**
     * One page (param "page", from 1) of the user's notifications as the app's
     * DataListResponse&lt;List&lt;NotificationBean&gt;&gt; reads it. "notification_type" 0 or 1
     * filters ("all" or none: every one); "sortedBy" asc or desc (the default) orders by creation,
     * which is also the id order, so "orderBy" changes nothing.
     */
    Object notifications(RequestData req) throws ApiError {
        int page = pageParam(req);
        String kind = req.param("notification_type");
        boolean ascending = "asc".equalsIgnoreCase(req.param("sortedBy"));
        Integer only = null;
        if (!isEmpty(kind) && !"all".equals(kind)) {
            if (!"0".equals(kind) && !"1".equals(kind)) {
                throw new ApiError(422, "通知类型不正确");
            }
            only = Integer.valueOf(kind);
        }
        synchronized (this) {
            User user = authUser(req);
            List<Notice> hits = new ArrayList<>();
            for (Notice n : user.notifications) {
                if (only == null || only == n.notificationType) {
                    hits.add(n);
                }
            }
            if (!ascending) {
                Collections.reverse(hits);
            }
            int total = hits.size();
            int from = (int) Math.min(total, (page - 1L) * PER_PAGE);
            int to = Math.min(total, from + PER_PAGE);
            List<Object> data = new ArrayList<>();
            for (Notice n : hits.subList(from, to)) {
                data.add(noticeJson(n));
            }
            return pageReply(req, url + "v4/notification", page, total, from, data);
        }
    }

    static Map<String, Object> noticeJson(Notice n) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(n.id));
        m.put("notification_type", n.notificationType);
        m.put("type", n.type);
        m.put("value", n.value);
        m.put("content", n.content);
        m.put("created_at", n.createdAt.format(TIME));
        m.put("created_at_name", timeName(n.createdAt));
        return m;
    }

    /** A past time as the list shows it: 刚刚, N分钟前, N小时前, N天前, else the date. */
    static String timeName(LocalDateTime time) {
        Duration age = Duration.between(time, LocalDateTime.now());
        if (age.toMinutes() < 1) {
            return "刚刚";
        }
        if (age.toMinutes() < 60) {
            return age.toMinutes() + "分钟前";
        }
        if (age.toHours() < 24) {
            return age.toHours() + "小时前";
        }
        if (age.toDays() < 30) {
            return age.toDays() + "天前";
        }
        return time.toLocalDate().toString();
    }

    /**
     * /v4/version/CODE, CODE the app's version code. A stored release with a higher code replies
     * {"status_code": 200, "message", "data": VersionBean fields}; otherwise {"status_code": 204,
     * "message": "已是最新版本"}, which the app reads as no update.
     */
    Object checkVersion(String current) throws ApiError {
        int code;
        try {
            code = Integer.parseInt(current);
        } catch (NumberFormatException e) {
            throw new ApiError(422, "版本号不正确");
        }
        Version latest;
        synchronized (this) {
            latest = latestVersion;
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        if (latest.code <= code) {
            reply.put("status_code", 204);
            reply.put("message", "已是最新版本");
            return reply;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("name", latest.name);
        data.put("code", String.valueOf(latest.code));
        data.put("info", "新版本 " + latest.name + " 已发布" + (latest.force ? "，请更新后继续使用。" : "，建议更新。"));
        data.put("url", latest.url);
        data.put("force", latest.force ? 1 : 0);
        reply.put("status_code", 200);
        reply.put("message", "发现新版本");
        reply.put("data", data);
        return reply;
    }

    // ---------------------------------------------------------------- posts (work, vehicles, used cars)

    /**
     * /v4/BOARD: GET lists, POST or PATCH publishes. /v4/BOARD/owner: GET lists the user's own.
     * /v4/BOARD/ID: GET is the detail, POST or DELETE deletes the user's own post.
     */
    Object posts(RequestData req, Board board, String sub) throws ApiError {
        boolean read = "GET".equalsIgnoreCase(req.method) || "HEAD".equalsIgnoreCase(req.method);
        if (sub == null) {
            return read ? postList(req, board, false) : publish(req, board);
        }
        if ("owner".equals(sub)) {
            if (!read) {
                throw new ApiError(405, "不支持的请求方式");
            }
            return postList(req, board, true);
        }
        int id;
        try {
            id = Integer.parseInt(sub);
        } catch (NumberFormatException e) {
            throw new ApiError(404, "信息不存在或已删除");
        }
        return read ? postDetail(board, id) : deletePost(req, board, id);
    }

    /**
     * One page (param "page", from 1) of the board's posts, newest first, as the app's
     * DataListResponse reads it. Filters: "type", "citycode" (the province, city or area code of a
     * post; posts without codes are in every city), "search" (every word of it in one of the
     * board's text fields) and "owner=self" (or the /owner path: the token user's posts only).
     */
    Object postList(RequestData req, Board board, boolean ownerPath) throws ApiError {
        boolean own = ownerPath || "self".equals(req.param("owner"));
        int page = pageParam(req);
        String type = req.param("type");
        String city = req.param("citycode");
        String search = req.param("search");
        synchronized (this) {
            String uid = own ? authUser(req).id : null;
            List<Post> hits = new ArrayList<>();
            for (int i = board.posts.size() - 1; i >= 0; i--) {
                Post post = board.posts.get(i);
                if ((uid == null || uid.equals(post.uid))
                        && (isEmpty(type) || type.equals(post.fields.get("type")))
                        && (isEmpty(city) || inCity(post, city))
                        && (isEmpty(search) || matches(board, post, search))) {
                    hits.add(post);
                }
            }
            int total = hits.size();
            int from = (int) Math.min(total, (page - 1L) * PER_PAGE);
            int to = Math.min(total, from + PER_PAGE);
            List<Object> data = new ArrayList<>();
            for (Post post : hits.subList(from, to)) {
                data.add(postJson(board, post));
            }
            return pageReply(req, url + "v4/" + board.name + (ownerPath ? "/owner" : ""), page, total, from, data);
        }
    }

    /** The request's "page" parameter, from 1; the first page when missing or not a number. */
    static int pageParam(RequestData req) {
        try {
            return Math.max(1, Integer.parseInt(req.param("page")));
        } catch (RuntimeException e) {
            return 1;
        }
    }

    /**
     * One page of PER_PAGE items as the app's DataListResponse reads it: data holds the items
     * from index from (0-based) of total.
     */
    static Map<String, Object> pageReply(RequestData req, String path, int page, int total, int from,
                                                 List<Object> data) {
        int lastPage = Math.max(1, (total + PER_PAGE - 1) / PER_PAGE);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("current_page", page);
        reply.put("data", data);
        reply.put("first_page_url", pageUrl(req, path, 1));
        reply.put("from", data.isEmpty() ? null : from + 1);
        reply.put("last_page", lastPage);
        reply.put("last_page_url", pageUrl(req, path, lastPage));
        reply.put("next_page_url", page < lastPage ? pageUrl(req, path, page + 1) : null);
        reply.put("path", path);
        reply.put("per_page", PER_PAGE);
        reply.put("prev_page_url", page > 1 ? pageUrl(req, path, page - 1) : null);
        reply.put("to", data.isEmpty() ? null : from + data.size());
        reply.put("total", total);
        return reply;
    }

    /** path with the request's parameters, "page" set to page. */
    static String pageUrl(RequestData req, String path, int page) {
        StringBuilder sb = new StringBuilder(path).append('?');
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            if (!e.getKey().equals("page")) {
                sb.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
                        .append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8)).append('&');
            }
        }
        return sb.append("page=").append(page).toString();
    }

    static boolean inCity(Post post, String code) {
        String pro = post.fields.get("procode");
        String city = post.fields.get("citycode");
        String area = post.fields.get("areacode");
        if (pro == null && city == null && area == null) {
            return true;
        }
        return code.equals(pro) || code.equals(city) || code.equals(area);
    }

    /** Whether every word of search is in one of the board's search fields (case ignored). */
    static boolean matches(Board board, Post post, String search) {
        StringBuilder text = new StringBuilder();
        for (String field : board.searchFields) {
            String value = post.fields.get(field);
            if (value != null) {
                text.append(value.toLowerCase(Locale.ROOT)).append('\n');
            }
        }
        for (String word : search.toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!word.isEmpty() && text.indexOf(word) < 0) {
                return false;
            }
        }
        return true;
    }

    synchronized Object postDetail(Board board, int id) throws ApiError {
        return postJson(board, findPost(board, id));
    }

    Object deletePost(RequestData req, Board board, int id) throws ApiError {
        synchronized (this) {
            User user = authUser(req);
            Post post = findPost(board, id);
            if (!post.uid.equals(user.id)) {
                throw new ApiError(403, "只能删除自己发布的信息");
            }
            board.posts.remove(post);
        }
        return message("删除成功");
    }

    /**
     * Stores the board's fields sent non-empty and, on boards with photos, every "photo[]" file
     * part (under /files/BOARD/UID/); replies the new post as its detail.
     */
    Object publish(RequestData req, Board board) throws ApiError {
        User user;
        synchronized (this) {
            user = authUser(req);
        }
        Map<String, String> values = new LinkedHashMap<>();
        for (String field : board.fields) {
            String value = req.param(field);
            if (!isEmpty(value)) {
                values.put(field, value);
            }
        }
        checkPost(board, values);
        List<String> photos = new ArrayList<>();
        if (board.photos) {
            for (RequestData.FilePart part : req.filesNamed("photo[]")) {
                if (part.bytes.length == 0) {
                    continue;
                }
                try {
                    photos.add(storeUpload(board.name + "/" + user.id, part));
                } catch (IOException e) {
                    throw new ApiError(500, "图片保存失败: " + e.getMessage());
                }
            }
        }
        synchronized (this) {
            Post post = new Post();
            post.id = board.nextId++;
            post.uid = user.id;
            post.fields.putAll(values);
            post.photos.addAll(photos);
            post.createdAt = now();
            board.posts.add(post);
            return postJson(board, post);
        }
    }

    /** The fields a post of the board needs (the ones the app's publish screens insist on). */
    static void checkPost(Board board, Map<String, String> v) throws ApiError {
        String type = v.get("type");
        switch (board.name) {
            case "findwork":
                if (!"1".equals(type) && !"2".equals(type)) {
                    throw new ApiError(422, "请选择发布类型");
                }
                require(v, "name", "请输入联系人");
                require(v, "contacts", "请输入联系电话");
                require(v, "work_type", "1".equals(type) ? "请输入招工标题" : "请输入找活标题");
                break;
            case "farmtemporary":
                if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) {
                    throw new ApiError(422, "请选择车辆类型");
                }
                require(v, "truename", "请输入真实姓名");
                require(v, "contacts", "请输入联系电话");
                if ("1".equals(type)) {
                    require(v, "jobs_type", "请输入作业类型");
                } else if ("2".equals(type)) {
                    require(v, "transport", "请输入运输类型");
                    require(v, "itinerary", "请输入运输路线");
                }
                break;
            default:
                require(v, "title", "请输入车辆名称");
                int quality = -1;
                try {
                    quality = Integer.parseInt(v.get("quality"));
                } catch (RuntimeException e) {
                    // Left at -1: rejected below.
                }
                if (quality < 1 || quality > 100) {
                    throw new ApiError(422, "请选择车辆成色");
                }
                require(v, "purchase_price", "请输入原购买价");
                require(v, "expected_price", "请输入期望售价");
                require(v, "contacts", "请输入联系电话");
                break;
        }
    }

    static void require(Map<String, String> values, String field, String message) throws ApiError {
        if (isEmpty(values.get(field))) {
            throw new ApiError(422, message);
        }
    }

    /** A 422 with message when the request's parameter name is missing or empty. */
    static void requireParam(RequestData req, String name, String message) throws ApiError {
        if (isEmpty(req.param(name))) {
            throw new ApiError(422, message);
        }
    }

    /** Publishing needs no purchased privilege here: {"allow": true} for a logged-in user. */
    Object canPublish(RequestData req) throws ApiError {
        synchronized (this) {
            authUser(req);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("allow", true);
        return reply;
    }

    /** Caller holds this. */
    Post findPost(Board board, int id) throws ApiError {
        for (Post post : board.posts) {
            if (post.id == id) {
                return post;
            }
        }
        throw new ApiError(404, "信息不存在或已删除");
    }

    /**
     * A post as the app's FindWorkEntity, VehicleBean or UsedCarBean reads it, with the publisher's
     * current avatar and nickname. Caller holds this.
     */
    Map<String, Object> postJson(Board board, Post post) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(post.id));
        m.put("uid", post.uid);
        for (Map.Entry<String, String> e : post.fields.entrySet()) {
            // VehicleBean.type is an int.
            if (board.name.equals("farmtemporary") && e.getKey().equals("type")) {
                m.put("type", Integer.parseInt(e.getValue()));
            } else {
                m.put(e.getKey(), e.getValue());
            }
        }
        if (board.photos) {
            m.put("photo", new ArrayList<>(post.photos));
        }
        User user = usersById.get(post.uid);
        if (user != null) {
            m.put("avatar", user.avatar);
            m.put("nickname", user.nickname);
        }
        m.put("refresh_at", post.createdAt);
        m.put("created_at", post.createdAt);
        m.put("updated_at", post.createdAt);
        m.put("share_url", url + "share/" + board.name + "/" + post.id);
        return m;
    }

    /** GET /share/BOARD/ID: a plain HTML page of the post, what a shared link opens. */
    void serveSharePage(HttpExchange exchange, Board board, int id) throws IOException {
        String title;
        String text;
        List<String> photos;
        synchronized (this) {
            Post post;
            try {
                post = findPost(board, id);
            } catch (ApiError e) {
                sendJson(exchange, 404, message(e.getMessage()));
                return;
            }
            Map<String, String> f = post.fields;
            if (board.name.equals("findwork")) {
                title = f.get("name") + "发布了一条信息:[" + f.get("work_type") + "]";
            } else if (board.name.equals("farmtemporary")) {
                title = f.get("truename") + "发布了一条信息";
            } else {
                title = "出售" + f.get("title");
            }
            StringBuilder sb = new StringBuilder();
            for (String field : board.searchFields) {
                if (f.containsKey(field)) {
                    sb.append("<p>").append(html(f.get(field))).append("</p>\n");
                }
            }
            text = sb.toString();
            photos = new ArrayList<>(post.photos);
        }
        StringBuilder page = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
                .append(html(title)).append("</title></head><body>\n<h1>").append(html(title)).append("</h1>\n")
                .append(text);
        for (String photo : photos) {
            page.append("<img src=\"").append(html(photo)).append("\" style=\"max-width:100%\">\n");
        }
        page.append("</body></html>\n");
        send(exchange, 200, "text/html; charset=utf-8", page.toString().getBytes(StandardCharsets.UTF_8));
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** GET /files/KEY: from the upload store (qiniu.store.dir), else a built-in file. */
    void serveFile(HttpExchange exchange, String key) throws IOException {
        byte[] bytes = null;
        File store = storeDir().getCanonicalFile();
        File file = new File(store, key).getCanonicalFile();
        if (file.toPath().startsWith(store.toPath()) && file.isFile()) {
            bytes = Files.readAllBytes(file.toPath());
        } else {
            synchronized (this) {
                bytes = builtinFiles.get(key);
            }
        }
        if (bytes == null) {
            sendJson(exchange, 404, message("文件不存在"));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(key);
        send(exchange, 200, type == null ? "application/octet-stream" : type, bytes);
    }

    // ---------------------------------------------------------------- state helpers

    static File storeDir() {
        return new File(System.getProperty("qiniu.store.dir", System.getProperty("java.io.tmpdir") + "/qiniu"));
    }

    /** Writes part to the upload store under DIR/RANDOM.EXT; returns its /files/ url. */
    String storeUpload(String dir, RequestData.FilePart part) throws IOException {
        String ext = "";
        int dot = part.fileName == null ? -1 : part.fileName.lastIndexOf('.');
        if (dot >= 0 && part.fileName.substring(dot).matches("\\.\\w{1,5}")) {
            ext = part.fileName.substring(dot).toLowerCase();
        }
        String key = dir + "/" + randomHex(8) + ext;
        File target = new File(storeDir(), key);
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), part.bytes);
        return url + "files/" + key;
    }

    static String requireMobile(RequestData req) throws ApiError {
        String mobile = req.param("mobile");
        if (isEmpty(mobile)) {
            throw new ApiError(422, "请输入手机号");
        }
        if (!MOBILE.matcher(mobile).matches()) {
            throw new ApiError(422, "手机号格式不正确");
        }
        return mobile;
    }

    /** Checks that code is the pending code of mobile and uses it up. Caller holds this. */
    void useSmsCode(String mobile, String code) throws ApiError {
        String pending = pendingCodes.get(mobile);
        if (pending == null || !pending.equals(code)) {
            throw new ApiError(422, "验证码错误或已失效");
        }
        pendingCodes.remove(mobile);
    }

    /** The user of the request's bearer token. Caller holds this. */
    User authUser(RequestData req) throws ApiError {
        String userId = req.bearerToken == null ? null : tokens.get(req.bearerToken);
        User user = userId == null ? null : usersById.get(userId);
        if (user == null) {
            throw new ApiError(401, "登录已失效，请重新登录");
        }
        return user;
    }

    /** Registers a user for mobile, with its IM account. Caller holds this. */
    User createUser(String mobile) {
        User user = new User();
        user.id = String.valueOf(nextUserId++);
        user.mobile = mobile;
        user.nickname = "用户" + mobile.substring(mobile.length() - 4);
        user.imToken = randomHex(16);
        user.createdAt = now();
        user.updatedAt = user.createdAt;
        registerImAccount(user.id, user.imToken);
        Notice welcome = new Notice();
        welcome.id = nextNotificationId++;
        welcome.notificationType = 1;
        welcome.content = "欢迎来到农信！完善个人资料、完成实名认证后即可使用钱包等全部功能。";
        welcome.createdAt = LocalDateTime.now();
        user.notifications.add(welcome);
        usersById.put(user.id, user);
        usersByMobile.put(mobile, user);
        return user;
    }

    /** Calls NIMClient.registerAccount of the IM stand-in in the app's class loader, if there. */
    void registerImAccount(String account, String imToken) {
        try {
            Class.forName("com.netease.nimlib.sdk.NIMClient", true, appLoader)
                    .getMethod("registerAccount", String.class, String.class)
                    .invoke(null, account, imToken);
        } catch (ClassNotFoundException e) {
            System.err.println("BackendServer: no IM client in this class loader; IM account " + account + " not registered");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("IM account registration failed for " + account, e);
        }
    }

    /** {"token": new access token, "user": user}. Caller holds this. */
    Map<String, Object> tokenReply(User user) {
        String token = randomHex(24);
        tokens.put(token, user.id);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("token", token);
        reply.put("user", userJson(user));
        return reply;
    }

    /** The user as the app's UserInfoBean reads it (null fields are left out). */
    Map<String, Object> userJson(User user) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", user.id);
        m.put("mobile", user.mobile);
        m.put("nickname", user.nickname);
        m.put("gender", user.gender);
        m.put("birthday", user.birthday);
        m.put("email", user.email);
        m.put("avatar", user.avatar);
        m.put("balance", user.balance);
        m.put("point", user.point);
        m.put("partner_currency", user.partnerCurrency);
        m.put("im_token", user.imToken);
        m.put("lastlogin", user.lastLogin);
        m.put("created_at", user.createdAt);
        m.put("updated_at", user.updatedAt);
        m.put("password_has_been_set", user.passwordHash != null);
        m.put("truename", user.truename);
        m.put("idcard", user.idcard);
        // Only whether a pay password is set; the app reads any non-empty value as "set".
        m.put("pay_password", user.payPasswordHash == null ? null : "******");
        for (Area area : areas) {
            area.userFields(user, m);
        }
        return m;
    }

    void seedBanners() {
        List<Map<String, String>> home = new ArrayList<>();
        int[][] colors = {{0x2e, 0x7d, 0x32}, {0xef, 0x6c, 0x00}};
        for (int i = 0; i < colors.length; i++) {
            String key = "banner/" + (i + 1) + ".png";
            builtinFiles.put(key, solidPng(750, 300, colors[i]));
            Map<String, String> banner = new LinkedHashMap<>();
            banner.put("id", String.valueOf(i + 1));
            banner.put("path", url + "files/" + key);
            banner.put("type", "0");
            banner.put("value", "");
            banner.put("share_url", "");
            home.add(banner);
        }
        banners.put("1", home);
    }

    /** A PNG of one solid RGB colour, a plain placeholder image. */
    static byte[] solidPng(int width, int height, int[] c) {
        byte[] row = new byte[1 + width * 3];
        for (int x = 0; x < width; x++) {
            for (int k = 0; k < 3; k++) {
                row[1 + x * 3 + k] = (byte) c[k];
            }
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(row, 0, row.length);
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = {0, 0, (byte) (width >> 8), (byte) width, 0, 0, (byte) (height >> 8), (byte) height, 8, 2, 0, 0, 0};
        pngChunk(png, "IHDR", ihdr);
        pngChunk(png, "IDAT", idat.toByteArray());
        pngChunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    static void pngChunk(ByteArrayOutputStream out, String type, byte[] data) {
        writeInt(out, data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    // ---------------------------------------------------------------- payment

    /** Pay orders, oldest first; an order by WeChat or Alipay stays unpaid, as nothing can pay it here. */
    private final List<Map<String, Object>> payOrders = new ArrayList<>();
    /** The requests of the unpaid (WeChat, Alipay) orders by order_no, for the provider's notice. */
    private final Map<String, RequestData> unpaidRequests = new HashMap<>();
    private int nextPayOrderId = 1;

    /**
     * /v4/pay: service (temporary_publish_package with biz_param the package id, or recharge with
     * amount), pay_method 0 (balance, with pay_password), 3 (WeChat) or 6 (Alipay). The amount comes
     * from the stored package price or the recharge amount. Balance pays at once; WeChat answers
     * {"data": the PayReq fields}, Alipay {"data": the order string}.
     */
    Object pay(RequestData req) throws ApiError {
        synchronized (this) {
            User user = authUser(req);
            String service = req.param("service");
            BigDecimal amount;
            if ("temporary_publish_package".equals(service)) {
                PrivilegePackage found = null;
                for (PrivilegeGroup group : privilegeGroups) {
                    for (PrivilegePackage p : group.packages) {
                        if (p.id.equals(req.param("biz_param"))) {
                            found = p;
                        }
                    }
                }
                if (found == null) {
                    throw new ApiError(422, "特权套餐不存在");
                }
                amount = new BigDecimal(found.price);
            } else if ("recharge".equals(service)) {
                try {
                    amount = new BigDecimal(req.param("amount"));
                } catch (RuntimeException e) {
                    throw new ApiError(422, "充值金额有误");
                }
                if (amount.signum() <= 0 || amount.compareTo(new BigDecimal(5000)) > 0 || amount.scale() > 2) {
                    throw new ApiError(422, "充值金额须在0.01到5000之间");
                }
            } else {
                amount = null;
                for (Area area : areas) {
                    amount = amount != null ? amount : area.price(user, req, service);
                }
                if (amount == null) {
                    throw new ApiError(422, "不支持的支付业务");
                }
            }
            String method = String.valueOf(req.param("pay_method"));
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("order_no", String.format("P%08d", nextPayOrderId++));
            order.put("user_id", user.id);
            order.put("service", service);
            order.put("amount", amount.setScale(2).toPlainString());
            order.put("pay_method", method);
            order.put("remark", req.param("remark"));
            switch (method) {
                case "0":
                    if ("recharge".equals(service)) {
                        throw new ApiError(422, "余额不能用于充值");
                    }
                    checkPayPassword(user, req.param("pay_password"));
                    BigDecimal balance = new BigDecimal(user.balance);
                    if (balance.compareTo(amount) < 0) {
                        throw new ApiError(422, "余额不足");
                    }
                    user.balance = balance.subtract(amount).setScale(2).toPlainString();
                    order.put("status", "paid");
                    payOrders.add(order);
                    for (Area area : areas) {
                        area.paid(user, req, service);
                    }
                    return message("支付成功");
                case "3":
                    order.put("status", "unpaid");
                    payOrders.add(order);
                    unpaidRequests.put((String) order.get("order_no"), req);
                    Map<String, Object> wx = new LinkedHashMap<>();
                    wx.put("appid", "YOUR_WECHAT_APP_ID");
                    wx.put("partnerid", "1900000109");
                    wx.put("prepayid", "wx" + order.get("order_no"));
                    wx.put("package", "Sign=WXPay");
                    wx.put("noncestr", randomHex(16));
                    wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                    wx.put("sign", hash("wx", order.get("order_no") + ":" + order.get("amount")).toUpperCase(Locale.ROOT));
                    Map<String, Object> wxReply = new LinkedHashMap<>();
                    wxReply.put("data", wx);
                    return wxReply;
                case "6":
                    order.put("status", "unpaid");
                    payOrders.add(order);
                    unpaidRequests.put((String) order.get("order_no"), req);
                    Map<String, Object> aliReply = new LinkedHashMap<>();
                    aliReply.put("data", "app_id=2021000000000000&biz_content={\"out_trade_no\":\"" + order.get("order_no")
                            + "\",\"total_amount\":\"" + order.get("amount") + "\"}&method=alipay.trade.app.pay");
                    return aliReply;
                default:
                    throw new ApiError(422, "请选择支付方式");
            }
        }
    }

    /**
     * The payment provider's notice that the unpaid order order_no (of an area's service) is paid,
     * which nothing but a test sends here: the order turns paid and its area hears of it.
     */
    public synchronized void settlePayOrder(String orderNo) throws ApiError {
        RequestData req = unpaidRequests.remove(orderNo);
        if (req == null) {
            throw new IllegalArgumentException("no unpaid order " + orderNo);
        }
        User user = null;
        for (Map<String, Object> o : payOrders) {
            if (orderNo.equals(o.get("order_no"))) {
                o.put("status", "paid");
                user = usersById.get(o.get("user_id"));
            }
        }
        for (Area area : areas) {
            area.paid(user, req, req.param("service"));
        }
    }

    /** The pay orders of mobile's user, oldest first, each with order_no, service, amount, pay_method and status. */
    public synchronized List<Map<String, Object>> payOrders(String mobile) {
        User user = usersByMobile.get(mobile);
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> o : payOrders) {
            if (user != null && user.id.equals(o.get("user_id"))) {
                mine.add(new LinkedHashMap<>(o));
            }
        }
        return mine;
    }

    /** The balance of mobile's user, "0.00" format, or null if there is no such user. */
    public synchronized String balanceOf(String mobile) {
        User user = usersByMobile.get(mobile);
        return user == null ? null : user.balance;
    }

    static String hash(String salt, String password) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            return hex(sha.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) {
            sb.append(Character.forDigit((x >> 4) & 0xf, 16)).append(Character.forDigit(x & 0xf, 16));
        }
        return sb.toString();
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    // ---------------------------------------------------------------- wallet: bank cards, withdrawals, balance records

    private static final Pattern WALLET = Pattern.compile("/v4/(?:user/bank/[^/]+/[^/]+|withdraw/[^/]+)");
    /** Card BIN (first 6 digits) to bank code and card type, for the card-info check. */
    private static final Map<String, String[]> CARD_BINS = Map.of(
            "622202", new String[]{"ICBC", "DC"}, "621700", new String[]{"CCB", "DC"},
            "622848", new String[]{"ABC", "DC"}, "621661", new String[]{"BOC", "DC"},
            "622588", new String[]{"CMB", "DC"}, "622700", new String[]{"CCB", "DC"});
    private static final Map<String, String> BANK_NAMES = Map.of("ICBC", "中国工商银行", "CCB", "中国建设银行",
            "ABC", "中国农业银行", "BOC", "中国银行", "CMB", "招商银行");
    private static final BigDecimal MAX_WITHDRAW = new BigDecimal("10000");
    /** User id to the user's bound cards, balance records and withdrawals (oldest first). */
    private final Map<String, List<Map<String, Object>>> bankCards = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> balanceRecords = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> withdrawals = new HashMap<>();
    private int nextWalletId = 1;

    /**
     * The card-info check (what ccdcapi.alipay.com answers: Luhn-valid numbers of a known BIN),
     * v4/user/bank (GET lists, POST binds), v4/user/bank/ID/SMSCODE (unbinds), v4/withdraw (GET
     * pages the withdrawals, POST withdraws), v4/withdraw/ID, v4/user/balanceRecord (pages).
     */
    Object wallet(RequestData req, String path) throws ApiError {
        if (path.equals("/validateAndCacheCardInfo.json")) {
            return cardInfo(req.param("cardNo"));
        }
        boolean get = req.method.equalsIgnoreCase("GET");
        synchronized (this) {
            User user = authUser(req);
            List<Map<String, Object>> cards = bankCards.computeIfAbsent(user.id, k -> new ArrayList<>());
            List<Map<String, Object>> drawn = withdrawals.computeIfAbsent(user.id, k -> new ArrayList<>());
            if (path.equals("/v4/user/bank")) {
                return get ? new ArrayList<>(cards) : bindCard(req, user, cards);
            }
            if (path.equals("/v4/user/balanceRecord")) {
                return newestPage(req, url + "v4/user/balanceRecord",
                        balanceRecords.computeIfAbsent(user.id, k -> new ArrayList<>()));
            }
            if (path.equals("/v4/withdraw")) {
                return get ? newestPage(req, url + "v4/withdraw", drawn) : withdraw(req, user, cards, drawn);
            }
            String[] parts = path.split("/");
            if (parts[2].equals("withdraw")) {
                return drawn.stream().filter(w -> String.valueOf(w.get("id")).equals(parts[3])).findFirst()
                        .orElseThrow(() -> new ApiError(404, "提现记录不存在"));
            }
            Map<String, Object> card = findCard(cards, parts[4]);
            useSmsCode(user.mobile, parts[5]);
            cards.remove(card);
            return status("解绑成功");
        }
    }

    static Map<String, Object> cardInfo(String cardNo) {
        Map<String, Object> m = new LinkedHashMap<>();
        String[] bin = cardNo == null || !cardNo.matches("\\d{16,19}") || !luhn(cardNo) ? null
                : CARD_BINS.get(cardNo.substring(0, 6));
        m.put("validated", bin != null);
        if (bin != null) {
            m.put("bank", bin[0]);
            m.put("cardType", bin[1]);
        }
        m.put("key", cardNo);
        m.put("stat", "ok");
        m.put("messages", List.of());
        return m;
    }

    static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }

    /** card_number (+ account_open, the bank name the app found): binds a card to a real-named user. */
    Object bindCard(RequestData req, User user, List<Map<String, Object>> cards) throws ApiError {
        String number = req.param("card_number");
        if (isEmpty(user.truename)) {
            throw new ApiError(422, "请先完成实名认证");
        }
        Map<String, Object> info = cardInfo(number);
        if (!Boolean.TRUE.equals(info.get("validated"))) {
            throw new ApiError(422, "请确认银行卡号是否正确");
        }
        if (cards.stream().anyMatch(c -> number.equals(c.get("card_number")))) {
            throw new ApiError(422, "该银行卡已绑定");
        }
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("id", String.valueOf(nextWalletId++));
        card.put("bank_name", BANK_NAMES.get((String) info.get("bank")));
        card.put("bank_logo", "");
        card.put("card_type", "储蓄卡");
        card.put("card_number", number);
        card.put("card_name", user.truename);
        cards.add(card);
        return status("绑定成功");
    }

    /** A 422 unless the user has a pay password and password is it. */
    static void checkPayPassword(User user, String password) throws ApiError {
        if (user.payPasswordHash == null) {
            throw new ApiError(422, "请先设置支付密码");
        }
        if (password == null || !hash(user.payPasswordSalt, password).equals(user.payPasswordHash)) {
            throw new ApiError(422, "支付密码错误");
        }
    }

    static Map<String, Object> findCard(List<Map<String, Object>> cards, String id) throws ApiError {
        return cards.stream().filter(c -> c.get("id").equals(id)).findFirst()
                .orElseThrow(() -> new ApiError(404, "银行卡不存在"));
    }

    /** password (the pay password) + bank_id (one of the user's cards) + amount (up to the balance and 10000). */
    Object withdraw(RequestData req, User user, List<Map<String, Object>> cards,
                            List<Map<String, Object>> drawn) throws ApiError {
        checkPayPassword(user, req.params.get("password"));
        Map<String, Object> card = findCard(cards, req.param("bank_id"));
        BigDecimal amount;
        try {
            amount = new BigDecimal(req.param("amount")).setScale(2, RoundingMode.UNNECESSARY);
        } catch (RuntimeException e) {
            throw new ApiError(422, "提现金额不正确");
        }
        if (amount.signum() <= 0 || amount.compareTo(MAX_WITHDRAW) > 0) {
            throw new ApiError(422, "提现金额须大于0且不超过10000");
        }
        if (amount.compareTo(new BigDecimal(user.balance)) > 0) {
            throw new ApiError(422, "余额不足");
        }
        changeBalance(user, amount.negate(), "账户提现");
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("id", nextWalletId++);
        w.put("uid", Integer.parseInt(user.id));
        w.put("bank_id", card.get("id"));
        w.put("amount", amount.toPlainString());
        w.put("brokerage", "0.00");
        w.put("should_amount", amount.toPlainString());
        w.put("check_status", 0);
        w.put("status", 0);
        w.put("remark", "");
        w.put("created_at", now());
        w.put("updated_at", now());
        w.put("bankcard", card);
        drawn.add(w);
        return message("提现申请已提交");
    }

    /** Adds delta to the balance and records the change under typeName. Caller holds this. */
    void changeBalance(User user, BigDecimal delta, String typeName) {
        BigDecimal before = new BigDecimal(user.balance);
        user.balance = before.add(delta).setScale(2, RoundingMode.HALF_UP).toPlainString();
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", String.valueOf(nextWalletId++));
        r.put("type", delta.signum() < 0 ? "2" : "1");
        r.put("type_name", typeName);
        r.put("quantity", (delta.signum() < 0 ? "" : "+") + delta.setScale(2, RoundingMode.HALF_UP).toPlainString());
        r.put("before_changed_quantity", before.setScale(2, RoundingMode.HALF_UP).toPlainString());
        r.put("created_at", now());
        r.put("created_at_name", now());
        balanceRecords.computeIfAbsent(user.id, k -> new ArrayList<>()).add(r);
    }

    /** A page of items, newest first. */
    static Map<String, Object> newestPage(RequestData req, String path, List<Map<String, Object>> items) {
        List<Object> all = new ArrayList<>(items);
        Collections.reverse(all);
        return pageOf(req, path, all);
    }

    /** The request's page of all, in the order given. */
    static Map<String, Object> pageOf(RequestData req, String path, List<Object> all) {
        int page = pageParam(req);
        int from = Math.min((page - 1) * PER_PAGE, all.size());
        return pageReply(req, path, page, all.size(), from, all.subList(from, Math.min(from + PER_PAGE, all.size())));
    }

    static Map<String, Object> status(String text) {
        Map<String, Object> m = message(text);
        m.put("status_code", 200);
        return m;
    }

    // ---------------------------------------------------------------- headlines (popularNews)

    private static final Pattern NEWS = Pattern.compile("/v4/popularNews/(?:news|comment|focusOn)/[^/]+");
    /** The fixed categories (id, name). */
    private static final String[][] NEWS_CATEGORIES = {{"1", "农业"}, {"2", "科技"}, {"3", "生活"}, {"4", "本地"}};
    /** Posts and comments (oldest first); praises as "type:valueId:uid"; follows as "uid:toUid". */
    private final List<Map<String, Object>> newsPosts = new ArrayList<>();
    private final List<Map<String, Object>> newsComments = new ArrayList<>();
    private final Set<String> newsPraises = new HashSet<>();
    private final Set<String> newsFollows = new HashSet<>();
    private int nextNewsId = 1;

    /**
     * popularNews/category; news (GET pages by cid/search/associated_uid, PATCH publishes),
     * news/ID (GET detail, DELETE own), recommend, news/focusOn (posts of followed users); praise
     * (PATCH praises, DELETE unpraises; type 1 a post, 2 a comment); comment (GET ?nid= pages,
     * PATCH comments, DELETE comment/ID); report/type, report; focusOn (PATCH ?to_uid= follows,
     * DELETE focusOn/UID unfollows).
     */
    synchronized Object news(RequestData req, String path) throws ApiError {
        String m = req.method.toUpperCase(Locale.ROOT);
        String rest = path.substring("/v4/popularNews/".length());
        if (rest.equals("category")) {
            List<Object> list = new ArrayList<>();
            for (String[] c : NEWS_CATEGORIES) {
                list.add(new LinkedHashMap<>(Map.of("id", c[0], "name", c[1])));
            }
            return list;
        }
        if (rest.equals("report/type")) {
            return List.of("标题夸张", "低俗色情", "内容不实", "广告软文");
        }
        User user = authUser(req);
        String[] parts = rest.split("/");
        switch (parts[0]) {
            case "report":
                return status("举报成功");
            case "focusOn":
                String to = parts.length > 1 ? parts[1] : req.param("to_uid");
                if (parts.length > 1 || m.equals("DELETE")) {
                    newsFollows.remove(user.id + ":" + to);
                    return status("已取消关注");
                }
                newsFollows.add(user.id + ":" + to);
                return status("关注成功");
            case "praise":
                String key = req.param("type") + ":" + req.param("value_id") + ":" + user.id;
                if (m.equals("GET")) {
                    return pageReply(req, url + "v4/popularNews/praise", 1, 0, 0, List.of());
                }
                Map<String, Object> target = "1".equals(req.param("type")) ? findNews(req.param("value_id"))
                        : findById(newsComments, req.param("value_id"), "评论不存在");
                if (m.equals("DELETE")) {
                    newsPraises.remove(key);
                } else {
                    newsPraises.add(key);
                }
                return status(m.equals("DELETE") ? "已取消点赞" : "点赞成功");
            case "reply":
                // A reply to a comment or to a reply: kept under the first comment (cid).
                Map<String, Object> answered = findById(newsComments, req.param("id"), "评论不存在");
                if (isEmpty(req.param("content")) || req.param("content").trim().isEmpty()) {
                    throw new ApiError(422, "请输入回复内容");
                }
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("id", nextNewsId++);
                r.put("nid", answered.get("nid"));
                r.put("type", 2);
                r.put("cid", answered.get("cid") != null ? answered.get("cid") : answered.get("id"));
                r.put("pid", answered.get("id"));
                r.put("content", req.param("content").trim());
                r.put("from_uid", Integer.parseInt(user.id));
                r.put("to_uid", answered.get("from_uid"));
                r.put("created_at", now());
                newsComments.add(r);
                return status("回复成功");
            case "comment":
                if (parts.length > 1) {
                    Map<String, Object> c = findById(newsComments, parts[1], "评论不存在");
                    if (!user.id.equals(String.valueOf(c.get("from_uid")))) {
                        throw new ApiError(403, "只能删除自己的评论");
                    }
                    newsComments.remove(c);
                    return status("删除成功");
                }
                if (m.equals("GET")) {
                    List<Map<String, Object>> list = new ArrayList<>();
                    for (Map<String, Object> c : newsComments) {
                        if (isEmpty(req.param("cid")) ? c.get("cid") == null && String.valueOf(c.get("nid")).equals(req.param("nid"))
                                : String.valueOf(c.get("cid")).equals(req.param("cid"))) {
                            list.add(commentJson(c, user));
                        }
                    }
                    return newestPage(req, url + "v4/popularNews/comment", list);
                }
                Map<String, Object> post = findNews(req.param("nid"));
                if (isEmpty(req.param("content")) || req.param("content").trim().isEmpty()) {
                    throw new ApiError(422, "请输入评论内容");
                }
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("id", nextNewsId++);
                c.put("nid", post.get("id"));
                c.put("type", 1);
                c.put("content", req.param("content").trim());
                c.put("from_uid", Integer.parseInt(user.id));
                c.put("created_at", now());
                newsComments.add(c);
                return status("评论成功");
            default: // news, recommend
        }
        if (parts.length > 1 && !parts[1].equals("focusOn")) {
            Map<String, Object> post = findNews(parts[1]);
            if (m.equals("DELETE")) {
                if (!user.id.equals(String.valueOf(post.get("uid")))) {
                    throw new ApiError(403, "只能删除自己发布的头条");
                }
                newsPosts.remove(post);
                newsComments.removeIf(c -> post.get("id").equals(c.get("nid")));
                return status("删除成功");
            }
            Map<String, Object> detail = newsJson(post, user);
            // Related posts under the detail: the newest others (id, title, type), at most five.
            List<Object> recommend = new ArrayList<>();
            for (int i = newsPosts.size() - 1; i >= 0 && recommend.size() < 5; i--) {
                Map<String, Object> other = newsPosts.get(i);
                if (other != post) {
                    recommend.add(new LinkedHashMap<>(Map.of("id", other.get("id"), "title", other.get("title"), "type", other.get("type"))));
                }
            }
            detail.put("recommend", recommend);
            return detail;
        }
        if (m.equals("GET")) {
            String cid = req.param("cid");
            String search = req.param("search");
            String uid = req.param("associated_uid");
            boolean follow = rest.equals("news/focusOn");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> p : newsPosts) {
                String author = String.valueOf(p.get("uid"));
                if ((!isEmpty(cid) && !cid.equals(p.get("cid"))) || (!isEmpty(uid) && !uid.equals(author))
                        || (!isEmpty(search) && !(p.get("title") + " " + p.get("content")).contains(search))
                        || (follow && !newsFollows.contains(user.id + ":" + author))
                        || (!isEmpty(req.param("type")) && !List.of(req.param("type").split(",")).contains(String.valueOf(p.get("type"))))) {
                    continue;
                }
                list.add(newsJson(p, user));
            }
            return newestPage(req, url + "v4/popularNews/" + rest, list);
        }
        String content = req.param("content") == null ? "" : req.param("content").trim();
        String images = req.param("images");
        boolean hasImages = !isEmpty(images) && !images.equals("[]");
        // A video post (video, or min_video for a short one) carries its video as the attachment.
        String video = isEmpty(req.param("min_video")) ? req.param("video") : req.param("min_video");
        if (content.isEmpty() && !hasImages && isEmpty(video)) {
            throw new ApiError(422, "请输入头条内容");
        }
        // The pictures' upload keys become their urls under /files/.
        List<Map<String, Object>> files = new ArrayList<>();
        for (Object f : isEmpty(video) && hasImages ? gson.fromJson(images, List.class) : List.of()) {
            Map<String, Object> file = new LinkedHashMap<>((Map<String, Object>) f);
            file.put("path", String.valueOf(file.get("path")).startsWith("http") ? file.get("path") : url + "files/" + file.get("path"));
            files.add(file);
        }
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("id", nextNewsId++);
        p.put("uid", Integer.parseInt(user.id));
        // An article (type 4: its content is HTML) is written by the platform's editors, not the app.
        p.put("type", "4".equals(req.param("type")) ? 4 : !isEmpty(video) ? (isEmpty(req.param("min_video")) ? 3 : 5) : hasImages ? 2 : 1);
        p.put("cid", isEmpty(req.param("cid")) ? NEWS_CATEGORIES[0][0] : req.param("cid"));
        p.put("title", req.param("title") == null ? "" : req.param("title"));
        p.put("content", content);
        p.put("attach", !isEmpty(video) ? List.of(newsVideo(video, images)) : files);
        p.put("created_at", now());
        newsPosts.add(p);
        return status("发布成功");
    }

    /** The attachment of a video post: the video and, when one was sent, its thumbnail image. */
    Map<String, Object> newsVideo(String video, String thumb) {
        Map<String, Object> a = new LinkedHashMap<>();
        // The app sends the upload's key; the post carries the file's url under /files/.
        a.put("path", video.startsWith("http") ? video : url + "files/" + video);
        a.put("thumb_image", isEmpty(thumb) ? "" : String.valueOf(gson.fromJson(thumb, Map.class).get("path")));
        return a;
    }

    Map<String, Object> findNews(String id) throws ApiError {
        return findById(newsPosts, id, "头条不存在");
    }

    static Map<String, Object> findById(List<Map<String, Object>> items, String id, String missing) throws ApiError {
        for (Map<String, Object> item : items) {
            if (String.valueOf(item.get("id")).equals(id)) {
                return item;
            }
        }
        throw new ApiError(404, missing);
    }

    /** A post as PopularNewsNewsListBean reads it, with counts and the viewer's praise/follow. */
    Map<String, Object> newsJson(Map<String, Object> p, User viewer) {
        Map<String, Object> j = new LinkedHashMap<>(p);
        User author = usersById.get(String.valueOf(p.get("uid")));
        long praises = newsPraises.stream().filter(k -> k.startsWith("1:" + p.get("id") + ":")).count();
        long comments = newsComments.stream().filter(c -> p.get("id").equals(c.get("nid"))).count();
        String text = String.valueOf(p.get("content"));
        j.put("summary", text.length() > 60 ? text.substring(0, 60) + "…" : text);
        j.put("created_at_name", p.get("created_at"));
        j.put("praise_quantity", String.valueOf(praises));
        j.put("comment_quantity", String.valueOf(comments));
        j.put("user_praise", newsPraises.contains("1:" + p.get("id") + ":" + viewer.id) ? 1 : 0);
        j.put("is_follow", newsFollows.contains(viewer.id + ":" + p.get("uid")));
        j.put("share_url", url + "share/popularNews/" + p.get("id"));
        j.put("user", newsUser(author));
        return j;
    }

    Map<String, Object> commentJson(Map<String, Object> c, User viewer) {
        Map<String, Object> j = new LinkedHashMap<>(c);
        j.put("praise_quantity", newsPraises.stream().filter(k -> k.startsWith("2:" + c.get("id") + ":")).count());
        j.put("user_praise", newsPraises.contains("2:" + c.get("id") + ":" + viewer.id) ? 1 : 0);
        j.put("created_at_name", c.get("created_at"));
        j.put("from_user", newsUser(usersById.get(String.valueOf(c.get("from_uid")))));
        j.put("comment_quantity", newsComments.stream().filter(r -> c.get("id").equals(r.get("cid"))).count());
        if (c.get("to_uid") != null) {
            j.put("to_user", newsUser(usersById.get(String.valueOf(c.get("to_uid")))));
        }
        // A reply to a reply carries the one it answers.
        newsComments.stream().filter(p -> p.get("id").equals(c.get("pid")) && !p.get("id").equals(c.get("cid")))
                .findFirst().ifPresent(p -> j.put("parent", Map.of("id", p.get("id"), "content", p.get("content"),
                        "created_at", p.get("created_at"), "created_at_name", p.get("created_at"))));
        return j;
    }

    static Map<String, Object> newsUser(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u == null ? 0 : Integer.parseInt(u.id));
        m.put("nickname", u == null ? "" : u.nickname);
        m.put("avatar", u == null ? "" : u.avatar);
        return m;
    }
}
