/*
 * Drives the company side of the jobs feature end to end under Robolectric. Each test logs in,
 * enters the jobs area as a company, walks screens such as company registration, job publishing,
 * resume handling, coin purchase, pinning and profile editing, then checks both the UI and the
 * backend's JSON. Setup that is not itself under test goes straight to BackendServer over HTTP
 * through call, registerCompany and publishJob, using a token read from the app's shared
 * preferences or obtained by token. Navigation helpers chain screens by tapping a view and
 * following the activity it starts, so each expects the screen its predecessor left in front. Each
 * test uses its own mobile numbers, and assertions on totals and first rows count on that.
 */
package com.selraria.nongxin.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.entity.LocalMedia;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.job.entity.JobIndustry;
import com.selraria.nongxin.cn.job.ui.activity.company.ATChooseComIndustry;
import com.selraria.nongxin.cn.job.ui.activity.company.ATComPublishJob;
import com.selraria.nongxin.cn.job.ui.activity.company.ATJobSetTop;
import com.selraria.nongxin.cn.job.ui.activity.company.ATMyJobDetail;
import com.selraria.nongxin.cn.job.ui.activity.company.ATVitaeDetail;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.job.ui.activity.company.FCMyVitaeList;
import com.selraria.nongxin.cn.job.ui.activity.company.FComFind;
import com.selraria.nongxin.cn.job.ui.activity.company.FComVitae;
import com.selraria.nongxin.cn.job.ui.activity.company.Interview;
import com.selraria.nongxin.cn.job.ui.activity.company.ATCompanyJoin;
import com.selraria.nongxin.cn.map.activity.ATAMapLocation;
import com.selraria.nongxin.cn.job.ui.activity.company.ATComEdit;
import com.selraria.nongxin.cn.job.ui.activity.company.ATComEditSub;
import com.selraria.nongxin.cn.job.ui.activity.company.MyCompany;
import com.selraria.nongxin.cn.job.ui.activity.employee.ATEmployeeMain;
import com.selraria.nongxin.cn.job.ui.activity.employee.FEJobTab;
import com.selraria.nongxin.cn.job.ui.activity.company.ATCompanyMain;
import com.selraria.nongxin.cn.job.ui.activity.company.FComMine;
import com.selraria.nongxin.cn.ui.activity.ActivityLogin;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/**
 * Jobs, company side: registering a company, publishing a job, finding and receiving resumes,
 * inviting to an interview.
 */
@RunWith(RobolectricTestRunner.class)
public class JobCompanyTest {

    /**
     * Registers a company through the app's join form and checks its validation order. The name is
     * reported missing first, and the licence picture is reported missing after the address has
     * been taken from the map screen. The new company must then be listed under 我的企业.
     */
    @Test
    public void aCompanyIsRegisteredFromItsMineTab() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000520");
        ATCompanyMain company = openAsCompany(main);
        Activity list = openMine(company, "我的企业");
        LoginTest.click(list.getWindow().getDecorView(), R.id.btnPublish);
        ATCompanyJoin join = (ATCompanyJoin) AppLauncher.follow(list);
        View screen = join.getWindow().getDecorView();

        // Submitting the empty form first shows that the name is the first field checked.
        LoginTest.click(screen, R.id.btn_commit);
        LoginTest.waitUntil(() -> LoginTest.findText(screen, "请输入公司名称") != null);
        LoginTest.type(screen, R.id.inputname, "丰收合作社");
        LoginTest.type(screen, R.id.inputcode, "91410100MA12345678");
        LoginTest.type(screen, R.id.inputmobile, "13800000520");
        // The address is picked on the map: the place at the device's position.
        LoginTest.click(screen, R.id.chooseAddress);
        // The map is started for a result, so its intent is captured before following it;
        // MapTest.giveBack needs that intent to hand the chosen place back to join.
        LoginTest.waitUntil(() -> shadowOf(join).peekNextStartedActivityForResult() != null);
        Intent mapIntent = shadowOf(join).peekNextStartedActivityForResult().intent;
        ATAMapLocation map = (ATAMapLocation) AppLauncher.follow(join);
        // The map's place list must hold more than one entry before the action bar's right button
        // confirms a choice.
        LoginTest.waitUntil(() -> map.adapter.getData().size() > 1);
        LoginTest.tap(((ActionBar) map.findViewById(R.id.actionBar)).getRightBtn());
        MapTest.giveBack(join, mapIntent, map);
        assertEquals("河南省郑州市中原区秦岭路56号", join.addressInput.getText().toString());
        LoginTest.click(screen, R.id.btn_commit);
        // With name, code, mobile and address filled, the next missing item reported is the
        // licence picture.
        LoginTest.waitUntil(() -> LoginTest.findText(screen, "请上传营业执照") != null);

