/*
 * Drives the payment screens against BackendServer, whose orders and balances are read straight
 * from the server by mobile number. meTab logs in and opens the 我的 tab, and payForPackage goes on
 * from there through the privileges list to ATPayMoney for the monthly publishing package.
 * Recharge goes from the wallet through RechargeActivity to the same ATPayMoney screen. No payment
 * finishes in these tests, so every created order is checked as "unpaid" and the balance as
 * "0.00". The two refusal tests check instead that nothing is created or started.
 */
package com.selraria.nongxin.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.selraria.nongxin.cn.base.ui.ATPayMoney;
import com.selraria.nongxin.cn.ui.activity.ActivityLogin;
import com.selraria.nongxin.cn.ui.activity.ActivityMain;
import com.selraria.nongxin.cn.ui.activity.mywallet.ATMyCoin;
import com.selraria.nongxin.cn.ui.activity.mywallet.RechargeActivity;
import com.selraria.nongxin.cn.ui.activity.personinfo.ATTeQuan;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/**
 * Paying: a privilege package bought by Alipay or WeChat, and a recharge. Neither can pay here
 * (the Alipay stand-in answers "cancelled", WeChat isn't installed), so the order is handed over
 * and stays unpaid, and nothing is charged.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Test
    public void buyingAPackageByAlipayComesBackCancelledAndUnpaid() {
        ATPayMoney pay = payForPackage("13800000091");
        LoginTest.click(pay.getWindow().getDecorView(), R.id.layoutAli);
        LoginTest.click(pay.getWindow().getDecorView(), R.id.btnpay);

        // One order proves the server was called, and the closed latest dialog shows the waiting
        // dialog has gone after the Alipay answer.
        LoginTest.waitUntil(() -> orders("13800000091").size() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        Map<String, Object> order = orders("13800000091").get(0);
        // The package order carries its service name, the amount 30.00, and pay_method "6", which
        // is what choosing layoutAli sends.
        assertEquals("temporary_publish_package", order.get("service"));
        assertEquals("30.00", order.get("amount"));
        assertEquals("6", order.get("pay_method"));
        assertEquals("unpaid", order.get("status"));
        // the payment screen stays, its waiting closed, without "支付成功"
        assertFalse(pay.isFinishing());
        // The latest dialog is read after the wait, so it is the same one whose closing was
        // awaited.
        assertNull(LoginTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付成功"));
        assertEquals("0.00", BackendServer.start().balanceOf("13800000091"));
    }

    @Test
    public void buyingAPackageByWeChatHandsTheOrderOverUnpaid() {
        ATPayMoney pay = payForPackage("13800000092");
        LoginTest.click(pay.getWindow().getDecorView(), R.id.layoutWeChat);
        LoginTest.click(pay.getWindow().getDecorView(), R.id.btnpay);

        // A WeChat payment opens no waiting dialog to watch, so the wait is on the order object
        // that the screen keeps for WeChat.
        LoginTest.waitUntil(() -> pay.wechatPayOrder != null);
        Map<String, Object> order = orders("13800000092").get(0);
        // Choosing layoutWeChat sends pay_method "3".
        assertEquals("3", order.get("pay_method"));
        assertEquals("unpaid", order.get("status"));
        // The prepay id is the server's order number with "wx" in front, which ties the WeChat
        // request to that order.
        assertEquals("wx" + order.get("order_no"), pay.wechatPayOrder.getPrepayid());
        // handed to WeChat, the screen waits for its answer, nothing paid
        assertFalse(pay.isFinishing());
        assertNull(LoginTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付成功"));
        // The balance stays at its starting value because no payment completed.
        assertEquals("0.00", BackendServer.start().balanceOf("13800000092"));
    }

    @Test
    public void rechargeHandsTheAmountToAlipayAndStaysUnpaid() {
        ActivityMain main = meTab("13800000093");
        MineTest.tapRow(main, "我的钱包");
        Activity wallet = AppLauncher.follow(main);
        LoginTest.click(wallet.getWindow().getDecorView(), R.id.chong_zhi);
        RechargeActivity recharge = (RechargeActivity) AppLauncher.follow(wallet);
        View screen = recharge.getWindow().getDecorView();
        LoginTest.type(screen, R.id.jin_e, "88.50");
        LoginTest.click(screen, R.id.quchongzhi);
        ATPayMoney pay = (ATPayMoney) AppLauncher.follow(recharge);
        // The amount typed on the recharge screen reaches the payment screen unchanged, with two
        // decimals kept.
        assertEquals("88.50", String.valueOf(((android.widget.TextView) pay.findViewById(R.id.tvmoney)).getText()));
        LoginTest.click(pay.getWindow().getDecorView(), R.id.layoutAli);
        LoginTest.click(pay.getWindow().getDecorView(), R.id.btnpay);

        LoginTest.waitUntil(() -> orders("13800000093").size() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        Map<String, Object> order = orders("13800000093").get(0);
        // A recharge creates an order with service "recharge" and the typed amount instead of a
        // package.
        assertEquals("recharge", order.get("service"));
        assertEquals("88.50", order.get("amount"));
        assertEquals("unpaid", order.get("status"));
        assertFalse(pay.isFinishing());
        assertEquals("0.00", BackendServer.start().balanceOf("13800000093"));
    }

    @Test
    public void payingWithoutChoosingAMethodAsksForOne() {
        ATPayMoney pay = payForPackage("13800000094");
        LoginTest.click(pay.getWindow().getDecorView(), R.id.btnpay);
        // With no method chosen, the screen shows a prompt and sends nothing, so the server holds
        // no order for this number.
        assertNotNull(LoginTest.findText(pay.getWindow().getDecorView(), "请选择支付方式"));
        assertEquals(0, orders("13800000094").size());
    }

    @Test
    public void rechargeOfNothingIsRefused() {
        ActivityMain main = meTab("13800000095");
        MineTest.tapRow(main, "我的钱包");
        Activity wallet = AppLauncher.follow(main);
        LoginTest.click(wallet.getWindow().getDecorView(), R.id.chong_zhi);
        RechargeActivity recharge = (RechargeActivity) AppLauncher.follow(wallet);
        // The amount field is left empty, which the screen refuses before it would open
        // ATPayMoney.
        LoginTest.click(recharge.getWindow().getDecorView(), R.id.quchongzhi);
        assertNotNull(LoginTest.findText(recharge.getWindow().getDecorView(), "充值金额必须大于0"));
        // No next started activity means the refusal kept the user on the recharge screen.
        assertNull(shadowOf(recharge).peekNextStartedActivity());
    }

    @Test
    public void myCoinsShowTheServersCount() {
        ActivityMain main = meTab("13800000096");
        MineTest.tapRow(main, "我的伙伴币");
        ATMyCoin coins = (ATMyCoin) AppLauncher.follow(main);
        android.widget.TextView count = coins.findViewById(R.id.tvcoin);
        // A new account shows "0" once the server's count has loaded into the field.
        LoginTest.waitUntil(() -> "0".equals(String.valueOf(count.getText())));
        // buying coins isn't offered yet
        LoginTest.click(coins.getWindow().getDecorView(), R.id.btnRecharge);
        // The recharge button only shows this toast instead of opening a payment screen.
        assertEquals("该功能正在开发中,敬请期待...", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    private static ATPayMoney payForPackage(String mobile) {
        ActivityMain main = meTab(mobile);
        MineTest.tapRow(main, "我的特权");
        ATTeQuan privileges = (ATTeQuan) AppLauncher.follow(main);
        View screen = privileges.getWindow().getDecorView();
        // The package rows come from the server, so the test waits until the package title shows.
        LoginTest.waitUntil(() -> LoginTest.findText(screen, "农机发布包月") != null);
        // The row is two parents above the title text, and the buy button is looked up inside it,
        // so this depends on the row's view nesting.
        View row = (View) LoginTest.findText(screen, "农机发布包月").getParent().getParent();
        LoginTest.click(row, R.id.buy);
        return (ATPayMoney) AppLauncher.follow(privileges);
    }

    private static List<Map<String, Object>> orders(String mobile) {
        return BackendServer.start().payOrders(mobile);
    }

    private static ActivityMain meTab(String mobile) {
        ActivityMain main = (ActivityMain) LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), mobile);
        // The tab is chosen by its title's index, so reordering the tabs does not break the
        // lookup.
        main.selectTab(main.tabTitles.indexOf("我的"));
        // Running the main looper until idle lets the tab switch and its fragment finish before
        // rows are tapped.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
