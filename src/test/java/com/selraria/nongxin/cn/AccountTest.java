/*
 * Drives the Me tab's account screens end to end under Robolectric: each test launches the app,
 * logs a new mobile in through LoginTest.smsLogin, navigates by tapping rows and building the
 * started activities with AppLauncher.follow, and checks both what the screens show and what
 * BackendServer stored, read directly with serverGet. Results from child screens, the address form
 * and the map picker, are handed back explicitly with receiveResult on the Robolectric shadow of
 * the opener. Each test uses its own mobile, so the addresses and user record it reads on the
 * backend belong to it alone.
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
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.ui.activity.ATAMapActivity;
import com.selraria.nongxin.cn.ui.activity.ActivityLogin;
import com.selraria.nongxin.cn.ui.activity.ActivityMain;
import com.selraria.nongxin.cn.ui.activity.NotificationActivity;
import com.selraria.nongxin.cn.ui.activity.setting.AmendPayPwdActivity;
import com.selraria.nongxin.cn.ui.activity.setting.SettingPasswordActivity;
import com.selraria.nongxin.cn.ui.activity.shippingaddress.ATAddOrEditAddress;
import com.selraria.nongxin.cn.ui.activity.shippingaddress.ATShippingAddress;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/**
 * The Me tab's account jobs after login: shipping addresses, the notification list, the pay
 * password.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void addressIsAddedEditedAndDeleted() throws Exception {
        // smsLogin returns the screen the app ends up on, which after a login is ActivityMain.
        ActivityMain main = (ActivityMain) LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000051");
        // The tab index is looked up by its title, so tests keep working if tabs are reordered.
        main.selectTab(main.tabTitles.indexOf("我的"));
        MineTest.tapRow(main, "我的收货地址");
        ATShippingAddress list = (ATShippingAddress) AppLauncher.follow(main);
        // Waits for the first load to end, so the empty count below reflects the server's answer
        // and not a list still loading.
        LoginTest.waitUntil(() -> !list.refreshLayout.isRefreshing());
        assertEquals(0, list.addressAdapter.getData().size());

        // add
        LoginTest.click(list.getWindow().getDecorView(), R.id.btnAdd);
        // peek leaves the started intent in place, so follow below can still build the form from
        // it, while this copy is handed back with the result.
        Intent addOpened = shadowOf(list).peekNextStartedActivityForResult().intent;
        ATAddOrEditAddress addForm = (ATAddOrEditAddress) AppLauncher.follow(list);
        View page = addForm.getWindow().getDecorView();
        LoginTest.type(page, R.id.inputname, "王大明");
        LoginTest.type(page, R.id.inputmobile, "13900001111");
        // Fills the address as the map picker's result would, without building the map screen.
        pickLocation(addForm, "河南省郑州市中原区建设路1号");
        LoginTest.type(page, R.id.inputaddressdetail, "3号楼2单元");
        LoginTest.click(page, R.id.radioFemale);
        LoginTest.click(page, R.id.btn_commit);
        LoginTest.waitUntil(addForm::isFinishing);
        // The form's result code and intent are handed to the list by hand; the list then reloads,
        // which the wait below covers.
        shadowOf(list).receiveResult(addOpened, shadowOf(addForm).getResultCode(), shadowOf(addForm).getResultIntent());
        LoginTest.waitUntil(() -> LoginTest.findText(list.recyclerView, "王大明") != null);
        assertNotNull(LoginTest.findText(list.recyclerView, "13900001111"));
        // The list shows the picked address and the typed detail joined by one space.
        assertNotNull(LoginTest.findText(list.recyclerView, "河南省郑州市中原区建设路1号 3号楼2单元"));
        assertEquals(1, list.addressAdapter.getData().size());
        // The geocode sent by the picker is stored with the address on the server.
        JsonObject stored = serverGet("v4/user/address?page=1", token(main)).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("ww0vbmgwh3bx", stored.get("geo_code").getAsString());

        // edit: the row opens the form filled in
        LoginTest.tap(rowOf(list, "王大明"));
        Intent editOpened = shadowOf(list).peekNextStartedActivityForResult().intent;
        ATAddOrEditAddress editForm = (ATAddOrEditAddress) AppLauncher.follow(list);
        page = editForm.getWindow().getDecorView();
        assertEquals("王大明", editForm.nameInput.getText().toString());
        assertEquals("河南省郑州市中原区建设路1号 3号楼2单元", editForm.addressText.getText().toString());
        // The gender chosen when adding is restored in the edit form.
        assertTrue(editForm.femaleRadio.isChecked());
        LoginTest.type(page, R.id.inputname, "王小明");
        LoginTest.click(page, R.id.btn_commit);
        LoginTest.waitUntil(editForm::isFinishing);
        shadowOf(list).receiveResult(editOpened, shadowOf(editForm).getResultCode(), shadowOf(editForm).getResultIntent());
        LoginTest.waitUntil(() -> LoginTest.findText(list.recyclerView, "王小明") != null);
        // The old name is gone and the count stays 1, so the edit replaced the address instead of
        // adding one.
        assertNull(LoginTest.findText(list.recyclerView, "王大明"));
        assertEquals(1, list.addressAdapter.getData().size());

        // delete: 管理, then the row's delete mark
        LoginTest.click(list.getWindow().getDecorView(), R.id.actionbar_right_button);
        LoginTest.tap(rowOf(list, "王小明").findViewById(R.id.checkbox));
        LoginTest.waitUntil(() -> list.addressAdapter.getData().isEmpty());
        assertNull(LoginTest.findText(list.recyclerView, "王小明"));
        // The deletion reached the server, not only the adapter.
        assertEquals(0, serverGet("v4/user/address?page=1", token(main)).getAsJsonArray().size());
    }

    @Test
    public void manageEntersEditModeAgainAfterBackLeftIt() {
        ActivityMain main = (ActivityMain) LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000057");
        main.selectTab(main.tabTitles.indexOf("我的"));
        MineTest.tapRow(main, "我的收货地址");
        ATShippingAddress list = (ATShippingAddress) AppLauncher.follow(main);
        LoginTest.click(list.getWindow().getDecorView(), R.id.actionbar_right_button);
        // Back is expected to leave edit mode without closing the list; the second tap must then
        // switch edit mode on again rather than toggle it off.
        list.onBackPressed();
        LoginTest.click(list.getWindow().getDecorView(), R.id.actionbar_right_button);
        assertTrue(list.addressAdapter.getEditMode());
    }

    @Test
    public void addressFormShowsTheServersRefusal() throws Exception {
        ActivityMain main = (ActivityMain) LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000052");
        main.selectTab(main.tabTitles.indexOf("我的"));
        MineTest.tapRow(main, "我的收货地址");
        ATShippingAddress list = (ATShippingAddress) AppLauncher.follow(main);
        LoginTest.click(list.getWindow().getDecorView(), R.id.btnAdd);
        ATAddOrEditAddress form = (ATAddOrEditAddress) AppLauncher.follow(list);
        View page = form.getWindow().getDecorView();
        LoginTest.type(page, R.id.inputname, "王大明");
        // A phone field that is not digits passes the form and is refused by the server.
        LoginTest.type(page, R.id.inputmobile, "电话号码");
        pickLocation(form, "河南省郑州市中原区建设路1号");
        LoginTest.click(page, R.id.btn_commit);
        // The server's refusal text reaches the user as a toast.
        LoginTest.waitUntil(() -> "联系电话格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        // A refused address keeps the form open and stores nothing.
        assertFalse(form.isFinishing());
        assertEquals(0, serverGet("v4/user/address?page=1", token(main)).getAsJsonArray().size());
    }

    @Test
    public void notificationsShowTheWelcomeNotice() {
        ActivityMain main = (ActivityMain) LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000053");
        main.selectTab(main.tabTitles.indexOf("我的"));
        // the message icon at the left of the Me tab's action bar
        LoginTest.click(main.getWindow().getDecorView(), R.id.actionbar_back_btn);
        NotificationActivity notices = (NotificationActivity) AppLauncher.follow(main);
        // A new account has one notice, shown with its type label and a relative time.
        LoginTest.waitUntil(() -> LoginTest.findText(notices.recyclerView, "欢迎来到农信") != null);
        assertEquals(1, notices.adapter.getData().size());
        assertNotNull(LoginTest.findText(notices.recyclerView, "通知"));
        assertNotNull(LoginTest.findText(notices.recyclerView, "刚刚"));
    }

    @Test
    public void payPasswordIsSetWithTheSmsCode() throws Exception {
        ActivityMain main = (ActivityMain) LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000054");
        AmendPayPwdActivity screen = openPayPassword(main);
        View page = screen.getWindow().getDecorView();
        // The screen shows the account's mobile masked, keeping its first three and last four
        // digits.
        assertNotNull(LoginTest.findText(page, "138****0054"));
        // The code issued at login is remembered, so the wait below can tell when btnsend has made
        // the server issue a new one.
        String loginCode = BackendServer.start().lastSmsCode("13800000054");
        LoginTest.click(page, R.id.btnsend);
        LoginTest.waitUntil(() -> !loginCode.equals(BackendServer.start().lastSmsCode("13800000054")));
        // The newest code, which the server accepts for the pay password.
        LoginTest.type(page, R.id.inputsms, BackendServer.start().lastSmsCode("13800000054"));
        LoginTest.type(page, R.id.passwordview, "246810");
        LoginTest.click(page, R.id.pay_password_button);
        LoginTest.waitUntil(screen::isFinishing);
        assertTrue(ShadowToast.showedToast("支付密码设置成功"));
        JsonObject user = serverGet("v4/user", token(main)).getAsJsonObject();
        // The user record now has a non-null pay_password.
        assertTrue(user.has("pay_password") && !user.get("pay_password").isJsonNull());
    }

    @Test
    public void payPasswordWithAWrongCodeIsRefused() throws Exception {
        ActivityMain main = (ActivityMain) LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000055");
        AmendPayPwdActivity screen = openPayPassword(main);
        View page = screen.getWindow().getDecorView();
        String loginCode = BackendServer.start().lastSmsCode("13800000055");
        LoginTest.click(page, R.id.btnsend);
        LoginTest.waitUntil(() -> !loginCode.equals(BackendServer.start().lastSmsCode("13800000055")));
        String sent = BackendServer.start().lastSmsCode("13800000055");
        // Picks a code sure to differ from the one sent: 111111 when the server issued 000000,
        // otherwise 000000.
        LoginTest.type(page, R.id.inputsms, sent.equals("000000") ? "111111" : "000000");
        LoginTest.type(page, R.id.passwordview, "246810");
        LoginTest.click(page, R.id.pay_password_button);
        // The refusal shows as text on the page, and the screen stays open.
        LoginTest.waitUntil(() -> LoginTest.findText(page, "验证码错误或已失效") != null);
        assertFalse(screen.isFinishing());
        JsonObject user = serverGet("v4/user", token(main)).getAsJsonObject();
        // No pay password was stored, whether the field is absent or null.
        assertTrue(!user.has("pay_password") || user.get("pay_password").isJsonNull());
    }

    /** Me tab → 设置 → 密码设置 → 设置支付密码. */
    private static AmendPayPwdActivity openPayPassword(ActivityMain main) {
        main.selectTab(main.tabTitles.indexOf("我的"));
        MineTest.tapRow(main, "设置");
        Activity settings = AppLauncher.follow(main);
        MineTest.tapRow(settings, "密码设置");
        Activity passwords = AppLauncher.follow(settings);
        // Checked on the way, so a tap on the wrong row fails here and not with a cast error on
        // the next screen.
        assertEquals(SettingPasswordActivity.class, passwords.getClass());
        MineTest.tapRow(passwords, "设置支付密码");
        return (AmendPayPwdActivity) AppLauncher.follow(passwords);
    }

    /** What the map picker returns (ATAMapActivity.confirmSelection), handed to the form. */
    private static void pickLocation(ATAddOrEditAddress form, String address) {
        // Tapping the address field starts the map picker.
        LoginTest.click(form.getWindow().getDecorView(), R.id.inputaddress);
        // getNextStartedActivity takes the intent off the queue, so a later follow does not build
        // the map screen.
        Intent picker = shadowOf(form).getNextStartedActivity();
        assertEquals(ATAMapActivity.class.getName(), picker.getComponent().getClassName());
        Intent picked = new Intent()
                .putExtra("latitude", 34.7466)
                .putExtra("longitude", 113.6253)
                .putExtra("province_adcode", "410000")
                .putExtra("city_adcode", "410100")
                .putExtra("area_adcode", "410102")
                .putExtra("geocode", "ww0vbmgwh3bx")
                .putExtra("address", address);
        // RESULT_OK with the picker's extras, the way confirmSelection returns a chosen place.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, picked);
    }

    /** The list row (the adapter's item view) that shows the text. */
    private static View rowOf(ATShippingAddress list, String text) {
        // Throws if no row shows the text; otherwise climbs from the text view to the ancestor
        // whose parent is the RecyclerView.
        View v = LoginTest.findText(list.recyclerView, text);
        while (v.getParent() != list.recyclerView) {
            v = (View) v.getParent();
        }
        return v;
    }

    static String token(Activity a) {
        // The token the app stored at login, or an empty string if none is stored.
        return SpUtils.getString(a, "access_token", "");
    }

    static com.google.gson.JsonElement serverGet(String path, String token) throws Exception {
        // Reads the backend directly with the user's bearer token, bypassing the app's network
        // layer.
        HttpResponse<String> reply = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                        URI.create(BackendServer.start().url() + path))
                .header("Authorization", "Bearer " + token).GET().build(), HttpResponse.BodyHandlers.ofString());
        // The body is the assertion message, so a refused request shows the server's reply.
        assertEquals(reply.body(), 200, reply.statusCode());
        return JsonParser.parseString(reply.body());
    }
}
