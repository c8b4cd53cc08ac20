package com.selraria.nongxin.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selraria.nongxin.cn.ui.activity.ActivityLogin;
import com.selraria.nongxin.cn.ui.activity.ActivityMain;
import com.selraria.nongxin.cn.ui.activity.friends.ATNearbyUser;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonParser;

import server.BackendServer;

/**
 * The discover tab and the map jobs after login: nearby users, the city and area pickers, a place
 * searched and chosen, the heart-rate measure.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @After
    public void deviceBackHome() {
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
    }

    @Test
    public void nearbyUsersListsTheOthersNearestFirst() throws Exception {
        reportPosition("13800001601", "34.76", "113.62");
        reportPosition("13800001602", "34.752", "113.62");
        System.setProperty("amap.latitude", "34.75");
        System.setProperty("amap.longitude", "113.62");
        ActivityMain main = (ActivityMain) LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800001603");
        Activity nearby = openDiscoverRow(main, "附近的邻居");
        assertEquals(ATNearbyUser.class, nearby.getClass());
        LoginTest.click(nearby.getWindow().getDecorView(), R.id.close);
        RecyclerView list = nearby.findViewById(R.id.listView);
        LoginTest.waitUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals("用户1602", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tvname)).getText().toString());
        assertEquals("222m", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tvdistance)).getText().toString());
        assertEquals("用户1601", ((android.widget.TextView) list.getChildAt(1).findViewById(R.id.tvname)).getText().toString());
        assertEquals("1.1km", ((android.widget.TextView) list.getChildAt(1).findViewById(R.id.tvdistance)).getText().toString());
    }

    /** Opens the discover tab and taps its row that shows the text; returns the screen it opens. */
    static Activity openDiscoverRow(ActivityMain main, String row) {
        main.selectTab(main.tabTitles.indexOf("发现"));
        shadowOf(Looper.getMainLooper()).idle();
        MineTest.tapRow(main, row);
        return AppLauncher.follow(main);
    }

    /** Another user logs in on their own phone, which reports its position to the server. */
    static String reportPosition(String mobile, String latitude, String longitude) throws Exception {
        call("v4/sendsmscode?mobile=" + mobile, null);
        String code = BackendServer.start().lastSmsCode(mobile);
        String token = JsonParser.parseString(call("v4/login?mobile=" + mobile + "&smscode=" + code, null))
                .getAsJsonObject().get("token").getAsString();
        call("v4/user/location?latitude=" + latitude + "&longitude=" + longitude, token);
        return token;
    }

    static String call(String path, String token) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(BackendServer.start().url() + path));
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        HttpResponse<String> reply = HttpClient.newHttpClient().send(request.GET().build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(reply.body(), 200, reply.statusCode());
        return reply.body();
    }
}
