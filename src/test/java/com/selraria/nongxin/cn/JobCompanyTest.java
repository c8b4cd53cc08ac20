package com.selraria.nongxin.cn;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/**
 * Jobs, company side: registering a company, publishing a job, finding and receiving resumes,
 * inviting to an interview.
 */
@RunWith(RobolectricTestRunner.class)
public class JobCompanyTest {

    /** Logs mobile in straight at the server; returns its access token. */
    static String token(String mobile) throws Exception {
        call("POST", "v4/sendsmscode", null, "mobile=" + mobile);
        String code = BackendServer.start().lastSmsCode(mobile);
        return call("POST", "v4/login", null, "mobile=" + mobile + "&smscode=" + code).get("token").getAsString();
    }

    /** A company of mobile's user with one published job (position, education); returns the token. */
    static String companyWithJob(String mobile, String title, String position, String education) throws Exception {
        String token = token(mobile);
        call("POST", "api/app/job/company", token, "name=" + enc("绿源农业" + mobile.substring(7)) + "&comtype=1&comsize=2"
                + "&industry=101&address=" + enc("城关镇1号") + "&mobile=" + mobile);
        publishJob(token, title, position, education);
        return token;
    }

    static JsonObject publishJob(String token, String title, String position, String education) throws Exception {
        return call("POST", "api/app/job/job", token, "title=" + enc(title) + "&jobtype=" + position
                + "&industry=101&salary=5&education=" + education + "&experience=3&address=" + enc("城关镇1号")
                + "&procode=410000&citycode=410100&areacode=410102&description=" + enc("负责田间管理") + "&welfare%5B%5D=" + enc("包吃住"));
    }

    static JsonObject call(String method, String path, String token, String form) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(BackendServer.start().url() + path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .method(method, HttpRequest.BodyPublishers.ofString(form == null ? "" : form));
        if (token != null) {
            b.header("Authorization", "Bearer " + token);
        }
        HttpResponse<String> reply = HttpClient.newHttpClient().send(b.build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(reply.body(), 200, reply.statusCode());
        return JsonParser.parseString(reply.body()).getAsJsonObject();
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
