/*
 * Exercises the home tab after an SMS login: the server's banners, the sub-tabs reordered or added
 * in the tab manager, the publish picker, and the home search. The tab manager is opened for a
 * result, and its result is returned to the main screen with receiveResult using the intent peeked
 * before following. The reorder test starts the app a second time to check that the order survives
 * a restart. Posts that the search must find are published straight to the backend over HTTP with
 * the user's stored access token.
 */
package com.selraria.nongxin.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.entity.AppBanner;
import com.selraria.nongxin.cn.findwork.ui.fragment.FragmentWorkSearch;
import com.selraria.nongxin.cn.findwork.ui.activity.ATPublishVehicle;
import com.selraria.nongxin.cn.ui.activity.ATPublish;
import com.selraria.nongxin.cn.ui.activity.ActivityLogin;
import com.selraria.nongxin.cn.ui.activity.home.ATHomeSearch;
import com.selraria.nongxin.cn.ui.activity.home.ATHomeTabManager;
import com.selraria.nongxin.cn.ui.adapter.TabLabelAdapter;

import app.logic.HomeLogic;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/**
 * The home tab's jobs after login: the server's banners, the sub-tabs reordered in the tab
 * manager and kept at the next start, the publish picker.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void reorderedTabsStayInOrderAfterARestart() {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000011");
        List<String> before = tabTitles(main);

        LoginTest.click(main.getWindow().getDecorView(), R.id.btnTabMore);
        // The peeked intent is kept so that the manager's result can later be matched to the
        // request that opened it.
        Intent opened = shadowOf(main).peekNextStartedActivityForResult().intent;
        ATHomeTabManager manager = (ATHomeTabManager) AppLauncher.follow(main);
        RecyclerView top = manager.findViewById(R.id.top_recyclerView);
        TabLabelAdapter adapter = (TabLabelAdapter) top.getAdapter();
        // The long press on the first label comes before the index change, in the same order as a
        // real drag.
        LoginTest.shown(top.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_label)).performLongClick();
        // what the drag helper calls while the first tab is dragged onto the second
        adapter.onIndexChanged(0, 1);
        // The action-bar button closes the manager with the new order as its result.
        LoginTest.tap(manager.findViewById(R.id.actionbar_right_button));
        shadowOf(main).receiveResult(opened, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());

        List<String> expected = new ArrayList<>(before);
        // Moving the first title to index 1 turns titles [A, B, C] into [B, A, C].
        expected.add(1, expected.remove(0));
        assertEquals(expected, tabTitles(main));
        // A fresh start of the app must show the same order, so the order has to be saved and not
        // only kept in memory.
        assertEquals(expected, tabTitles(AppLauncher.startApp()));
    }

    @Test
    public void theRecruitingSubTabListsResumesForTheCompanysJob() throws Exception {
        JobCompanyTest.companyWithJob("13800000601", "果园工人", "122", "4");
        // A second user posts a resume, whose text must later appear in the company user's
        // recruiting tab.
        JobTest.resume(JobCompanyTest.token("13800000602"), "果树修剪");
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000601");
        LoginTest.click(main.getWindow().getDecorView(), R.id.btnTabMore);
        Intent opened = shadowOf(main).peekNextStartedActivityForResult().intent;
        ATHomeTabManager manager = (ATHomeTabManager) AppLauncher.follow(main);
        // 招聘 is tapped first in the bottom list of labels and then in the top list.
        LoginTest.tap(LoginTest.exactText(manager.findViewById(R.id.bottom_recyclerView), "招聘"));
        LoginTest.tap(LoginTest.exactText(manager.findViewById(R.id.top_recyclerView), "招聘"));
        shadowOf(main).receiveResult(opened, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        AppLauncher.follow(main);
        LoginTest.waitUntil(() -> LoginTest.findText(main.getWindow().getDecorView(), "果树修剪") != null);
        LoginTest.shown(LoginTest.findText(main.getWindow().getDecorView(), "果树修剪"));
    }

    @Test
    public void bannerShowsTheServersBanners() {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000012");
        // HomeLogic loads the banners asynchronously, so the test waits until the list is
        // non-null.
        LoginTest.waitUntil(() -> HomeLogic.getInstance(main).getBanners() != null);
        List<AppBanner> banners = HomeLogic.getInstance(main).getBanners();
        assertEquals(2, banners.size());
        // Banner paths are full URLs under the test server's files/ path.
        assertTrue(banners.get(0).getPath().startsWith(BackendServer.start().url() + "files/"));
        // The banner view's first child is the ViewPager, whose page count must match the two
        // banners.
        ViewPager pages = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        LoginTest.waitUntil(() -> pages.getAdapter() != null);
        assertEquals(2, pages.getAdapter().getCount());
    }

    @Test
    public void publishPickerOpensThePublishScreen() {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000013");
        LoginTest.click(main.getWindow().getDecorView(), R.id.btnPublish);
        // The picker is a child fragment of the main screen's first fragment.
        Fragment home = ((FragmentActivity) main).getSupportFragmentManager().getFragments().get(0);
        ATPublish picker = (ATPublish) home.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ATPublish).findFirst().get();
        // Waits until the cell at adapter position 8 is bound, then taps it. The assertion checks
        // that this cell opens the vehicle publish screen.
        LoginTest.waitUntil(() -> picker.recyclerView.findViewHolderForAdapterPosition(8) != null);
        LoginTest.tap(picker.recyclerView.findViewHolderForAdapterPosition(8).itemView);
        assertEquals(ATPublishVehicle.class, LoginTest.waitForScreen((FragmentActivity) main).getClass());
    }

    @Test
    public void homeSearchFindsAPublishedPost() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000014");
        // Chinese values are URL-encoded because the body is form-encoded.
        publish("findwork", "type=2&name=" + URLEncoder.encode("张师傅", "UTF-8") + "&contacts=13800000014&work_type="
                + URLEncoder.encode("收割小麦", "UTF-8"), SpUtils.getString(main, "access_token", ""));

        LoginTest.click(main.getWindow().getDecorView(), R.id.btnSearch);
        ATHomeSearch search = (ATHomeSearch) AppLauncher.follow(main);
        FragmentWorkSearch page = (FragmentWorkSearch) search.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentWorkSearch).findFirst().get();
        page.searchInput.setText("小麦");
        // The term 小麦 matches the work_type 收割小麦, so exactly one post is found.
        LoginTest.waitUntil(() -> page.adapter.getData().size() == 1);
        assertEquals("张师傅", page.adapter.getItem(0).name);
    }

    /** Publishes a post as the logged-in user, straight to the server. */
    static void publish(String board, String form, String token) throws Exception {
        // A PATCH with a form body to v4/<board> publishes the post, and any status other than 200
        // fails with the body as the message.
        HttpResponse<String> reply = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                        URI.create(BackendServer.start().url() + "v4/" + board))
                .header("Authorization", "Bearer " + token)
                .header("Content-Type", "application/x-www-form-urlencoded")
                .method("PATCH", HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(reply.body(), 200, reply.statusCode());
    }

    private static List<String> tabTitles(Activity main) {
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // String.valueOf turns a null tab text into "null" instead of throwing.
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }
}
