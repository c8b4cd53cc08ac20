/*
 * Drives the seeker side of the jobs area in Robolectric against the local BackendServer. Every
 * test logs in by SMS with its own phone number, then either taps through the screens or seeds
 * data straight through JobCompanyTest.call, using the access_token that SpUtils holds after
 * login. The helpers find rows by their label, walk the position picker level by level, and answer
 * screens started for a result with shadow results. They idle the main looper after taps because
 * the screens react on later frames and after network replies. LoginTest, MineTest, AppLauncher
 * and JobCompanyTest supply the taps, waits, screen following and HTTP calls that all of this
 * builds on.
 */
package com.selraria.nongxin.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.job.ui.activity.ATChooseRole;
import com.selraria.nongxin.cn.job.ui.activity.employee.ATEmployeeMain;
import com.selraria.nongxin.cn.job.ui.activity.employee.ATJobDetail;
import com.selraria.nongxin.cn.job.ui.activity.employee.ATVitaeCreate;
import com.selraria.nongxin.cn.job.ui.activity.employee.ATVitaeUser;
import com.selraria.nongxin.cn.job.ui.activity.company.ATChooseJobPosition;
import com.selraria.nongxin.cn.job.ui.activity.employee.CompanyDetailJob;
import com.selraria.nongxin.cn.job.ui.activity.employee.CompanyJobTab;
import com.selraria.nongxin.cn.job.ui.activity.employee.FEJobTab;
import com.selraria.nongxin.cn.job.ui.activity.employee.FEMine;
import com.selraria.nongxin.cn.map.entity.CityBean;
import com.selraria.nongxin.cn.job.ui.activity.company.ATCompanyJoin;
import com.selraria.nongxin.cn.job.ui.activity.company.ATCompanyMain;
import com.selraria.nongxin.cn.ui.activity.ATPublish;
import com.selraria.nongxin.cn.ui.activity.ActivityLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/**
 * Jobs, seeker side: the role choice, the job list and its search, a job's detail, collecting
 * it, building a resume and sending it.
 */
@RunWith(RobolectricTestRunner.class)
public class JobTest {