        // A tiny file beginning with the PNG signature bytes is written to the app's files dir.
        // The picker's answer below points at its path, so no picker screen is driven.
        File picture = new File(join.getFilesDir(), "licence.png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        LoginTest.click(screen, R.id.licensepic);
        // The picker result is a list of LocalMedia under the key picture_result, delivered to
        // join by JobTest.reply.
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        ArrayList<LocalMedia> picks = new ArrayList<>();
        picks.add(media);
        JobTest.reply(join, new Intent().putParcelableArrayListExtra("picture_result", picks));
        LoginTest.click(screen, R.id.btn_commit);
        // A successful submission shows as the join screen finishing itself.
        LoginTest.waitUntil(join::isFinishing);

        // Opening the row again loads a fresh list, which must now contain the new company.
        Activity again = openMine(company, "我的企业");
        LoginTest.waitUntil(() -> LoginTest.findText(again.getWindow().getDecorView(), "丰收合作社") != null);
    }

    /**
     * Publishes a job through the form and walks its validation: the position type is reported
     * missing first and the description later. The job must then appear under 我的职位. After
     * switching to the seeker role, it must also appear in the seeker's job list with the right
     * company.
     */
    @Test
    public void aPublishedJobShowsInTheCompanysJobsAndTheSeekersList() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000521");
        ATCompanyMain company = openAsCompany(main);
        // openPublishForm registers the company through the API first, so the form can show its
        // name.
        ATComPublishJob publish = openPublishForm(main, company, "金穗农场", "13800000521");
        View screen = publish.getWindow().getDecorView();
        LoginTest.waitUntil(() -> LoginTest.findText(screen, "金穗农场") != null);

