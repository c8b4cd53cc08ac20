/*
 * Robolectric tests of membership purchase and of the VIP detail screen. Purchases made through
 * the pay screen leave an unpaid order on BackendServer; the tests read that order back and check
 * that HealthArea reports no VIP level and that v4/job/vip answers 422. A membership is granted
 * instead by payVip, which pays from the account balance through a direct call and then refreshes
 * the cached user info, or by settling an order with settlePayOrder. realName must run before
 * buying the personal membership, and ChatTest.switchUser moves between two users within one test.
 */
package com.selraria.nongxin.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.view.View;

import com.selraria.nongxin.cn.base.ui.ATPayMoney;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.membership.ui.activity.ATBuyVipPersonal;
import com.selraria.nongxin.cn.membership.ui.activity.ATBuyVipCompany;
import com.selraria.nongxin.cn.membership.ui.activity.ATVipDetail;
import com.selraria.nongxin.cn.membership.ui.activity.PLaborServicePlatform;
import com.selraria.nongxin.cn.membership.ui.activity.PServiceIntermediaryDetail;
import com.selraria.nongxin.cn.membership.ui.fragment.FBonusPersonal;
import com.selraria.nongxin.cn.membership.ui.fragment.FTeamPersonal;
import com.luck.picture.lib.entity.LocalMedia;
import com.selraria.nongxin.cn.ui.activity.ActivityMain;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import server.HealthArea;

