/*
 * Drives the health check-up flow end to end under Robolectric and checks both the screens and the
 * backend's records. Each test logs a user in by SMS code and walks from the discover tab through
 * the provider and package lists to the apply form. It then pays, or fails to pay, and reads the
 * outcome from BackendServer.start() and HealthArea.current(). The helpers chain as login,
 * fromDiscover, tap and openForm, and each returns the activity that its tap started through
 * AppLauncher.follow. Screens started for a result pass it back by hand with receiveResult. Each
 * test uses its own mobile number, so its applies and balance stay apart from the other tests'
 * records.
 */
package com.selraria.nongxin.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.ui.activity.ActivityLogin;
import com.selraria.nongxin.cn.ui.activity.ActivityMain;
import com.selraria.nongxin.cn.ui.activity.health.ATBuyPackage;
import com.selraria.nongxin.cn.ui.activity.health.ATHealthPay;
import com.selraria.nongxin.cn.ui.activity.health.ATMeinianIntro;
import com.selraria.nongxin.cn.ui.activity.health.ATYiMaoIntro;
import com.selraria.nongxin.cn.ui.activity.mywallet.ATPasswordInputDialog;
import com.selraria.nongxin.cn.ui.fragment.FragmentDiscovery;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;
import server.HealthArea;

/**
 * Health check-up packages: providers and their packages, the apply form, paying the application
 * from the balance with the pay password, my orders; all opened from the discover tab's 健康档案
 * entry.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthTest {

    @Test
    public void aPackageAppliedForIsPaidFromTheBalanceAndListedAsPaid() throws Exception {
        // The helper has already given this user 300.00 of balance and the pay password 135790
        // before the form opens.
        ATBuyPackage form = openFormWithNameAndNumberAsPayer("13800001801", "老年人体检套餐");
        View screen = form.getWindow().getDecorView();
        LoginTest.type(screen, R.id.base_info_editText_cardNumber, "11010519491231002X");
        LoginTest.click(screen, R.id.base_info_textView_pay);
        ATHealthPay pay = (ATHealthPay) LoginTest.waitForScreen(form);
        // Submitting the form alone creates the apply on the server, with status 0, before
        // anything is paid.
        assertEquals(0, HealthArea.current().applies("13800001801").get(0).get("status"));

        View payScreen = pay.getWindow().getDecorView();
        LoginTest.click(payScreen, R.id.layoutBalance);
        // The balance row has to check its radio button, because btnpay pays with whichever method
        // is checked.
        assertTrue(((RadioButton) pay.findViewById(R.id.radioBalance)).isChecked());
        LoginTest.click(payScreen, R.id.btnpay);
        ATPasswordInputDialog sheet = (ATPasswordInputDialog) AppLauncher.follow(pay);
        LoginTest.type(sheet.getWindow().getDecorView(), R.id.passwordInput, "135790");
        // Handing the password sheet's result back to the pay screen is what makes it send the
        // balance payment.
        shadowOf(pay).receiveResult(sheet.getIntent(), shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
        // The payment is asynchronous, so this polls. Starting from 300.00 and ending at 141.00
        // means this package was charged 159.00.
        LoginTest.waitUntil(() -> "141.00".equals(BackendServer.start().balanceOf("13800001801")));
        Map<String, Object> apply = HealthArea.current().applies("13800001801").get(0);
        // A paid apply moves from status 0 to 1 and keeps the form's package and name.
        assertEquals(1, apply.get("status"));
        assertEquals("老年人体检套餐", apply.get("package"));
        assertEquals("李四", apply.get("truename"));

        // "支付成功" > 确定: back on the form, which opens my orders
        LoginTest.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && LoginTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付成功") != null);
        // Confirming the success dialog finishes the pay screen with a result, which the form
        // receives below.
        LoginTest.tap(LoginTest.exactText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pay.isFinishing());
        // The pay screen's result reaches the form, and the form then starts my orders, which
        // AppLauncher.follow picks up.
        shadowOf(form).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        Activity orders = AppLauncher.follow(form);
        // An apply with status 1 is listed as 待体检.
        LoginTest.waitUntil(() -> LoginTest.findText(orders.getWindow().getDecorView(), "待体检") != null);

        // the order's detail: the report entered completes it
        Activity detail = tap(orders, "待体检");
        // On the order's detail, btnPay opens a text screen for entering the check-up report.
        LoginTest.click(detail.getWindow().getDecorView(), R.id.btnPay);
        Activity input = AppLauncher.follow(detail);
        LoginTest.type(input.getWindow().getDecorView(), R.id.inputView, "各项指标正常");
        LoginTest.tap(input.findViewById(R.id.actionbar_right_button));
        // Passing the input's result to the detail sends the report. The apply then moves to
        // status 2, stores the text as description, and the detail shows 已完成.
        shadowOf(detail).receiveResult(input.getIntent(), shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        LoginTest.waitUntil(() -> Integer.valueOf(2).equals(HealthArea.current().applies("13800001801").get(0).get("status")));
        assertEquals("各项指标正常", HealthArea.current().applies("13800001801").get(0).get("description"));
        LoginTest.waitUntil(() -> LoginTest.findText(detail.getWindow().getDecorView(), "已完成") != null);
    }

    @Test
    public void theApplyFormWantsAnIdNumberAndAWrongPayPasswordPaysNothing() throws Exception {
        ATBuyPackage form = openFormWithNameAndNumberAsPayer("13800001802", "常规体检套餐");
        View screen = form.getWindow().getDecorView();
        // With an empty ID number, the pay tap stops on the form with a prompt, and no apply
        // reaches the server.
        LoginTest.type(screen, R.id.base_info_editText_cardNumber, "");
        LoginTest.click(screen, R.id.base_info_textView_pay);
        assertNotNull(LoginTest.findText(screen, "请输入身份证号"));
        assertEquals(0, HealthArea.current().applies("13800001802").size());

        LoginTest.type(screen, R.id.base_info_editText_cardNumber, "11010519491231002X");
        LoginTest.click(screen, R.id.base_info_textView_pay);
        ATHealthPay pay = (ATHealthPay) LoginTest.waitForScreen(form);
        LoginTest.click(pay.getWindow().getDecorView(), R.id.layoutBalance);
        LoginTest.click(pay.getWindow().getDecorView(), R.id.btnpay);
        ATPasswordInputDialog sheet = (ATPasswordInputDialog) AppLauncher.follow(pay);
        // 000000 does not match the password 135790 that the helper set.
        LoginTest.type(sheet.getWindow().getDecorView(), R.id.passwordInput, "000000");
        shadowOf(pay).receiveResult(sheet.getIntent(), shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
        LoginTest.waitUntil(() -> LoginTest.findText(pay.getWindow().getDecorView(), "支付密码错误") != null);
        // A rejected password leaves the 300.00 balance and the apply's status 0 unchanged, and
        // the pay screen shows 支付密码错误.
        assertEquals("300.00", BackendServer.start().balanceOf("13800001802"));
        assertEquals(0, HealthArea.current().applies("13800001802").get(0).get("status"));
    }

    @Test
    public void aProviderWithOnePackageOpensItsFormAndAlipayLeavesItUnpaid() {
        ActivityMain main = login("13800001803");
        Activity index = fromDiscover(main, "健康档案");
        Activity intro = tap(index, "翼猫健康体检");
        assertEquals(ATYiMaoIntro.class, intro.getClass());
        // the intro's buy: the provider's only package opens its form
        LoginTest.waitUntil(() -> ((ATYiMaoIntro) intro).packages != null);
        LoginTest.click(intro.getWindow().getDecorView(), R.id.btnbuy);
        ATBuyPackage form = (ATBuyPackage) AppLauncher.follow(intro);
        assertNotNull(LoginTest.findText(form.getWindow().getDecorView(), "¥199.00"));
        View screen = form.getWindow().getDecorView();
        LoginTest.type(screen, R.id.base_info_editText_name, "王五");
        LoginTest.type(screen, R.id.base_info_editText_number, "13912345678");
        LoginTest.type(screen, R.id.base_info_editText_cardNumber, "11010519491231002X");
        LoginTest.click(screen, R.id.base_info_textView_pay);
        ATHealthPay pay = (ATHealthPay) LoginTest.waitForScreen(form);
        LoginTest.click(pay.getWindow().getDecorView(), R.id.layoutAli);
        LoginTest.click(pay.getWindow().getDecorView(), R.id.btnpay);
        // Choosing Alipay makes the app create a pay order on the server, and the test waits for
        // exactly one.
        LoginTest.waitUntil(() -> BackendServer.start().payOrders("13800001803").size() == 1);
        // Runs two seconds of main-looper time so that delayed work can run before the test checks
        // that nothing was paid.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals("unpaid", BackendServer.start().payOrders("13800001803").get(0).get("status"));
        assertEquals("health_apply", BackendServer.start().payOrders("13800001803").get(0).get("service"));
        assertEquals(0, HealthArea.current().applies("13800001803").get(0).get("status"));
        assertEquals("翼猫基础体检卡", HealthArea.current().applies("13800001803").get(0).get("package"));
        // The order stays unpaid, the apply stays at status 0, and the pay screen stays open.
        assertTrue(!pay.isFinishing());
    }

    @Test
    public void theMeinianIntroOpensItsProvidersPackages() {
        ActivityMain main = login("13800001804");
        Activity index = fromDiscover(main, "健康档案");
        Activity intro = tap(index, "美年大健康");
        assertEquals(ATMeinianIntro.class, intro.getClass());
        LoginTest.click(intro.getWindow().getDecorView(), R.id.btnbuy);
        Activity packages = AppLauncher.follow(intro);
        LoginTest.waitUntil(() -> LoginTest.findText(packages.getWindow().getDecorView(), "美年父母体检") != null);
        assertNotNull(LoginTest.findText(packages.getWindow().getDecorView(), "美年入职体检"));
        // The list holds only this provider's packages, so a package of the other provider is
        // absent.
        assertEquals(null, LoginTest.findText(packages.getWindow().getDecorView(), "常规体检套餐"));
    }

    static ActivityMain login(String mobile) {
        return (ActivityMain) LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), mobile);
    }

    /** Selects the main screen's discover tab, taps its entry showing text, follows to the screen it opens. */
    static Activity fromDiscover(ActivityMain main, String text) {
        // The tab index comes from the title list. Idling lets the discovery fragment attach and
        // lay out before its view is searched.
        main.selectTab(main.tabTitles.indexOf("发现"));
        shadowOf(Looper.getMainLooper()).idle();
        View discover = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentDiscovery).findFirst().get().getView();
        View row = LoginTest.findText(discover, text);
        // Climbs from the text view to the first ancestor with a click listener. It also stops at
        // a direct child of a RecyclerView, which is the row itself.
        while (!row.hasOnClickListeners() && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        LoginTest.tap(row);
        return AppLauncher.follow(main);
    }

    /** Providers (from the discover tab) > a provider > a package > buy: the apply form. */
    /**
     * Logs mobile in with 300.00 of balance and the pay password 135790, opens the apply form of
     * the package pack of 乡镇卫生院体检 and types the name 李四 and the number 13912345678.
     */
    private static ATBuyPackage openFormWithNameAndNumberAsPayer(String mobile, String pack) throws Exception {
        ActivityMain main = login(mobile);
        // Every caller of this helper starts with a known balance of 300.00.
        BackendServer.start().addBalance(mobile, "300.00");
        payPassword(main, mobile, "135790");
        ATBuyPackage form = openForm(main, "乡镇卫生院体检", pack);
        View screen = form.getWindow().getDecorView();
        LoginTest.type(screen, R.id.base_info_editText_name, "李四");
        LoginTest.type(screen, R.id.base_info_editText_number, "13912345678");
        return form;
    }

    static ATBuyPackage openForm(ActivityMain main, String provider, String pack) {
        Activity index = fromDiscover(main, "健康档案");
        Activity packages = tap(index, provider);
        Activity detail = tap(packages, pack);
        LoginTest.click(detail.getWindow().getDecorView(), R.id.btnbuy);
        return (ATBuyPackage) AppLauncher.follow(detail);
    }

    /** Taps the list row showing text and follows to the screen it opens. */
    static Activity tap(Activity screen, String text) {
        RecyclerView list = screen.findViewById(R.id.listView);
        LoginTest.waitUntil(() -> LoginTest.findText(list, text) != null);
        View row = LoginTest.findText(list, text);
        // Climbs to the list's direct child, the row view that the adapter bound, because only the
        // row carries the tap.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        LoginTest.tap(row);
        return AppLauncher.follow(screen);
    }

    static void payPassword(Activity screen, String mobile, String password) throws Exception {
        // Requests an SMS code, then reads the code the test server recorded and sends it along
        // with the new password.
        call(screen, "v4/sendsmscode", "mobile=" + mobile);
        call(screen, "v4/user/setpaypasswrd", "password=" + password + "&smscode=" + BackendServer.start().lastSmsCode(mobile));
        // Refreshes the app's cached user info and waits until SpUtils reports a pay password as
        // set.
        app.logic.UserLogic.getInstance(screen).requestUserInfo();
        LoginTest.waitUntil(() -> SpUtils.getUserInfo(screen).isPaySet());
    }

    /** The status of a GET of path as the logged-in user. */
    static int status(Activity app, String path) throws Exception {
        // Sends the stored access token as the bearer token, or an empty token when none is
        // stored, and returns only the status code.
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(BackendServer.start().url() + path))
                .header("Authorization", "Bearer " + SpUtils.getString(app, "access_token", "")).GET().build(),
                HttpResponse.BodyHandlers.ofString()).statusCode();
    }

    static String call(Activity app, String path, String form) throws Exception {
        HttpResponse<String> reply = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                        URI.create(BackendServer.start().url() + path))
                .header("Authorization", "Bearer " + SpUtils.getString(app, "access_token", ""))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
        // Fails unless the status is 200, with the reply body as the failure message.
        assertEquals(reply.body(), 200, reply.statusCode());
        return reply.body();
    }
}
