package com.selraria.nongxin.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import com.selraria.nongxin.cn.base.ui.ATPayMoney;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.membership.ui.activity.ATBuyVipPersonal;
import com.selraria.nongxin.cn.membership.ui.activity.ATChooseVipType;
import com.selraria.nongxin.cn.ui.activity.ActivityMain;

import java.net.URLEncoder;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;
import server.HealthArea;

/**
 * Membership (VIP): the choice opened as the discover tab opens it (ATChooseVipType.start; the
 * tab joins with another issue), the personal membership bought through the payment screen, which
 * answers unpaid here, so the membership stays off.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {

    @Test
    public void personalMembershipBoughtByAlipayStaysUnpaidAndOff() throws Exception {
        ActivityMain main = HealthTest.login("13800001811");
        realName(main, "13800001811");
        ATPayMoney pay = buyPersonal(main, "INV001");
        LoginTest.click(pay.getWindow().getDecorView(), R.id.layoutAli);
        LoginTest.click(pay.getWindow().getDecorView(), R.id.btnpay);

        LoginTest.waitUntil(() -> BackendServer.start().payOrders("13800001811").size() == 1
                && !ShadowDialog.getLatestDialog().isShowing());
        Map<String, Object> order = BackendServer.start().payOrders("13800001811").get(0);
        assertEquals("job_vip", order.get("service"));
        assertEquals("99.00", order.get("amount"));
        assertEquals("unpaid", order.get("status"));
        assertFalse(pay.isFinishing());
        assertNull(HealthArea.current().vipLevel("13800001811"));
        // the member's own data stays closed
        assertEquals(422, HealthTest.status(main, "v4/job/vip"));
    }

    static ATPayMoney buyPersonal(ActivityMain main, String code) {
        ATChooseVipType.start(main);
        Activity choose = AppLauncher.follow(main);
        LoginTest.click(choose.getWindow().getDecorView(), R.id.btnPersonal);
        ATBuyVipPersonal buy = (ATBuyVipPersonal) AppLauncher.follow(choose);
        View screen = buy.getWindow().getDecorView();
        LoginTest.type(screen, R.id.inputCode, code);
        LoginTest.click(screen, R.id.btnBuy);
        return (ATPayMoney) AppLauncher.follow(buy);
    }

    /** Real-name verification, which the personal membership asks for first. */
    static void realName(Activity main, String mobile) throws Exception {
        HealthTest.call(main, "v4/sendsmscode", "mobile=" + mobile);
        HealthTest.call(main, "api/app/user/setidcard", "truename=" + URLEncoder.encode("张三", "UTF-8")
                + "&idcard=44030619850707431X&smscode=" + BackendServer.start().lastSmsCode(mobile));
        app.logic.UserLogic.getInstance(main).clearCache();
        LoginTest.waitUntil(() -> SpUtils.getUserInfo(main).authentication());
    }
}
