/* Replacement of the app's own backend, which can't be had: a small HTTP server on 127.0.0.1 that
 * keeps users, tokens, SMS codes and banners in memory and answers the app's /v4/ API (SMS codes,
 * login, user info, passwords, profile, avatar, banners, upload tokens) plus the uploaded files
 * under /files/. SMS codes are printed to stdout instead of being sent. */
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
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
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static BackendServer instance;

    private final HttpServer http;
    private final String url;
    /** The context class loader of the thread that called start(); IM accounts are made there. */
    private final ClassLoader appLoader;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();

    // State, guarded by this.
    private final Map<String, User> usersById = new LinkedHashMap<>();
    private final Map<String, User> usersByMobile = new HashMap<>();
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
    private int nextUserId = 10001;

    private static final class User {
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
        String createdAt;
        String updatedAt;
        String lastLogin;
    }

    /** A reply other than success: status and message. */
    private static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private BackendServer(HttpServer http, ClassLoader appLoader) {
        this.http = http;
        this.appLoader = appLoader;
        this.url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        seedBanners();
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

    /** The server's address, "http://127.0.0.1:PORT/". */
    public String url() {
        return url;
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange exchange) throws IOException {
        try {
            RequestData req = RequestData.read(exchange);
            String path = req.path;
            if (path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
                return;
            }
            Object reply;
            Matcher banner = BANNER.matcher(path);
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
                default:
                    if (banner.matches()) {
                        reply = bannerList(banner.group(1));
                    } else {
                        throw new ApiError(404, "404 Not Found");
                    }
            }
            sendJson(exchange, 200, reply);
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

    private void sendJson(HttpExchange exchange, int status, Object body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Map<String, Object> message(String text) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("message", text);
        return m;
    }

    // ---------------------------------------------------------------- endpoints

    private Object sendSmsCode(RequestData req) throws ApiError {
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
    private Object login(RequestData req) throws ApiError {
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

    private Object refreshToken(RequestData req) throws ApiError {
        synchronized (this) {
            return tokenReply(authUser(req));
        }
    }

    /** mobile + smscode + password; a mobile not yet known is registered. */
    private Object setPassword(RequestData req) throws ApiError {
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
    private Object updateUser(RequestData req) throws ApiError {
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
    private Object uploadAvatar(RequestData req) throws ApiError {
        User user;
        synchronized (this) {
            user = authUser(req);
        }
        RequestData.FilePart part = req.files.get("avatar");
        if (part == null || part.bytes.length == 0) {
            throw new ApiError(422, "请选择头像");
        }
        String ext = "";
        int dot = part.fileName == null ? -1 : part.fileName.lastIndexOf('.');
        if (dot >= 0 && part.fileName.substring(dot).matches("\\.\\w{1,5}")) {
            ext = part.fileName.substring(dot).toLowerCase();
        }
        String key = "avatar/" + user.id + "/" + randomHex(8) + ext;
        try {
            File target = new File(storeDir(), key);
            target.getParentFile().mkdirs();
            Files.write(target.toPath(), part.bytes);
        } catch (IOException e) {
            throw new ApiError(500, "头像保存失败: " + e.getMessage());
        }
        String avatarUrl = url + "files/" + key;
        synchronized (this) {
            user.avatar = avatarUrl;
            user.updatedAt = now();
        }
        Map<String, Object> reply = message("头像已更新");
        reply.put("data", avatarUrl);
        return reply;
    }

    private Object qiniuToken(RequestData req) throws ApiError {
        synchronized (this) {
            authUser(req);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("token", randomHex(16));
        return reply;
    }

    private synchronized Object bannerList(String position) {
        List<Map<String, String>> list = banners.get(position);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** GET /files/KEY: from the upload store (qiniu.store.dir), else a built-in file. */
    private void serveFile(HttpExchange exchange, String key) throws IOException {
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

    private static File storeDir() {
        return new File(System.getProperty("qiniu.store.dir", System.getProperty("java.io.tmpdir") + "/qiniu"));
    }

    private static String requireMobile(RequestData req) throws ApiError {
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
    private void useSmsCode(String mobile, String code) throws ApiError {
        String pending = pendingCodes.get(mobile);
        if (pending == null || !pending.equals(code)) {
            throw new ApiError(422, "验证码错误或已失效");
        }
        pendingCodes.remove(mobile);
    }

    /** The user of the request's bearer token. Caller holds this. */
    private User authUser(RequestData req) throws ApiError {
        String userId = req.bearerToken == null ? null : tokens.get(req.bearerToken);
        User user = userId == null ? null : usersById.get(userId);
        if (user == null) {
            throw new ApiError(401, "登录已失效，请重新登录");
        }
        return user;
    }

    /** Registers a user for mobile, with its IM account. Caller holds this. */
    private User createUser(String mobile) {
        User user = new User();
        user.id = String.valueOf(nextUserId++);
        user.mobile = mobile;
        user.nickname = "用户" + mobile.substring(mobile.length() - 4);
        user.imToken = randomHex(16);
        user.createdAt = now();
        user.updatedAt = user.createdAt;
        registerImAccount(user.id, user.imToken);
        usersById.put(user.id, user);
        usersByMobile.put(mobile, user);
        return user;
    }

    /** Calls NIMClient.registerAccount of the IM stand-in in the app's class loader, if there. */
    private void registerImAccount(String account, String imToken) {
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
    private Map<String, Object> tokenReply(User user) {
        String token = randomHex(24);
        tokens.put(token, user.id);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("token", token);
        reply.put("user", userJson(user));
        return reply;
    }

    /** The user as the app's UserInfoBean reads it (null fields are left out). */
    private static Map<String, Object> userJson(User user) {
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
        m.put("im_token", user.imToken);
        m.put("lastlogin", user.lastLogin);
        m.put("created_at", user.createdAt);
        m.put("updated_at", user.updatedAt);
        m.put("password_has_been_set", user.passwordHash != null);
        return m;
    }

    private void seedBanners() {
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
    private static byte[] solidPng(int width, int height, int[] c) {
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

    private static void pngChunk(ByteArrayOutputStream out, String type, byte[] data) {
        writeInt(out, data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            return hex(sha.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) {
            sb.append(Character.forDigit((x >> 4) & 0xf, 16)).append(Character.forDigit(x & 0xf, 16));
        }
        return sb.toString();
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