    @Test
    public void seekerChoosesTheRoleOnceAndSearchesPublishedJobs() throws Exception {
        // start() is also called later in tests that read server state, so it is used both to
        // bring the server up and to get at it.
        BackendServer.start();
        // The returned value is used as the company owner's token: publishJob posts a second job
        // with it here, and the API calls in pastInterview send it as the token.
        String company = JobCompanyTest.companyWithJob("13800000510", "农艺师助理", "111", "5");
        JobCompanyTest.publishJob(company, "包装工", "212", "2");
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000511");
        ATEmployeeMain seeker = openAsSeeker(main);
        FEJobTab jobs = jobTab(seeker);
        // The job list loads asynchronously, so both titles must be present before their order can
        // be compared; the packing job was published second.
        LoginTest.waitUntil(() -> indexOf(jobs, "包装工") >= 0 && indexOf(jobs, "农艺师助理") >= 0);
        // Newest first.
        assertTrue(indexOf(jobs, "包装工") < indexOf(jobs, "农艺师助理"));

        // The search box is the action view of the toolbar's search item, not a view in the
        // fragment's layout, so it is reached through the toolbar menu.
        SearchView search = (SearchView) ((androidx.appcompat.widget.Toolbar) jobs.getView()
                .findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // The query is not submitted (false), yet the test expects the list to shrink, so the tab
        // filters as the text changes.
        search.setQuery("包装", false);
        // Waiting for the refresh to stop as well keeps the next check from running against a list
        // that is still being replaced.
        LoginTest.waitUntil(() -> indexOf(jobs, "农艺师助理") < 0 && !jobs.mRefreshLayout.isRefreshing());
        assertTrue(indexOf(jobs, "包装工") >= 0);
        // Clearing the query must bring the full list back; the filter test below relies on both
        // jobs being present again.
        search.setQuery("", false);
        LoginTest.waitUntil(() -> indexOf(jobs, "农艺师助理") >= 0 && !jobs.mRefreshLayout.isRefreshing());

        // The requirement filter: a bachelor's degree.
        tap(jobs.mExpandTabView, "要求");
        // Picking the option alone does not filter; the filter view's confirm button applies it.
        LoginTest.tap(LoginTest.findText(jobs.jobRequireFilterView, "本科"));
        LoginTest.click(jobs.jobRequireFilterView, R.id.btnConfirm);
        LoginTest.waitUntil(() -> indexOf(jobs, "包装工") < 0 && !jobs.mRefreshLayout.isRefreshing());
        assertTrue(indexOf(jobs, "农艺师助理") >= 0);
        // After one option is confirmed, the tab label gains the count of chosen options, so "要求"
        // becomes "要求(1)".
        assertEquals("要求(1)", LoginTest.findText(jobs.mExpandTabView, "要求").getText().toString());

        // The role is remembered: the jobs entry opens the seeker's main screen at once.
        LoginTest.click(main.getWindow().getDecorView(), R.id.zhaopinview);
        // The jobs entry is tapped a second time: AppLauncher.follow now yields the seeker's main
        // screen, with no ATChooseRole in between.
        assertEquals(ATEmployeeMain.class, AppLauncher.follow(main).getClass());
    }

    /** The position of the job with the title in the job list, or -1. */
    static int indexOf(FEJobTab jobs, String title) {
        // Linear scan of the adapter's data in list order. The first job whose title equals the
        // argument wins, and items with a null title never match because the comparison is called
        // on the argument.
        for (int i = 0; i < jobs.mAdapter.getData().size(); i++) {
            if (title.equals(jobs.mAdapter.getItem(i).title)) {
                return i;
            }
        }
        // -1 means the job is not loaded yet or is filtered out; callers poll with waitUntil until
        // the value they expect shows up.
        return -1;
    }

    /**
     * The save button is pressed twice on purpose: first with an empty form, then after the basic
     * data and position are filled, and each press must stop at the next missing field before the
     * final save succeeds.
     */
    @Test
    public void aResumeNeedsItsFieldsAndThenShowsInMyResumes() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000512");
        ATEmployeeMain seeker = openAsSeeker(main);
        Activity resumes = openMine(seeker, "我的简历");
        LoginTest.click(resumes.getWindow().getDecorView(), R.id.btnPublish);
        ATVitaeCreate create = (ATVitaeCreate) AppLauncher.follow(resumes);
        View screen = create.getWindow().getDecorView();

        // An empty form is saved first: the editor must refuse it and ask for the resume name, the
        // first field it checks.
        LoginTest.click(screen, R.id.actionbar_right_button);
        LoginTest.waitUntil(() -> LoginTest.findText(screen, "请填写简历名称") != null);

        tap(screen, "基本信息");
        // The intent started for a result is kept so the result from ATVitaeUser can be matched to
        // that request when it is handed back.
        Intent opened = shadowOf(create).peekNextStartedActivityForResult().intent;
        ATVitaeUser user = (ATVitaeUser) AppLauncher.follow(create);
        View form = user.getWindow().getDecorView();
        LoginTest.type(form, R.id.tvname, "张三");
        LoginTest.type(form, R.id.tvmobile, "13800000512");
        tap(form, "出生年份");
        // Each of these rows opens a picker dialog; the choice is tapped in the newest dialog's
        // window, not in the form.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "1995年");
        tap(form, "最高学历");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "本科");
        tap(form, "工作年限");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "1-2年");
        LoginTest.click(form, R.id.actionbar_right_button);
        // The form finishes on save only when every field it needs is filled, so this assertion
        // shows that the name, phone and three picks were accepted.
        assertTrue(user.isFinishing());
        // Robolectric does not pass a finished screen's result back by itself, so the user form's
        // result code and intent are delivered to the editor by hand, and the looper is idled so
        // onActivityResult takes effect.
        shadowOf(create).receiveResult(opened, shadowOf(user).getResultCode(), shadowOf(user).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();

        tap(screen, "简历名称");
        // The name screen is not driven; the editor gets a forged OK result whose "data" extra
        // carries the name.
        reply(create, new Intent().putExtra("data", "农业技术员简历"));
        tap(screen, "期望职位");
        // The path runs from the top level down to the position, whose name then shows in the
        // editor's job field.
        pickPosition(create, "农业技术", "种植技术", "农艺师");
        assertEquals("农艺师", ((android.widget.TextView) screen.findViewById(R.id.tvjob)).getText().toString());
        // The second save gets past the name and position and stops at the intended city, the next
        // empty field.
        LoginTest.click(screen, R.id.actionbar_right_button);
        LoginTest.waitUntil(() -> LoginTest.findText(screen, "请选择意向城市") != null);

        tap(screen, "意向城市");
        // The city comes back as a hand-built CityBean: the id and proid codes are set next to the
        // name, and the saved resume carries the codes.
        CityBean city = new CityBean();
        city.id = "410100";
        city.proid = "410000";
        city.name = "郑州市";
        reply(create, new Intent().putExtra("data", city));
        // Answering with a city opens a dialog of districts; "不限区域" leaves the district open.
        LoginTest.tap(LoginTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不限区域"));
        tap(screen, "期望薪资");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "2000-3000元");
        LoginTest.click(screen, R.id.actionbar_right_button);
        // The sections left empty are asked about before saving.
        LoginTest.tap(LoginTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存"));
        LoginTest.waitUntil(create::isFinishing);

        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        Activity again = openMine(seeker, "我的简历");
        LoginTest.waitUntil(() -> LoginTest.findText(again.getWindow().getDecorView(), "农业技术员简历") != null);
        // The server copy is checked too: the first resume on page 1 of the user's resumes must
        // carry the name and birth year entered on the user form.
        JsonObject saved = JobCompanyTest.call("GET", "api/app/job/myresume?page=1&status=all",
                SpUtils.getString(main, "access_token", ""), null).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("张三", saved.get("name").getAsString());
        assertEquals("1995", saved.get("birthyear").getAsString());
    }

    @Test
    public void theTypeFilterPicksAPositionLevelByLevel() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000532");
        FEJobTab jobs = jobTab(openAsSeeker(main));
        tap(jobs.mExpandTabView, "类型");
        // The first level loads asynchronously, so the test waits until its top entry shows before
        // tapping.
        LoginTest.waitUntil(() -> LoginTest.findText(jobs.jobPositionFilterView, "农业技术") != null);
        tapLevel(jobs.jobPositionFilterView, "农业技术");
        tapLevel(jobs.jobPositionFilterView, "种植技术");
        tapLevel(jobs.jobPositionFilterView, "农艺师");
        // exactText matches the whole label, so the tab title must now be exactly the last level
        // picked.
        assertNotNull(LoginTest.exactText(jobs.mExpandTabView, "农艺师"));
    }

    /** Picks the position level by level in the picker that the screen opened last, and hands it back. */
    static void pickPosition(Activity screen, String... path) throws Exception {
        // Same pairing as in the resume test: the request intent is kept so the picker's result
        // can be handed back to the screen that opened it.
        Intent opened = shadowOf(screen).peekNextStartedActivityForResult().intent;
        ATChooseJobPosition picker = (ATChooseJobPosition) AppLauncher.follow(screen);
        View view = picker.getWindow().getDecorView();
        // The first level is read asynchronously; tapping before it shows would find no row.
        LoginTest.waitUntil(() -> LoginTest.exactText(view, path[0]) != null);
        for (String name : path) {
            tapLevel(view, name);
        }
        // The picker closes on its own once the deepest level is tapped; the result is delivered
        // only after it has finished.
        LoginTest.waitUntil(picker::isFinishing);
        shadowOf(screen).receiveResult(opened, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps the row of a position level, then lets a frame draw so that the drawer slides where its animation ends. */
    static void tapLevel(View screen, String name) {
        // One second of idle time lets the previous tap's animation or load settle before the
        // label is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View row = LoginTest.exactText(screen, name);
        // The label's TextView may not be the clickable view, so the walk climbs to the nearest
        // ancestor with a click listener and taps that.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        LoginTest.tap(row);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View root = screen.getRootView();
        // Drawing is skipped while the root has zero width, because Bitmap.createBitmap throws for
        // a zero size; a laid-out root is drawn once into an offscreen bitmap.
        if (root.getWidth() > 0) root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void aResumeIsDeletedFromMyResumes() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000518");
        String token = SpUtils.getString(main, "access_token", "");
        // The resume is seeded through the API so the test only covers deletion, not creation.
        resume(token, "临时简历");
        ATEmployeeMain seeker = openAsSeeker(main);
        Activity resumes = openMine(seeker, "我的简历");
        RecyclerView list = MineTest.findList(resumes.getWindow().getDecorView());
        LoginTest.waitUntil(() -> LoginTest.findText(list, "临时简历") != null);
        // The extra second lets the list lay out its rows; findViewHolderForAdapterPosition
        // returns null for rows that are not laid out yet.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The first row is long-pressed to open the dialog whose "删除" entry deletes; the seeded
        // resume is this user's only one.
        LoginTest.shown(list.findViewHolderForAdapterPosition(0).itemView).performLongClick();
        LoginTest.tap(LoginTest.exactText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
        LoginTest.waitUntil(() -> LoginTest.findText(list, "临时简历") == null);
        // The server must agree: the user's resume total drops to 0 rather than just the row
        // vanishing on screen.
        assertEquals(0, JobCompanyTest.call("GET", "api/app/job/myresume?page=1&status=all", token, null)
                .get("total").getAsInt());
    }

    @Test
    public void seekerFindsACompanySubscribesAndSeesItUnderFollowedCompanies() throws Exception {
        BackendServer.start();
        JobCompanyTest.companyWithJob("13800000519", "采茶工", "212", "2");
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000509");
        ATEmployeeMain seeker = openAsSeeker(main);
        // Tab 1 of the seeker's main screen shows CompanyJobTab; the fragment is found by its
        // class name used as tag.
        seeker.tabBar.setCurrentItem(1);
        LoginTest.waitUntil(() -> {
            Fragment tab = seeker.getSupportFragmentManager().findFragmentByTag(CompanyJobTab.class.getName());
            // The fragment, its view and the company's row each appear at different times, so all
            // three are checked inside one poll.
            return tab != null && tab.getView() != null && LoginTest.findText(tab.getView(), "绿源农业0519") != null;
        });
        View tab = seeker.getSupportFragmentManager().findFragmentByTag(CompanyJobTab.class.getName()).getView();
        RecyclerView companies = MineTest.findList(tab);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View row = LoginTest.findText(companies, "绿源农业0519");
        // The label sits deep in the item layout; the walk climbs until the parent is the
        // RecyclerView itself, which makes row the item view.
        while (row.getParent() != companies) {
            row = (View) row.getParent();
        }
        LoginTest.tap(row);
        CompanyDetailJob detail = (CompanyDetailJob) LoginTest.waitForScreen(seeker);
        LoginTest.waitUntil(() -> LoginTest.findText(detail.getWindow().getDecorView(), "绿源农业0519") != null);
        // The company's jobs are on its second page.
        LoginTest.waitUntil(() -> LoginTest.findText(detail.getWindow().getDecorView(), "招聘职位") != null);

        // Subscribing is confirmed by the button's selected state, which is set once the server
        // answers.
        LoginTest.tap(detail.collectButton);
        LoginTest.waitUntil(() -> detail.collectButton.isSelected());
        Activity followed = openMine(seeker, "关注的公司");
        LoginTest.waitUntil(() -> LoginTest.findText(followed.getWindow().getDecorView(), "绿源农业0519") != null);
    }

    @Test
    public void aPastInterviewIsListedAsDoneForTheSeeker() throws Exception {
        BackendServer.start();
        String company = JobCompanyTest.companyWithJob("13800000526", "植保员", "111", "2");
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000527");
        // The interview is arranged through the API with the company's token and the logged-in
        // seeker's token.
        pastInterview(company, SpUtils.getString(main, "access_token", ""));

        ATEmployeeMain seeker = openAsSeeker(main);
        Activity done = openMine(seeker, "已面试");
        LoginTest.waitUntil(() -> LoginTest.findText(done.getWindow().getDecorView(), "植保员") != null);
        Activity pending = openMine(seeker, "待面试");
        // Absence can't be polled for, so three seconds of idle time let the pending list finish
        // loading before the job is checked to be missing.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(null, LoginTest.findText(pending.getWindow().getDecorView(), "植保员"));
    }

    @Test
    public void aPastInterviewIsListedAsDoneForTheCompany() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000528");
        // Here the logged-in user is the company: its own token registers the company and
        // publishes the job, and a second phone number provides the seeker.
        String company = SpUtils.getString(main, "access_token", "");
        JobCompanyTest.registerCompany(company, "丰源植保", "13800000528");
        JobCompanyTest.publishJob(company, "植保员", "111", "2");
        pastInterview(company, JobCompanyTest.token("13800000529"));

        // JobCompanyTest.openAsCompany takes the company route from the role choice instead of
        // openAsSeeker.
        ATCompanyMain side = JobCompanyTest.openAsCompany(main);
        Activity done = JobCompanyTest.openMine(side, "已面试");
        LoginTest.waitUntil(() -> LoginTest.findText(done.getWindow().getDecorView(), "植保员") != null);
    }

    /** The seeker's resume sent to the company's first job and an interview for it held yesterday. */
    static void pastInterview(String company, String seekerToken) throws Exception {
        // resume() returns the server's reply, whose "id" field is the resume id that both the
        // send and the interview calls need.
        String rid = resume(seekerToken, "植保求职").get("id").getAsString();
        // status=1 lists the company's published jobs; the first one is taken, as each company
        // here has one job.
        JsonObject jobs = JobCompanyTest.call("GET", "api/app/job/myjobs?status=1", company, null);
        String jobId = jobs.getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        JobCompanyTest.call("POST", "api/app/job/send/resume/" + jobId, seekerToken, "rid=" + rid);
        // The time is in Unix seconds; one day back makes it past, e.g. a current time of
        // 1,000,000 gives 1,000,000 − 86,400 = 913,600.
        long yesterday = System.currentTimeMillis() / 1000 - 24 * 3600;
        // The interview is posted under the resume id, with the job id in the body; the text
        // fields go through JobCompanyTest.enc, and "cantact" is used as the field name.
        JobCompanyTest.call("POST", "api/app/job/interview/" + rid, company, "job_id=" + jobId + "&datetime=" + yesterday
                + "&address=" + JobCompanyTest.enc("植保站") + "&cantact=" + JobCompanyTest.enc("钱站长"));
    }

    @Test
    public void seekerCollectsAJobAndSendsAResume() throws Exception {
        BackendServer.start();
        JobCompanyTest.companyWithJob("13800000513", "兽医", "122", "4");
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000514");
        // A resume is seeded beforehand so the sheet that opens on sending has an entry to pick.
        resume(SpUtils.getString(main, "access_token", ""), "兽医求职");
        ATEmployeeMain seeker = openAsSeeker(main);
        FEJobTab jobs = jobTab(seeker);
        LoginTest.waitUntil(() -> indexOf(jobs, "兽医") >= 0 && !jobs.mRefreshLayout.isRefreshing());
        // Scrolling to the job makes RecyclerView bind its row, so the view holder can be fetched
        // and tapped.
        jobs.mListView.scrollToPosition(indexOf(jobs, "兽医"));
        LoginTest.waitUntil(() -> jobs.mListView.findViewHolderForAdapterPosition(indexOf(jobs, "兽医")) != null);
        LoginTest.tap(jobs.mListView.findViewHolderForAdapterPosition(indexOf(jobs, "兽医")).itemView);
        ATJobDetail detail = (ATJobDetail) LoginTest.waitForScreen(seeker);
        View screen = detail.getWindow().getDecorView();
        LoginTest.waitUntil(() -> LoginTest.findText(screen, "绿源农业0513") != null);
        // The job's title shows in the bar.
        LoginTest.shown(LoginTest.findText(detail.toolbar, "兽医"));

        // Collecting is done from the detail screen's options menu; success is read from the
        // loaded job model rather than from the screen.
        shadowOf(detail).clickMenuItem(R.id.save);
        LoginTest.waitUntil(() -> detail.job.is_collection);
        LoginTest.click(screen, R.id.btnsend);
        RecyclerView mine = pickerList(detail);
        LoginTest.waitUntil(() -> LoginTest.findText(mine, "兽医求职") != null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The seeded resume is the only one, so the first row of the sheet's list is it.
        LoginTest.tap(mine.findViewHolderForAdapterPosition(0).itemView);
        LoginTest.waitUntil(() -> LoginTest.findText(screen, "投递成功") != null);

        // back resumes the seeker's main screen by hand so its tabs respond to the next taps.
        back(detail, seeker);
        Activity collected = openMine(seeker, "收藏的职位");
        LoginTest.waitUntil(() -> LoginTest.findText(collected.getWindow().getDecorView(), "兽医") != null);
        Activity sentList = openMine(seeker, "投递记录");
        LoginTest.waitUntil(() -> LoginTest.findText(sentList.getWindow().getDecorView(), "兽医") != null);
    }

    @Test
    public void theSeekerSeesTheInterviewAndASecondSendIsRefused() throws Exception {
        BackendServer.start();
        String company = JobCompanyTest.companyWithJob("13800000515", "饲养员", "121", "2");
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000516");
        String seekerToken = SpUtils.getString(main, "access_token", "");
        String rid = resume(seekerToken, "饲养员求职").get("id").getAsString();
        JsonObject jobs = JobCompanyTest.call("GET", "api/app/job/myjobs?status=1", company, null);
        String jobId = jobs.getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        JobCompanyTest.call("POST", "api/app/job/send/resume/" + jobId, seekerToken, "rid=" + rid);
        // One day ahead, in Unix seconds, so the interview counts as pending rather than done.
        long tomorrow = System.currentTimeMillis() / 1000 + 24 * 3600;
        JobCompanyTest.call("POST", "api/app/job/interview/" + rid, company, "job_id=" + jobId + "&datetime=" + tomorrow
                + "&address=" + JobCompanyTest.enc("养殖场东门") + "&cantact=" + JobCompanyTest.enc("赵场长"));

        ATEmployeeMain seeker = openAsSeeker(main);
        Activity pending = openMine(seeker, "待面试");
        LoginTest.waitUntil(() -> LoginTest.findText(pending.getWindow().getDecorView(), "饲养员") != null);
        // The pending row carries the company's name as well as the job title.
        assertNotNull(LoginTest.findText(pending.getWindow().getDecorView(), "绿源农业0515"));

        // The same resume can't be sent to the job again: back on the jobs tab.
        back(pending, seeker);
        seeker.tabBar.setCurrentItem(0);
        FEJobTab list = jobTab(seeker);
        LoginTest.waitUntil(() -> indexOf(list, "饲养员") >= 0 && !list.mRefreshLayout.isRefreshing());
        list.mListView.scrollToPosition(indexOf(list, "饲养员"));
        LoginTest.waitUntil(() -> list.mListView.findViewHolderForAdapterPosition(indexOf(list, "饲养员")) != null);
        LoginTest.tap(list.mListView.findViewHolderForAdapterPosition(indexOf(list, "饲养员")).itemView);
        ATJobDetail detail = (ATJobDetail) LoginTest.waitForScreen(seeker);
        View screen = detail.getWindow().getDecorView();
        LoginTest.click(screen, R.id.btnsend);
        // The same resume is offered again; picking it must fail on the server, with the refusal
        // shown on the detail screen.
        RecyclerView mine = pickerList(detail);
        LoginTest.waitUntil(() -> LoginTest.findText(mine, "饲养员求职") != null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        LoginTest.tap(mine.findViewHolderForAdapterPosition(0).itemView);
        LoginTest.waitUntil(() -> LoginTest.findText(screen, "您已投递过该职位") != null);
    }

    @Test
    public void thePublishPickerOpensTheResumeEditorAndTheJobFormAsksForACompany() {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000517");
        // The publish picker's entries are looked up by position, and pickerEntry checks each
        // label so a reordered picker fails here rather than later.
        LoginTest.tap(pickerEntry(main, 3, "求职简历"));
        assertEquals(ATVitaeCreate.class, LoginTest.waitForScreen((FragmentActivity) main).getClass());

        LoginTest.tap(pickerEntry(main, 2, "企业招聘"));
        // The job form finds no company of the user's and sends them to register one.
        Activity form = LoginTest.waitForScreen((FragmentActivity) main);
        // The job form may itself be the join screen or may open it, so both cases are accepted
        // before the class is checked.
        Activity join = form instanceof ATCompanyJoin ? form : LoginTest.waitForScreen((FragmentActivity) form);
        assertEquals(ATCompanyJoin.class, join.getClass());
        assertEquals("您还没有公司，请先创建或加入公司", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aResumesCityShowsWhenItIsOpenedAgain() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800007020");
        // The seeded resume carries only city codes; the editor must show the matching city name
        // when it opens.
        resume(SpUtils.getString(main, "access_token", ""), "郑州求职简历");
        ATEmployeeMain seeker = openAsSeeker(main);
        Activity resumes = openMine(seeker, "我的简历");
        RecyclerView list = MineTest.findList(resumes.getWindow().getDecorView());
        LoginTest.waitUntil(() -> LoginTest.findText(list, "郑州求职简历") != null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Tapping a resume row opens it in ATVitaeCreate for editing rather than a read-only view.
        LoginTest.tap(list.findViewHolderForAdapterPosition(0).itemView);
        ATVitaeCreate edit = (ATVitaeCreate) LoginTest.waitForScreen((FragmentActivity) resumes);
        assertEquals("郑州市", edit.cityText.getText().toString());
    }

    /** The entry at position of the home tab's publish picker, checked by its label. */
    static View pickerEntry(Activity main, int position, String label) {
        LoginTest.click(main.getWindow().getDecorView(), R.id.btnPublish);
        // The home screen is taken to be the first fragment of the main screen, and the picker is
        // looked up among its child fragments; get() throws when no ATPublish is there.
        Fragment home = ((FragmentActivity) main).getSupportFragmentManager().getFragments().get(0);
        ATPublish picker = (ATPublish) home.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ATPublish).findFirst().get();
        // The picker's list fills after it opens, so the test waits until the row at the position
        // is bound.
        LoginTest.waitUntil(() -> picker.recyclerView.findViewHolderForAdapterPosition(position) != null);
        View entry = picker.recyclerView.findViewHolderForAdapterPosition(position).itemView;
        assertNotNull(LoginTest.findText(entry, label));
        return entry;
    }

    /** Opens the jobs entry of the home tab and, on the role choice, the seeker's side. */
    static ATEmployeeMain openAsSeeker(Activity main) {
        // On the first visit the jobs entry must lead to ATChooseRole; the seeker's main screen
        // opens only after chooseSeeker.
        LoginTest.click(main.getWindow().getDecorView(), R.id.zhaopinview);
        Activity choose = AppLauncher.follow(main);
        assertEquals(ATChooseRole.class, choose.getClass());
        LoginTest.click(choose.getWindow().getDecorView(), R.id.chooseSeeker);
        return (ATEmployeeMain) AppLauncher.follow(choose);
    }

    static FEJobTab jobTab(FragmentActivity seeker) {
        // The tab is found by its class name used as fragment tag; the result is null until the
        // fragment is added.
        return (FEJobTab) seeker.getSupportFragmentManager().findFragmentByTag(FEJobTab.class.getName());
    }

    /** Switches to the seeker's "mine" tab and taps its row with the label. */
    static Activity openMine(ATEmployeeMain seeker, String label) {
        // Tab 2 holds FEMine, and its rows open the seeker's lists; the fragment must be visible
        // and have a view before its labels can be found.
        seeker.tabBar.setCurrentItem(2);
        LoginTest.waitUntil(() -> {
            Fragment mine = seeker.getSupportFragmentManager().findFragmentByTag(FEMine.class.getName());
            return mine != null && mine.isVisible() && mine.getView() != null;
        });
        View root = seeker.getSupportFragmentManager().findFragmentByTag(FEMine.class.getName()).getView();
        LoginTest.tap(LoginTest.findText(root, label));
        // The screen returned is the one the tapped row started.
        return AppLauncher.follow(seeker);
    }

    /** The list of the resume picker sheet that the screen shows. */
    static RecyclerView pickerList(FragmentActivity screen) {
        // The resume picker is a dialog; the test waits until the newest dialog is showing before
        // searching its list.
        LoginTest.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return MineTest.findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Taps the row of the label, a moment after the last tap. */
    static void tap(View screen, String label) {
        // One second of idle time lets the last tap's dialog or animation settle before the label
        // is searched.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View row = LoginTest.findText(screen, label);
        RecyclerView list = MineTest.findList(screen);
        // When the label is not on screen, the list, if any, is scrolled one position at a time
        // until the row binds or the items run out.
        for (int i = 0; row == null && list != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            row = LoginTest.findText(screen, label);
        }
        // The label's view may not be clickable, so the walk climbs to the nearest ancestor that
        // has a click listener.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        LoginTest.tap(row);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Goes back from the screen on top to the one under it, which resumes as on a phone (its exit transition undone). */
    static void back(Activity top, Activity under) {
        // onBackPressed finishes the top screen, but Robolectric does not resume the one
        // underneath, so the lower screen is resumed by hand and the looper idled.
        top.onBackPressed();
        org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnResume(under);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Answers the screen that the activity opened last with data. */
    static void reply(Activity activity, Intent data) {
        // getNextStartedActivity takes the newest started intent, and the OK result is delivered
        // against it with the given data.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(opened, Activity.RESULT_OK, data);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A public resume of the token's user, stored straight at the server. */
    static JsonObject resume(String token, String title) throws Exception {
        // Two-argument form: the position defaults to "122", the value every caller here uses.
        return resume(token, title, "122");
    }

    static JsonObject resume(String token, String title, String position) throws Exception {
        // The body is form-encoded; the title and name go through JobCompanyTest.enc, and the
        // other fields are fixed so that every seeded resume looks the same apart from its title
        // and position.
        return JobCompanyTest.call("POST", "api/app/job/resume", token, "title=" + JobCompanyTest.enc(title)
                + "&name=" + JobCompanyTest.enc("李四") + "&mobile=13800000000&work_years=3&education=4&birthyear=1990"
                + "&procode=410000&citycode=410100&position=" + position + "&salary=5&status=1");
    }
}
