/*
 * End-to-end Robolectric tests of the circle (moments) screens against a local backend. Each test
 * logs in through the SMS flow and opens a circle list, either the whole circle from the discover
 * tab or one user's own circle through the router. It then drives the publish, detail or video
 * screens and checks adapter data, widgets or the server's own answers. Helpers call the backend's
 * v4 form API directly to create moments and comments, and to get second-user sessions, so setup
 * skips the UI. Every test logs in with its own mobile number, so no test's moments or comments
 * show up in another test's user lists.
 */
package com.selraria.nongxin.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import server.BackendServer;
import com.selraria.nongxin.cn.circle.ui.activity.ATCircleDetail;
import com.selraria.nongxin.cn.circle.ui.activity.ATCircleList;
import com.selraria.nongxin.cn.circle.ui.activity.ATPublishCircle;
import com.selraria.nongxin.cn.circle.ui.fragment.FragmentCircleList;
import com.selraria.nongxin.cn.ui.activity.ActivityLogin;
import com.selraria.nongxin.cn.ui.activity.ActivityMain;
import com.selraria.nongxin.cn.ui.fragment.FragmentDiscovery;
import com.selraria.nongxin.cn.videoplayer.ui.activity.ATVideoPlayer;

import app.circle.message.MessageCache;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The circle (moments): opened from the discover tab's 圈子 entry, or the way a contact or the Me
 * tab opens a user's own (the router's /circle/personallist with "id" and "username").
 */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    /**
     * Publishes through the UI, first with nothing (rejected, screen stays open) and then with
     * text, and expects the text in the whole circle.
     */
    @Test
    public void aPublishedMomentShowsInTheCircle() {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800008200");
        // A null id takes the discover-tab path, which opens the whole circle titled 朋友圈 rather
        // than one user's list.
        ATCircleList circle = openCircle(main, null, null);
        assertEquals("朋友圈", ((ActionBar) circle.findViewById(R.id.actionBar)).getTitleView().getText().toString());
        LoginTest.tap(((ActionBar) circle.findViewById(R.id.actionBar)).getRightBtn());
        ATPublishCircle publish = (ATPublishCircle) LoginTest.waitForScreen(circle);
        View screen = publish.getWindow().getDecorView();

        // With no text and no picture, publishing shows a toast and the publish screen does not
        // finish.
        LoginTest.click(screen, R.id.actionbar_right_button);
        assertEquals("请输入内容或选择图片", ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());

        LoginTest.type(screen, R.id.et_description, "春耕开始了");
        LoginTest.click(screen, R.id.actionbar_right_button);
        // Finishing the publish screen is the signal that the moment was sent.
        LoginTest.waitUntil(publish::isFinishing);

        // A newly opened list must load the moment itself. The check uses anyMatch rather than an
        // index because the whole circle can hold other users' moments in any order.
        FragmentCircleList list = listOf(openCircle(main, null, null));
        LoginTest.waitUntil(() -> list.adapter.getData().stream().anyMatch(m -> "春耕开始了".equals(m.getTexts())));
    }

    @Test
    public void praiseAndCommentShowOnTheMoment() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800008201");
        String me = SpUtils.getUserInfo(main).getId();
        // Creates the moment at the server with the token saved by login, before the list opens,
        // so the list's first load already holds it.
        publish(SpUtils.getString(main, "access_token", ""), "今天下雨了");
        // The user's own circle, so a size of exactly 1 means only this moment.
        FragmentCircleList list = listOf(openCircle(main, me, "我"));
        // Waits for the row to be bound as well as loaded, since the tap needs its itemView.
        LoginTest.waitUntil(() -> list.adapter.getData().size() == 1 && list.listView.findViewHolderForAdapterPosition(0) != null);

        LoginTest.tap(list.listView.findViewHolderForAdapterPosition(0).itemView);
        ATCircleDetail detail = (ATCircleDetail) LoginTest.waitForScreen(list.getActivity());
        View screen = detail.getWindow().getDecorView();
        LoginTest.waitUntil(() -> LoginTest.findText(screen, "今天下雨了") != null);

        // One praise makes the counter read 1 and adds one row to the praiser list.
        LoginTest.click(screen, R.id.zanView);
        TextView praises = detail.zanView.countView;
        LoginTest.waitUntil(() -> praises.getText().toString().equals("1"));
        RecyclerView praisers = screen.findViewById(R.id.praiseListView);
        LoginTest.waitUntil(() -> praisers.getAdapter().getItemCount() == 1);

        // An empty comment is refused with a toast before anything is sent.
        LoginTest.click(screen, R.id.btnSend);
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        LoginTest.type(screen, R.id.inputView, "记得收衣服");
        LoginTest.click(screen, R.id.btnSend);
        RecyclerView comments = screen.findViewById(R.id.listView);
        LoginTest.waitUntil(() -> LoginTest.findText(comments, "记得收衣服") != null);
        // tvReply is the comment counter, so one sent comment makes it read 1.
        LoginTest.waitUntil(() -> ((TextView) screen.findViewById(R.id.tvReply)).getText().toString().equals("1"));

        // Praising again takes it back.
        LoginTest.click(screen, R.id.zanView);
        LoginTest.waitUntil(() -> praises.getText().toString().equals("0"));
    }

    @Test
    public void aUsersCircleHoldsOnlyTheirMomentsAndRepliesNameWhomTheyAnswer() throws Exception {
        // A second user's session comes straight from the server, and that user publishes before
        // this user logs in.
        String other = token("13800008203");
        publish(other, "邻居家的桃花开了");
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800008202");
        String me = SpUtils.getUserInfo(main).getId();
        publish(SpUtils.getString(main, "access_token", ""), "我家的梨花也开了");

        // The own circle holds only this user's moment, so the neighbour's moment must not appear
        // in it.
        FragmentCircleList mine = listOf(openCircle(main, me, "我"));
        LoginTest.waitUntil(() -> mine.adapter.getData().size() == 1);
        assertEquals("我家的梨花也开了", mine.adapter.getItem(0).getTexts());

        FragmentCircleList all = listOf(openCircle(main, null, null));
        LoginTest.waitUntil(() -> all.adapter.getData().stream().anyMatch(m -> "邻居家的桃花开了".equals(m.getTexts())));
        // Linear search for the neighbour's moment. It always stops inside the data, because the
        // wait above proved the moment is there.
        int position = 0;
        while (!"邻居家的桃花开了".equals(all.adapter.getItem(position).getTexts())) {
            position++;
        }
        String moment = String.valueOf(all.adapter.getItem(position).getId());
        // The neighbour comments at the server after the list loaded. The detail screen has to
        // fetch comments when it opens to show it.
        send(other, "PATCH", "moment/comment", "mid=" + moment + "&content=" + URLEncoder.encode("欢迎来看", "UTF-8"));

        final int at = position;
        // RecyclerView binds only rows near the screen, so it scrolls to the row before asking for
        // its holder.
        all.listView.scrollToPosition(at);
        LoginTest.waitUntil(() -> all.listView.findViewHolderForAdapterPosition(at) != null);
        LoginTest.tap(all.listView.findViewHolderForAdapterPosition(at).itemView);
        ATCircleDetail detail = (ATCircleDetail) LoginTest.waitForScreen(all.getActivity());
        View screen = detail.getWindow().getDecorView();
        RecyclerView comments = screen.findViewById(R.id.listView);
        LoginTest.waitUntil(() -> LoginTest.findText(comments, "欢迎来看") != null);
        // Not the author: no delete button.
        assertNull(LoginTest.findText(screen.findViewById(R.id.actionBar), "删除"));

        // Tapping the neighbour's comment (the only one, at position 0) makes the next comment a
        // reply, which the input hint shows as 回复 plus the neighbour's nickname.
        LoginTest.tap(comments.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("回复" + nickname(other), ((TextView) screen.findViewById(R.id.inputView)).getHint().toString());
        LoginTest.type(screen, R.id.inputView, "明天就去");
        LoginTest.click(screen, R.id.btnSend);
        LoginTest.waitUntil(() -> LoginTest.findText(comments, "明天就去") != null);
        // A reply row shows " 回复 " with spaces and then the nickname of the person answered.
        assertNotNull(LoginTest.findText(comments, " 回复 " + nickname(other)));
    }

    @Test
    public void aMomentWithAPictureShowsItsPicture() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800008204");
        // Writes a 30 by 20 PNG into the app's external pictures folder so the picker opened by
        // publishWithMedia has a file to pick.
        File pictures = main.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "field.png"))) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ATPublishCircle publish = publishWithMedia(main, "上传照片");
        View screen = publish.getWindow().getDecorView();
        // Exactly one picture is selected after the picker's result comes back.
        assertEquals(1, publish.selectedMedia.size());

        LoginTest.type(screen, R.id.et_description, "地里的麦苗");
        LoginTest.click(screen, R.id.actionbar_right_button);
        LoginTest.waitUntil(publish::isFinishing);

        FragmentCircleList list = listOf(openCircle(main, SpUtils.getUserInfo(main).getId(), "我"));
        LoginTest.waitUntil(() -> list.adapter.getData().size() == 1);
        assertEquals("地里的麦苗", list.adapter.getItem(0).getTexts());
        // The stored thumbnail width matches the 30-pixel width of the bitmap written above.
        assertEquals(30, list.adapter.getItem(0).getVideoThumbFile().width);
        String picture = list.adapter.getItem(0).getThumbList().get(0);
        // Fetches the thumbnail URL directly to check that the server serves it with status 200.
        HttpResponse<byte[]> served = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(picture)).build(),
                HttpResponse.BodyHandlers.ofByteArray());
        assertEquals(200, served.statusCode());
    }

    @Test
    public void aMomentsVideoPlaysFromItsDetail() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800008208");
        File movies = main.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        try (FileOutputStream out = new FileOutputStream(new File(movies, "harvest.mp4"))) {
            // Writes a small .mp4 file into the app's external movies folder for the picker.
            out.write(new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 0, 0});
        }
        ATPublishCircle publish = publishWithMedia(main, "上传视频");
        View screen = publish.getWindow().getDecorView();
        // Picking from 上传视频 sets videoSelected rather than adding a picture.
        assertTrue(publish.videoSelected);
        LoginTest.type(screen, R.id.et_description, "收割机下地了");
        LoginTest.click(screen, R.id.actionbar_right_button);
        LoginTest.waitUntil(publish::isFinishing);

        FragmentCircleList list = listOf(openCircle(main, SpUtils.getUserInfo(main).getId(), "我"));
        LoginTest.waitUntil(() -> list.adapter.getData().size() == 1 && list.listView.findViewHolderForAdapterPosition(0) != null);
        LoginTest.tap(list.listView.findViewHolderForAdapterPosition(0).itemView);
        ATCircleDetail detail = (ATCircleDetail) LoginTest.waitForScreen(list.getActivity());
        View moment = detail.getWindow().getDecorView();
        // The detail shows its video layout only for a video moment, so the wait also checks the
        // moment's kind.
        LoginTest.waitUntil(() -> moment.findViewById(R.id.videolayout).getVisibility() == View.VISIBLE);

        LoginTest.click(moment, R.id.player);
        ATVideoPlayer player = (ATVideoPlayer) LoginTest.waitForScreen(detail);
        // The player gets the same path the list item holds, and that path keeps the .mp4 ending.
        assertEquals(list.adapter.getItem(0).getVideoPath(), player.videoPath);
        assertTrue(player.videoPath, player.videoPath.endsWith(".mp4"));
    }

    @Test
    public void aCommentOnMyMomentCountsAsANewCircleMessageOnTheMeTab() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800008205");
        publish(SpUtils.getString(main, "access_token", ""), "新买的拖拉机");
        String neighbour = token("13800008206");
        // Reads the first moment the server lists for this user. It is the only one this user
        // published, so its id is the moment to comment on.
        String mine = new JSONObject(send(neighbour, "GET", "moment", "uid=" + SpUtils.getUserInfo(main).getId()))
                .getJSONArray("data").getJSONObject(0).get("id").toString();
        send(neighbour, "PATCH", "moment/comment", "mid=" + mine + "&content=" + URLEncoder.encode("真气派", "UTF-8"));
        // The neighbour's comment must raise the local unread circle-message count to exactly 1.
        LoginTest.waitUntil(() -> new MessageCache(main).getUnreadCount() == 1);

        LoginTest.tap(LoginTest.findText(main.findViewById(R.id.tab_bar), "我的"));
        View me = main.getWindow().getDecorView();
        RecyclerView rows = MineTest.findList(me);
        // Scrolls the Me tab's list one row at a time and idles the main looper so each newly
        // bound row exists. It stops once 我的动态 is found or the rows run out.
        for (int i = 0; LoginTest.findText(me, "我的动态") == null && i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View row = LoginTest.findText(me, "我的动态");
        // Climbs from the text to the row view directly inside the RecyclerView, so tvTip is read
        // from that row and not another.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        View item = row;
        LoginTest.waitUntil(() -> "1".contentEquals(((TextView) item.findViewById(R.id.tvTip)).getText()));
    }

    @Test
    public void theAuthorDeletesTheirCommentAndTheirMoment() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800008207");
        String token = SpUtils.getString(main, "access_token", "");
        String me = SpUtils.getUserInfo(main).getId();
        publish(token, "旧农具转让");
        FragmentCircleList list = listOf(openCircle(main, me, "我"));
        LoginTest.waitUntil(() -> list.adapter.getData().size() == 1 && list.listView.findViewHolderForAdapterPosition(0) != null);
        LoginTest.tap(list.listView.findViewHolderForAdapterPosition(0).itemView);
        // Peeks the intent that opened the detail before the screen is followed, so its result can
        // be delivered back to the list later.
        Intent opened = shadowOf(list.getActivity()).peekNextStartedActivity();
        ATCircleDetail detail = (ATCircleDetail) LoginTest.waitForScreen(list.getActivity());
        View screen = detail.getWindow().getDecorView();
        LoginTest.type(screen, R.id.inputView, "已经有人要了");
        LoginTest.click(screen, R.id.btnSend);
        RecyclerView comments = screen.findViewById(R.id.listView);
        LoginTest.waitUntil(() -> comments.findViewHolderForAdapterPosition(0) != null
                && LoginTest.findText(comments, "已经有人要了") != null);

        // A long press on the comment opens a dialog that offers 删除.
        LoginTest.shown(comments.findViewHolderForAdapterPosition(0).itemView).performLongClick();
        LoginTest.tap(LoginTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
        LoginTest.waitUntil(() -> LoginTest.findText(comments, "已经有人要了") == null);
        // Deleting the comment brings the comment counter back to 0.
        LoginTest.waitUntil(() -> ((TextView) screen.findViewById(R.id.tvReply)).getText().toString().equals("0"));

        // The action bar's right button on the author's own moment opens the delete confirmation.
        LoginTest.click(screen, R.id.actionbar_right_button);
        LoginTest.tap(LoginTest.exactText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
        LoginTest.waitUntil(detail::isFinishing);
        // Robolectric does not pass results back by itself. The detail's result code and intent
        // are handed to the list's activity, which must then drop the deleted moment.
        shadowOf(list.getActivity()).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(0, list.adapter.getData().size());
        // The server must also list no moments for this user.
        assertEquals(0, new JSONObject(send(token, "GET", "moment", "uid=" + me)).getJSONArray("data").length());
    }

    /** Opens the circle screen from the discover tab (no id), or through the router as a contact does. */
    private static ATCircleList openCircle(Activity main, String id, String name) {
        // No id means the discover tab's 圈子 entry. An id opens that user's circle through the
        // router.
        if (id == null) {
            ((ActivityMain) main).selectTab(((ActivityMain) main).tabTitles.indexOf("发现"));
            // Idles the looper so the discovery fragment is attached and has a view before it is
            // searched.
            shadowOf(Looper.getMainLooper()).idle();
            View discover = ((ActivityMain) main).getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof FragmentDiscovery).findFirst().get().getView();
            View row = LoginTest.findText(discover, "圈子");
            // Climbs to the RecyclerView row so the tap lands on the clickable item, not only its
            // label.
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            LoginTest.tap(row);
        } else {
            ARouter.getInstance().build("/circle/personallist").withString("id", id).withString("username", name).navigation(main);
        }
        // Casts the screen reached from main, which fails with a ClassCastException if anything
        // but the circle list opened.
        return (ATCircleList) AppLauncher.follow(main);
    }

    /**
     * Returns the first attached FragmentCircleList and fails the test with an AssertionError if
     * there is none.
     */
    private static FragmentCircleList listOf(FragmentActivity circle) {
        for (Fragment f : circle.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentCircleList) {
                return (FragmentCircleList) f;
            }
        }
        throw new AssertionError("no circle list");
    }

    private static void publish(String token, String texts) throws Exception {
        // A PATCH on moment with a url-encoded texts field creates a text-only moment for the
        // token's user.
        send(token, "PATCH", "moment", "texts=" + URLEncoder.encode(texts, "UTF-8"));
    }

    /** A session of another user, logged in with an SMS code straight at the server. */
    static String token(String mobile) throws Exception {
        // Asks the server for an SMS code, then logs in with the code read back from
        // BackendServer's lastSmsCode for that number.
        send(null, "POST", "sendsmscode", "mobile=" + mobile);
        String reply = send(null, "POST", "login", "mobile=" + mobile + "&smscode=" + BackendServer.start().lastSmsCode(mobile));
        return new JSONObject(reply).getString("token");
    }

    static String nickname(String token) throws Exception {
        // optString gives an empty string when the reply has no nickname.
        return new JSONObject(send(token, "GET", "user", "")).optString("nickname");
    }

    /**
     * For GET the form becomes the query and the body is empty; other methods send the form as the
     * body. For example, GET moment with uid=5 goes to the server url plus v4/moment?uid=5. An
     * empty form, as in nickname, leaves a trailing "?".
     */
    static String send(String token, String method, String path, String form) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(BackendServer.start().url() + "v4/" + path
                        + (method.equals("GET") ? "?" + form : "")))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .method(method, method.equals("GET") ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(form));
        // A null token sends the request with no Authorization header, as the SMS and login calls
        // do.
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        HttpResponse<String> reply = HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
        // Any status other than 200 fails the test, with the reply body as the message.
        assertEquals(reply.body(), 200, reply.statusCode());
        return reply.body();
    }

    /** Opens the circle's publish screen and picks the first file of the kind (上传照片 / 上传视频) in the picker. */
    static ATPublishCircle publishWithMedia(Activity main, String kind) {
        ATCircleList circle = openCircle(main, null, null);
        LoginTest.tap(((ActionBar) circle.findViewById(R.id.actionBar)).getRightBtn());
        ATPublishCircle publish = (ATPublishCircle) LoginTest.waitForScreen(circle);
        // Waits for the first media cell to be bound, then taps its image to open the dialog that
        // offers 上传照片 and 上传视频.
        LoginTest.waitUntil(() -> publish.mediaListView.findViewHolderForAdapterPosition(0) != null);
        LoginTest.tap(publish.mediaListView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageview));
        LoginTest.tap(LoginTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), kind));
        // The started intent is peeked before following it, so the picker's result can be matched
        // back to the request.
        Intent opened = shadowOf(publish).peekNextStartedActivity();
        Activity picker = AppLauncher.follow(publish);
        // Finds the file list by position: the second child of the content view's first child. It
        // depends on the picker's layout order.
        ListView files = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // Clicks the first file, at position 0 with id 0, after LoginTest.shown is applied to its
        // row.
        files.performItemClick(LoginTest.shown(files.getChildAt(0)), 0, 0);
        LoginTest.tap(LoginTest.findText(picker.getWindow().getDecorView(), "确定"));
        // Hands the picker's result code and intent back to the publish screen by hand, as
        // Robolectric does not.
        shadowOf(publish).receiveResult(opened, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return publish;
    }
}
