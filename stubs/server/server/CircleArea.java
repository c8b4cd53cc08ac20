// Part of the backend replacement (see BackendServer): the circle (moments) endpoints.
package server;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * v4/moment: GET lists the moments newest first (?uid= one user's), any other method publishes
 * one (texts, images as a JSON list of {path, width, height}, video, latitude, longitude,
 * address; text or media needed). v4/moment/ID: GET the detail, DELETE the user's own.
 * v4/moment/praise: GET ?mid= lists who praised, DELETE unpraises, any other method praises.
 * v4/moment/comment: GET ?mid= lists the comments, any other method comments (mid, content,
 * to_uid for a reply); DELETE v4/moment/comment/ID deletes the user's own.
 * Counts and the viewer's praise are computed from what is stored. Uploaded files are served by
 * the server under /files/. A praise or comment by someone else is pushed to the moment's author
 * as the app's circle message (custom notification id 200) through the IM stand-in.
 */
final class CircleArea implements BackendServer.Area {

    private final BackendServer server;
    private final Gson gson = new Gson();
    /** Moments, comments and praises, oldest first. */
    private final List<Map<String, Object>> moments = new ArrayList<>();
    private final List<Map<String, Object>> comments = new ArrayList<>();
    private final List<Map<String, Object>> praises = new ArrayList<>();
    /** The users seen by this area, by id, to show as authors. */
    private final Map<String, BackendServer.User> users = new LinkedHashMap<>();
    private int nextId = 1;
    /** The class loader of the app that started the server, where the IM stand-in lives. */
    private final ClassLoader appLoader = Thread.currentThread().getContextClassLoader();

    CircleArea(BackendServer server) {
        this.server = server;
    }

    /** Tells the moment's author (IM account = user id) that user praised or commented on it. */
    private void push(Map<String, Object> moment, BackendServer.User user, String content) {
        if (user.id.equals(moment.get("uid"))) {
            return;
        }
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("id", "200");
        message.put("data_id", String.valueOf(moment.get("id")));
        message.put("content", content);
        message.put("date", BackendServer.now());
        message.put("user", BackendServer.newsUser(user));
        try {
            Class<?> type = Class.forName("com.netease.nimlib.sdk.msg.model.CustomNotification", true, appLoader);
            Object notification = type.getConstructor().newInstance();
            type.getMethod("setSessionId", String.class).invoke(notification, String.valueOf(moment.get("uid")));
            type.getMethod("setContent", String.class).invoke(notification, gson.toJson(message));
            Class<?> im = Class.forName("com.netease.nimlib.sdk.local.LocalIM", true, appLoader);
            im.getMethod("sendNotification", type).invoke(im.getMethod("get").invoke(null), notification);
        } catch (ClassNotFoundException e) {
            System.err.println("CircleArea: no IM client in this class loader; circle message not pushed");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("circle message push failed", e);
        }
    }

    private static String base() {
        return System.getProperty("app.server.url");
    }

    @Override
    public Object handle(RequestData req) throws BackendServer.ApiError {
        if (!req.path.equals("/v4/moment") && !req.path.startsWith("/v4/moment/")) {
            return null;
        }
        synchronized (server) {
            BackendServer.User user = server.authUser(req);
            users.put(user.id, user);
            String m = req.method.toUpperCase(Locale.ROOT);
            String[] parts = req.path.substring("/v4/".length()).split("/");
            if (parts.length == 1) {
                return m.equals("GET") ? list(req, user) : publish(req, user);
            }
            switch (parts[1]) {
                case "praise":
                    return praise(req, user, m);
                case "comment":
                    return comment(req, user, m, parts.length > 2 ? parts[2] : null);
                default:
                    Map<String, Object> moment = find(moments, parts[1], "动态不存在");
                    if (m.equals("DELETE")) {
                        if (!user.id.equals(moment.get("uid"))) {
                            throw new BackendServer.ApiError(403, "只能删除自己的动态");
                        }
                        moments.remove(moment);
                        comments.removeIf(c -> moment.get("id").equals(c.get("mid")));
                        praises.removeIf(p -> moment.get("id").equals(p.get("mid")));
                        return BackendServer.status("删除成功");
                    }
                    return momentJson(moment, user);
            }
        }
    }

    private Object list(RequestData req, BackendServer.User viewer) {
        String uid = req.param("uid");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> moment : moments) {
            if (BackendServer.isEmpty(uid) || uid.equals(moment.get("uid"))) {
                list.add(momentJson(moment, viewer));
            }
        }
        return BackendServer.newestPage(req, base() + "v4/moment", list);
    }

    private Object publish(RequestData req, BackendServer.User user) throws BackendServer.ApiError {
        String texts = req.param("texts") == null ? "" : req.param("texts").trim();
        String images = req.param("images");
        String video = req.param("video");
        List<Map<String, Object>> attach = new ArrayList<>();
        if (!BackendServer.isEmpty(images)) {
            Object parsed = gson.fromJson(images, Object.class);
            // With a video, images holds its thumbnail as one object; otherwise a list of pictures.
            List<?> pictures = parsed instanceof List ? (List<?>) parsed : parsed == null ? List.of() : List.of(parsed);
            for (Object picture : pictures) {
                Map<?, ?> p = (Map<?, ?>) picture;
                attach.add(file(String.valueOf(p.get("path")), number(p.get("width")), number(p.get("height")), 2));
            }
        }
        if (!BackendServer.isEmpty(video)) {
            attach.add(file(video, 0, 0, 3));
        }
        if (texts.isEmpty() && attach.isEmpty()) {
            throw new BackendServer.ApiError(422, "请输入内容");
        }
        Map<String, Object> moment = new LinkedHashMap<>();
        moment.put("id", nextId++);
        moment.put("uid", user.id);
        moment.put("type", !BackendServer.isEmpty(video) ? 3 : attach.isEmpty() ? 1 : 2);
        moment.put("texts", texts);
        moment.put("latitude", req.param("latitude"));
        moment.put("longitude", req.param("longitude"));
        moment.put("address", req.param("address"));
        moment.put("attach", attach);
        moment.put("created_at", BackendServer.now());
        moments.add(moment);
        return BackendServer.status("发布成功");
    }

    private static int number(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    private static Map<String, Object> file(String path, int width, int height, int type) {
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("path", path.startsWith("http") ? path : base() + "files/" + path);
        f.put("width", width);
        f.put("height", height);
        f.put("attach_type", type);
        return f;
    }

    private Object praise(RequestData req, BackendServer.User user, String m) throws BackendServer.ApiError {
        Map<String, Object> moment = find(moments, req.param("mid"), "动态不存在");
        Map<String, Object> mine = null;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : praises) {
            if (p.get("mid").equals(moment.get("id"))) {
                list.add(entryJson(p));
                if (p.get("from_uid").equals(user.id)) {
                    mine = p;
                }
            }
        }
        if (m.equals("GET")) {
            return BackendServer.newestPage(req, base() + "v4/moment/praise", list);
        }
        if (m.equals("DELETE")) {
            praises.remove(mine);
            return BackendServer.status("已取消点赞");
        }
        if (mine == null) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("id", nextId++);
            p.put("mid", moment.get("id"));
            p.put("from_uid", user.id);
            p.put("created_at", BackendServer.now());
            praises.add(p);
            push(moment, user, "赞了你的动态");
        }
        return BackendServer.status("点赞成功");
    }

    private Object comment(RequestData req, BackendServer.User user, String m, String id) throws BackendServer.ApiError {
        if (id != null) {
            Map<String, Object> c = find(comments, id, "评论不存在");
            if (!user.id.equals(c.get("from_uid"))) {
                throw new BackendServer.ApiError(403, "只能删除自己的评论");
            }
            comments.remove(c);
            return BackendServer.status("删除成功");
        }
        Map<String, Object> moment = find(moments, req.param("mid"), "动态不存在");
        if (m.equals("GET")) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : comments) {
                if (c.get("mid").equals(moment.get("id"))) {
                    list.add(entryJson(c));
                }
            }
            return BackendServer.newestPage(req, base() + "v4/moment/comment", list);
        }
        String content = req.param("content") == null ? "" : req.param("content").trim();
        if (content.isEmpty()) {
            throw new BackendServer.ApiError(422, "评论内容不能为空");
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", nextId++);
        c.put("mid", moment.get("id"));
        c.put("from_uid", user.id);
        if (!BackendServer.isEmpty(req.param("to_uid")) && users.containsKey(req.param("to_uid"))) {
            c.put("to_uid", req.param("to_uid"));
        }
        c.put("content", content);
        c.put("created_at", BackendServer.now());
        comments.add(c);
        push(moment, user, "评论了你的动态：" + content);
        return BackendServer.status("评论成功");
    }

    private static Map<String, Object> find(List<Map<String, Object>> items, String id, String missing)
            throws BackendServer.ApiError {
        for (Map<String, Object> item : items) {
            if (String.valueOf(item.get("id")).equals(id)) {
                return item;
            }
        }
        throw new BackendServer.ApiError(404, missing);
    }

    /** A moment as FriendCircleBean reads it, with its counts and the viewer's praise. */
    private Map<String, Object> momentJson(Map<String, Object> moment, BackendServer.User viewer) {
        Map<String, Object> j = new LinkedHashMap<>(moment);
        long praised = praises.stream().filter(p -> p.get("mid").equals(moment.get("id"))).count();
        long commented = comments.stream().filter(c -> c.get("mid").equals(moment.get("id"))).count();
        boolean mine = praises.stream().anyMatch(p -> p.get("mid").equals(moment.get("id")) && p.get("from_uid").equals(viewer.id));
        j.put("praise_quantity", String.valueOf(praised));
        j.put("comment_quantity", String.valueOf(commented));
        j.put("user_praise", mine ? 1 : 0);
        j.put("share_url", base() + "share/moment/" + moment.get("id"));
        j.put("user", BackendServer.newsUser(users.get(String.valueOf(moment.get("uid")))));
        return j;
    }

    /** A comment or praise as MomentComment reads it. */
    private Map<String, Object> entryJson(Map<String, Object> entry) {
        Map<String, Object> j = new LinkedHashMap<>(entry);
        j.put("from_user", BackendServer.newsUser(users.get(String.valueOf(entry.get("from_uid")))));
        if (entry.get("to_uid") != null) {
            j.put("to_user", BackendServer.newsUser(users.get(String.valueOf(entry.get("to_uid")))));
        }
        return j;
    }
}