        LoginTest.click(screen, R.id.btnPublish);
        LoginTest.waitUntil(() -> LoginTest.findText(screen, "请选择职位类型") != null);
        // The position is chosen three levels deep: group, subgroup, then job.
        JobTest.tap(screen, "职位类型");
        JobTest.pickPosition(publish, "销售物流", "物流", "司机");
        JobTest.tap(screen, "所属行业");
        // The industry chooser is not driven here; a JobIndustry object is handed back as its
        // result under the key data.
        JobIndustry industry = new JobIndustry();
        industry.id = "301";
        industry.name = "物流运输";
        JobTest.reply(publish, new Intent().putExtra("data", industry));
        JobTest.tap(screen, "薪资范围");
        // Salary, education and experience each open a dialog, and the latest dialog is the one
        // the tap above just opened.
        JobTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "2000-3000元");
        JobTest.tap(screen, "学历要求");
        JobTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "大专");
        JobTest.tap(screen, "经验要求");
        JobTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "1-2年");
        LoginTest.click(screen, R.id.btnPublish);
        // Once those are set, the next missing field reported is the description.
        LoginTest.waitUntil(() -> LoginTest.findText(screen, "请输入详细说明") != null);
        JobTest.tap(screen, "详细说明");
        // The description editor's result is a plain string extra under data.
        JobTest.reply(publish, new Intent().putExtra("data", "运送农资，持B2驾照"));
        LoginTest.click(screen, R.id.btnPublish);
        LoginTest.waitUntil(publish::isFinishing);

        Activity again = openMine(company, "我的职位");
        LoginTest.waitUntil(() -> LoginTest.findText(again.getWindow().getDecorView(), "司机") != null);

        // Switched to the seeker's side, the same user finds the job in the list.
        Activity choose = openMine(company, "切换身份");
        LoginTest.click(choose.getWindow().getDecorView(), R.id.chooseSeeker);
        ATEmployeeMain seeker = (ATEmployeeMain) AppLauncher.follow(choose);
        FEJobTab jobs = JobTest.jobTab(seeker);
        LoginTest.waitUntil(() -> JobTest.indexOf(jobs, "司机") >= 0);
        // The row is located by its title, and its company must be the one registered at the start
        // of this test.
        assertEquals("金穗农场", jobs.mAdapter.getItem(JobTest.indexOf(jobs, "司机")).company.name);
    }

    /**
     * A seeker sends a resume to a freshly registered company, and the company opens, collects and
     * invites it. The seeker's pending interviews are then read from the API, and the resume must
     * show in the company's collected list.
     */
    @Test
    public void aReceivedResumeIsCollectedAndItsSeekerInvited() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000522");
        // Keeps the seeker's token for the later API check of their interviews.
        String seeker = resumeSentToNewCompany(main, "13800000522", "13800000523", "果树管理经验三年");

        ATCompanyMain company = openAsCompany(main);
        ATVitaeDetail detail = openReceived(company, "果园管理员");
        View screen = detail.getWindow().getDecorView();
        assertEquals("李四", ((TextView) screen.findViewById(R.id.tvname)).getText().toString());

        // Advancing the main looper by one second runs main-thread work the detail posted with a
        // delay before the collect tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LoginTest.tap(detail.collectButton);
        // Collecting succeeded once the collect button turns selected.
        LoginTest.waitUntil(() -> detail.collectButton.isSelected());

        LoginTest.click(screen, R.id.btnInterview);
        Interview invite = (Interview) LoginTest.waitForScreen(detail);
        View form = invite.getWindow().getDecorView();
        LoginTest.click(form, R.id.inter_send);
        // Sending with no job chosen is refused first. The test then waits for the invite screen's
        // job list to load, so the picker dialog has entries.
        LoginTest.waitUntil(() -> LoginTest.findText(form, "请选择面试职位") != null);
        LoginTest.waitUntil(() -> invite.jobs != null && !invite.jobs.isEmpty());
        LoginTest.click(form, R.id.job_interview);
        JobTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "果园管理员");
        LoginTest.type(form, R.id.interview_place, "青禾果园办公室");
        LoginTest.type(form, R.id.contacts, "王经理");
        LoginTest.click(form, R.id.inter_send);
        LoginTest.waitUntil(invite::isFinishing);

        // The seeker is new, so exactly one pending interview is expected, and it is the one just
        // sent.
        JsonObject pending = call("GET", "api/app/job/my/interview/interview?page=1", seeker, null);
        assertEquals(1, pending.get("total").getAsInt());
        JsonObject first = pending.getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("果园管理员", first.getAsJsonObject("job").get("title").getAsString());
        // The contact typed on the form arrives in the backend field cantact.
        assertEquals("王经理", first.get("cantact").getAsString());
        // Going back from the detail brings the company main screen to the front, which openMine
        // needs to switch tabs.
        JobTest.back(detail, company);
        Activity collected = openMine(company, "收藏的简历");
        LoginTest.waitUntil(() -> LoginTest.findText(collected.getWindow().getDecorView(), "李四") != null);
    }

    /**
     * Sets up two jobs and two resumes, each resume carrying the same position value as one of the
     * jobs. The resume finder must show one tab per job, and each tab must list the resume that
     * fits it and not the other.
     */
    @Test
    public void eachJobOfTheCompanyIsATabOfItsResumeFinderListingTheResumesThatFitIt() throws Exception {
        // All setup goes through the API; only the finder screen is driven.
        String token = companyWithJob("13800000603", "果树修剪工", "111", "4");
        publishJob(token, "冷藏车司机", "321", "4");
        // The third argument gives each resume the position value of one job, 111 or 321.
        JobTest.resume(token("13800000604"), "修剪果树十年", "111");
        JobTest.resume(token("13800000605"), "冷藏车驾驶五年", "321");
        ATCompanyMain company = openAsCompany(LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000603"));
        FComFind find = (FComFind) company.getSupportFragmentManager().findFragmentByTag(FComFind.class.getName());
        LoginTest.waitUntil(() -> find.mTabLayout.getTabCount() == 2);
        // Each row holds a tab's title, the resume it must show and the resume it must not. The
        // later-published job is expected as the first tab.
        String[][] tabs = {{"冷藏车司机", "冷藏车驾驶五年", "修剪果树十年"}, {"果树修剪工", "修剪果树十年", "冷藏车驾驶五年"}};
        for (int i = 0; i < tabs.length; i++) {
            String[] tab = tabs[i];
            assertEquals(tab[0], String.valueOf(find.mTabLayout.getTabAt(i).getText()));
            LoginTest.tap(find.mTabLayout.getTabAt(i).view);
            // The assertion reads the page on screen only after the tap, since both pages may be
            // attached at once.
            LoginTest.waitUntil(() -> LoginTest.findText(shownPage(find), tab[1]) != null);
            assertNull(LoginTest.findText(shownPage(find), tab[2]));
        }
    }

    /** The resume list of the finder's tab that is shown. */
    private static View shownPage(FComFind find) {
        // Takes the child page whose menu visibility is set and whose view exists as the page on
        // screen.
        for (Fragment page : find.getChildFragmentManager().getFragments()) {
            if (page.isMenuVisible() && page.getView() != null) {
                return page.getView();
            }
        }
        // If no page qualifies, it falls back to the whole pager, so callers still get a view to
        // search.
        return find.mViewPager;
    }

    /**
     * Buying 100 coins creates an order of 10.00 that stays unpaid. Pinning a job then fails
     * because the company has no coins.
     */
    @Test
    public void coinsAreSoldThroughThePaymentAndPinningAJobNeedsThem() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000524");
        // The in-app login stored its token under access_token, and the API setup reuses it.
        String token = SpUtils.getString(main, "access_token", "");
        registerCompany(token, "沃土农资", "13800000524");
        publishJob(token, "农资配送员", "321", "2");
        ATCompanyMain company = openAsCompany(main);

        Activity buy = openMine(company, "购买金币");
        View buyScreen = buy.getWindow().getDecorView();
        LoginTest.type(buyScreen, R.id.inputView, "100");
        LoginTest.click(buyScreen, R.id.btnPay);
        // Choosing the Ali option in the payment dialog places the order. The test polls the
        // orders the server recorded for this mobile until exactly one exists.
        LoginTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.radioAli);
        LoginTest.waitUntil(() -> BackendServer.start().payOrders("13800000524").size() == 1);
        Map<String, Object> order = BackendServer.start().payOrders("13800000524").get(0);
        assertEquals("job_gold", order.get("service"));
        // 100 coins typed come to an amount of 10.00.
        assertEquals("10.00", order.get("amount"));
        // Alipay answers unpaid: no coins were added.
        assertEquals("unpaid", order.get("status"));
        buy.finish();

        Activity myJobs = openMine(company, "我的职位");
        RecyclerView jobs = MineTest.findList(myJobs.getWindow().getDecorView());
        // The first row's view holder must exist before position 0 is tapped below.
        LoginTest.waitUntil(() -> jobs.findViewHolderForAdapterPosition(0) != null);
        LoginTest.waitUntil(() -> LoginTest.findText(jobs, "农资配送员") != null);
        // Posted main-thread work of the list gets one second to run before the row is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LoginTest.tap(jobs.findViewHolderForAdapterPosition(0).itemView);
        ATMyJobDetail detail = (ATMyJobDetail) LoginTest.waitForScreen((FragmentActivity) myJobs);
        LoginTest.waitUntil(() -> LoginTest.findText(detail.getWindow().getDecorView(), "农资配送员") != null);
        ActionBar bar = detail.findViewById(R.id.actionbar);
        // The action bar's first action opens the more menu, whose 置顶 entry starts the pin screen.
        LoginTest.tap(bar.getActionAt(0));
        JobTest.tap(detail.moreMenu.contentView, "置顶");
        ATJobSetTop top = (ATJobSetTop) AppLauncher.follow(detail);
        View topScreen = top.getWindow().getDecorView();
        LoginTest.click(topScreen, R.id.btnConfirm);
        // Confirming with no days shows a toast at once, so it is checked without waiting.
        assertEquals("请输入置顶天数", ShadowToast.getTextOfLatestToast());
        LoginTest.type(topScreen, R.id.inputView, "3");
        LoginTest.click(topScreen, R.id.btnConfirm);
        // Three days of pinning with no coins is refused with 金币不足 on the screen.
        LoginTest.waitUntil(() -> LoginTest.findText(topScreen, "金币不足") != null);
    }

    /**
     * Edits the company introduction along MyCompany, then ATComEdit, then ATComEditSub. Each
     * result is routed back by hand with receiveResult, and the new text is checked on both
     * screens and through the API.
     */
    @Test
    public void theCompanysProfileIsEditedFieldByField() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000525");
        String token = SpUtils.getString(main, "access_token", "");
        registerCompany(token, "禾丰农机", "13800000525");
        ATCompanyMain company = openAsCompany(main);
        Activity list = openMine(company, "我的企业");
        LoginTest.waitUntil(() -> LoginTest.findText(list.getWindow().getDecorView(), "禾丰农机") != null);
        RecyclerView companies = MineTest.findList(list.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LoginTest.tap(companies.findViewHolderForAdapterPosition(0).itemView);
        MyCompany profile = (MyCompany) LoginTest.waitForScreen((FragmentActivity) list);
        assertEquals("禾丰农机", ((TextView) profile.findViewById(R.id.com_name)).getText().toString());

        LoginTest.click(profile.getWindow().getDecorView(), R.id.actionbar_right_button);
        // The edit button opens the editor twice; the one on top reports back.
        Intent editIntent = shadowOf(profile).getNextStartedActivity();
        // The first started intent carries the company under data and is the one used to build the
        // editor.
        assertNotNull(editIntent.getParcelableExtra("data"));
        // The second launch is taken off the queue and discarded, so it is not followed later.
        shadowOf(profile).getNextStartedActivity();
        // The editor is built from the captured intent, so its result can be routed back to the
        // profile through editIntent.
        ATComEdit edit = org.robolectric.Robolectric.buildActivity(ATComEdit.class, editIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LoginTest.click(edit.getWindow().getDecorView(), R.id.layoutintro);
        // Peeking leaves the intent queued for AppLauncher.follow and keeps it for the
        // receiveResult call later.
        Intent subIntent = shadowOf(edit).peekNextStartedActivity();
        ATComEditSub sub = (ATComEditSub) AppLauncher.follow(edit);
        View form = sub.getWindow().getDecorView();
        // Saving empty text shows a prompt and leaves the editor open.
        LoginTest.type(form, R.id.inputView, "");
        LoginTest.click(form, R.id.actionbar_right_button);
        LoginTest.waitUntil(() -> LoginTest.findText(form, "您还没有输入任何内容") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LoginTest.type(form, R.id.inputView, "专营农机租赁与维修");
        LoginTest.click(form, R.id.actionbar_right_button);
        LoginTest.waitUntil(sub::isFinishing);

        // Results are handed over explicitly. The sub-editor's result goes to edit under the
        // intent that opened it, then edit's result goes to profile.
        shadowOf(edit).receiveResult(subIntent, Activity.RESULT_OK, shadowOf(sub).getResultIntent());
        assertEquals("专营农机租赁与维修", ((TextView) edit.findViewById(R.id.companyintro)).getText().toString());
        shadowOf(profile).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("专营农机租赁与维修", ((TextView) profile.findViewById(R.id.company_profile)).getText().toString());
        // The backend must have stored the introduction on the user's first company.
        JsonObject mine = call("GET", "api/app/job/mycompany", token, null);
        assertEquals("专营农机租赁与维修", mine.getAsJsonArray("data").get(0).getAsJsonObject().get("introduction").getAsString());
    }

    /**
     * A received resume's detail shows the seeker's city. Marking the resume with the cancel
     * button closes the detail, and the resume then drops out of the company's search when
     * improper=false is given.
     */
    @Test
    public void aReceivedResumeShowsItsCityAndIsMarkedImproper() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800007010");
        String token = SpUtils.getString(main, "access_token", "");
        // The company token is kept for the API searches; the seeker token returned here is not
        // needed.
        resumeSentToNewCompany(main, "13800007010", "13800007011", "嫁接育苗经验五年");

        ATCompanyMain company = openAsCompany(main);
        ATVitaeDetail detail = openReceived(company, "果园管理员");
        View screen = detail.getWindow().getDecorView();
        assertEquals("郑州市", ((TextView) screen.findViewById(R.id.tvcity)).getText().toString());

        LoginTest.click(screen, R.id.btnCancel);
        LoginTest.waitUntil(detail::isFinishing);
        // the company's resume search leaves it out from now on
        String search = "api/app/job/resume?page=1&search=" + enc("嫁接育苗经验五年");
        // The search text is this resume's own title. With improper=false the marked resume is
        // left out and the total is 0; without that flag it is still found and the total is 1.
        assertEquals(0, call("GET", search + "&improper=false", token, null).get("total").getAsInt());
        assertEquals(1, call("GET", search, token, null).get("total").getAsInt());
    }

    /**
     * The industry chooser shows groups first. Tapping a group reveals its sub-industries, and
     * picking one closes the chooser and fills the form's industry field.
     */
    @Test
    public void anIndustryGroupOpensAndItsSubIndustryIsChosen() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800007012");
        ATComPublishJob publish = openPublishForm(main, openAsCompany(main), "顺达物流", "13800007012");
        View screen = publish.getWindow().getDecorView();

        JobTest.tap(screen, "所属行业");
        Intent opened = shadowOf(publish).peekNextStartedActivity();
        ATChooseComIndustry choose = (ATChooseComIndustry) AppLauncher.follow(publish);
        RecyclerView list = choose.industryList;
        LoginTest.waitUntil(() -> LoginTest.findText(list, "商贸服务") != null);
        // The sub-industry must be hidden until its group is opened.
        assertNull(LoginTest.findText(list, "物流运输"));
        View group = LoginTest.findText(list, "商贸服务");
        // findText returns the text view inside a row. Climbing parents up to the list's direct
        // child gives the row itself, so the tap reaches the row's click handling. The loop
        // assumes the text lies inside the list.
        while (group.getParent() != list) {
            group = (View) group.getParent();
        }
        LoginTest.tap(group);
        LoginTest.waitUntil(() -> LoginTest.findText(list, "物流运输") != null);
        LoginTest.tap(LoginTest.findText(list, "物流运输"));
        // Picking a sub-industry finishes the chooser at once, so this is checked without waiting.
        assertTrue(choose.isFinishing());

        // The chooser's result is routed back by hand under the intent that opened it.
        shadowOf(publish).receiveResult(opened, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        assertEquals("物流运输", publish.industryView.getText().toString());
    }

    /**
     * The job detail shows the refresh date formatted from the backend's epoch seconds. Before
     * pinning the pin date is empty; after pinning it shows the expiry, and the pin layout becomes
     * visible.
     */
    @Test
    public void theJobsDetailShowsWhenItWasRefreshedAndUntilWhenItIsPinned() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800007013");
        String token = SpUtils.getString(main, "access_token", "");
        registerCompany(token, "丰禾种业", "13800007013");
        // The job's id is kept to fetch its timestamps later.
        String jobId = publishJob(token, "种子销售", "311", "2").get("id").getAsString();
        // the test's own payment of 100 coins from the balance
        HealthTest.payPassword(main, "13800007013", "123456");
        // A balance of 10.00 covers 100 coins at the price seen in the purchase test. The v4/pay
        // call then buys them from the balance with the pay password set just before.
        BackendServer.start().addBalance("13800007013", "10.00");
        HealthTest.call(main, "v4/pay", "service=job_gold&quantity=100&pay_method=0&pay_password=123456");
        ATCompanyMain company = openAsCompany(main);

        Activity myJobs = openMine(company, "我的职位");
        RecyclerView jobs = MineTest.findList(myJobs.getWindow().getDecorView());
        LoginTest.waitUntil(() -> LoginTest.findText(jobs, "种子销售") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LoginTest.tap(jobs.findViewHolderForAdapterPosition(0).itemView);
        ATMyJobDetail detail = (ATMyJobDetail) LoginTest.waitForScreen((FragmentActivity) myJobs);
        LoginTest.waitUntil(() -> !detail.refreshDateView.getText().toString().isEmpty());
        // An unpinned job shows an empty pin date.
        assertEquals("", detail.topDateView.getText().toString());

        ActionBar bar = detail.findViewById(R.id.actionbar);
        LoginTest.tap(bar.getActionAt(0));
        JobTest.tap(detail.moreMenu.contentView, "置顶");
        Intent opened = shadowOf(detail).peekNextStartedActivity();
        ATJobSetTop top = (ATJobSetTop) AppLauncher.follow(detail);
        LoginTest.type(top.getWindow().getDecorView(), R.id.inputView, "3");
        LoginTest.click(top.getWindow().getDecorView(), R.id.btnConfirm);
        LoginTest.waitUntil(top::isFinishing);
        // The pin screen's result is handed to the detail, which then reloads and shows the pin
        // date.
        shadowOf(detail).receiveResult(opened, Activity.RESULT_OK, shadowOf(top).getResultIntent());
        LoginTest.waitUntil(() -> !detail.topDateView.getText().toString().isEmpty());
        JsonObject job = call("GET", "api/app/job/job/" + jobId, token, null);
        // Both dates are compared with the backend's fields, formatted the way seconds formats
        // them.
        assertEquals(seconds(job.get("top_expired_at").getAsLong()), detail.topDateView.getText().toString());
        assertEquals(seconds(job.get("refreshed_at").getAsLong()), detail.refreshDateView.getText().toString());
        assertTrue(detail.topLayout.isShown());
    }

    /** Epoch seconds as the job's detail shows them. */
    private static String seconds(long epochSeconds) {
        // Multiplies by 1000 to get milliseconds, then formats to the minute in the JVM's default
        // time zone, dropping the seconds. In UTC, 0 gives 1970-01-01 00:00, and 90 gives
        // 1970-01-01 00:01.
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(epochSeconds * 1000));
    }

    /** The list of received resumes on the company's resume tab. */
    static RecyclerView received(ATCompanyMain company) {
        // Returns null while the resume tab is not added or its view is not created yet, so
        // callers can poll this helper.
        Fragment tab = company.getSupportFragmentManager().findFragmentByTag(FComVitae.class.getName());
        if (tab == null || tab.getView() == null) {
            return null;
        }
        // Takes the first child page of type FCMyVitaeList whose view exists.
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof FCMyVitaeList && f.getView() != null) {
                return f.getView().findViewById(R.id.listView);
            }
        }
        return null;
    }

    /** Opens the jobs entry of the home tab and, on the role choice, the company side. */
    static ATCompanyMain openAsCompany(Activity main) {
        // main must be the home screen: the jobs entry opens the role choice, and chooseCompany
        // opens the company main screen.
        LoginTest.click(main.getWindow().getDecorView(), R.id.zhaopinview);
        Activity choose = AppLauncher.follow(main);
        LoginTest.click(choose.getWindow().getDecorView(), R.id.chooseCompany);
        return (ATCompanyMain) AppLauncher.follow(choose);
    }

    /**
     * Registers the company of main's user (mobile) with the job 果园管理员, to which the user of
     * seekerMobile sends a resume of the title; returns the seeker's token.
     */
    static String resumeSentToNewCompany(Activity main, String mobile, String seekerMobile, String title) throws Exception {
        // Uses the token that the in-app login stored for main's user. The seeker is logged in
        // through the API only.
        String token = SpUtils.getString(main, "access_token", "");
        registerCompany(token, "青禾果园", mobile);
        String jobId = publishJob(token, "果园管理员", "112", "3").get("id").getAsString();
        String seeker = token(seekerMobile);
        String rid = JobTest.resume(seeker, title).get("id").getAsString();
        // The send endpoint takes the resume id as the form field rid under the job's id in the
        // path.
        call("POST", "api/app/job/send/resume/" + jobId, seeker, "rid=" + rid);
        return seeker;
    }

    /** Registers the company of main's user, then opens the job form from 我的职位's publish button. */
    static ATComPublishJob openPublishForm(Activity main, ATCompanyMain company, String name, String mobile) throws Exception {
        // The company is registered before 我的职位 opens, so the publish form finds it.
        registerCompany(SpUtils.getString(main, "access_token", ""), name, mobile);
        Activity myJobs = openMine(company, "我的职位");
        LoginTest.click(myJobs.getWindow().getDecorView(), R.id.btnPublish);
        return (ATComPublishJob) AppLauncher.follow(myJobs);
    }

    /** Opens the first resume received for the job on the company's resume tab, once loaded. */
    static ATVitaeDetail openReceived(ATCompanyMain company, String job) {
        // Item 1 of the menu bar is the resume tab. The wait for the job's title only shows that
        // the list has loaded; the row tapped is always the first one.
        company.menuBar.setCurrentItem(1);
        LoginTest.waitUntil(() -> received(company) != null && LoginTest.findText(received(company), job) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LoginTest.tap(received(company).findViewHolderForAdapterPosition(0).itemView);
        ATVitaeDetail detail = (ATVitaeDetail) LoginTest.waitForScreen(company);
        // A non-null mobile on the loaded resume marks the detail's data as arrived.
        LoginTest.waitUntil(() -> detail.vitae.getMobile() != null);
        return detail;
    }

    /** Switches to the company's "mine" tab and taps its row with the label. */
    static Activity openMine(ATCompanyMain company, String label) {
        // Item 2 is the mine tab. Its fragment is looked up by class name until it is visible with
        // a view, and then the row bearing the label text is tapped.
        company.menuBar.setCurrentItem(2);
        LoginTest.waitUntil(() -> {
            Fragment mine = company.getSupportFragmentManager().findFragmentByTag(FComMine.class.getName());
            return mine != null && mine.isVisible() && mine.getView() != null;
        });
        View root = company.getSupportFragmentManager().findFragmentByTag(FComMine.class.getName()).getView();
        LoginTest.tap(LoginTest.findText(root, label));
        return AppLauncher.follow(company);
    }

    /** Logs mobile in straight at the server; returns its access token. */
    static String token(String mobile) throws Exception {
        // The code must be requested before lastSmsCode can read it from the server; the login
        // then exchanges the mobile and code for a token.
        call("POST", "v4/sendsmscode", null, "mobile=" + mobile);
        String code = BackendServer.start().lastSmsCode(mobile);
        return call("POST", "v4/login", null, "mobile=" + mobile + "&smscode=" + code).get("token").getAsString();
    }

    /** A company of mobile's user with one published job (position, education); returns the token. */
    static String companyWithJob(String mobile, String title, String position, String education) throws Exception {
        String token = token(mobile);
        // The suffix is the last four digits of the 11-digit mobile: 13800000603 gives 绿源农业0603.
        registerCompany(token, "绿源农业" + mobile.substring(7), mobile);
        publishJob(token, title, position, education);
        return token;
    }

    /** Registers a company with a licence picture, as the app's multipart form does. */
    static void registerCompany(String token, String name, String mobile) throws Exception {
        // Builds the multipart body by hand. Each field is a part made of the boundary line, a
        // Content-Disposition header, a blank line, the value and CRLF. A file part holding PNG as
        // licence.png follows, and the body closes with the boundary plus a trailing --.
        String boundary = "----jobtest";
        StringBuilder body = new StringBuilder();
        String[][] fields = {{"name", name}, {"business_licence", "91410100MA00000000"}, {"comtype", "1"},
                {"comsize", "2"}, {"industry", "101"}, {"address", "城关镇1号"}, {"location", "城关镇1号"}, {"mobile", mobile},
                {"procode", "410000"}, {"citycode", "410100"}, {"areacode", "410102"}, {"longitude", "113.62"}, {"latitude", "34.75"}};
        for (String[] f : fields) {
            body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(f[0])
                    .append("\"\r\n\r\n").append(f[1]).append("\r\n");
        }
        body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"business_licence_file\";"
                + " filename=\"licence.png\"\r\nContent-Type: image/png\r\n\r\nPNG\r\n--").append(boundary).append("--\r\n");
        HttpResponse<String> reply = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                        URI.create(BackendServer.start().url() + "api/app/job/company"))
                .header("Authorization", "Bearer " + token)
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .POST(HttpRequest.BodyPublishers.ofString(body.toString(), StandardCharsets.UTF_8)).build(),
                HttpResponse.BodyHandlers.ofString());
        // The reply body is the assertion message, so a rejected registration shows the server's
        // answer.
        assertEquals(reply.body(), 200, reply.statusCode());
    }

    /**
     * Free text is URL-encoded while the numeric codes are sent raw. welfare%5B%5D is the
     * percent-encoded key welfare[], and callers read id from the returned JSON.
     */
    static JsonObject publishJob(String token, String title, String position, String education) throws Exception {
        return call("POST", "api/app/job/job", token, "title=" + enc(title) + "&jobtype=" + position
                + "&industry=101&salary=5&education=" + education + "&experience=3&address=" + enc("城关镇1号")
                + "&procode=410000&citycode=410100&areacode=410102&description=" + enc("负责田间管理") + "&welfare%5B%5D=" + enc("包吃住"));
    }

    static JsonObject call(String method, String path, String token, String form) throws Exception {
        // Every request carries a form content type and a body, which is empty when form is null,
        // even for GET.
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(BackendServer.start().url() + path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .method(method, HttpRequest.BodyPublishers.ofString(form == null ? "" : form));
        // Login calls pass a null token and are sent without an Authorization header.
        if (token != null) {
            b.header("Authorization", "Bearer " + token);
        }
        HttpResponse<String> reply = HttpClient.newHttpClient().send(b.build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(reply.body(), 200, reply.statusCode());
        // Any non-200 status fails the test before parsing. The body must be a JSON object, or
        // parsing throws.
        return JsonParser.parseString(reply.body()).getAsJsonObject();
    }

    /**
     * Encodes as UTF-8, so each Chinese character becomes three %XX bytes and a space becomes +,
     * as in a b giving a+b.
     */
    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
