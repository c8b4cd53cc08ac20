/*
 * Drives the employer side of the labour area in Robolectric. LabourSteps.enter logs in with a
 * phone number and opens the area with the employer role (1), and jobs come either from the
 * publish form or straight from LabourSteps' API helpers. The tests then walk the employer's tabs,
 * list screens and popups. Payments and refunds are checked through
 * BackendServer.start().balanceOf, and a finished detail screen's result is handed back to its
 * list with ChatTest.returnResult before the list's new status is awaited. Popups are reached
 * through the application's latest PopupWindow.
 */
package com.selraria.nongxin.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selraria.nongxin.cn.base.ui.ATPayMoney;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer.AEmployerActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer.LabourMyReceiveApplyActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer.LabourPublishOddDetails;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer.LabourPublishOddPersonDetails;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.BlacklistActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer.MyPublishOddListActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer.MyReceiveApplyListActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer.MapMyPublishOddListActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer.MechanicDetailsActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer.ResumeListActivity;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The employer's side of the labour area: the role chosen and remembered, an odd job published
 * and paid, the published list and detail, applications agreed or ignored, a cancellation.
 */
@RunWith(RobolectricTestRunner.class)
public class LabourEmployerTest {

    @Test
    public void aPublishedOddJobIsPaidAndShowsInMyList() throws Exception {
        AEmployerActivity employer = (AEmployerActivity) LabourSteps.enter("13800000201", 1);
        // publishOdd fills and sends the form and returns the payment screen; the amount is shown
        // with two decimals, so "800" becomes "800.00".
        ATPayMoney pay = LabourSteps.publishOdd(employer, "东风农场", "帮忙收玉米", "800");
        assertEquals("800.00", String.valueOf(((android.widget.TextView) pay.findViewById(R.id.tvmoney)).getText()));
        // The order id is read from the payment screen and paid from the balance, which makes the
        // job live.
        LabourSteps.payByBalance(pay, "13800000201", LabourSteps.orderId(pay), "800");

        View mine = LabourSteps.tab(employer, 4);
        LoginTest.click(mine, R.id.layout_introduce);
        MyPublishOddListActivity list = (MyPublishOddListActivity) AppLauncher.follow(employer);
        // Exactly one job is expected, as this user published only the one above.
        LoginTest.waitUntil(() -> list.adapter.getData().size() == 1);
        // The position "木工" is not among the arguments here; it is the one LabourSteps.publishOdd
        // chooses.
        assertEquals("木工", list.adapter.getItem(0).getPosition_name());
        RecyclerView rows = list.findViewById(R.id.listView);
        LoginTest.waitUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);
        // A paid job that no one has taken yet shows "可邀请".
        assertNotNull(LoginTest.findText(rows.findViewHolderForAdapterPosition(0).itemView, "可邀请"));
    }

    @Test
    public void publishingWithoutACompanyNameOrIdCardIsRefusedOnTheForm() {
        AEmployerActivity employer = (AEmployerActivity) LabourSteps.enter("13800000202", 1);
        View form = LabourSteps.tab(employer, 2);
        LoginTest.type(form, R.id.ed_company_money, "500");
        LoginTest.type(form, R.id.ed_company_content, "修水渠");
        // Nothing else is filled in, so the form stops at its first check, the company name.
        LoginTest.click(form, R.id.btn_publish);
        assertNotNull(LoginTest.findText(employer.getWindow().getDecorView(), "公司名称不能为空"));
        // The user has no ID card number on record: the field stays empty and is asked for.
        assertEquals("", ((TextView) form.findViewById(R.id.ed_company_number_card)).getText().toString());
        LoginTest.type(form, R.id.ed_company_title, "清河农场");
        LoginTest.click(form, R.id.btn_publish);
        // With the name given, the next check is the ID card, whose field was left empty.
        assertNotNull(LoginTest.findText(employer.getWindow().getDecorView(), "身份证不能为空"));
        // No screen was started, so neither failed attempt reached payment.
        assertNull(shadowOf(employer).peekNextStartedActivity());
    }

    @Test
    public void aWorkersApplicationIsAgreedAndTheJobStarts() throws Exception {
        AEmployerActivity employer = (AEmployerActivity) LabourSteps.enter("13800000203", 1);
        // publishedOdd returns the id of a job that is already paid for; the worker applies to it
        // through the API.
        String job = LabourSteps.publishedOdd("13800000203", "红星合作社", "育苗");
        // apiLogin returns the worker's token, and the worker's resume name is what shows in the
        // employer's list of applications.
        String worker = LabourSteps.apiLogin("13800000204");
        LabourSteps.resume(worker, "孙八");
        LabourSteps.api(worker, "GET", "api/app/labour/enrollTemporary/" + job, "");

        View mine = LabourSteps.tab(employer, 4);
        // The application is agreed through the screens; "能吃苦" is text the application screen must
        // show.
        LabourSteps.acceptTheFirstOfTheReceivedList(employer, mine, MyReceiveApplyListActivity.class, "孙八",
                LabourMyReceiveApplyActivity.class, "能吃苦");

        LoginTest.click(mine, R.id.layout_introduce);
        MyPublishOddListActivity list = (MyPublishOddListActivity) AppLauncher.follow(employer);
        RecyclerView jobs = list.findViewById(R.id.listView);
        // Agreeing starts the job, and the employer's job list shows "已开工".
        LoginTest.waitUntil(() -> LoginTest.findText(jobs, "已开工") != null);
    }

    @Test
    public void cancellingAnUntakenOddJobRefundsItsPay() throws Exception {
        AEmployerActivity employer = (AEmployerActivity) LabourSteps.enter("13800000205", 1);
        LabourSteps.publishedOdd("13800000205", "青山农机站", "修农机");
        // The balance right after publishing is 0.00, so the job's pay was taken from the balance.
        assertEquals("0.00", BackendServer.start().balanceOf("13800000205"));

        View mine = LabourSteps.tab(employer, 4);
        LoginTest.click(mine, R.id.layout_introduce);
        MyPublishOddListActivity list = (MyPublishOddListActivity) AppLauncher.follow(employer);
        RecyclerView jobs = list.findViewById(R.id.listView);
        LoginTest.waitUntil(() -> LoginTest.findText(jobs, "可邀请") != null);
        LabourSteps.clickRow(jobs, 0);
        LabourPublishOddDetails detail = (LabourPublishOddDetails) AppLauncher.follow(list);
        View screen = detail.getWindow().getDecorView();
        LoginTest.waitUntil(() -> LoginTest.findText(screen, "修农机") != null);
        // Cancelling closes the detail screen; the balance rises to 300.00 once the server has
        // refunded the pay.
        LoginTest.click(screen, R.id.tv_refund_money);
        LoginTest.waitUntil(detail::isFinishing);
        assertEquals("300.00", BackendServer.start().balanceOf("13800000205"));

        // The list only updates once the detail screen's result is handed to it.
        ChatTest.returnResult(list, detail);
        LoginTest.waitUntil(() -> LoginTest.findText(jobs, "已取消") != null);
    }

    @Test
    public void anEmployerInvitesAWorkerFromTheResumeList() throws Exception {
        String worker = LabourSteps.apiLogin("13800000207");
        // The worker's resume exists before the employer opens the resume list, so it can appear
        // there.
        LabourSteps.resume(worker, "周九");
        AEmployerActivity employer = (AEmployerActivity) LabourSteps.enter("13800000206", 1);
        LabourSteps.publishedOdd("13800000206", "白河渔场", "修渔网");

        View map = LabourSteps.tab(employer, 0);
        LoginTest.click(map, R.id.iv_zx);
        // The map tab's menu button opens a popup; its list entry leads to the resume list.
        LoginTest.tap(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_list_odd));
        ResumeListActivity resumes = (ResumeListActivity) AppLauncher.follow(employer);
        RecyclerView rows = resumes.findViewById(R.id.listView);
        LoginTest.waitUntil(() -> LoginTest.findText(rows, "周九") != null);
        // The worker's row is not assumed to be first; rows are checked in order until its name is
        // found.
        int row = 0;
        while (LoginTest.findText(rows.findViewHolderForAdapterPosition(row).itemView, "周九") == null) {
            row++;
        }
        LabourSteps.clickRow(rows, row);
        MechanicDetailsActivity detail = (MechanicDetailsActivity) AppLauncher.follow(resumes);
        LoginTest.waitUntil(() -> LoginTest.findText(detail.getWindow().getDecorView(), "能吃苦") != null);
        LoginTest.click(detail.getWindow().getDecorView(), R.id.btn_invitation);
        // Inviting lists the employer's own published jobs to choose from, and the first row is
        // picked.
        MapMyPublishOddListActivity mine = (MapMyPublishOddListActivity) AppLauncher.follow(detail);
        RecyclerView jobs = mine.findViewById(R.id.listView);
        LoginTest.waitUntil(() -> LoginTest.findText(jobs, "木工") != null);
        LabourSteps.clickRow(jobs, 0);
        // The popup's OK button confirms the invitation.
        LoginTest.tap(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_cancel_ok));
        LoginTest.waitUntil(() -> "邀请成功".equals(ShadowToast.getTextOfLatestToast()));
        // The worker's own invitations must mention the employer's farm; the full reply serves as
        // the assertion message.
        String invited = LabourSteps.api(worker, "GET", "api/app/labour/searcInviteToMe", "");
        assertTrue(invited, invited.contains("白河渔场"));
    }

    @Test
    public void aLabourServiceRequestIsCancelledFromMyRequests() throws Exception {
        AEmployerActivity employer = (AEmployerActivity) LabourSteps.enter("13800000208", 1);
        // published seeds a labour service request; the requests tab lists it with a "取消服务"
        // action.
        LabourSteps.published("13800000208", "金田农场", "需要劳务班组插秧", "2");
        View requests = LabourSteps.tab(employer, 1);
        RecyclerView rows = requests.findViewById(R.id.listView);
        LoginTest.waitUntil(() -> LoginTest.findText(rows, "取消服务") != null);
        LoginTest.tap(LoginTest.findText(rows, "取消服务"));
        // Cancelling refunds at once: the row shows "退款成功" and the balance is 300.00.
        LoginTest.waitUntil(() -> LoginTest.findText(rows, "退款成功") != null);
        assertEquals("300.00", BackendServer.start().balanceOf("13800000208"));
    }

    /** The employer agrees to the first application the employer received (by the API, as the screens do it above). */
    private static void agreeFirstApplication(Activity app) throws Exception {
        // The token is read from the app, and the first application received is taken; the test
        // has only one.
        String reply = LabourSteps.api(LabourSteps.token(app), "GET", "api/app/labour/searchEnrollToMe", "");
        String id = new com.google.gson.JsonParser().parse(reply).getAsJsonObject().getAsJsonArray("data").get(0)
                .getAsJsonObject().get("id").getAsString();
        // The trailing "/1" in the path is the audit answer this helper sends to agree.
        LabourSteps.api(LabourSteps.token(app), "GET", "api/app/labour/auditEnroll/" + id + "/1", "");
    }

    @Test
    public void aStartedJobsWorkerIsListedReportedAndTheWorkAccepted() throws Exception {
        AEmployerActivity employer = (AEmployerActivity) LabourSteps.enter("13800000211", 1);
        String job = LabourSteps.publishedOdd("13800000211", "柳林农场", "挖排水沟");
        String worker = LabourSteps.apiLogin("13800000212");
        LabourSteps.resume(worker, "冯十");
        LabourSteps.api(worker, "GET", "api/app/labour/enrollTemporary/" + job, "");
        agreeFirstApplication(employer);

        LoginTest.click(LabourSteps.tab(employer, 4), R.id.layout_introduce);
        MyPublishOddListActivity list = (MyPublishOddListActivity) AppLauncher.follow(employer);
        RecyclerView jobs = list.findViewById(R.id.listView);
        LoginTest.waitUntil(() -> LoginTest.findText(jobs, "已开工") != null);
        LabourSteps.clickRow(jobs, 0);
        LabourPublishOddDetails detail = (LabourPublishOddDetails) AppLauncher.follow(list);
        View screen = detail.getWindow().getDecorView();
        LoginTest.waitUntil(() -> LoginTest.findText(screen, "冯十") != null);

        LoginTest.click(screen, R.id.tv_more);
        LabourPublishOddPersonDetails people = (LabourPublishOddPersonDetails) AppLauncher.follow(detail);
        LoginTest.waitUntil(() -> LoginTest.findText(people.findViewById(R.id.listView), "冯十") != null);
        // Before the report and the acceptance, the worker's reputation reads 100.
        assertNotNull(LoginTest.findText(people.findViewById(R.id.listView), "信誉值：100"));

        LoginTest.click(screen, R.id.tv_report);
        View report = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        LoginTest.type(report, R.id.ed_check_content, "干活偷懒");
        // The report popup needs a reason typed in; success shows as a toast.
        LoginTest.tap(report.findViewById(R.id.btn_cancel_ok));
        LoginTest.waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));

        LoginTest.click(screen, R.id.btn_ok);
        View check = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        LoginTest.tap(check.findViewById(R.id.btn_cancel_ok));
        // Accepting with no reason typed is refused with "请输入原因", and the screen stays open.
        assertEquals("请输入原因", ShadowToast.getTextOfLatestToast());
        LoginTest.type(check, R.id.ed_check_content, "沟挖得好");
        LoginTest.tap(check.findViewById(R.id.btn_cancel_ok));
        LoginTest.waitUntil(detail::isFinishing);
        ChatTest.returnResult(list, detail);
        LoginTest.waitUntil(() -> LoginTest.findText(jobs, "验收成功") != null);
        String info = LabourSteps.api(LabourSteps.token(employer), "GET", "api/app/labour/getUserResumeTemporary/"
                + resumeId(worker), "");
        // By the end the worker's reputation is 90, ten below the 100 shown before the report and
        // the acceptance.
        assertTrue(info, info.contains("\"reputation\":90"));
    }

    private static String resumeId(String token) throws Exception {
        // The worker reads its own resumes; the first one's id is what the employer's API call
        // needs.
        String reply = LabourSteps.api(token, "GET", "api/app/labour/user/myResume", "");
        return new com.google.gson.JsonParser().parse(reply).getAsJsonObject().getAsJsonArray("data").get(0)
                .getAsJsonObject().get("id").getAsString();
    }

    @Test
    public void aWorkerReportedThreeTimesIsOnTheBlacklist() throws Exception {
        String worker = LabourSteps.apiLogin("13800000214");
        LabourSteps.resume(worker, "卫十一");
        // The worker's user id comes from v4/user; reports name the user by that id.
        String id = new com.google.gson.JsonParser().parse(LabourSteps.api(worker, "GET", "v4/user", ""))
                .getAsJsonObject().get("id").getAsString();
        AEmployerActivity employer = (AEmployerActivity) LabourSteps.enter("13800000213", 1);
        for (int i = 0; i < 3; i++) {
            // Three reports, each with a different explanation, are filed straight through the API
            // by the same employer.
            LabourSteps.api(LabourSteps.token(employer), "POST", "api/app/labour/report", "type=2&id=" + id + "&explain=旷工" + i);
        }
        LoginTest.click(LabourSteps.tab(employer, 0), R.id.iv_zx);
        LoginTest.tap(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_zx));
        BlacklistActivity black = (BlacklistActivity) AppLauncher.follow(employer);
        // The blacklisted worker shows as "用户0214", whose digits are the last four of the worker's
        // phone number.
        LoginTest.waitUntil(() -> LoginTest.findText(black.getWindow().getDecorView(), "用户0214") != null);
    }
}
