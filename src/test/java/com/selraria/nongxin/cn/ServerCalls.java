package com.selraria.nongxin.cn;

import static org.junit.Assert.assertEquals;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import server.BackendServer;

/** Calls of the backend replacement made by another phone than the app under test. */
final class ServerCalls {

    /** Logs mobile in with an SMS code (registering it, and its IM account, the first time); returns the reply. */
    static String smsLogin(String mobile) {
        post("v4/sendsmscode", "mobile=" + mobile);
        return post("v4/login", "mobile=" + mobile + "&smscode=" + BackendServer.start().lastSmsCode(mobile));
    }

    /** The access token of a login reply. */
    static String token(String loginReply) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"token\":\"(\\w+)\"").matcher(loginReply);
        if (!m.find()) {
            throw new IllegalStateException(loginReply);
        }
        return m.group(1);
    }

    /** GET path (with its query) as the user of token; returns the reply. */
    static String get(String path, String token) {
        try {
            HttpResponse<String> reply = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                            URI.create(BackendServer.start().url() + path))
                    .header("Authorization", "Bearer " + token).GET().build(), HttpResponse.BodyHandlers.ofString());
            assertEquals(reply.body(), 200, reply.statusCode());
            return reply.body();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets the pay password of the user of token (with a new SMS code). */
    static void setPayPassword(String mobile, String token, String password) {
        post("v4/sendsmscode", "mobile=" + mobile);
        postAs("v4/user/setpaypasswrd", "password=" + password + "&smscode=" + BackendServer.start().lastSmsCode(mobile), token);
    }

    static String post(String path, String form) {
        return postAs(path, form, "");
    }

    static String postAs(String path, String form, String token) {
        try {
            HttpResponse<String> reply = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                            URI.create(BackendServer.start().url() + path))
                    .header("Authorization", "Bearer " + token)
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
            assertEquals(reply.body(), 200, reply.statusCode());
            return reply.body();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