/**
 * Membership (VIP), from the discover tab's 开通会员 entry: the personal and the company membership
 * bought through the payment screen, which answers unpaid here, so the membership stays off; a
 * member (paid by the test's own balance payment) sees the VIP detail and creates and edits the
 * labour agency; a user who buys with a member's invitation code joins the member's team.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {

    @Test
    public void personalMembershipBoughtByAlipayStaysUnpaidAndOff() throws Exception {
        ActivityMain main = HealthTest.login("13800001811");
        // The personal membership requires real-name verification, so it is done before buying.
        realName(main, "13800001811");
        // An invitation code is typed on the personal buy screen before its pay screen opens.
        ATPayMoney pay = buyPersonal(main, "INV001");
        // The pay option is chosen first; the pay button then creates the order.
        LoginTest.click(pay.getWindow().getDecorView(), R.id.layoutAli);
        LoginTest.click(pay.getWindow().getDecorView(), R.id.btnpay);

        // The wait also requires the latest dialog to be closed, so the order request has finished
        // before the order is read.
        LoginTest.waitUntil(() -> BackendServer.start().payOrders("13800001811").size() == 1
                && !ShadowDialog.getLatestDialog().isShowing());
        Map<String, Object> order = BackendServer.start().payOrders("13800001811").get(0);
        assertEquals("job_vip", order.get("service"));
        // The personal membership is priced at 99.00.
        assertEquals("99.00", order.get("amount"));
        assertEquals("unpaid", order.get("status"));
        // Unpaid, the pay screen stays open.
        assertFalse(pay.isFinishing());
        assertNull(HealthArea.current().vipLevel("13800001811"));
        // the member's own data stays closed
        assertEquals(422, HealthTest.status(main, "v4/job/vip"));
    }

    @Test
    public void aPaidMemberSeesTheVipDetailAndCreatesAndEditsTheLabourAgency() throws Exception {
        ActivityMain main = HealthTest.login("13800001812");
        // Level 1 is paid from the balance, so the discover entry leads to the VIP detail rather
        // than the buy choice.
        payVip(main, "13800001812", "1");
        ATVipDetail detail = (ATVipDetail) HealthTest.fromDiscover(main, "开通会员");
        View screen = detail.getWindow().getDecorView();
        // The page shown: a second pager setup (the user's reply after the VIP one) keeps the pages
        // that the pager already holds.
        LoginTest.waitUntil(() -> bonusPage(detail) != null);
        assertNotNull(LoginTest.findText(screen, "提高分红"));
        assertNotNull(LoginTest.findText(screen, "我的团队"));
        // A paid member has a non-empty pay date and an empty team.
        assertFalse(detail.payDateText.getText().toString().isEmpty());
        assertEquals("0人", detail.personCountText.getText().toString());

        // the bonus page's labour agency entry: none yet, so the form opens
        LoginTest.tap(bonusPage(detail).findViewById(R.id.recruitment_for_employment));
        // With no agency yet, the bonus page's entry opens the creation form.
        PLaborServicePlatform form = (PLaborServicePlatform) LoginTest.waitForScreen(detail);
        View formScreen = form.getWindow().getDecorView();
        // Submitting with every field empty shows the incomplete-form toast.
        LoginTest.click(formScreen, R.id.create_now);
        assertEquals("请填写完整资料再创建", ShadowToast.getTextOfLatestToast());
        LoginTest.type(formScreen, R.id.person_name, "赵六");
        LoginTest.type(formScreen, R.id.contact, "13912345678");
        LoginTest.type(formScreen, R.id.platform_name, "丰收劳务");
        // With the text fields filled, the logo is still missing, so creation is refused again and
        // nothing is stored on the server.
        LoginTest.click(formScreen, R.id.create_now);
        assertEquals("请选择平台logo", ShadowToast.getTextOfLatestToast());
        assertNull(HealthArea.current().agency("13800001812"));

        // A small file starting with the PNG signature bytes, in the app's files directory, serves
        // as the chosen logo.
        File picture = new File(form.getFilesDir(), "logo.png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // The logo click opens the picture picker; its result is supplied by hand as a list of
        // LocalMedia under picture_result.
        LoginTest.click(formScreen, R.id.ic_logo);
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        ArrayList<LocalMedia> picks = new ArrayList<>();
        picks.add(media);
        JobTest.reply(form, new Intent().putParcelableArrayListExtra("picture_result", picks));
        LoginTest.click(formScreen, R.id.create_now);
        // A successful create opens the agency's detail screen, which shows the new name.
        PServiceIntermediaryDetail agency = (PServiceIntermediaryDetail) LoginTest.waitForScreen(form);
        LoginTest.waitUntil(() -> LoginTest.findText(agency.getWindow().getDecorView(), "丰收劳务") != null);
        // The server holds the agency under the member's number.
        assertEquals("丰收劳务", HealthArea.current().agency("13800001812").get("name"));

        // 修改: the form filled from the agency, saved without a new logo
        LoginTest.tap(agency.findViewById(R.id.actionbar_right_button));
        // The action bar's right button opens the same form for editing, filled from the stored
        // agency.
        PLaborServicePlatform edit = (PLaborServicePlatform) AppLauncher.follow(agency);
        assertEquals("赵六", ((EditText) edit.findViewById(R.id.person_name)).getText().toString());
        LoginTest.type(edit.getWindow().getDecorView(), R.id.platform_name, "丰收劳务中心");
        LoginTest.click(edit.getWindow().getDecorView(), R.id.create_now);
        // Saving leaves the form for a screen showing the changed name.
        Activity changed = LoginTest.waitForScreen(edit);
        LoginTest.waitUntil(() -> LoginTest.findText(changed.getWindow().getDecorView(), "丰收劳务中心") != null);
        Map<String, Object> stored = HealthArea.current().agency("13800001812");
        assertEquals("丰收劳务中心", stored.get("name"));
        // Saved without a new logo, the agency keeps a logo on the server.
        assertNotNull(stored.get("logo"));
    }

    @Test
    public void aMembersTeamListsTheUserWhoBecameAMemberWithItsCode() throws Exception {
        ActivityMain main = HealthTest.login("13800007000");
        payVip(main, "13800007000", "1");
        ATVipDetail mine = (ATVipDetail) HealthTest.fromDiscover(main, "开通会员");
        // The invitation code loads asynchronously, so its text is waited for.
        LoginTest.waitUntil(() -> !mine.invitationCodeText.getText().toString().isEmpty());
        String code = mine.invitationCodeText.getText().toString();

        // Another user types the code when buying; the order stays unpaid until the test's own call
        // settles it.
        ActivityMain buyer = ChatTest.switchUser("13800007001");
        // The buyer is verified with an id number of its own, not the default one in realName.
        realName(buyer, "13800007001", "440306199001011236");
        ATPayMoney pay = buyPersonal(buyer, code);
        LoginTest.click(pay.getWindow().getDecorView(), R.id.layoutAli);
        LoginTest.click(pay.getWindow().getDecorView(), R.id.btnpay);
        LoginTest.waitUntil(() -> BackendServer.start().payOrders("13800007001").size() == 1);
        // The pay-screen order stays unpaid, so the test settles it on the server by its order
        // number.
        BackendServer.start().settlePayOrder((String) BackendServer.start().payOrders("13800007001").get(0).get("order_no"));

        // Back as the member, the detail screen is opened anew so it loads the team again.
        ActivityMain again = ChatTest.switchUser("13800007000");
        ATVipDetail detail = (ATVipDetail) HealthTest.fromDiscover(again, "开通会员");
        LoginTest.waitUntil(() -> teamList(detail) != null);
        // Tab 1 is the team page; teamList only finds it once its view is attached.
        LoginTest.tap(detail.tabLayout.getTabAt(1).view);
        // The buyer appears in the team under the name set by realName.
        LoginTest.waitUntil(() -> LoginTest.findText(teamList(detail), "张三") != null);
        assertEquals("1人", detail.personCountText.getText().toString());
        // the membership runs to the end of the quarter it was paid in
        java.time.LocalDate today = java.time.LocalDate.now();
        // (month − 1) / 3 × 3 + 1 is the first month of the current quarter. For August, 7 / 3 =
        // 2, and 2 × 3 + 1 = 7, so July 1; plus three months is October 1, minus one day gives
        // September 30.
        java.time.LocalDate end = java.time.LocalDate.of(today.getYear(), (today.getMonthValue() - 1) / 3 * 3 + 1, 1)
                .plusMonths(3).minusDays(1);
        assertEquals(end.format(java.time.format.DateTimeFormatter.ofPattern("yyyy/MM/dd")),
                detail.endDateText.getText().toString());
    }

    /** The member list of the team page (我的团队). */
    private static View teamList(ATVipDetail detail) {
        // Only fragments whose view is attached count, so a page the pager still holds but does
        // not show is skipped; null lets waitUntil keep polling.
        return detail.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FTeamPersonal && f.getView() != null && f.getView().isAttachedToWindow())
                .map(f -> ((FTeamPersonal) f).memberListView).findFirst().orElse(null);
    }

    /**
     * The bonus page's view, found the same way as the team list and null until it is attached.
     */
    private static View bonusPage(ATVipDetail detail) {
        return detail.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FBonusPersonal && f.getView() != null && f.getView().isAttachedToWindow())
                .map(androidx.fragment.app.Fragment::getView).findFirst().orElse(null);
    }

    @Test
    public void theCompanyMembershipWantsATierAndStaysUnpaidByAlipay() throws Exception {
        ActivityMain main = HealthTest.login("13800001813");
        // The company is registered directly with the user's token before the buy screen is
        // opened.
        JobCompanyTest.registerCompany(SpUtils.getString(main, "access_token", ""), "丰收合作社", "13800001813");
        Activity choose = HealthTest.fromDiscover(main, "开通会员");
        LoginTest.click(choose.getWindow().getDecorView(), R.id.btnCompany);
        ATBuyVipCompany buy = (ATBuyVipCompany) LoginTest.waitForScreen((androidx.fragment.app.FragmentActivity) choose);
        View screen = buy.getWindow().getDecorView();
        // Buying with no tier chosen starts no screen.
        LoginTest.click(screen, R.id.btnBuy);
        assertNull(shadowOf(buy).getNextStartedActivity());
        // Choosing the silver tier lets the buy go on to the pay screen.
        LoginTest.click(screen, R.id.layoutsilver);
        LoginTest.click(screen, R.id.btnBuy);
        ATPayMoney pay = (ATPayMoney) AppLauncher.follow(buy);
        LoginTest.click(pay.getWindow().getDecorView(), R.id.layoutAli);
        LoginTest.click(pay.getWindow().getDecorView(), R.id.btnpay);

        LoginTest.waitUntil(() -> BackendServer.start().payOrders("13800001813").size() == 1
                && !ShadowDialog.getLatestDialog().isShowing());
        Map<String, Object> order = BackendServer.start().payOrders("13800001813").get(0);
        assertEquals("job_vip", order.get("service"));
        // The silver company tier is priced at 1999.00.
        assertEquals("1999.00", order.get("amount"));
        assertEquals("unpaid", order.get("status"));
        assertNull(HealthArea.current().vipLevel("13800001813"));
        assertEquals(422, HealthTest.status(main, "v4/job/vip"));
    }

    /** The test's own payment of the membership level from the balance, with a pay password. */
    static void payVip(Activity main, String mobile, String level) throws Exception {
        // Sets a pay password, adds enough balance and pays level service job_vip with pay_method
        // 0, then refreshes the cached user info and waits until it reports a job VIP.
        HealthTest.payPassword(main, mobile, "123456");
        BackendServer.start().addBalance(mobile, "3000.00");
        HealthTest.call(main, "v4/pay", "service=job_vip&biz_param=" + level + "&pay_method=0&pay_password=123456");
        app.logic.UserLogic.getInstance(main).requestUserInfo();
        LoginTest.waitUntil(() -> SpUtils.getUserInfo(main).isJobVip());
    }

    /**
     * Goes from the discover entry to the personal buy screen, types the invitation code, taps buy
     * and returns the pay screen that opens.
     */
    static ATPayMoney buyPersonal(ActivityMain main, String code) {
        Activity choose = HealthTest.fromDiscover(main, "开通会员");
        LoginTest.click(choose.getWindow().getDecorView(), R.id.btnPersonal);
        ATBuyVipPersonal buy = (ATBuyVipPersonal) AppLauncher.follow(choose);
        View screen = buy.getWindow().getDecorView();
        LoginTest.type(screen, R.id.inputCode, code);
        LoginTest.click(screen, R.id.btnBuy);
        return (ATPayMoney) AppLauncher.follow(buy);
    }

    /** Real-name verification, which the personal membership asks for first. */
    static void realName(Activity main, String mobile) throws Exception {
        // Uses a fixed default id number; a test with a second verified user passes its own.
        realName(main, mobile, "44030619850707431X");
    }

    static void realName(Activity main, String mobile, String idcard) throws Exception {
        // The SMS code is requested first, and the code the server recorded is then sent with the
        // name and id number.
        HealthTest.call(main, "v4/sendsmscode", "mobile=" + mobile);
        HealthTest.call(main, "api/app/user/setidcard", "truename=" + URLEncoder.encode("张三", "UTF-8")
                + "&idcard=" + idcard + "&smscode=" + BackendServer.start().lastSmsCode(mobile));
        // The local user info is refreshed, and the method waits until it shows the user as
        // verified.
        app.logic.UserLogic.getInstance(main).requestUserInfo();
        LoginTest.waitUntil(() -> SpUtils.getUserInfo(main).isRealNameVerified());
    }
}
