/*
 * Drives the friends, chat and wallet jobs of the 消息 and 通讯录 tabs end to end: adding friends,
 * aliases, text chats, face-to-face groups, red packets, the phone book, search, the shake packet
 * and location messages. A test logs one account in through the app's UI with login, creates the
 * other accounts straight on the server with registerOther or ServerCalls, and with switchUser
 * logs out through settings and in as the other account, so both sides of one exchange are checked
 * in a single test. Screens are built with AppLauncher.follow or LoginTest.waitForScreen, and
 * returnResult replays the pause, stop, result and restart sequence so onActivityResult runs as on
 * a device. Balances and SMS codes are read straight from BackendServer.
 */
package com.selraria.nongxin.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.activity.SessionActivity;
import com.selraria.nongxin.cn.ui.activity.ATAMapActivity;
import com.selraria.nongxin.cn.ui.activity.ActivityLogin;
import com.selraria.nongxin.cn.ui.activity.ActivityMain;
import com.selraria.nongxin.cn.ui.activity.friends.ATContactSelect;
import com.selraria.nongxin.cn.ui.activity.friends.ATFace2FaceGroup;
import com.selraria.nongxin.cn.ui.activity.friends.ATHuodongDialog;
import com.selraria.nongxin.cn.ui.activity.friends.ATSearchContact;
import com.selraria.nongxin.route.NimRouteUtil;
import com.selraria.nongxin.route.UserRouteUtil;
import com.selraria.nongxin.cn.ui.activity.mywallet.ATPasswordInputDialog;
import com.selraria.nongxin.cn.ui.activity.redpacket.ATGroupRedPacket;
import com.selraria.nongxin.cn.ui.activity.redpacket.ATOpenRedPacket;
import com.selraria.nongxin.cn.ui.activity.redpacket.ATRedPacketDetail;
import com.selraria.nongxin.cn.ui.activity.redpacket.ATSingleRedPacket;
import com.selraria.nongxin.cn.ui.activity.friends.ATFace2FaceMember;
import com.selraria.nongxin.cn.ui.activity.friends.ActivityAddContact;
import com.selraria.nongxin.cn.ui.activity.friends.ActivityContactDetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The friends and chat jobs from the 消息 and 通讯录 tabs: finding a user by account and adding
 * them, the profile, and a chat whose messages the other account sees.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Test
    public void tabsComeInTheirOrder() {
        ActivityMain main = login("13800000190");
        // The bottom tabs in the order shown, which tab relies on to find an index by title.
        assertEquals(Arrays.asList("首页", "消息", "通讯录", "发现", "我的"), main.tabTitles);
        tab(main, "消息");
        // A new account's message and contact lists show their empty-state texts.
        assertNotNull(LoginTest.findText(main.getWindow().getDecorView(), "还没有聊天，添加好友开始聊天吧"));
        tab(main, "通讯录");
        assertNotNull(LoginTest.findText(main.getWindow().getDecorView(), "还没有好友"));
    }

    @Test
    public void usersWhoAddEachOtherAreFriends() {
        ActivityMain main = login("13800000191");
        registerOther("13800000192");
        // Finds the other account through 添加好友 and opens its profile.
        ActivityContactDetail detail = find(main, "13800000192");
        // A new user's nickname is 用户 followed by the last four digits of its mobile: 13800000192
        // gives 用户0192.
        assertEquals("昵称：用户0192", text(detail, R.id.nickname));
        // Between users who are not friends, btnSend offers to add, and tapping it sends the
        // request.
        assertEquals("添加到通讯录", text(detail, R.id.btnSend));
        LoginTest.click(detail.getWindow().getDecorView(), R.id.btnSend);

        main = switchUser("13800000192");
        detail = find(main, "13800000191");
        // The second account adds the first back, which makes them friends.
        LoginTest.click(detail.getWindow().getDecorView(), R.id.btnSend);
        // Closes the profile so ActivityMain is the screen on top when the tab is switched.
        detail.finish();
        tab(main, "通讯录");
        // The contact list holds only the new friend, under its nickname.
        assertEquals(Arrays.asList("用户0191"), rows(main, R.id.contact_list));
        // The other side's profile now offers a chat.
        assertEquals("发消息", text(find(main, "13800000191"), R.id.btnSend));
    }

    @Test
    public void aFriendsAliasShowsOnTheProfileAndInTheContacts() {
        ActivityMain main = befriend("13800000196", "13800000197");
        tab(main, "通讯录");
        tapRow(main, R.id.contact_list, "用户0196");
        ActivityContactDetail detail = (ActivityContactDetail) AppLauncher.follow(main);
        // Waits until the profile has loaded enough to show the alias control before tapping it.
        LoginTest.waitUntil(() -> detail.findViewById(R.id.shezhibeizhu).isShown());
        LoginTest.click(detail.getWindow().getDecorView(), R.id.shezhibeizhu);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        LoginTest.type(dialog, R.id.inputView, "老王");
        LoginTest.click(dialog, R.id.btnConfirm);
        // The alias is saved and shown on the profile.
        LoginTest.waitUntil(() -> "老王".equals(text(detail, R.id.remark)));
        detail.finish();

        // Switching away and back makes the contact tab show its list again, now with the alias
        // instead of the nickname.
        tab(main, "首页");
        tab(main, "通讯录");
        assertEquals(Arrays.asList("老王"), rows(main, R.id.contact_list));
    }

    @Test
    public void aTextSentInAChatReachesTheOtherAccount() {
        ActivityMain main = login("13800000193");
        registerOther("13800000194");
        ActivityContactDetail detail = find(main, "13800000194");
        // btnHello opens a chat session with the found user, even before they are friends.
        LoginTest.click(detail.getWindow().getDecorView(), R.id.btnHello);
        SessionActivity chat = (SessionActivity) AppLauncher.follow(detail);
        send(chat, "你好，在吗");
        // Sent messages show prefixed with the sender's nickname.
        assertNotNull(LoginTest.findText(chat.getWindow().getDecorView(), "用户0193: 你好，在吗"));

        main = switchUser("13800000194");
        tab(main, "消息");
        // The receiver sees one session, named after the sender.
        assertEquals(Arrays.asList("用户0193"), rows(main, R.id.chat_list));
        tapRow(main, R.id.chat_list, "用户0193");
        SessionActivity received = (SessionActivity) AppLauncher.follow(main);
        assertNotNull(LoginTest.findText(received.getWindow().getDecorView(), "用户0193: 你好，在吗"));
    }

    @Test
    public void usersWithTheSameFourDigitsNearbyMeetInATeamChat() {
        ActivityMain main = login("13800000198");
        // The other member logs in on the server only; its token drives the calls made on its
        // behalf.
        String other = ServerCalls.token(ServerCalls.smsLogin("13800000199"));
        tab(main, "消息");
        LoginTest.tap(LoginTest.findText(main.getWindow().getDecorView(), "面对面建群"));
        ATFace2FaceGroup group = (ATFace2FaceGroup) AppLauncher.follow(main);
        // Keys tapped in order: 1, 2, 9, then 删除 removes the 9, then 3 and 4, so the number
        // entered is 1234.
        for (String digit : new String[]{"1", "2", "9", "删除", "3", "4"}) {
            tapKey(group, digit);
        }
        // The fourth digit starts the member screen after a server round, so it is waited for
        // rather than followed at once.
        ATFace2FaceMember members = (ATFace2FaceMember) LoginTest.waitForScreen(group);
        assertEquals("1234", text(members, R.id.tvNumber));
        // The member list first shows the account that opened it.
        LoginTest.waitUntil(() -> LoginTest.findText(members.getWindow().getDecorView(), "用户0198") != null);

        // The other account joins with the same number and the geo the member screen used, and
        // shows up on the polled list.
        ServerCalls.get("v4/FaceToFace?num=1234&geo_code=" + members.geo, other);
        LoginTest.waitUntil(() -> LoginTest.findText(members.getWindow().getDecorView(), "用户0199") != null);
        LoginTest.click(members.getWindow().getDecorView(), R.id.btnEnter);
        SessionActivity chat = (SessionActivity) LoginTest.waitForScreen(members);
        // Entering opens a team chat named after the number.
        assertNotNull(LoginTest.findText(chat.getWindow().getDecorView(), "面对面群1234"));
        send(chat, "大家好");
        assertNotNull(LoginTest.findText(chat.getWindow().getDecorView(), "用户0198: 大家好"));
        // The other member finds the team among its sessions once it enters too.
        String team = ServerCalls.get("v4/FaceToFace/" + members.group.id, other);
        // The team id lets the other member enter the same team, which the server answers with
        // success 1.
        assertTrue(team, team.contains("\"success\":\"1\""));
    }

    @Test
    public void aFaceToFaceGroupRefusesAnotherNumberOrAStranger() {
        // Logs an account in through the app; the checks below then talk to the server directly.
        login("13800000200");
        String token = ServerCalls.token(ServerCalls.smsLogin("13800008901"));
        // A number that is not four digits is refused.
        assertTrue(ServerCalls.get("v4/FaceToFace?num=12a4&geo_code=wqj6yzzzzzzz", token).contains("请输入四位数字"));
        String joined = ServerCalls.get("v4/FaceToFace?num=5678&geo_code=wqj6yzzzzzzz", token);
        // Pulls the team id out of the JSON reply with a regex over the whole string.
        String id = joined.replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
        String stranger = ServerCalls.token(ServerCalls.smsLogin("13800008902"));
        // An account that never joined is refused the team.
        assertTrue(ServerCalls.get("v4/FaceToFace/" + id, stranger).contains("您不在群中"));
    }

    @Test
    public void aRedPacketPaidFromTheBalanceIsOpenedByTheOtherAccount() {
        // Gives the sender the pay password 123456 and a balance of 100.00.
        payer("13800000210", "100.00");
        registerOther("13800000211");
        SessionActivity chat = chatWith(login("13800000210"), "13800000211");
        ATSingleRedPacket single = openSendScreen(chat);
        LoginTest.type(single.getWindow().getDecorView(), R.id.et_amount, "5");
        // The typed amount is shown with two decimals.
        assertEquals("5.00", text(single, R.id.tv_amount));
        pay(single, "123456");
        // The finished password sheet's result reaches the chat, which then posts the packet
        // message.
        returnResult(chat, single);
        assertNotNull(LoginTest.findText(chat.getWindow().getDecorView(), "恭喜发财，大吉大利"));
        // 100.00 less the 5 sent leaves 95.00 on the sender.
        assertEquals("95.00", BackendServer.start().balanceOf("13800000210"));

        ActivityMain main = switchUser("13800000211");
        tab(main, "消息");
        tapRow(main, R.id.chat_list, "用户0210");
        SessionActivity received = (SessionActivity) AppLauncher.follow(main);
        // Taps the packet message in the received chat.
        tapMessage(received, "恭喜发财，大吉大利");
        // The packet opens as soon as its screen shows, which then gives way to the detail.
        Activity open = AppLauncher.follow(received);
        // follow can stop at the open screen while it still shows or pass on to the detail;
        // waitForScreen covers the first case.
        if (open instanceof ATOpenRedPacket) {
            open = LoginTest.waitForScreen((ATOpenRedPacket) open);
        }
        ATRedPacketDetail detail = (ATRedPacketDetail) open;
        // The detail shows the amount and whose packet it was.
        LoginTest.waitUntil(() -> LoginTest.findText(detail.getWindow().getDecorView(), "5.00元") != null);
        assertNotNull(LoginTest.findText(detail.getWindow().getDecorView(), "用户0210的红包"));
        // The receiver's balance, 0 for the new account before, holds the 5.00 opened.
        assertEquals("5.00", BackendServer.start().balanceOf("13800000211"));
    }

    @Test
    public void aGroupRedPacketIsSharedAmongTheTeam() {
        payer("13800000250", "100.00");
        String other = ServerCalls.token(ServerCalls.smsLogin("13800000251"));
        ActivityMain main = login("13800000250");
        tab(main, "消息");
        // The face-to-face entry of the 消息 tab, reached here by id.
        LoginTest.click(main.getWindow().getDecorView(), R.id.chat_face2face);
        ATFace2FaceGroup group = (ATFace2FaceGroup) AppLauncher.follow(main);
        for (String digit : new String[]{"5", "6", "7", "8"}) {
            tapKey(group, digit);
        }
        ATFace2FaceMember members = (ATFace2FaceMember) LoginTest.waitForScreen(group);
        ServerCalls.get("v4/FaceToFace?num=5678&geo_code=" + members.geo, other);
        LoginTest.waitUntil(() -> LoginTest.findText(members.getWindow().getDecorView(), "用户0251") != null);
        LoginTest.click(members.getWindow().getDecorView(), R.id.btnEnter);
        SessionActivity chat = (SessionActivity) LoginTest.waitForScreen(members);

        LoginTest.tap(LoginTest.findText(chat.getWindow().getDecorView(), "红包"));
        ATGroupRedPacket send = (ATGroupRedPacket) AppLauncher.follow(chat);
        LoginTest.type(send.getWindow().getDecorView(), R.id.et_peak_num, "2");
        // A total of 0 leaves the put-in button disabled.
        LoginTest.type(send.getWindow().getDecorView(), R.id.et_peak_amount, "0");
        assertTrue(!send.findViewById(R.id.btn_putin).isEnabled());
        LoginTest.type(send.getWindow().getDecorView(), R.id.et_peak_amount, "10");
        LoginTest.click(send.getWindow().getDecorView(), R.id.btn_putin);
        ATPasswordInputDialog sheet = (ATPasswordInputDialog) AppLauncher.follow(send);
        LoginTest.type(sheet.getWindow().getDecorView(), R.id.passwordInput, "123456");
        // Two results in a row: the sheet returns to the send screen, which then returns to the
        // chat.
        returnResult(send, sheet);
        returnResult(chat, send);
        assertNotNull(LoginTest.findText(chat.getWindow().getDecorView(), "恭喜发财，大吉大利"));
        // 100.00 less the 10 put in leaves 90.00.
        assertEquals("90.00", BackendServer.start().balanceOf("13800000250"));

        main = switchUser("13800000251");
        tab(main, "消息");
        tapRow(main, R.id.chat_list, "面对面群5678");
        SessionActivity received = (SessionActivity) AppLauncher.follow(main);
        tapMessage(received, "恭喜发财，大吉大利");
        ATOpenRedPacket open = (ATOpenRedPacket) AppLauncher.follow(received);
        // The open screen shows the link to the others' shares once the packet is opened.
        LoginTest.waitUntil(() -> open.findViewById(R.id.tv_look_others).isShown());
        // The share shown on the screen, without its unit.
        String share = text(open, R.id.tv_tip).replace("元", "");
        assertEquals(share, BackendServer.start().balanceOf("13800000251"));
        // Two shares of 10 give this member more than 0 and less than the whole 10.
        assertTrue(Double.parseDouble(share) > 0 && Double.parseDouble(share) < 10);
    }

    @Test
    public void aRedPacketWithAWrongPayPasswordIsNotSentAndOneAbove200CannotBe() {
        // A balance of 300.00, enough that only the size limit can refuse 201.
        payer("13800000212", "300.00");
        registerOther("13800000213");
        SessionActivity chat = chatWith(login("13800000212"), "13800000213");
        ATSingleRedPacket single = openSendScreen(chat);
        LoginTest.type(single.getWindow().getDecorView(), R.id.et_amount, "201");
        // Above the limit the screen shows the 200 limit and disables the put-in button.
        assertNotNull(LoginTest.findText(single.getWindow().getDecorView(), "200"));
        assertTrue(!single.findViewById(R.id.btn_putin).isEnabled());

        LoginTest.type(single.getWindow().getDecorView(), R.id.et_amount, "8");
        // 654321 is not the pay password 123456 that payer set.
        pay(single, "654321");
        LoginTest.waitUntil(() -> LoginTest.findText(single.getWindow().getDecorView(), "支付密码错误") != null);
        assertTrue(!single.isFinishing());
        // A refused payment leaves the balance unchanged.
        assertEquals("300.00", BackendServer.start().balanceOf("13800000212"));
    }

    @Test
    public void thePhoneBookListsTheUsersAmongItsNumbersUnderTheirNames() {
        registerOther("13800000220");
        ActivityMain main = login("13800000221");
        // Three phone book entries: a registered mobile written with spaces, an unregistered one,
        // and the account's own mobile.
        PhoneBookProvider.install(new String[]{"138 0000 0220", "张三"}, new String[]{"13900000009", "李四"},
                new String[]{"13800000221", "我自己"});
        // Granted before the screen opens, so it reads the phone book.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity book = openPhoneBook(main);
        // The spaced number matches the registered account, shown under the phone book's name
        // rather than the nickname.
        LoginTest.waitUntil(() -> LoginTest.findText(book.getWindow().getDecorView(), "张三") != null);
        // Numbers with no account are left out.
        assertNull(LoginTest.findText(book.getWindow().getDecorView(), "李四"));
        // The account's own number is left out too.
        assertNull(LoginTest.findText(book.getWindow().getDecorView(), "我自己"));
        LoginTest.tap(LoginTest.findText(book.getWindow().getDecorView(), "添加"));
        // The add button sends a friend request, confirmed on the screen.
        LoginTest.waitUntil(() -> LoginTest.findText(book.getWindow().getDecorView(), "添加好友请求发送成功") != null);
    }

    @Test
    public void withoutTheContactsPermissionThePhoneBookIsNotRead() {
        ActivityMain main = login("13800000222");
        PhoneBookProvider.install(new String[]{"13800000220", "张三"});
        Activity book = openPhoneBook(main);
        // Without the permission a dialog explains that the phone book cannot be read, and no
        // entry is shown.
        assertNotNull(LoginTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "无法读取您的手机通讯录"));
        assertNull(LoginTest.findText(book.getWindow().getDecorView(), "张三"));
    }

    @Test
    public void searchFindsAFriendByNameAndOpensTheProfile() {
        ActivityMain main = befriend("13800000230", "13800000231");
        tab(main, "消息");
        LoginTest.click(main.getWindow().getDecorView(), R.id.chat_search);
        ATSearchContact search = (ATSearchContact) AppLauncher.follow(main);
        SearchView box = LoginTest.findView(search.getWindow().getDecorView(), SearchView.class);
        // A part of the nickname is enough to match the friend.
        box.setQuery("0230", false);
        LoginTest.waitUntil(() -> LoginTest.findText(search.findViewById(R.id.searchResultList), "用户0230") != null);
        box.setQuery("nobody", false);
        // A query that matches no friend empties the results.
        LoginTest.waitUntil(() -> LoginTest.findText(search.findViewById(R.id.searchResultList), "用户0230") == null);

        box.setQuery("用户0230", false);
        LoginTest.waitUntil(() -> LoginTest.findText(search.findViewById(R.id.searchResultList), "用户0230") != null);
        View row = LoginTest.findText(search.findViewById(R.id.searchResultList), "用户0230");
        // Climbs from the matched text to the result row, the child of a RecyclerView, which
        // carries the click.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        LoginTest.tap(row);
        ActivityContactDetail detail = (ActivityContactDetail) AppLauncher.follow(search);
        LoginTest.waitUntil(() -> "发消息".equals(text(detail, R.id.btnSend)));
        // Opening the profile closes the search screen.
        assertTrue(search.isFinishing());
    }

    @Test
    public void theContactPickerFindsAUserByAccount() {
        registerOther("13800000232");
        ActivityMain main = login("13800000233");
        tab(main, "消息");
        // Starts the contact picker from the fragment of the current tab, with request code 200.
        UserRouteUtil.selectContact(main.getSupportFragmentManager().getFragments().get(main.currentTab), 200);
        ATContactSelect select = (ATContactSelect) AppLauncher.follow(main);
        SearchView box = LoginTest.findView(select.getWindow().getDecorView(), SearchView.class);
        // Submits a full mobile, which the picker looks up as an account.
        box.setQuery("13800000232", true);
        LoginTest.waitUntil(() -> LoginTest.findText(select.findViewById(R.id.listView), "用户0232") != null);
    }

    @Test
    public void aShakeOpensTheDailyRedPacketOnceADay() {
        ActivityMain main = login("13800000240");
        // A shake on the main screen opens the daily packet dialog.
        shake(main);
        ATHuodongDialog dialog = (ATHuodongDialog) AppLauncher.follow(main);
        LoginTest.click(dialog.getWindow().getDecorView(), R.id.btnOpen);
        // The amount appears once the packet is opened on the server.
        LoginTest.waitUntil(() -> text(dialog, R.id.tvMoney).endsWith("元"));
        String amount = text(dialog, R.id.tvMoney).replace("元", "");
        // The opened amount reaches the balance of this new account.
        assertEquals(amount, BackendServer.start().balanceOf("13800000240"));

        // A second shake the same day finds the packet taken.
        LoginTest.click(dialog.getWindow().getDecorView(), R.id.btnCloseShare);
        // A relaunch lands on ActivityMain again, since the account is still logged in.
        main = (ActivityMain) AppLauncher.startApp();
        shake(main);
        ATHuodongDialog again = (ATHuodongDialog) AppLauncher.follow(main);
        LoginTest.click(again.getWindow().getDecorView(), R.id.btnOpen);
        // The second opening on the same day is refused with a tip, and the balance does not
        // change.
        LoginTest.waitUntil(() -> "明天再来领吧".equals(text(again, R.id.tipTextView)));
        assertEquals(amount, BackendServer.start().balanceOf("13800000240"));
    }

    @Test
    public void otherScreensOpenAChatThroughTheSessionService() {
        String reply = ServerCalls.smsLogin("13800000260");
        // Takes the new user's id from the login reply's user object with a regex over the whole
        // JSON.
        String id = reply.replaceAll(".*\"user\":\\{\"id\":\"(\\d+)\".*", "$1");
        ActivityMain main = login("13800000261");
        // A search, as any chat request, has the server tell the IM the users' names.
        find(main, "13800000260").finish();
        // As the work, vehicle and odd-job screens open a chat with a post's author.
        NimRouteUtil.chatTo(main, id);
        SessionActivity chat = (SessionActivity) AppLauncher.follow(main);
        assertNotNull(LoginTest.findText(chat.getWindow().getDecorView(), "用户0260"));
    }

    @Test
    public void searchingAnUnknownAccountSaysSoAndAnEmptyOneSendsNothing() {
        ActivityMain main = login("13800000195");
        tab(main, "消息");
        LoginTest.tap(LoginTest.findText(main.getWindow().getDecorView(), "添加好友"));
        ActivityAddContact add = (ActivityAddContact) AppLauncher.follow(main);
        // Counts dialogs first, so an empty search can be shown to open none.
        int dialogs = ShadowDialog.getShownDialogs().size();
        LoginTest.click(add.getWindow().getDecorView(), R.id.btnSearch);
        // An empty input opens no dialog and starts no screen.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertNull(shadowOf(add).peekNextStartedActivity());

        LoginTest.type(add.getWindow().getDecorView(), R.id.etInput, "13900000000");
        LoginTest.click(add.getWindow().getDecorView(), R.id.btnSearch);
        // An unknown account is reported on the add screen, which stays.
        LoginTest.waitUntil(() -> LoginTest.findText(add.getWindow().getDecorView(), "用户不存在") != null);
        assertNull(shadowOf(add).peekNextStartedActivity());
    }

    @Test
    public void aPlaceChosenOnTheMapIsSentAsALocation() {
        ActivityMain main = login("13800007210");
        registerOther("13800007211");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        SessionActivity chat = chatWith(main, "13800007211");
        // exactText matches only a text equal to 位置, the chat's location button.
        LoginTest.tap(LoginTest.exactText(chat.getWindow().getDecorView(), "位置"));
        ATAMapActivity map = (ATAMapActivity) AppLauncher.follow(chat);
        // the address at the device's position comes first and is chosen
        LoginTest.waitUntil(() -> map.poiItems.size() > 1);
        // The right button sends the chosen place, the first address in the list.
        LoginTest.tap(map.rightButton);
        LoginTest.waitUntil(() -> LoginTest.findText(chat.getWindow().getDecorView(), "[位置]") != null);
        // The chat shows the sender, the [位置] mark and the address.
        assertEquals("用户7210: [位置] 河南省郑州市中原区秦岭路56号",
                LoginTest.findText(chat.getWindow().getDecorView(), "[位置]").getText().toString());
    }

    // ---------------------------------------------------------------- helpers

    /**
     * As LoginTest.smsLogin, but waits for the new code: a mobile registered through the server
     * has an older, used one.
     */
    static ActivityMain login(String mobile) {
        ActivityLogin login = (ActivityLogin) AppLauncher.startApp();
        // Switches the login screen to its SMS page, whose fragment holds the fields below.
        login.showPage(false);
        View page = login.smsFragment.getView();
        // String.valueOf turns a missing code into "null", so a mobile with no code yet still
        // compares.
        String old = String.valueOf(BackendServer.start().lastSmsCode(mobile));
        LoginTest.type(page, R.id.ec_edit_username, mobile);
        LoginTest.click(page, R.id.tv_sms);
        // Waits for a code other than the one the server already held for this mobile.
        LoginTest.waitUntil(() -> !String.valueOf(BackendServer.start().lastSmsCode(mobile)).equals(old));
        LoginTest.type(page, R.id.ec_edit_password, BackendServer.start().lastSmsCode(mobile));
        LoginTest.click(page, R.id.tv_login);
        // The login answer starts the main screen after a server round, so it is waited for.
        return (ActivityMain) LoginTest.waitForScreen(login);
    }

    /** Registers a user (and its IM account) through the server, as a login on another phone would. */
    static void registerOther(String mobile) {
        // Logs the mobile in on the server, which creates the user and its IM account.
        ServerCalls.smsLogin(mobile);
    }

    static void tab(ActivityMain main, String title) {
        main.selectTab(main.tabTitles.indexOf(title));
        // Runs the tab switch's pending main-looper work, so the tab's views exist before the
        // caller looks for them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the 消息 tab's 添加好友, searches the account and opens the profile found. */
    static ActivityContactDetail find(ActivityMain main, String account) {
        tab(main, "消息");
        LoginTest.tap(LoginTest.findText(main.getWindow().getDecorView(), "添加好友"));
        ActivityAddContact add = (ActivityAddContact) AppLauncher.follow(main);
        LoginTest.type(add.getWindow().getDecorView(), R.id.etInput, account);
        LoginTest.click(add.getWindow().getDecorView(), R.id.btnSearch);
        ActivityContactDetail detail = (ActivityContactDetail) LoginTest.waitForScreen(add);
        // The profile has loaded once either button shows: btnSend for add or chat, btnHello for
        // greeting.
        LoginTest.waitUntil(() -> detail.findViewById(R.id.btnSend).getVisibility() == View.VISIBLE
                || detail.findViewById(R.id.btnHello).getVisibility() == View.VISIBLE);
        // Closes the add screen, so back from the profile returns to ActivityMain.
        add.finish();
        return detail;
    }

    /** a asks b to be friends, b adds a back; answers b's main screen. */
    static ActivityMain befriend(String a, String b) {
        ActivityMain main = login(a);
        registerOther(b);
        // a's request to b.
        LoginTest.click(find(main, b).getWindow().getDecorView(), R.id.btnSend);
        main = switchUser(b);
        ActivityContactDetail detail = find(main, a);
        // b adds a back, which makes them friends.
        LoginTest.click(detail.getWindow().getDecorView(), R.id.btnSend);
        detail.finish();
        return main;
    }

    /** Logs out from the 我的 tab's settings and logs in with another mobile. */
    static ActivityMain switchUser(String mobile) {
        // Relaunches the app, which lands on the main screen of the account still logged in.
        ActivityMain main = (ActivityMain) AppLauncher.startApp();
        tab(main, "我的");
        MineTest.tapRow(main, "设置");
        Activity settings = AppLauncher.follow(main);
        MineTest.tapRow(settings, "退出登录");
        // Confirms the logout dialog.
        LoginTest.tap(LoginTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        // Lets the logout's screen changes run before login relaunches the app.
        AppLauncher.follow(settings);
        return login(mobile);
    }

    /** Types text into the chat's input box and taps 发送. */
    static void send(SessionActivity chat, String text) {
        // The first EditText of the chat screen, taken to be its input box.
        EditText input = LoginTest.findView(chat.getWindow().getDecorView(), EditText.class);
        input.setText(text);
        LoginTest.tap(LoginTest.findText(chat.getWindow().getDecorView(), "发送"));
        // Runs the send's main-looper work, so the message is shown when the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives the device an accelerometer, which the screen listens to from its next resume, and
     * sends two readings 200 ms apart, far enough apart to count as a shake.
     */
    static void shake(Activity screen) {
        SensorManager sensors = (SensorManager) screen.getSystemService(Context.SENSOR_SERVICE);
        if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
            // Robolectric's SensorManager has no accelerometer unless one is added.
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        }
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pause then resume, so the screen registers its listener with the sensor just added.
        instrumentation.callActivityOnPause(screen);
        instrumentation.callActivityOnResume(screen);
        // Two readings of 0 and then 30 on each axis, a change large enough to count as a shake.
        for (float x : new float[]{0f, 30f}) {
            SensorEvent event = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    new float[]{x, x, x}).build();
            shadowOf(sensors).sendSensorEventToListeners(event);
            try {
                // The listener measures readings by the wall clock.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static Activity openPhoneBook(ActivityMain main) {
        tab(main, "通讯录");
        LoginTest.tap(LoginTest.findText(main.getWindow().getDecorView(), "手机通讯录"));
        // Follows to whatever screen the 手机通讯录 row opens, so callers can check both the list and a
        // permission dialog.
        return AppLauncher.follow(main);
    }

    /** Registers mobile with the pay password 123456 and balance. */
    static void payer(String mobile, String balance) {
        String token = ServerCalls.token(ServerCalls.smsLogin(mobile));
        // payer later pays with 123456, so the red packet tests use that password.
        ServerCalls.setPayPassword(mobile, token, "123456");
        // The balance is set on the server only, as an amount string.
        BackendServer.start().addBalance(mobile, balance);
    }

    /** Finds account, and taps 打招呼 on its profile. */
    static SessionActivity chatWith(ActivityMain main, String account) {
        ActivityContactDetail detail = find(main, account);
        LoginTest.click(detail.getWindow().getDecorView(), R.id.btnHello);
        // btnHello opens the chat session, as in a first greeting.
        return (SessionActivity) AppLauncher.follow(detail);
    }

    static ATSingleRedPacket openSendScreen(SessionActivity chat) {
        // The 红包 entry of the chat opens the single packet screen.
        LoginTest.tap(LoginTest.findText(chat.getWindow().getDecorView(), "红包"));
        return (ATSingleRedPacket) AppLauncher.follow(chat);
    }

    /** Taps 塞钱进红包 and enters the pay password. */
    static void pay(ATSingleRedPacket single, String password) {
        LoginTest.click(single.getWindow().getDecorView(), R.id.btn_putin);
        // The put-in button opens the pay password sheet.
        ATPasswordInputDialog sheet = (ATPasswordInputDialog) AppLauncher.follow(single);
        LoginTest.type(sheet.getWindow().getDecorView(), R.id.passwordInput, password);
        // The sheet finishes once the password is full, and its result goes to the send screen.
        returnResult(single, sheet);
    }

    /**
     * Returns to the screen that opened the finished one as Android does: once it is finishing, the
     * opener, stopped while covered, gets the result, then restarts.
     */
    static void returnResult(Activity opener, Activity finished) {
        // Waits until the finished screen is finishing, so its result code and intent are set.
        LoginTest.waitUntil(finished::isFinishing);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // The opener is paused and stopped as while covered, then gets the result, then restarts,
        // starts and resumes: onActivityResult runs before onResume, as on a device.
        instrumentation.callActivityOnPause(opener);
        instrumentation.callActivityOnStop(opener);
        // The finished screen's own intent is passed as the one the opener started.
        shadowOf(opener).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        instrumentation.callActivityOnRestart(opener);
        instrumentation.callActivityOnStart(opener);
        instrumentation.callActivityOnResume(opener);
        // Runs what the result and resume posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the chat message that shows text. */
    static void tapMessage(SessionActivity chat, String text) {
        View v = LoginTest.findText(chat.getWindow().getDecorView(), text);
        // Climbs from the text to the first ancestor with a click listener, the message bubble;
        // throws if the text is not found.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        LoginTest.tap(v);
    }

    /** Taps the key of the face-to-face keypad that shows label. */
    static void tapKey(ATFace2FaceGroup group, String label) {
        View key = null;
        // Keeps the last text that equals the label, skipping the four views view1 to view4, which
        // can show the same digit as a key; key stays null if none matches.
        for (TextView t : texts(group.getWindow().getDecorView(), new ArrayList<>())) {
            key = t.getText().toString().equals(label) && t.getId() != R.id.view1 && t.getId() != R.id.view2
                    && t.getId() != R.id.view3 && t.getId() != R.id.view4 ? t : key;
        }
        LoginTest.tap(key);
        // Runs the key's main-looper work before the next key.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<TextView> texts(View v, List<TextView> into) {
        // Depth-first, parents before children, into the list passed in, which is also returned.
        if (v instanceof TextView) {
            into.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), into);
            }
        }
        return into;
    }

    /** The rows a tab's list shows. */
    static List<String> rows(ActivityMain main, int listId) {
        ListView list = main.findViewById(listId);
        List<String> rows = new ArrayList<>();
        // A hidden list, as behind an empty-state text, gives no rows; each row is its adapter
        // item's string form.
        for (int i = 0; list.isShown() && i < list.getAdapter().getCount(); i++) {
            rows.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return rows;
    }

    /** Taps the row of a tab's list that shows text. */
    static void tapRow(ActivityMain main, int listId, String text) {
        ListView list = main.findViewById(listId);
        // Clicks the row at the text's index with no item view; the index is -1 if no row shows
        // the text.
        list.performItemClick(null, rows(main, listId).indexOf(text), 0);
    }

    static String text(Activity screen, int id) {
        // Throws if the screen has no view with this id or it is not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
