/*
 * Robolectric tests of the country tour shop, reached from the home screen's shortcut and driven
 * through real views against a local BackendServer, whose TourArea holds stores, goods, orders and
 * coupons. Each test logs in with its own mobile number, so orders(mobile).get(0) is that test's
 * only order. The helpers build on each other. openTour logs in and opens the shop, and openStore
 * and order place an order through the goods page's JavaScript bridge. paidOrder adds a balance
 * and pays through the API, so a test can start from a paid order.
 */
package com.selraria.nongxin.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selraria.nongxin.cn.ui.activity.ATAMapActivity;
import com.selraria.nongxin.cn.ui.activity.ActivityLogin;
import com.selraria.nongxin.cn.ui.activity.ActivityMain;
import com.selraria.nongxin.cn.ui.activity.countrytour.ACountryTour;
import com.selraria.nongxin.cn.ui.activity.countrytour.ACountryTourCate;
import com.selraria.nongxin.cn.ui.activity.countrytour.ACountryTourOrder;
import com.selraria.nongxin.cn.ui.activity.countrytour.AcountryShopOpenProcess;
import android.widget.RatingBar;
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
        // openTour logs in afresh and follows the home shortcut, so the list below loads from the
        // server for the default city.
        ACountryTour tour = openTour("13800001701");
        RecyclerView list = tour.findViewById(R.id.listView);
        // The store list fills after a server reply, so waitUntil polls until the row appears
        // instead of asserting at once.
        LoginTest.waitUntil(() -> LoginTest.findText(list, "黄河农家乐") != null);
        assertNotNull(LoginTest.findText(list, "山居民宿"));
        // a store of another city isn't listed
        assertNull(LoginTest.findText(list, "太行人家"));
        // The city button starts on 郑州市, which is why 太行人家 is absent while 黄河农家乐 and 山居民宿 are
        // listed.
        assertEquals("郑州市", ((TextView) tour.findViewById(R.id.xcy_btn_choose_city)).getText().toString());

        // The hotel category button opens a screen with only that category's stores, so the farm
        // restaurant must be missing there.
        LoginTest.click(tour.getWindow().getDecorView(), R.id.ll_xcy_hotel);
        Activity hotels = AppLauncher.follow(tour);
        LoginTest.waitUntil(() -> LoginTest.findText(hotels.getWindow().getDecorView(), "山居民宿") != null);
        assertNull(LoginTest.findText(hotels.getWindow().getDecorView(), "黄河农家乐"));
        // findText matches part of a text, so the price label is found by its trailing 起 and then
        // compared in full.
        assertEquals("¥199.00起", LoginTest.findText(hotels.getWindow().getDecorView(), "起").getText().toString());
    }

    @Test
    public void searchFindsAStoreByName() {
        ACountryTour tour = openTour("13800001702");
        // The search box on the shop home is only an entry point; tapping it opens a separate
        // search screen, where the typing happens.
        LoginTest.click(tour.getWindow().getDecorView(), R.id.inputname);
        Activity search = AppLauncher.follow(tour);
        View screen = search.getWindow().getDecorView();
        // Typing runs the search with no submit tap, and the partial name 民宿 must match 山居民宿 but
        // not 黄河农家乐.
        LoginTest.type(screen, R.id.inputView, "民宿");
        LoginTest.waitUntil(() -> LoginTest.findText(screen.findViewById(R.id.listView), "山居民宿") != null);
        assertNull(LoginTest.findText(screen.findViewById(R.id.listView), "黄河农家乐"));

        // A query with no match must empty the list, so the wait is for the earlier row to
        // disappear.
        LoginTest.type(screen, R.id.inputView, "没有这家");
        LoginTest.waitUntil(() -> LoginTest.findText(screen.findViewById(R.id.listView), "山居民宿") == null);
    }

    @Test
    public void anOrderPaidByAlipayStaysUnpaidAndIsCancelledFromMyOrders() {
        ACountryTour tour = openTour("13800001703");
        ACountryTourCate page = openStore(tour, "黄河农家乐");
        // Quantity 2 at the dish's price of 128.00 (the quantity-1 order below shows 128.00) gives
        // the 256.00 asserted on the pay order.
        order(page, "张三", "2");
        PayTourDialog pay = (PayTourDialog) ShadowDialog.getLatestDialog();
        // The Alipay row selects the method and the pay button sends it; the server records a pay
        // order, but no payment completes, so it stays unpaid.
        LoginTest.click(pay.getWindow().getDecorView(), R.id.alilayout);
        LoginTest.click(pay.getWindow().getDecorView(), R.id.btnPay);
        // The pay order is created after a server round trip, hence the polling before its fields
        // are read.
        LoginTest.waitUntil(() -> BackendServer.start().payOrders("13800001703").size() == 1);
        assertEquals("rural_tourism", BackendServer.start().payOrders("13800001703").get(0).get("service"));
        assertEquals("256.00", BackendServer.start().payOrders("13800001703").get(0).get("amount"));
        assertEquals("unpaid", BackendServer.start().payOrders("13800001703").get(0).get("status"));
        // TourArea keeps its own order record apart from the server's pay order, and the test
        // expects status 1 there for the order that was never paid.
        Map<String, Object> order = TourArea.current().orders("13800001703").get(0);
        assertEquals(1, order.get("status"));
        assertEquals("柴火鸡", order.get("goods"));

        // Finishing the goods page brings the shop home back to the front, where btnPublish opens
        // my orders.
        page.finish();
        LoginTest.click(tour.getWindow().getDecorView(), R.id.btnPublish);
        Activity orders = AppLauncher.follow(tour);
        View screen = orders.getWindow().getDecorView();
        // The order row is found by its label of 订单号: plus the order number, and is tapped through
        // the label's parent view.
        LoginTest.waitUntil(() -> LoginTest.findText(screen, "订单号:" + order.get("order_no")) != null);
        LoginTest.tap(((View) LoginTest.findText(screen, "订单号:" + order.get("order_no")).getParent()));
        Activity detail = AppLauncher.follow(orders);
        View detailScreen = detail.getWindow().getDecorView();
        LoginTest.waitUntil(() -> LoginTest.findText(detailScreen, "柴火鸡") != null);
        LoginTest.click(detailScreen, R.id.cancle_order);
        // Cancelling asks for confirmation in a dialog, and the detail screen finishes only after
        // its confirm button.
        LoginTest.tap(LoginTest.exactText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认"));
        LoginTest.waitUntil(() -> detail.isFinishing());
        // 4 is the status the test expects in TourArea after an unpaid order is cancelled.
        assertEquals(4, TourArea.current().orders("13800001703").get(0).get("status"));
    }

    @Test
    public void anOrderWithoutANameIsRefusedOnThePage() {
        ACountryTour tour = openTour("13800001704");
        ACountryTourCate page = openStore(tour, "黄河农家乐");
        // The bridge is called directly with an empty first argument, the name; the page refuses
        // it before any request, so the toast is already there.
        page.new JsBridge(page).getOrderInfo("", "1", "", "13912345678", "", LocalDate.now().plusDays(1).toString(), "", "1");
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        // Two seconds of main-looper time let any posted request run, so an empty order list
        // proves none was sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, TourArea.current().orders("13800001704").size());
    }

    @Test
    public void aPaidOrderUsedAtTheStoreIsReviewedFromTheCompletedTab() throws Exception {
        // paidOrder leaves one order in status 2 and the shop home in front.
        ACountryTour tour = paidOrder("13800001705");
        String orderNo = (String) TourArea.current().orders("13800001705").get(0).get("order_no");
        // the store checks the order's code
        TourArea.current().useOrder(orderNo);

        // my orders opens on its first tab; pager page 2 is the completed tab, where the used
        // order waits for a review.
        ACountryTourOrder orders = myOrders(tour);
        orders.viewPager.setCurrentItem(2);
        View screen = orders.getWindow().getDecorView();
        // A pager page exists before it is shown, so the wait also checks isShown and the visible
        // button is the one tapped.
        LoginTest.waitUntil(() -> LoginTest.exactText(screen, "去评价") != null && LoginTest.exactText(screen, "去评价").isShown());
        assertNotNull(LoginTest.findText(screen, "待评价"));
        LoginTest.tap(LoginTest.exactText(screen, "去评价"));
        Activity evaluate = AppLauncher.follow(orders);
        View form = evaluate.getWindow().getDecorView();
        // no text: refused on the screen
        LoginTest.click(form, R.id.to_evaluate);
        assertEquals("请填写您的评价", ShadowToast.getTextOfLatestToast());
        // review stays 0 because the empty form never reached the server.
        assertEquals(0, TourArea.current().orders("13800001705").get(0).get("review"));

        ((RatingBar) evaluate.findViewById(R.id.ratingZhiliang)).setRating(4);
        // The quality bar was set to 4 directly on the widget; once text is typed the submit goes
        // through, and the 4 comes back as stars.
        LoginTest.type(form, R.id.et_description, "菜很地道");
        LoginTest.click(form, R.id.to_evaluate);
        LoginTest.waitUntil(() -> evaluate.isFinishing());
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> order = TourArea.current().orders("13800001705").get(0);
        assertEquals(1, order.get("review"));
        assertEquals(4, order.get("stars"));
        assertEquals("菜很地道", order.get("review_text"));
    }

    @Test
    public void aPaidOrderCancelledFromTheToUseTabIsRefunded() throws Exception {
        // Unlike in the review test, this order is never used at the store, so it sits on pager
        // page 1, the to-use tab, where it can still be cancelled.
        ACountryTour tour = paidOrder("13800001706");
        ACountryTourOrder orders = myOrders(tour);
        orders.viewPager.setCurrentItem(1);
        View screen = orders.getWindow().getDecorView();
        LoginTest.waitUntil(() -> LoginTest.exactText(screen, "取消订单") != null && LoginTest.exactText(screen, "取消订单").isShown());
        LoginTest.tap(LoginTest.exactText(screen, "取消订单"));
        LoginTest.tap(LoginTest.exactText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认"));
        // Cancelling a paid order gives status 5 rather than the 4 of an unpaid one, and the
        // screen reports the refund with a toast; both come after server replies, so both are
        // polled.
        LoginTest.waitUntil(() -> Integer.valueOf(5).equals(TourArea.current().orders("13800001706").get(0).get("status")));
        LoginTest.waitUntil(() -> "正在退款".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void myCouponsListTheUsersCoupons() {
        ACountryTour tour = openTour("13800001707");
        // The coupon is given on the server before my orders opens, so the coupon screen's first
        // load includes it; its row text is built from the 100.00 argument and the store name.
        TourArea.current().giveCoupon("13800001707", "山居民宿", "20.00", "100.00", LocalDate.now().plusDays(30));
        ACountryTourOrder orders = myOrders(tour);
        // On the my-orders screen iv_yhq_xcy opens the coupons, while the same id on the shop home
        // opens the map.
        LoginTest.click(orders.getWindow().getDecorView(), R.id.iv_yhq_xcy);
        Activity coupons = AppLauncher.follow(orders);
        LoginTest.waitUntil(() -> LoginTest.findText(coupons.getWindow().getDecorView(), "满100.00元可用(山居民宿)") != null);
    }

    @Test
    public void theOpenAShopProcessShowsTheServersPage() {
        ACountryTour tour = openTour("13800001708");
        LoginTest.click(tour.getWindow().getDecorView(), R.id.tv_open_way);
        Activity process = AppLauncher.follow(tour);
        assertEquals(AcountryShopOpenProcess.class, process.getClass());
        // The process screen is a WebView, and its last loaded URL must be the server's base URL
        // plus app/process/.
        assertEquals(BackendServer.start().url() + "app/process/", shadowOf(LoginTest.findView(process.getWindow().getDecorView(), android.webkit.WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void anUnpaidOrderPaidFromMyOrdersByWechatStaysUnpaid() {
        ACountryTour tour = openTour("13800001709");
        ACountryTourCate page = openStore(tour, "黄河农家乐");
        order(page, "张三", "1");
        // Dismissing the pay sheet leaves the order unpaid, so my orders lists it with a 去付款
        // button.
        ShadowDialog.getLatestDialog().dismiss();
        page.finish();
        ACountryTourOrder orders = myOrders(tour);
        View screen = orders.getWindow().getDecorView();
        LoginTest.waitUntil(() -> LoginTest.exactText(screen, "去付款") != null && LoginTest.exactText(screen, "去付款").isShown());
        LoginTest.tap(LoginTest.exactText(screen, "去付款"));
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The sheet reopened from my orders shows the order's own amount, which is quantity 1 at
        // 128.00.
        assertNotNull(LoginTest.findText(sheet, "¥128.00"));
        // On this sheet a tap on the WeChat row sends the payment by itself; there is no separate
        // pay button.
        LoginTest.click(sheet, R.id.weixinlayout);
        LoginTest.waitUntil(() -> BackendServer.start().payOrders("13800001709").size() == 1);
        assertEquals("unpaid", BackendServer.start().payOrders("13800001709").get(0).get("status"));
        assertEquals("128.00", BackendServer.start().payOrders("13800001709").get(0).get("amount"));
        assertEquals(1, TourArea.current().orders("13800001709").get(0).get("status"));
    }

    @Test
    public void aVillageMarkerOnTheMapOpensItsStore() {
        ACountryTour tour = openTour("13800007201");
        LoginTest.click(tour.getWindow().getDecorView(), R.id.iv_yhq_xcy);
        ATAMapActivity map = (ATAMapActivity) AppLauncher.follow(tour);
        // around the device's position the map's one village is the cloud row zz007
        LoginTest.waitUntil(() -> map.mapView.getChildCount() == 1);
        // The marker is the map view's only child, and tapping it fills and shows the detail
        // panel.
        LoginTest.tap(map.mapView.getChildAt(0));
        LoginTest.waitUntil(() -> map.findViewById(R.id.detaillayout).isShown());
        assertEquals("须水生态农庄", ((TextView) map.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("¥68.00起", ((TextView) map.findViewById(R.id.tv_price)).getText().toString());
        LoginTest.tap(map.findViewById(R.id.detaillayout));
        // Tapping the panel opens the store page, which carries the marker's store id.
        ACountryTourCate store = (ACountryTourCate) AppLauncher.follow(map);
        assertEquals(3002, store.tourId);
    }

    @Test
    public void xinxiangChosenInTheCityPickerListsItsStores() {
        ACountryTour tour = openTour("13800007202");
        RecyclerView list = tour.findViewById(R.id.listView);
        LoginTest.waitUntil(() -> LoginTest.findText(list, "黄河农家乐") != null);
        LoginTest.click(tour.getWindow().getDecorView(), R.id.xcy_btn_choose_city);
        // The intent is peeked before follow consumes it, because giveBack needs the original
        // request to route the result back to the shop home.
        Intent opened = shadowOf(tour).peekNextStartedActivityForResult().intent;
        Activity provinces = AppLauncher.follow(tour);
        // Each picker level is a screen started for a result: the province pick opens the city
        // screen, and the results travel back from city to province to shop home.
        Intent cityIntent = MapTest.pick(provinces, "河南省");
        Activity cities = AppLauncher.follow(provinces);
        MapTest.pick(cities, "新乡市");
        MapTest.giveBack(provinces, cityIntent, cities);
        MapTest.giveBack(tour, opened, provinces);
        assertEquals("新乡市", ((TextView) tour.findViewById(R.id.xcy_btn_choose_city)).getText().toString());
        // Once the city comes back, the list reloads for the new city and shows its own store and
        // none from the earlier city.
        LoginTest.waitUntil(() -> LoginTest.findText(list, "太行人家") != null);
        assertNull(LoginTest.findText(list, "黄河农家乐"));
        // Xinxiang has no banners: a tap on the picture still shown opens nothing
        LoginTest.tap(((android.view.ViewGroup) tour.banner.getChildAt(0)).getChildAt(0));
        assertNull(shadowOf(tour).getNextStartedActivity());
    }

    /** An order placed on the goods page and paid by the test's own balance payment (the app offers none). */
    static ACountryTour paidOrder(String mobile) throws Exception {
        ACountryTour tour = openTour(mobile);
        // The 500.00 balance, less one dish at 128.00, leaves the 372.00 asserted below.
        BackendServer.start().addBalance(mobile, "500.00");
        // A pay password is set first so that the pay call below can use it.
        HealthTest.payPassword(tour, mobile, "246810");
        ACountryTourCate page = openStore(tour, "黄河农家乐");
        order(page, "张三", "1");
        // The app's pay sheet is dismissed unused, and payment goes straight to the pay API with
        // the test's method and password.
        ShadowDialog.getLatestDialog().dismiss();
        String orderNo = (String) TourArea.current().orders(mobile).get(0).get("order_no");
        HealthTest.call(tour, "api/app/pay", "trade_no=" + orderNo + "&service=rural_tourism&pay_method=0&pay_password=246810");
        // Status 2 is the state that the used-order and refund tests start from.
        assertEquals(2, TourArea.current().orders(mobile).get(0).get("status"));
        assertEquals("372.00", BackendServer.start().balanceOf(mobile));
        // Finishing the goods page returns the shop home to the front for the caller.
        page.finish();
        return tour;
    }

    static ACountryTourOrder myOrders(ACountryTour tour) {
        // btnPublish on the shop home opens my orders, and follow builds the screen it started.
        LoginTest.click(tour.getWindow().getDecorView(), R.id.btnPublish);
        return (ACountryTourOrder) AppLauncher.follow(tour);
    }

    static ACountryTourCate openStore(ACountryTour tour, String name) {
        // HealthTest.tap opens the screen behind the row with that text; from the shop home list
        // this is the store's goods page.
        return (ACountryTourCate) HealthTest.tap(tour, name);
    }

    /** What the goods page's script does on "submit": hands the form to the app's bridge. */
    static void order(ACountryTourCate page, String name, String quantity) {
        // The name and the quantity come first, then a contact mobile, tomorrow's date and, last,
        // the goods id of 柴火鸡 as TourArea knows it.
        page.new JsBridge(page).getOrderInfo(name, quantity, "", "13912345678", "",
                LocalDate.now().plusDays(1).toString(), "", String.valueOf(TourArea.current().goodsId("柴火鸡")));
        // The pay sheet appearing shows that the order was accepted and stored; callers read the
        // order only after this returns.
        LoginTest.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PayTourDialog);
    }

    static ACountryTour openTour(String mobile) {
        // Every call starts the app and logs in again, so each test begins from the home screen.
        ActivityMain main = (ActivityMain) LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), mobile);
        // xcyview is the home screen's shortcut into the shop.
        LoginTest.click(main.getWindow().getDecorView(), R.id.xcyview);
        return (ACountryTour) AppLauncher.follow(main);
    }
}
