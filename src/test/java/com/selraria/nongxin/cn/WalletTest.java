/*
 * Drives the wallet screens end to end under Robolectric against a BackendServer, logging in a
 * fresh mobile per test and reaching each wallet screen from the 我的 tab. Server data is set up
 * either directly (addBalance, or LabourSteps.call to the API) or through the screens, and each
 * step waits for the asynchronous result before asserting. Screens opened from another are passed,
 * with the screen that started them, to ChatTest.returnResult once done. Each test uses its own
 * mobile, and the balance and SMS-code calls here are keyed by that mobile, so the tests' data
 * stays apart.
 */
package com.selraria.nongxin.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.ui.activity.ActivityLogin;
import com.selraria.nongxin.cn.ui.activity.ActivityMain;
import com.selraria.nongxin.cn.ui.activity.mywallet.ATBillRecords;
import com.selraria.nongxin.cn.ui.activity.mywallet.ATPasswordInputDialog;
import com.selraria.nongxin.cn.ui.activity.mywallet.AddBankCardActivity;
import com.selraria.nongxin.cn.ui.activity.mywallet.BankCardInfoActivity;
import com.selraria.nongxin.cn.ui.activity.mywallet.BindingBankCardActivity;
import com.selraria.nongxin.cn.ui.activity.mywallet.CashActivity;
import com.selraria.nongxin.cn.ui.activity.mywallet.DetailsPresentation;
import com.selraria.nongxin.cn.ui.activity.mywallet.JieChuBanCardDialogActivity;
import com.selraria.nongxin.cn.ui.activity.mywallet.MyWalletActivity;
import com.selraria.nongxin.cn.ui.activity.mywallet.WithdrawalsRecord;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/**
 * The wallet jobs from the Me tab: the balance and its records, binding and unbinding a bank
 * card, withdrawing with the pay password.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /** Passes the Luhn check, of a BIN the card-info check knows (中国工商银行). */
    private static final String CARD = "6222021000123456781";

    @Test
    public void walletShowsTheBalanceAndItsRecords() {
        ActivityMain main = login("13800000081");
        // The balance is added after login but before the wallet opens, so the wallet must fetch
        // it on opening; the wait below allows for that load.
        BackendServer.start().addBalance("13800000081", "500.00");
        Activity wallet = openRow(main, "我的钱包");
        assertEquals(MyWalletActivity.class, wallet.getClass());
        LoginTest.waitUntil(() -> "500.00".equals(text(wallet, R.id.yu_e)));

        LoginTest.tap(LoginTest.findText(wallet.getWindow().getDecorView(), "账单"));
        Activity bills = AppLauncher.follow(wallet);
        assertEquals(ATBillRecords.class, bills.getClass());
        // The top-up made by addBalance is expected in the bill list as a 系统充值 row of +500.00.
        LoginTest.waitUntil(() -> LoginTest.findText(bills.getWindow().getDecorView(), "系统充值") != null);
        assertNotNull(LoginTest.findText(bills.getWindow().getDecorView(), "+500.00"));
    }

    @Test
    public void aBoundCardIsListedUntilUnboundWithTheSmsCode() throws Exception {
        ActivityMain main = login("13800000082");
        realName(main, "13800000082", "110105198001010016");
        AddBankCardActivity cards = (AddBankCardActivity) openRow(main, "我的银行卡");
        LoginTest.click(cards.getWindow().getDecorView(), R.id.btnAdd);
        BankCardInfoActivity info = (BankCardInfoActivity) AppLauncher.follow(cards);

        // This number differs from CARD only in its last digit, so it fails the check digit that
        // CARD passes; the field shows it grouped by four, as 6222 0210 0012 3456 782.
        LoginTest.type(info.getWindow().getDecorView(), R.id.bank_card_number, "6222021000123456782");
        assertEquals("6222 0210 0012 3456 782", text(info, R.id.bank_card_number));
        LoginTest.click(info.getWindow().getDecorView(), R.id.queding);
        LoginTest.waitUntil(() -> LoginTest.findText(info.getWindow().getDecorView(), "请确认银行卡号是否正确") != null);
        // No screen was started, so a bad number stops on the info screen with the message.
        assertNull(shadowOf(info).peekNextStartedActivity());

        LoginTest.type(info.getWindow().getDecorView(), R.id.bank_card_number, CARD);
        LoginTest.click(info.getWindow().getDecorView(), R.id.queding);
        BindingBankCardActivity confirm = (BindingBankCardActivity) LoginTest.waitForScreen(info);
        // The bank name comes from CARD's BIN and the holder name from the real-name step, which
        // is why realName runs first.
        assertEquals("中国工商银行", text(confirm, R.id.bank_card_type));
        assertEquals("张三", text(confirm, R.id.bank_card_name));
        LoginTest.click(confirm.getWindow().getDecorView(), R.id.queding);
        LoginTest.waitUntil(confirm::isFinishing);
        // Each finished screen is handed back to the one that started it, innermost first, before
        // the card list is checked.
        ChatTest.returnResult(info, confirm);
        ChatTest.returnResult(cards, info);
        RecyclerView list = cards.findViewById(R.id.bank_card_list);
        LoginTest.waitUntil(() -> LoginTest.findText(cards.getWindow().getDecorView(), CARD) != null);

        // unbinding asks for the SMS code sent to the user's mobile; a wrong one keeps the card
        LoginTest.tap(list.findViewHolderForAdapterPosition(0).itemView);
        JieChuBanCardDialogActivity unbind = (JieChuBanCardDialogActivity) AppLauncher.follow(cards);
        ATPasswordInputDialog code = askCode(unbind);
        String sent = BackendServer.start().lastSmsCode("13800000082");
        // Picks a code that surely differs from the sent one: 111111 if the server sent 000000,
        // else 000000.
        LoginTest.type(code.getWindow().getDecorView(), R.id.passwordInput, sent.equals("000000") ? "111111" : "000000");
        ChatTest.returnResult(unbind, code);
        LoginTest.waitUntil(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));

        // Each attempt requests a new SMS, so the code is read from the server again rather than
        // reusing sent.
        code = askCode(unbind);
        LoginTest.type(code.getWindow().getDecorView(), R.id.passwordInput, BackendServer.start().lastSmsCode("13800000082"));
        ChatTest.returnResult(unbind, code);
        LoginTest.waitUntil(unbind::isFinishing);
        ChatTest.returnResult(cards, unbind);
        LoginTest.waitUntil(() -> list.getAdapter().getItemCount() == 0);
        // Checks the server side too: the user's bank list is empty after unbinding.
        assertEquals("[]", LabourSteps.call("GET", "v4/user/bank", "", main));
    }

    @Test
    public void withdrawTakesThePayPasswordAndAtMostTheBalance() throws Exception {
        ActivityMain main = login("13800000083");
        realName(main, "13800000083", "110105198001010024");
        // The card and the pay password are set straight through the API; sendsmscode must come
        // before setpaypasswrd, which takes the latest code sent to this mobile.
        LabourSteps.call("POST", "v4/user/bank", "card_number=" + CARD, main);
        LabourSteps.call("POST", "v4/sendsmscode", "mobile=13800000083", main);
        LabourSteps.call("POST", "v4/user/setpaypasswrd", "password=123456&smscode="
                + BackendServer.start().lastSmsCode("13800000083"), main);
        BackendServer.start().addBalance("13800000083", "500.00");

        MyWalletActivity wallet = (MyWalletActivity) openRow(main, "我的钱包");
        LoginTest.click(wallet.getWindow().getDecorView(), R.id.ti_xian);
        CashActivity cash = (CashActivity) AppLauncher.follow(wallet);
        LoginTest.click(cash.getWindow().getDecorView(), R.id.cash_linearlayout);
        AddBankCardActivity picker = (AddBankCardActivity) AppLauncher.follow(cash);
        RecyclerView list = picker.findViewById(R.id.bank_card_list);
        LoginTest.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // Runs pending main-looper work so the single row is laid out before its holder at
        // position 0 is fetched, which would otherwise be null.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        LoginTest.tap(list.findViewHolderForAdapterPosition(0).itemView);
        ChatTest.returnResult(cash, picker);
        assertEquals("中国工商银行", text(cash, R.id.cash_bankcard));

        // With 500.00 on the balance, 600 is refused as over the balance, 100 with a wrong
        // password is refused, and 100 with 123456 goes through.
        withdraw(cash, "600", "123456");
        LoginTest.waitUntil(() -> LoginTest.findText(cash.getWindow().getDecorView(), "余额不足") != null);
        withdraw(cash, "100", "654321");
        LoginTest.waitUntil(() -> LoginTest.findText(cash.getWindow().getDecorView(), "支付密码错误") != null);
        withdraw(cash, "100", "123456");
        LoginTest.waitUntil(() -> LoginTest.findText(cash.getWindow().getDecorView(), "提现申请已提交") != null);
        // A submitted withdrawal clears the amount field.
        assertEquals("", text(cash, R.id.jin_e));

        LoginTest.tap(LoginTest.findText(cash.getWindow().getDecorView(), "提现记录"));
        WithdrawalsRecord records = (WithdrawalsRecord) AppLauncher.follow(cash);
        RecyclerView rows = records.findViewById(R.id.listView);
        LoginTest.waitUntil(() -> LoginTest.findText(rows, "- 100.00") != null);
        LoginTest.tap(rows.findViewHolderForAdapterPosition(0).itemView);
        DetailsPresentation detail = (DetailsPresentation) AppLauncher.follow(records);
        LoginTest.waitUntil(() -> "100.00元".equals(text(detail, R.id.withdrawal_amount)));
        assertEquals("打款中", text(detail, R.id.check_status));
        // The card shows as the bank name with the last four digits of CARD, 6781.
        assertEquals("中国工商银行(6781)", text(detail, R.id.card_number));

        cash.finish();
        ChatTest.returnResult(wallet, cash);
        // The refused attempts took nothing, so the balance shown after returning is 500.00 -
        // 100.00 = 400.00.
        LoginTest.waitUntil(() -> "400.00".equals(text(wallet, R.id.yu_e)));
    }

    private static ActivityMain login(String mobile) {
        return (ActivityMain) LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), mobile);
    }

    private static Activity openRow(ActivityMain main, String row) {
        // The 我的 tab is found by the index of its title, not by a fixed position.
        main.selectTab(main.tabTitles.indexOf("我的"));
        MineTest.tapRow(main, row);
        return AppLauncher.follow(main);
    }

    /** Types the amount, taps withdraw and enters the pay password in the sheet that opens. */
    private static void withdraw(CashActivity cash, String amount, String password) {
        LoginTest.type(cash.getWindow().getDecorView(), R.id.jin_e, amount);
        LoginTest.click(cash.getWindow().getDecorView(), R.id.tixian);
        ATPasswordInputDialog sheet = (ATPasswordInputDialog) AppLauncher.follow(cash);
        LoginTest.type(sheet.getWindow().getDecorView(), R.id.passwordInput, password);
        ChatTest.returnResult(cash, sheet);
    }

    /** Taps unbind and follows to the code sheet once the SMS is sent. */
    private static ATPasswordInputDialog askCode(JieChuBanCardDialogActivity unbind) {
        LoginTest.click(unbind.getWindow().getDecorView(), R.id.jiechu);
        return (ATPasswordInputDialog) LoginTest.waitForScreen((FragmentActivity) unbind);
    }

    /** Real-name verification of the logged-in user, straight to the server. */
    private static void realName(Activity main, String mobile, String idCard) throws Exception {
        LabourSteps.call("POST", "v4/sendsmscode", "mobile=" + mobile, main);
        // The name is URL-encoded since it goes in a form body; the code sent just above is passed
        // along with the ID number.
        LabourSteps.call("POST", "api/app/user/setidcard", "truename=" + URLEncoder.encode("张三", "UTF-8")
                + "&idcard=" + idCard + "&smscode=" + BackendServer.start().lastSmsCode(mobile), main);
        // the app's copy of the user is refreshed as its screens do on start
        app.logic.UserLogic.getInstance(main).requestUserInfo();
        // Waits until the user info saved by SpUtils carries the verified name before going on.
        LoginTest.waitUntil(() -> "张三".equals(SpUtils.getUserInfo(main).getTruename()));
    }

    private static String text(Activity screen, int id) {
        // Assumes the view with this id is a TextView; the cast throws otherwise.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
