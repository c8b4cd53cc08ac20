package com.selraria.nongxin.cn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selraria.nongxin.cn.base.ui.ATPayMoney;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.ALabordChoose;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer.AEmployerActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer.ATChooseNeedPosition;
import com.selraria.nongxin.cn.ui.activity.ActivityLogin;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/** Steps the labour tests share: entering the labour area in a role, publishing, paying, lists. */
final class LabourSteps {

    private LabourSteps() {
    }

    /** Logs in as mobile and opens the labour area from the home tab, choosing role 1 (employer) or 2 (worker). */
    static Activity enter(String mobile, int role) {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), mobile);
        LoginTest.click(main.getWindow().getDecorView(), R.id.zhaohuobanview);
        Activity choose = AppLauncher.follow(main);
        assertEquals(ALabordChoose.class, choose.getClass());
        LoginTest.click(choose.getWindow().getDecorView(), role == 1 ? R.id.chooseCompany : R.id.chooseSeeker);
        return AppLauncher.follow(choose);
    }

    /** Shows tab i (0 map, 1 labour, 2 publish, 3 attendance, 4 mine) of the labour home and returns its view. */
    static View tab(Activity home, int i) {
        com.selraria.nongxin.cn.labour.activity.ui.views.BottomBarPublic bar = home.findViewById(R.id.bottom_bar_public);
        LoginTest.waitUntil(() -> bar.tabs.size() == 5);
        LoginTest.tap(bar.tabs.get(i));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (home instanceof AEmployerActivity ? AEmployerActivity.fragments
                : com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.AMechanicActivity.fragments)[i].getView();
    }

    /** Picks the date in the date dialog that tapping view id of root opens. */
    static void pickDate(View root, int id, LocalDate date) {
        LoginTest.click(root, id);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        LoginTest.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** In the position picker that tapping id of root opens, picks top/second/third and returns to from. */
    static void pickPosition(Activity from, View root, int id, int top, int second, int third) {
        LoginTest.click(root, id);
        ATChooseNeedPosition picker = (ATChooseNeedPosition) AppLauncher.follow(from);
        LoginTest.waitUntil(() -> picker.topAdapter.getData().size() == 3);
        clickRow(picker.listView, top);
        // The drawer of the second and third lists slides open as the screen draws its frames,
        // which the host does only when asked.
        android.graphics.Canvas frame = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888));
        LoginTest.waitUntil(() -> {
            picker.getWindow().getDecorView().draw(frame);
            return picker.drawerLayout.isDrawerOpen(picker.openView);
        });
        clickRow(picker.secondListView, second);
        clickRow(picker.thirdListView, third);
        LoginTest.waitUntil(picker::isFinishing);
        ChatTest.returnResult(from, picker);
    }

    /**
     * Taps the 申请 row of the mine tab, waits for rowText in the list screen it opens (of the
     * class listScreen), opens its first row (a detailScreen) and, once detailText shows, taps its
     * chat button (accepting), which finishes the detail.
     */
    static void acceptTheFirstOfTheReceivedList(Activity home, View mine, Class<? extends Activity> listScreen,
            String rowText, Class<? extends Activity> detailScreen, String detailText) {
        LoginTest.click(mine, R.id.layout_sq);
        Activity list = listScreen.cast(AppLauncher.follow(home));
        RecyclerView rows = list.findViewById(R.id.listView);
        LoginTest.waitUntil(() -> LoginTest.findText(rows, rowText) != null);
        clickRow(rows, 0);
        Activity detail = detailScreen.cast(AppLauncher.follow(list));
        View screen = detail.getWindow().getDecorView();
        LoginTest.waitUntil(() -> LoginTest.findText(screen, detailText) != null);
        LoginTest.click(screen, R.id.btn_chat);
        LoginTest.waitUntil(detail::isFinishing);
    }

    static void clickRow(RecyclerView list, int i) {
        LoginTest.waitUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.findViewHolderForAdapterPosition(i) != null;
        });
        LoginTest.tap(list.findViewHolderForAdapterPosition(i).itemView);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Pulls the list to refresh: the spinner shows and the layout's refresh listener runs. */
    static void pullDown(androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout) throws Exception {
        java.lang.reflect.Field listener = layout.getClass().getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Publishes an odd job (type odd) from the employer's publish tab; returns the payment screen it opens. */
    static ATPayMoney publishOdd(AEmployerActivity employer, String company, String content, String money) {
        View form = tab(employer, 2);
        LoginTest.type(form, R.id.ed_company_title, company);
        LoginTest.type(form, R.id.ed_company_number_card, "110105198001010024");
        pickPosition(employer, form, R.id.ll_position, 0, 0, 1);
        LoginTest.type(form, R.id.ed_company_phone, "13900000000");
        ((android.widget.TextView) form.findViewById(R.id.tv_company_address)).setText("东风村二组");
        pickDate(form, R.id.ll_time, LocalDate.now());
        pickDate(form, R.id.ll_time_end, LocalDate.now().plusDays(9));
        LoginTest.type(form, R.id.ed_company_money, money);
        LoginTest.type(form, R.id.ed_company_content, content);
        LoginTest.click(form, R.id.btn_publish);
        return (ATPayMoney) LoginTest.waitForScreen(employer);
    }

    /** The test pays the pay order of the publish with the balance, as the server's balance payment takes it. */
    static void payByBalance(Activity app, String mobile, String id, String amount) throws Exception {
        call("POST", "v4/sendsmscode", "mobile=" + mobile, app);
        call("POST", "v4/user/setpaypasswrd", "password=123456&smscode=" + BackendServer.start().lastSmsCode(mobile), app);
        BackendServer.start().addBalance(mobile, amount);
        call("POST", "v4/pay", "service=labour_employment&type=1&pay_method=0&pay_password=123456&id=" + id, app);
    }

    /** The pay orders' id of the last publish, from the payment screen's request. */
    static String orderId(ATPayMoney pay) {
        return pay.getIntent().getBundleExtra(ATPayMoney.EXTRA_HTTP_PARAM) == null ? null
                : pay.getIntent().getBundleExtra(ATPayMoney.EXTRA_HTTP_PARAM).getString("id");
    }

    static String call(String method, String path, String form, Activity app) throws Exception {
        HttpResponse<String> reply = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                        URI.create(BackendServer.start().url() + path))
                .header("Authorization", "Bearer " + SpUtils.getString(app, "access_token", ""))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .method(method, HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(reply.body(), 200, reply.statusCode());
        return reply.body();
    }

    /** Logs mobile in through the server's API (another user than the app's); returns its access token. */
    static String apiLogin(String mobile) throws Exception {
        api(null, "POST", "v4/sendsmscode", "mobile=" + mobile);
        String reply = api(null, "POST", "v4/login", "mobile=" + mobile + "&smscode=" + BackendServer.start().lastSmsCode(mobile));
        return new com.google.gson.JsonParser().parse(reply).getAsJsonObject().get("token").getAsString();
    }

    /** A call with token (none if null) to the server; returns the body of a 200 reply. */
    static String api(String token, String method, String path, String form) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(BackendServer.start().url() + path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .method(method, HttpRequest.BodyPublishers.ofString(form));
        if (token != null) {
            b.header("Authorization", "Bearer " + token);
        }
        HttpResponse<String> reply = HttpClient.newHttpClient().send(b.build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(reply.body(), 200, reply.statusCode());
        return reply.body();
    }

    /** An employer (by the API) publishes and pays an odd job of the position 木工; returns its id. */
    static String publishedOdd(String employer, String company, String content) throws Exception {
        return published(employer, company, content, "1");
    }

    /** An employer (by the API) publishes and pays an odd job (type 1) or labour service (type 2); returns its id. */
    static String published(String employer, String company, String content, String type) throws Exception {
        return published(employer, company, content, type, "position_id=112");
    }

    /** As published, with the position and any further form fields of fields (position_id=...&lat=...). */
    static String published(String employer, String company, String content, String type, String fields) throws Exception {
        String token = apiLogin(employer);
        String reply = api(token, "POST", "api/app/labour/createEmployment", "type=" + type + "&is_company=1&company_name=" + company
                + "&contacts=王老板&mobile=" + employer + "&content=" + content + "&address=东风村&" + fields
                + "&need_number=1&all_money=300&start_time=" + LocalDate.now() + "&end_time=" + LocalDate.now().plusDays(5));
        String id = new com.google.gson.JsonParser().parse(reply).getAsJsonObject().get("id").getAsString();
        api(token, "POST", "v4/sendsmscode", "mobile=" + employer);
        api(token, "POST", "v4/user/setpaypasswrd", "password=123456&smscode=" + BackendServer.start().lastSmsCode(employer));
        BackendServer.start().addBalance(employer, "300");
        api(token, "POST", "v4/pay", "service=labour_employment&type=" + type + "&pay_method=0&pay_password=123456&id=" + id);
        return id;
    }

    /** A worker (by the API) publishes an odd-job resume. */
    static void resume(String token, String name) throws Exception {
        api(token, "POST", "api/app/labour/resume", "type=1&title=" + name + "的简历&name=" + name
                + "&mobile=13700000000&seniority=5&education=2&skill=砌墙&position_id=111&address=东风村&expectation=200元/天&content=能吃苦");
    }

    /** The server's id of the user the app is logged in as. */
    static String myId(Activity app) throws Exception {
        return new com.google.gson.JsonParser().parse(api(token(app), "GET", "v4/user", "")).getAsJsonObject()
                .get("id").getAsString();
    }

    static String token(Activity app) {
        return SpUtils.getString(app, "access_token", "");
    }

    /** The employer (by the API) invites the worker to the odd job; returns the invitation's id as the worker's list has it. */
    static void invite(String employer, String jobId, String workerId) throws Exception {
        api(apiLogin(employer), "POST", "api/app/labour/inviteUser", "user_id=" + workerId + "&temporaryId=" + jobId);
    }

    /** Picks the time in the time dialog that tapping view id of root opens. */
    static void pickTime(View root, int id, int hour, int minute) {
        LoginTest.click(root, id);
        android.app.TimePickerDialog dialog = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        LoginTest.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static List<Map<String, Object>> orders(String mobile) {
        return BackendServer.start().payOrders(mobile);
    }

    static Dialog lastDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
