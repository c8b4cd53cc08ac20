/*
 * Drives the labour search screens in Robolectric against the test backend, with results checked
 * after each keyword is typed. Each test first seeds data through LabourSteps API calls and then
 * logs into the app in a role. It then walks from the labour home's map tab to a search screen,
 * using AppLauncher.follow to get each activity a tap starts. Results load asynchronously, so the
 * tests poll with LoginTest.waitUntil instead of asserting at once. The map test reads the map
 * fragment's cloudResult through the static AMechanicActivity.fragments array.
 */
package com.selraria.nongxin.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer.AEmployerActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer.ATSearchResume;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer.MechanicDetailsActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer.ResumeListActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.AMechanicActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.ATSearchMechanic;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.ATSearchOdd;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.OddJobDetailsActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.OddListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** The labour search screens: odd jobs, cooperation posts and resumes found by a typed keyword. */
@RunWith(RobolectricTestRunner.class)
public class LabourSearchTest {

    /**
     * Tapping iv_zx on the map tab shows a popup, fetched as the application's latest popup
     * window, so it must be the one just shown; its tv_list_odd entry opens the role's list screen
     * (odd jobs for a worker, resumes for an employer).
     */
    private static void openListMenu(Activity home, View map) {
        LoginTest.click(map, R.id.iv_zx);
        LoginTest.tap(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_list_odd));
    }

    @Test
    public void aWorkerSearchesOddJobsAndOpensOne() throws Exception {
        // Two jobs come from the same employer and only one contains the keyword typed later, so
        // exactly one result proves the search filters.
        LabourSteps.publishedOdd("13800000401", "北坡茶园", "采春茶");
        LabourSteps.publishedOdd("13800000401", "北坡茶园", "修剪果树");
        // Role 2 enters as a worker.
        AMechanicActivity worker = (AMechanicActivity) LabourSteps.enter("13800000402", 2);
        openListMenu(worker, LabourSteps.tab(worker, 0));
        OddListActivity list = (OddListActivity) AppLauncher.follow(worker);
        // The action bar's right button opens the search screen for the list.
        LoginTest.tap(((com.dorlero.commonlib.widgets.ActionBar) list.findViewById(R.id.actionBar)).getRightBtn());
        ATSearchOdd search = (ATSearchOdd) AppLauncher.follow(list);
        LoginTest.type(search.getWindow().getDecorView(), R.id.inputView, "春茶");
        // Waits for exactly one row, because the results arrive after typing and not at once.
        LoginTest.waitUntil(() -> search.adapter.getData().size() == 1);
        RecyclerView rows = search.findViewById(R.id.listView);
        LabourSteps.clickRow(rows, 0);
        OddJobDetailsActivity detail = (OddJobDetailsActivity) AppLauncher.follow(search);
        // Seeing the job's content on the detail screen confirms that row 0 was the matching job.
        LoginTest.waitUntil(() -> LoginTest.findText(detail.getWindow().getDecorView(), "采春茶") != null);
    }

    @Test
    public void aCooperationPostIsFoundFromTheMapSearch() throws Exception {
        // The post is created by another user through the API, so the searching worker only finds
        // it through the server.
        LabourSteps.api(LabourSteps.apiLogin("13800000403"), "POST", "api/app/labour/createCooperation",
                "title=承接果园打药&contacts=吴师傅&mobile=13800000403&content=无人机植保");
        AMechanicActivity worker = (AMechanicActivity) LabourSteps.enter("13800000404", 2);
        // The map tab's ll_search opens the search directly, without the list popup.
        LoginTest.click(LabourSteps.tab(worker, 0), R.id.ll_search);
        ATSearchMechanic search = (ATSearchMechanic) AppLauncher.follow(worker);
        View screen = search.getWindow().getDecorView();
        LoginTest.type(screen, R.id.inputView, "打药");
        RecyclerView rows = search.findViewById(R.id.listView);
        // Waits for the title first, then checks the count, so a late second row would still fail
        // the test.
        LoginTest.waitUntil(() -> LoginTest.findText(rows, "承接果园打药") != null);
        assertEquals(1, search.adapter.getData().size());
    }

    @Test
    public void anEmployerSearchesResumesAndOpensOne() throws Exception {
        // The resume's content field is the text the detail screen must show at the end.
        LabourSteps.resume(LabourSteps.apiLogin("13800000405"), "钱七");
        // Role 1 enters as an employer.
        AEmployerActivity employer = (AEmployerActivity) LabourSteps.enter("13800000406", 1);
        openListMenu(employer, LabourSteps.tab(employer, 0));
        ResumeListActivity resumes = (ResumeListActivity) AppLauncher.follow(employer);
        LoginTest.tap(((com.dorlero.commonlib.widgets.ActionBar) resumes.findViewById(R.id.actionBar)).getRightBtn());
        ATSearchResume search = (ATSearchResume) AppLauncher.follow(resumes);
        LoginTest.type(search.getWindow().getDecorView(), R.id.inputView, "钱七");
        RecyclerView rows = search.findViewById(R.id.listView);
        LoginTest.waitUntil(() -> search.adapter.getData().size() == 1);
        LabourSteps.clickRow(rows, 0);
        MechanicDetailsActivity detail = (MechanicDetailsActivity) AppLauncher.follow(search);
        LoginTest.waitUntil(() -> LoginTest.findText(detail.getWindow().getDecorView(), "能吃苦") != null);
    }

    @Test
    public void aWorkerFindsOddJobsOnTheMapByKeyword() {
        AMechanicActivity worker = (AMechanicActivity) LabourSteps.enter("13800000407", 2);
        View map = LabourSteps.tab(worker, 0);
        com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.OddFragment odd =
                (com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.OddFragment) AMechanicActivity.fragments[0];
        // The map fragment sits at index 0, and its first cloud query returns two places.
        LoginTest.waitUntil(() -> odd.cloudResult != null);
        assertEquals(2, odd.cloudResult.getClouds().size());
        // The first result is kept so the wait below detects a new result object by identity
        // rather than by its contents.
        Object all = odd.cloudResult;
        LoginTest.type(map, R.id.ec_choose_content, "碧沙岗");
        LoginTest.click(map, R.id.tv_choose);
        // Typing the keyword and tapping tv_choose replaces cloudResult with a narrower result of
        // one place.
        LoginTest.waitUntil(() -> odd.cloudResult != all);
        assertEquals(1, odd.cloudResult.getClouds().size());
        assertEquals("碧沙岗公园", odd.cloudResult.getClouds().get(0).getTitle());
    }
}
