package com.selraria.nongxin.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selraria.nongxin.cn.ui.activity.ActivityLogin;
import com.selraria.nongxin.cn.ui.activity.ActivityMain;
import com.selraria.nongxin.cn.ui.activity.countrytour.ACountryTour;
import com.selraria.nongxin.cn.ui.activity.countrytour.ACountryTourCate;
import com.selraria.nongxin.cn.ui.widget.dialog.PayTourDialog;

import android.os.Looper;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import server.TourArea;

/**
 * The country tour shop from the home tab's shortcut: stores of the city, a category, a search,
 * an order placed from the goods page and paid (unpaid: the app takes no balance here), my orders,
 * cancelling and reviewing, coupons.
 */
@RunWith(RobolectricTestRunner.class)
public class TourTest {

    @Test
    public void homeShowsTheCitysStoresAndACategoryOnlyItsOwn() {
        ACountryTour tour = openTour("13800001701");
        RecyclerView list = tour.findViewById(R.id.listView);
        LoginTest.waitUntil(() -> LoginTest.findText(list, "黄河农家乐") != null);
        assertNotNull(LoginTest.findText(list, "山居民宿"));
        // a store of another city isn't listed
        assertNull(LoginTest.findText(list, "太行人家"));
        assertEquals("郑州市", ((TextView) tour.findViewById(R.id.xcy_btn_choose_city)).getText().toString());

        LoginTest.click(tour.getWindow().getDecorView(), R.id.ll_xcy_hotel);
        Activity hotels = AppLauncher.follow(tour);
        LoginTest.waitUntil(() -> LoginTest.findText(hotels.getWindow().getDecorView(), "山居民宿") != null);
        assertNull(LoginTest.findText(hotels.getWindow().getDecorView(), "黄河农家乐"));
        assertEquals("¥199.00起", LoginTest.findText(hotels.getWindow().getDecorView(), "起").getText().toString());
    }

    @Test
    public void searchFindsAStoreByName() {
        ACountryTour tour = openTour("13800001702");
        LoginTest.click(tour.getWindow().getDecorView(), R.id.inputname);
        Activity search = AppLauncher.follow(tour);
        View screen = search.getWindow().getDecorView();
        LoginTest.type(screen, R.id.inputView, "民宿");
        LoginTest.waitUntil(() -> LoginTest.findText(screen.findViewById(R.id.listView), "山居民宿") != null);
        assertNull(LoginTest.findText(screen.findViewById(R.id.listView), "黄河农家乐"));

        LoginTest.type(screen, R.id.inputView, "没有这家");
        LoginTest.waitUntil(() -> LoginTest.findText(screen.findViewById(R.id.listView), "山居民宿") == null);
    }

    @Test
    public void anOrderPaidByAlipayStaysUnpaidAndIsCancelledFromMyOrders() {
        ACountryTour tour = openTour("13800001703");
        ACountryTourCate page = openStore(tour, "黄河农家乐");
        order(page, "张三", "2");
        PayTourDialog pay = (PayTourDialog) ShadowDialog.getLatestDialog();
        LoginTest.click(pay.getWindow().getDecorView(), R.id.alilayout);
        LoginTest.click(pay.getWindow().getDecorView(), R.id.btnPay);
        LoginTest.waitUntil(() -> BackendServer.start().payOrders("13800001703").size() == 1);
        assertEquals("rural_tourism", BackendServer.start().payOrders("13800001703").get(0).get("service"));
        assertEquals("256.00", BackendServer.start().payOrders("13800001703").get(0).get("amount"));
        assertEquals("unpaid", BackendServer.start().payOrders("13800001703").get(0).get("status"));
        Map<String, Object> order = TourArea.current().orders("13800001703").get(0);
        assertEquals(1, order.get("status"));
        assertEquals("柴火鸡", order.get("goods"));

        page.finish();
        LoginTest.click(tour.getWindow().getDecorView(), R.id.btnPublish);
        Activity orders = AppLauncher.follow(tour);
        View screen = orders.getWindow().getDecorView();
        LoginTest.waitUntil(() -> LoginTest.findText(screen, "订单号:" + order.get("order_no")) != null);
        ((View) LoginTest.findText(screen, "订单号:" + order.get("order_no")).getParent()).performClick();
        Activity detail = AppLauncher.follow(orders);
        View detailScreen = detail.getWindow().getDecorView();
        LoginTest.waitUntil(() -> LoginTest.findText(detailScreen, "柴火鸡") != null);
        LoginTest.click(detailScreen, R.id.cancle_order);
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
        LoginTest.waitUntil(() -> detail.isFinishing());
        assertEquals(4, TourArea.current().orders("13800001703").get(0).get("status"));
    }

    @Test
    public void anOrderWithoutANameIsRefusedOnThePage() {
        ACountryTour tour = openTour("13800001704");
        ACountryTourCate page = openStore(tour, "黄河农家乐");
        page.new JsBridge(page).getOrderInfo("", "1", "", "13912345678", "", LocalDate.now().plusDays(1).toString(), "", "1");
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, TourArea.current().orders("13800001704").size());
    }

    static ACountryTourCate openStore(ACountryTour tour, String name) {
        RecyclerView list = tour.findViewById(R.id.listView);
        LoginTest.waitUntil(() -> LoginTest.findText(list, name) != null);
        View row = LoginTest.findText(list, name);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.performClick();
        return (ACountryTourCate) AppLauncher.follow(tour);
    }

    /** What the goods page's script does on "submit": hands the form to the app's bridge. */
    static void order(ACountryTourCate page, String name, String quantity) {
        page.new JsBridge(page).getOrderInfo(name, quantity, "", "13912345678", "",
                LocalDate.now().plusDays(1).toString(), "", String.valueOf(TourArea.current().goodsId("柴火鸡")));
        LoginTest.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PayTourDialog);
    }

    static ACountryTour openTour(String mobile) {
        ActivityMain main = (ActivityMain) LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), mobile);
        LoginTest.click(main.getWindow().getDecorView(), R.id.xcyview);
        return (ACountryTour) AppLauncher.follow(main);
    }

    /** The view whose whole text is text. */
    static TextView button(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = button(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void dump(View v, String indent) {
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text + (v.getVisibility() != View.VISIBLE ? " (hidden)" : ""));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
