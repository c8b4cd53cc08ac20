/*
 * Drives the worker's side of the labour screens end to end under Robolectric: each test enters
 * the app as a fresh phone number, often seeds data through LabourSteps API calls (resumes, odd
 * jobs, invitations), then taps through the real activities and checks both the screen and what
 * the backend stores. The helpers in LoginTest supply typing, tapping and polling, and
 * AppLauncher.follow turns each started intent into the next activity. Most flows need a fixed
 * order: a resume before applying, and an accepted invitation (built by joined) before any
 * attendance action.
 */
package com.selraria.nongxin.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.LocalDate;

import androidx.recyclerview.widget.RecyclerView;

import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.AMechanicActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.CheckWorkApplyActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.LeaveActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.FindCooperationActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.LabourPublishCooperationActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.MyWagesActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.MyWagesNowActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.PatchCardActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.MyReceiveDetailsActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.MyReceiveListActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.StatisticsActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.MyFindOddListActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.MyIntroduceMechanicActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.MyResumeContentActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.MyCooperationActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.OddJobDetailsActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.OddListActivity;
import com.selraria.nongxin.cn.labour.activity.ui.utils.BottomListDialogEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The worker's side of the labour area: a resume published, odd jobs found and applied for,
 * invitations accepted, attendance (sign-in, leave, the month's statistics).
 */
@RunWith(RobolectricTestRunner.class)
public class LabourWorkerTest {

    @Test
    public void aPublishedResumeShowsInMyResumesUntilDeleted() throws Exception {
        // Every test uses its own phone number, so records from other tests do not show up in this
        // user's own lists.
        AMechanicActivity worker = (AMechanicActivity) LabourSteps.enter("13800000301", 2);
        View form = LabourSteps.tab(worker, 2);
        LoginTest.type(form, R.id.ed_person_title, "瓦工老李");
        LoginTest.type(form, R.id.ed_person_name, "李四");
        LoginTest.click(form, R.id.tv_person_xl);
        // The education picker opens as a bottom dialog; lastDialog returns the one just shown.
        BottomListDialogEx education = (BottomListDialogEx) LabourSteps.lastDialog();
        // Row index 7 is the eighth entry; the stored resume check below expects it to be saved as
        // education 8.
        LabourSteps.clickRow(education.findViewById(R.id.listView), 7);
        LabourSteps.pickPosition(worker, form, R.id.ll_position, 0, 0, 0);
        LoginTest.type(form, R.id.ed_person_age, "8");
        ((android.widget.TextView) form.findViewById(R.id.tv_person_address)).setText("东风村三组");
        LoginTest.type(form, R.id.ed_person_money, "260元/天");
        LoginTest.type(form, R.id.ed_person_jn, "砌墙、抹灰");
        LoginTest.click(form, R.id.radio);
        LoginTest.click(form, R.id.btn_publish);
        // A cleared title field is taken as the sign that the publish request succeeded and the
        // form was reset.
        LoginTest.waitUntil(() -> ((android.widget.EditText) form.findViewById(R.id.ed_person_title)).length() == 0);
        String stored = LabourSteps.api(LabourSteps.token(worker), "GET", "api/app/labour/user/myResume", "");
        // The raw JSON is passed as the assertion message so a failure shows what was stored.
        assertTrue(stored, stored.contains("\"education\":8,"));

        View mine = LabourSteps.tab(worker, 4);
        LoginTest.click(mine, R.id.layout_introduce);
        MyIntroduceMechanicActivity resumes = (MyIntroduceMechanicActivity) AppLauncher.follow(worker);
        LoginTest.waitUntil(() -> LoginTest.findText(resumes.getWindow().getDecorView(), "260元/天") != null);

        LoginTest.tap(LoginTest.findText(resumes.getWindow().getDecorView(), "删除"));
        // The delete prompt is a PopupWindow, not a dialog, so it is fetched from the application
        // shadow; btn_cancel_ok confirms it.
        LoginTest.tap(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_cancel_ok));
        // The wage text disappearing shows the list was reloaded without the deleted resume.
        LoginTest.waitUntil(() -> LoginTest.findText(resumes.getWindow().getDecorView(), "260元/天") == null);
    }

    @Test
    public void aWorkerFindsAnOddJobAndApplies() throws Exception {
        // The employer publishes the job before the worker logs in, so the job list already holds
        // it when it first loads.
        LabourSteps.publishedOdd("13800000310", "西山果园", "摘苹果三天");
        AMechanicActivity worker = (AMechanicActivity) LabourSteps.enter("13800000311", 2);
        // A resume has to exist before applying; without one the apply button only shows a prompt
        // (see the no-resume test below).
        LabourSteps.resume(SpUtils.getString(worker, "access_token", ""), "张三");

        View map = LabourSteps.tab(worker, 0);
        LoginTest.click(map, R.id.iv_zx);
        // The menu under iv_zx is a PopupWindow, reached through the shadow application rather
        // than through the activity's views.
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        LoginTest.tap(popup.getContentView().findViewById(R.id.tv_list_odd));
        OddListActivity list = (OddListActivity) AppLauncher.follow(worker);
        // The list can hold jobs from other employers, so the test waits until this job's content
        // is present.
        LoginTest.waitUntil(() -> list.adapter.getData().stream().anyMatch(j -> "摘苹果三天".equals(j.getContent())));
        RecyclerView rows = list.findViewById(R.id.listView);
        int row = 0;
        // The wait above guarantees a match, so this scan ends on that job's row rather than
        // running past the adapter's end.
        while (!"摘苹果三天".equals(list.adapter.getItem(row).getContent())) {
            row++;
        }
        LabourSteps.clickRow(rows, row);
        OddJobDetailsActivity detail = (OddJobDetailsActivity) AppLauncher.follow(list);
        View screen = detail.getWindow().getDecorView();
        LoginTest.waitUntil(() -> LoginTest.findText(screen, "摘苹果三天") != null);
        LoginTest.click(screen, R.id.btn_apply);
        // A successful apply closes the detail screen; the toast is checked only after that.
        LoginTest.waitUntil(detail::isFinishing);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());

        View mine = LabourSteps.tab(worker, 4);
        LoginTest.click(mine, R.id.layout_receive);
        MyFindOddListActivity mineList = (MyFindOddListActivity) AppLauncher.follow(worker);
        RecyclerView applied = mineList.findViewById(R.id.listView);
        // findViewHolderForAdapterPosition returns null until the row is bound, so both the holder
        // and its text are polled.
        LoginTest.waitUntil(() -> applied.findViewHolderForAdapterPosition(0) != null
                && LoginTest.findText(applied.findViewHolderForAdapterPosition(0).itemView, "木工") != null);
        assertNotNull(LoginTest.findText(applied.findViewHolderForAdapterPosition(0).itemView, "需要人数：1人"));
        // One apply yields exactly one entry in the worker's received list.
        assertEquals(1, applied.getAdapter().getItemCount());
    }

    @Test
    public void aWorkerAcceptsAnInvitation() throws Exception {
        AMechanicActivity worker = (AMechanicActivity) LabourSteps.enter("13800000321", 2);
        // The resume comes before the invitation, so the employer invites a worker who already has
        // one.
        LabourSteps.resume(LabourSteps.token(worker), "赵六");
        String job = LabourSteps.publishedOdd("13800000320", "南湾砖厂", "搬砖两天");
        LabourSteps.invite("13800000320", job, LabourSteps.myId(worker));

        View mine = LabourSteps.tab(worker, 4);
        // The helper opens the received list from the "mine" tab, expects a first row showing 木工,
        // opens its detail with the job text and accepts.
        LabourSteps.acceptTheFirstOfTheReceivedList(worker, mine, MyReceiveListActivity.class, "木工",
                MyReceiveDetailsActivity.class, "搬砖两天");

        View attendance = LabourSteps.tab(worker, 3);
        // Accepting puts the worker in the employer's work group, which the attendance tab
        // announces.
        LoginTest.waitUntil(() -> LoginTest.findText(attendance, "已加入南湾砖厂工作组") != null);
    }

    @Test
    public void aSignInIsListedAndCountedInTheMonthsStatistics() throws Exception {
        AMechanicActivity worker = joined("13800000331", "13800000330", "北坡茶园");
        View attendance = LabourSteps.tab(worker, 3);
        LoginTest.waitUntil(() -> LoginTest.findText(attendance, "已加入北坡茶园工作组") != null);
        LoginTest.click(attendance, R.id.iv_card);
        // The toast is polled because the sign-in reply arrives from the server's thread.
        LoginTest.waitUntil(() -> "上班打卡成功".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView punches = attendance.findViewById(R.id.listView);
        // The adapter is cast to BaseQuickAdapter to read its data list; one sign-in gives one
        // punch row.
        LoginTest.waitUntil(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) punches.getAdapter()).getData().size() == 1);

        LoginTest.click(attendance, R.id.iv_zx);
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        LoginTest.tap(popup.getContentView().findViewById(R.id.tv_statistics));
        StatisticsActivity statistics = (StatisticsActivity) AppLauncher.follow(worker);
        TextView worked = statistics.findViewById(R.id.tv_number_day);
        // A single sign-in is counted as one worked day in the month's statistics.
        LoginTest.waitUntil(() -> "1天".equals(worked.getText().toString()));
    }

    @Test
    public void aLeaveApplicationShowsInTheRecords() throws Exception {
        AMechanicActivity worker = joined("13800000341", "13800000340", "东岭林场");
        View attendance = LabourSteps.tab(worker, 3);
        LoginTest.click(attendance, R.id.iv_zx);
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        LoginTest.tap(popup.getContentView().findViewById(R.id.tv_apply));
        CheckWorkApplyActivity records = (CheckWorkApplyActivity) AppLauncher.follow(worker);
        LoginTest.click(records.getWindow().getDecorView(), R.id.tv_qj);
        LeaveActivity leave = (LeaveActivity) AppLauncher.follow(records);
        View form = leave.getWindow().getDecorView();
        LoginTest.click(form, R.id.ll_style);
        BottomListDialogEx types = (BottomListDialogEx) LabourSteps.lastDialog();
        // Row index 1 of the leave types is expected to appear as 病假 in the record checked at the
        // end.
        LabourSteps.clickRow(types.findViewById(R.id.listView), 1);
        // The leave runs from 8:00 tomorrow to 18:00 the day after, so both times lie in the
        // future.
        LabourSteps.pickDate(form, R.id.ll_start_time, LocalDate.now().plusDays(1));
        LabourSteps.pickTime(form, R.id.tv_start_second, 8, 0);
        LabourSteps.pickDate(form, R.id.ll_end_time, LocalDate.now().plusDays(2));
        LabourSteps.pickTime(form, R.id.tv_end_second, 18, 0);
        LoginTest.click(form, R.id.btn_publish);
        // The first publish lacks a reason, so the form must stay open; only the second, with the
        // reason, closes it.
        assertFalse(leave.isFinishing());
        LoginTest.type(form, R.id.ed_leave_reason, "家里秋收");
        LoginTest.click(form, R.id.btn_publish);
        LoginTest.waitUntil(leave::isFinishing);

        // The records screen is closed and reopened so its list is loaded afresh and includes the
        // new application.
        records.finish();
        LoginTest.click(attendance, R.id.iv_zx);
        LoginTest.tap(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_apply));
        CheckWorkApplyActivity again = (CheckWorkApplyActivity) AppLauncher.follow(worker);
        RecyclerView list = again.findViewById(R.id.listView);
        LoginTest.waitUntil(() -> LoginTest.findText(list, "家里秋收") != null);
        assertEquals(1, list.getAdapter().getItemCount());
        // Only one record exists, so position 0 is the new one and shows the type picked above.
        assertNotNull(LoginTest.findText(list.findViewHolderForAdapterPosition(0).itemView, "病假"));
    }

    @Test
    public void leaveRecordsPastTheFirstPageAreAddedBelowIt() throws Exception {
        AMechanicActivity worker = joined("13800000343", "13800000342", "南岭果园");
        // Eleven leave records, one per day from 8:00 to 18:00 (%20 encodes the space), are
        // created directly through the API.
        for (int day = 1; day <= 11; day++) {
            LabourSteps.api(LabourSteps.token(worker), "GET", "api/app/sign/vacationApply?type=0&info=" + day
                    + "&start_time=2030-1-" + day + "%208:0&end_time=2030-1-" + day + "%2018:0", "");
        }
        LoginTest.click(LabourSteps.tab(worker, 3), R.id.iv_zx);
        LoginTest.tap(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_apply));
        // The records screen is reached through the same popup menu, and its list is read straight
        // from the followed activity.
        RecyclerView list = AppLauncher.follow(worker).findViewById(R.id.listView);
        LoginTest.waitUntil(() -> list.getAdapter() != null);
        // scrolling to the end asks for the second page, whose one record joins the ten shown
        LoginTest.waitUntil(() -> {
            // Robolectric gives the list no real size, so it is measured and laid out at 1080×1920
            // on each poll; without that, scrolling to the last position would never reach the
            // end.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            // Eleven records equal ten on the first page plus one loaded from the second, so a
            // size of 11 shows the next page was appended.
            return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 11;
        });
    }

    /** A worker in the work group of an employer's odd job: resume, invitation accepted (by the API). */
    private static AMechanicActivity joined(String worker, String employer, String company) throws Exception {
        // The app logs in through the UI, while every other step here goes through the API so the
        // calling test starts at the attendance tab.
        AMechanicActivity app = (AMechanicActivity) LabourSteps.enter(worker, 2);
        LabourSteps.resume(LabourSteps.token(app), "钱七");
        String job = LabourSteps.publishedOdd(employer, company, "采茶");
        LabourSteps.invite(employer, job, LabourSteps.myId(app));
        // The worker's received invitations are read back to get the invitation's id, which the
        // accept call needs.
        String list = LabourSteps.api(LabourSteps.token(app), "GET", "api/app/labour/searcInviteToMe", "");
        // The first entry of data is taken; the worker has just been invited to this job.
        String id = new com.google.gson.JsonParser().parse(list).getAsJsonObject().getAsJsonArray("data")
                .get(0).getAsJsonObject().get("id").getAsString();
        // The id goes into the path of auditInvite, whose call accepts the invitation as the
        // method comment states.
        LabourSteps.api(LabourSteps.token(app), "GET", "api/app/labour/auditInvite/" + id + "/1", "");
        return app;
    }

    @Test
    public void withoutAResumeOrAWorkGroupApplyingAndSigningInAreClosed() throws Exception {
        // A job exists so the apply path can be reached, but this worker never publishes a resume
        // or joins a group.
        LabourSteps.publishedOdd("13800000350", "石桥菜场", "卸菜");
        AMechanicActivity worker = (AMechanicActivity) LabourSteps.enter("13800000351", 2);
        View attendance = LabourSteps.tab(worker, 3);
        android.widget.ImageView card = attendance.findViewById(R.id.iv_card);
        // With no work group the sign-in image is disabled; the state is polled because it follows
        // a server reply.
        LoginTest.waitUntil(() -> !card.isEnabled());

        View map = LabourSteps.tab(worker, 0);
        LoginTest.click(map, R.id.iv_zx);
        LoginTest.tap(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_list_odd));
        OddListActivity list = (OddListActivity) AppLauncher.follow(worker);
        LoginTest.waitUntil(() -> list.adapter.getData().stream().anyMatch(j -> "卸菜".equals(j.getContent())));
        int row = 0;
        while (!"卸菜".equals(list.adapter.getItem(row).getContent())) {
            row++;
        }
        LabourSteps.clickRow(list.findViewById(R.id.listView), row);
        OddJobDetailsActivity detail = (OddJobDetailsActivity) AppLauncher.follow(list);
        View screen = detail.getWindow().getDecorView();
        LoginTest.waitUntil(() -> LoginTest.findText(screen, "卸菜") != null);
        LoginTest.click(screen, R.id.btn_apply);
        // Without a resume the detail shows this prompt and, as asserted next, does not close.
        LoginTest.waitUntil(() -> LoginTest.findText(screen, "请先发布零活简历") != null);
        assertFalse(detail.isFinishing());
    }

    @Test
    public void aPatchCardApplicationIsStored() throws Exception {
        AMechanicActivity worker = joined("13800000361", "13800000360", "杏林苗圃");
        View attendance = LabourSteps.tab(worker, 3);
        LoginTest.click(attendance, R.id.iv_zx);
        LoginTest.tap(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_apply));
        CheckWorkApplyActivity records = (CheckWorkApplyActivity) AppLauncher.follow(worker);
        LoginTest.click(records.getWindow().getDecorView(), R.id.tv_bk);
        PatchCardActivity patch = (PatchCardActivity) AppLauncher.follow(records);
        View form = patch.getWindow().getDecorView();
        // The patch-card date is today's date.
        LabourSteps.pickDate(form, R.id.ll_time, LocalDate.now());
        LoginTest.type(form, R.id.ed_bk_reason, "早上忘记打卡");
        LoginTest.click(form, R.id.ll_bk_person);
        BottomListDialogEx types = (BottomListDialogEx) LabourSteps.lastDialog();
        // Row index 0 of the card types is stored as 上班卡, as the final assertion checks.
        LabourSteps.clickRow(types.findViewById(R.id.listView), 0);
        LoginTest.click(form, R.id.btn_publish);
        LoginTest.waitUntil(patch::isFinishing);
        String stored = LabourSteps.api(LabourSteps.token(worker), "GET", "api/app/sign/applyList", "");
        // The stored list must hold both the reason and the card type.
        assertTrue(stored, stored.contains("早上忘记打卡") && stored.contains("上班卡"));
    }

    @Test
    public void aSalaryCardIsBound() {
        AMechanicActivity worker = (AMechanicActivity) LabourSteps.enter("13800000371", 2);
        View mine = LabourSteps.tab(worker, 4);
        LoginTest.click(mine, R.id.layout_money);
        MyWagesActivity wages = (MyWagesActivity) AppLauncher.follow(worker);
        View form = wages.getWindow().getDecorView();
        LoginTest.type(form, R.id.ed_name, "吴十");
        LoginTest.type(form, R.id.ed_yh, "中国农业银行");
        // The first submit omits the card number, so no new screen should open.
        LoginTest.click(form, R.id.btn_add_wages);
        // What follows is still a MyWagesActivity-class screen, so the form stayed in place.
        assertTrue(wages.getClass() == AppLauncher.follow(wages).getClass());
        LoginTest.type(form, R.id.ed_number, "6228480000000000001");
        LoginTest.click(form, R.id.btn_add_wages);
        // A full submit opens the bound-card screen, which shows the card number and its label.
        MyWagesNowActivity card = (MyWagesNowActivity) LoginTest.waitForScreen(wages);
        LoginTest.shown(LoginTest.findText(card.getWindow().getDecorView(), "6228480000000000001"));
        LoginTest.shown(LoginTest.findText(card.getWindow().getDecorView(), "卡号"));

        // 修改 opens the form again, and its submit reports a change.
        LoginTest.tap(LoginTest.findText(card.getWindow().getDecorView(), "修改"));
        MyWagesActivity modify = (MyWagesActivity) AppLauncher.follow(card);
        View again = modify.getWindow().getDecorView();
        LoginTest.type(again, R.id.ed_yh, "中国工商银行");
        LoginTest.type(again, R.id.ed_number, "6222020000000000002");
        LoginTest.click(again, R.id.btn_add_wages);
        // The resubmitted form opens the card screen again, now with the changed number and a 修改成功
        // toast.
        MyWagesNowActivity changed = (MyWagesNowActivity) LoginTest.waitForScreen(modify);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        LoginTest.shown(LoginTest.findText(changed.getWindow().getDecorView(), "6222020000000000002"));
    }

    @Test
    public void aPublishedCooperationIsFoundByKeyword() throws Exception {
        AMechanicActivity worker = (AMechanicActivity) LabourSteps.enter("13800000381", 2);
        View mine = LabourSteps.tab(worker, 4);
        LoginTest.click(mine, R.id.layout_find_cooperation);
        FindCooperationActivity find = (FindCooperationActivity) AppLauncher.follow(worker);
        // The publish entry is found by its visible text, then followed to the publish form.
        LoginTest.tap(LoginTest.findText(find.getWindow().getDecorView(), "发布"));
        LabourPublishCooperationActivity publish = (LabourPublishCooperationActivity) AppLauncher.follow(find);
        View form = publish.getWindow().getDecorView();
        LoginTest.type(form, R.id.ed_title, "承接水稻收割");
        LoginTest.type(form, R.id.ed_person, "郑师傅");
        LoginTest.click(form, R.id.tv_publish);
        // The first publish lacks phone and content and must leave the form open.
        assertFalse(publish.isFinishing());
        LoginTest.type(form, R.id.ed_phone, "13912345678");
        LoginTest.type(form, R.id.ed_company_content, "两台收割机，按亩计价");
        LoginTest.click(form, R.id.tv_publish);
        LoginTest.waitUntil(publish::isFinishing);

        // The keyword is URL-encoded as UTF-8 because it is Chinese text in a query string.
        String found = LabourSteps.api(LabourSteps.token(worker), "GET", "api/app/labour/searchCooperation?keyword=" +
                java.net.URLEncoder.encode("水稻", "UTF-8"), "");
        assertTrue(found, found.contains("承接水稻收割") && found.contains("两台收割机，按亩计价"));
    }

    @Test
    public void aResumeIsEditedFromMyResumes() throws Exception {
        AMechanicActivity worker = (AMechanicActivity) LabourSteps.enter("13800000391", 2);
        LabourSteps.resume(LabourSteps.token(worker), "韩五");
        LoginTest.click(LabourSteps.tab(worker, 4), R.id.layout_introduce);
        MyIntroduceMechanicActivity resumes = (MyIntroduceMechanicActivity) AppLauncher.follow(worker);
        RecyclerView rows = resumes.findViewById(R.id.listView);
        // The seeded resume shows 200元/天, the wage LabourSteps.resume sets.
        LoginTest.waitUntil(() -> LoginTest.findText(rows, "200元/天") != null);
        LabourSteps.clickRow(rows, 0);
        MyResumeContentActivity edit = (MyResumeContentActivity) AppLauncher.follow(resumes);
        View form = edit.getWindow().getDecorView();
        // The edit form is prefilled with the name from the seeded resume.
        assertEquals("韩五", ((TextView) form.findViewById(R.id.ed_person_name)).getText().toString());
        LoginTest.type(form, R.id.ed_person_title, "");
        LoginTest.click(form, R.id.btn_publish);
        // An empty title is refused with this message, and the form stays open.
        assertNotNull(LoginTest.findText(form, "简历名称不能为空"));
        LoginTest.type(form, R.id.ed_person_title, "韩五的新简历");
        LoginTest.type(form, R.id.ed_person_money, "280元/天");
        LoginTest.click(form, R.id.btn_publish);
        LoginTest.waitUntil(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        String mine = LabourSteps.api(LabourSteps.token(worker), "GET", "api/app/labour/user/myResume", "");
        // The old wage must be gone, so the resume was changed in place rather than a second one
        // added.
        assertTrue(mine, mine.contains("280元/天") && mine.contains("韩五的新简历") && !mine.contains("200元/天"));
    }

    @Test
    public void myCooperationListShowsMinesAndDeletesOne() throws Exception {
        // A cooperation by another number is created first, so the list can be shown to hold only
        // the worker's own entries.
        LabourSteps.api(LabourSteps.apiLogin("13800000392"), "POST", "api/app/labour/createCooperation",
                "title=别人的合作&contacts=蒋师傅&mobile=13800000392&content=旋耕");
        AMechanicActivity worker = (AMechanicActivity) LabourSteps.enter("13800000393", 2);
        LabourSteps.api(LabourSteps.token(worker), "POST", "api/app/labour/createCooperation",
                "title=承接小麦播种&contacts=沈师傅&mobile=13800000393&content=两台播种机");
        LoginTest.click(LabourSteps.tab(worker, 4), R.id.layout_cooperation);
        MyCooperationActivity mine = (MyCooperationActivity) AppLauncher.follow(worker);
        RecyclerView rows = mine.findViewById(R.id.listView);
        LoginTest.waitUntil(() -> LoginTest.findText(rows, "承接小麦播种") != null);
        // Only the worker's own entry is listed, not the other user's.
        assertEquals(1, rows.getAdapter().getItemCount());
        LabourSteps.clickRow(rows, 0);
        // A long press on the row opens the delete prompt, confirmed by btn_cancel_ok below.
        LoginTest.shown(rows.findViewHolderForAdapterPosition(0).itemView).performLongClick();
        LoginTest.tap(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_cancel_ok));
        LoginTest.waitUntil(() -> LoginTest.findText(rows, "承接小麦播种") == null);
        // An empty keyword is expected to return the other user's entry while the deleted one is
        // gone.
        String left = LabourSteps.api(LabourSteps.token(worker), "GET", "api/app/labour/searchCooperation?keyword=", "");
        assertTrue(left, left.contains("别人的合作") && !left.contains("承接小麦播种"));

        // A pull that fails for want of a network stops its spinner and may be pulled again.
        shadowOf((android.net.ConnectivityManager) mine.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // The pull runs with no active network; the refresh must stop and stay enabled for another
        // pull.
        LabourSteps.pullDown(mine.swipeRefreshLayout);
        LoginTest.waitUntil(() -> !mine.swipeRefreshLayout.isRefreshing());
        assertTrue(mine.swipeRefreshLayout.isEnabled());
    }
}
