/*
 * Robolectric tests of the headline news screens, run against a test backend that is shared with
 * the other test classes. Most tests seed posts, comments or replies straight over HTTP through
 * HomeTest.publish and CircleTest.send, log in a fresh number, open NewsMainActivity from the main
 * screen with openNews, and drive the UI. listOf and find search the fragment tree, nested child
 * managers included, for the resumed FragmentTab of a category. rowOf waits for a titled post,
 * finds its adapter position and scrolls it into view, because other classes post to the same
 * categories. Screens started by taps are reached through AppLauncher.follow or
 * LoginTest.waitForScreen, and activity results are passed back by hand with receiveResult.
 */
package com.selraria.nongxin.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Parcel;
import android.view.ViewGroup;
import android.widget.ListView;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.news.ui.activity.HLCircleDetail;
import com.selraria.nongxin.cn.news.ui.activity.HLCommentRepleyListDetail;
import com.selraria.nongxin.cn.news.callback.ItemDragHelperCallback;
import com.selraria.nongxin.cn.news.ui.activity.HLHomeTabManager;
import com.selraria.nongxin.cn.news.ui.activity.HLPublishNews;
import com.selraria.nongxin.cn.news.ui.activity.HLSearchMechanic;
import com.selraria.nongxin.cn.news.ui.activity.NewsMainActivity;
import com.selraria.nongxin.cn.news.ui.activity.RichTextDetailActivity;
import com.selraria.nongxin.cn.news.ui.adapter.HeadLineListAdapter;
import com.selraria.nongxin.cn.news.ui.fragment.FragmentTab;
import com.selraria.nongxin.cn.news.ui.fragment.FragmentVideoList;
import com.selraria.nongxin.cn.base.entity.PopularNewsNewsListBean;
import com.selraria.nongxin.cn.base.widget.BottomMenuBar;
import com.selraria.nongxin.cn.ui.activity.ATPublish;
import com.selraria.nongxin.cn.ui.activity.ActivityLogin;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The headlines: the news home with the server's categories and posts, a text post published
 * from the publish picker, praise and comments on a post's detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Test
    public void newsHomeShowsTheCategoriesAndPosts() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800008100");
        // The post is made before the news screen opens, so the first load of the category 1 list
        // already contains it.
        post(main, "1", "今年小麦丰收", "亩产过千斤");

        NewsMainActivity news = openNews(main);
        TabLayout tabs = news.findViewById(R.id.tabLayout);
        // The six tabs are 关注 and 推荐 followed by four server categories. The categories arrive
        // asynchronously, so the test polls until the count is reached.
        LoginTest.waitUntil(() -> tabs.getTabCount() == 6);
        assertEquals("关注", tabs.getTabAt(0).getText().toString());
        assertEquals("推荐", tabs.getTabAt(1).getText().toString());
        assertEquals("农业", tabs.getTabAt(2).getText().toString());
        assertEquals("本地", tabs.getTabAt(5).getText().toString());

        // The tab at index i holds category i−1: index 2 (农业) lists category "1", and index 5 (本地)
        // lists category "4".
        tabs.getTabAt(2).select();
        FragmentTab list = listOf(news, "1");
        int row = rowOf(list, "今年小麦丰收");
        // The row shows the post's content under its title, so content is found in the same item
        // view.
        assertNotNull(LoginTest.findText(list.listView.findViewHolderForAdapterPosition(row).itemView, "亩产过千斤"));
    }

    @Test
    public void aPublishedTextPostShowsInTheList() {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800008101");
        // btnPublish opens the publish picker as a child fragment of main's first fragment, not as
        // a separate activity.
        LoginTest.click(main.getWindow().getDecorView(), R.id.btnPublish);
        Fragment home = ((FragmentActivity) main).getSupportFragmentManager().getFragments().get(0);
        ATPublish picker = (ATPublish) home.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ATPublish).findFirst().get();
        // The picker's entries are bound asynchronously. Entry 5 is checked to be the 伙伴头条 entry
        // before it is tapped.
        LoginTest.waitUntil(() -> picker.recyclerView.findViewHolderForAdapterPosition(5) != null);
        View entry = picker.recyclerView.findViewHolderForAdapterPosition(5).itemView;
        assertNotNull(LoginTest.findText(entry, "伙伴头条"));
        LoginTest.tap(entry);
        HLPublishNews publish = (HLPublishNews) LoginTest.waitForScreen((FragmentActivity) main);
        View screen = publish.getWindow().getDecorView();

        // The click on tvtype is repeated on every poll until a shown dialog appears. Only then is
        // the type list tapped.
        LoginTest.waitUntil(() -> {
            LoginTest.click(screen, R.id.tvtype);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        Dialog types = ShadowDialog.getLatestDialog();
        // Choosing 科技 files the post under category "2", whose list the test opens afterwards.
        LoginTest.tap(LoginTest.findText(types.getWindow().getDecorView(), "科技"));
        LoginTest.type(screen, R.id.et_title, "新品种玉米");
        // With only a title typed, submitting leaves the screen open: a description is also
        // required.
        LoginTest.click(screen, R.id.actionbar_right_button);
        assertFalse(publish.isFinishing());

        LoginTest.type(screen, R.id.et_description, "抗旱又高产");
        LoginTest.click(screen, R.id.actionbar_right_button);
        // With a description, publishing goes to the server and the screen finishes once it
        // replies.
        LoginTest.waitUntil(publish::isFinishing);

        NewsMainActivity news = openNews(main);
        TabLayout tabs = news.findViewById(R.id.tabLayout);
        LoginTest.waitUntil(() -> tabs.getTabCount() == 6);
        // The tab at index 3 is 科技, category "2".
        tabs.getTabAt(3).select();
        FragmentTab list = listOf(news, "2");
        // The list item carries the description as its content.
        assertEquals("抗旱又高产", list.mAdapter.getItem(rowOf(list, "新品种玉米")).getContent());
    }

    @Test
    public void theNewsScreensPublishEntryOpensThePostOfTheKindChosen() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800008113");
        NewsMainActivity news = openNews(main);
        // iv_fb opens a popup menu. The application shadow holds the latest popup window, whose
        // content view has the menu's entries.
        LoginTest.click(news.getWindow().getDecorView(), R.id.iv_fb);
        View menu = shadowOf(news.getApplication()).getLatestPopupWindow().getContentView();
        LoginTest.tap(LoginTest.exactText(menu, "图文"));
        HLPublishNews post = (HLPublishNews) AppLauncher.follow(news);
        // The 图文 entry opens HLPublishNews with type "1", which shows the category picker.
        assertEquals("1", post.type);
        assertEquals(View.VISIBLE, post.findViewById(R.id.typeLayout).getVisibility());
        // The first post screen is closed before the menu is opened again for the second kind.
        post.finish();

        LoginTest.click(news.getWindow().getDecorView(), R.id.iv_fb);
        LoginTest.tap(LoginTest.exactText(shadowOf(news.getApplication()).getLatestPopupWindow().getContentView(), "小视频"));
        // The short-video post opens the camera at once: the screen started is what is checked.
        Intent shortVideo = shadowOf(news).getNextStartedActivity();
        assertEquals(HLPublishNews.class.getName(), shortVideo.getComponent().getClassName());
        // The short-video entry starts the same screen with type "3".
        assertEquals("3", shortVideo.getStringExtra("type"));
    }

    @Test
    public void praiseAndCommentShowOnThePost() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800008102");
        // Category "3" is the 生活 tab at index 4.
        post(main, "3", "乡村集市开张", "周六早上八点");
        NewsMainActivity news = openNews(main);
        TabLayout tabs = news.findViewById(R.id.tabLayout);
        LoginTest.waitUntil(() -> tabs.getTabCount() == 6);
        tabs.getTabAt(4).select();
        FragmentTab list = listOf(news, "3");
        LoginTest.tap(list.listView.findViewHolderForAdapterPosition(rowOf(list, "乡村集市开张")).itemView);
        HLCircleDetail detail = (HLCircleDetail) LoginTest.waitForScreen(news);
        View screen = detail.getWindow().getDecorView();
        LoginTest.waitUntil(() -> LoginTest.findText(screen, "周六早上八点") != null);

        // Praising goes through the server. The count on the screen's own praise view becomes 1
        // once the reply arrives.
        LoginTest.click(screen, R.id.zanView);
        TextView praises = detail.zanView.countView;
        LoginTest.waitUntil(() -> praises.getText().toString().equals("1"));

        LoginTest.click(screen, R.id.btnSend);
        // An empty comment is refused locally with this toast before anything is sent.
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        RecyclerView comments = screen.findViewById(R.id.listView);
        LoginTest.type(screen, R.id.inputView, "我一定去");
        LoginTest.click(screen, R.id.btnSend);
        // After sending, the comment appears in the comment list and tvReply shows the comment
        // count, here 1.
        LoginTest.waitUntil(() -> LoginTest.findText(comments, "我一定去") != null);
        assertEquals("1", ((TextView) screen.findViewById(R.id.tvReply)).getText().toString());

        // The server keeps them: the post opened again (found by its title, the server being
        // shared by the test classes) shows both counts and the comment.
        detail.finish();
        // The list row is found again by title, since the list may have reloaded while the detail
        // screen was open.
        LoginTest.tap(list.listView.findViewHolderForAdapterPosition(rowOf(list, "乡村集市开张")).itemView);
        HLCircleDetail again = (HLCircleDetail) LoginTest.waitForScreen(news);
        View second = again.getWindow().getDecorView();
        // The screen's own praise view: each comment row has one too, under the same id.
        LoginTest.waitUntil(() -> ((TextView) second.findViewById(R.id.tvReply)).getText().toString().equals("1")
                && again.zanView.countView.getText().toString().equals("1"));
        LoginTest.waitUntil(() -> LoginTest.findText(second.findViewById(R.id.listView), "我一定去") != null);
    }

    @Test
    public void searchFindsThePostsWithTheWord() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800008103");
        // Two posts in category "4", of which only the first title contains 旱稻. A result count of
        // 1 shows the search filters by the word.
        post(main, "4", "旱稻种植要点", "少浇水");
        post(main, "4", "果园施肥", "秋季施基肥");
        NewsMainActivity news = openNews(main);
        LoginTest.click(news.getWindow().getDecorView(), R.id.ll_search);
        HLSearchMechanic search = (HLSearchMechanic) AppLauncher.follow(news);
        View screen = search.getWindow().getDecorView();

        // No search button is pressed: typing the word is what makes the screen load results.
        LoginTest.type(screen, R.id.inputView, "旱稻");
        RecyclerView found = screen.findViewById(R.id.listView);
        HeadLineListAdapter adapter = (HeadLineListAdapter) found.getAdapter();
        LoginTest.waitUntil(() -> adapter.getData().size() == 1);
        assertEquals("旱稻种植要点", adapter.getItem(0).getTitle());
        // The adapter's data is set before the row is laid out, so the row is waited for
        // separately.
        LoginTest.waitUntil(() -> found.findViewHolderForAdapterPosition(0) != null);
        assertNotNull(LoginTest.findText(found.findViewHolderForAdapterPosition(0).itemView, "旱稻种植要点"));
    }

    @Test
    public void theCategoryManagerRemovesAndReordersAndTheOrderIsSaved() {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800008104");
        NewsMainActivity news = openNews(main);
        TabLayout tabs = news.findViewById(R.id.tabLayout);
        LoginTest.waitUntil(() -> tabs.getTabCount() == 6);
        // btnTabMore starts HLHomeTabManager. The test builds that screen itself from the recorded
        // intent instead of following it.
        LoginTest.click(news.getWindow().getDecorView(), R.id.btnTabMore);
        // The categories reach the manager parceled, as between two activities of a device.
        Intent opened = shadowOf(news).getNextStartedActivity();
        Parcel parcel = Parcel.obtain();
        opened.writeToParcel(parcel, 0);
        // Rewinding to the start is needed before reading the parcel back as an Intent.
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        // The extras hold the app's own category objects. Unparceling them needs a class loader
        // that knows those classes.
        delivered.setExtrasClassLoader(HLHomeTabManager.class.getClassLoader());
        HLHomeTabManager manager = Robolectric.buildActivity(HLHomeTabManager.class, delivered).setup().get();
        RecyclerView chosen = manager.topRecyclerView;
        // Four categories are chosen at first, so the test waits until the fourth row (position 3)
        // is bound.
        LoginTest.waitUntil(() -> chosen.findViewHolderForAdapterPosition(3) != null);
        // The save button is hidden until editing starts.
        assertEquals(View.GONE, manager.rightBtn.getVisibility());

        // Long-pressing the first chosen category, 农业, enters edit mode. Delete buttons appear on
        // the rows and the save button shows.
        LoginTest.shown(chosen.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_label)).performLongClick();
        LoginTest.waitUntil(() -> chosen.findViewHolderForAdapterPosition(0) != null
                && chosen.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDel).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, manager.rightBtn.getVisibility());
        LoginTest.tap(chosen.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDel));
        // Deleting 农业 moves it to the unchosen list, which was empty before, so its size becomes
        // 1.
        LoginTest.waitUntil(() -> manager.noneLabelAdapter.getData().size() == 1);
        assertEquals("农业", manager.noneLabelAdapter.getItem(0).getName());
        // 本地 dragged before 科技, as the drag helper moves it
        LoginTest.waitUntil(() -> chosen.findViewHolderForAdapterPosition(2) != null);
        // After the deletion the chosen order is 科技, 生活, 本地. Moving position 2 to position 0, as a
        // drag would, gives 本地, 科技, 生活.
        new ItemDragHelperCallback().onMove(chosen, chosen.findViewHolderForAdapterPosition(2), chosen.findViewHolderForAdapterPosition(0));
        // The save button finishes the manager with a result holding the new order.
        LoginTest.tap(manager.rightBtn);
        // Robolectric does not deliver results between separately built activities. The manager's
        // result code and intent are handed to the news screen as the answer to the intent it
        // started.
        shadowOf(news).receiveResult(opened, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        // Five tabs remain: 关注, 推荐 and the three chosen categories in their new order.
        LoginTest.waitUntil(() -> tabs.getTabCount() == 5);
        assertEquals("本地", tabs.getTabAt(2).getText().toString());
        assertEquals("科技", tabs.getTabAt(3).getText().toString());
        assertEquals("生活", tabs.getTabAt(4).getText().toString());

        // A new news screen shows the same order, so the order outlives the screen that edited it.
        TabLayout reopened = openNews(main).findViewById(R.id.tabLayout);
        LoginTest.waitUntil(() -> reopened.getTabCount() == 5);
        assertEquals("本地", reopened.getTabAt(2).getText().toString());
    }

    @Test
    public void followingAnAuthorShowsTheirPostsUnderFollowAndAPostCanBeReported() throws Exception {
        // The post belongs to another account. The logged-in user can then follow its author from
        // the post.
        String author = CircleTest.token("13800008106");
        HomeTest.publish("popularNews/news", "cid=4&title=" + URLEncoder.encode("新到一批化肥", "UTF-8")
                + "&content=" + URLEncoder.encode("村口供销社", "UTF-8"), author);
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800008105");
        HLCircleDetail detail = (HLCircleDetail) openPostFromTheCategory4Tab(main, "新到一批化肥");
        View screen = detail.getWindow().getDecorView();
        LoginTest.waitUntil(() -> LoginTest.findText(screen, "村口供销社") != null);

        TextView follow = screen.findViewById(R.id.btnFollow);
        // The follow button reads 关注 before following and 取消关注 once the server has accepted.
        assertEquals("关注", follow.getText().toString());
        LoginTest.click(screen, R.id.btnFollow);
        LoginTest.waitUntil(() -> follow.getText().toString().equals("取消关注"));

        LoginTest.click(screen, R.id.actionbar_right_button);
        // The report dialog's reasons load after it opens, so the wait also needs the reason 内容不实
        // to be drawn.
        LoginTest.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && LoginTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "内容不实") != null);
        // The text's parent, the reason's row, is what takes the tap.
        LoginTest.tap(((View) LoginTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "内容不实").getParent()));
        LoginTest.waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));

        TabLayout again = openNews(main).findViewById(R.id.tabLayout);
        LoginTest.waitUntil(() -> again.getTabCount() == 6);
        again.getTabAt(0).select();
        // The 关注 tab's list page has the type "type_follow". The tab layout's context is the news
        // activity that holds it.
        FragmentTab followed = listOf((FragmentActivity) again.getContext(), "type_follow");
        // This user follows only that author, who has one post, so the followed list has exactly
        // one entry.
        LoginTest.waitUntil(() -> followed.mAdapter.getData().size() == 1);
        assertEquals("新到一批化肥", followed.mAdapter.getItem(0).getTitle());
    }

    @Test
    public void aReplyToACommentAndAReplyToThatReplyShowUnderTheComment() throws Exception {
        String author = CircleTest.token("13800008108");
        HomeTest.publish("popularNews/news", "cid=4&title=" + URLEncoder.encode("出租旋耕机", "UTF-8")
                + "&content=" + URLEncoder.encode("按天计费", "UTF-8"), author);
        // The new post's id is read back by searching its title and taking the first result.
        JSONObject post = new JSONObject(CircleTest.send(author, "GET", "popularNews/news", "search="
                + URLEncoder.encode("出租旋耕机", "UTF-8"))).getJSONArray("data").getJSONObject(0);
        // Comments and replies are created on the server with PATCH. Here nid names the post being
        // commented on.
        CircleTest.send(author, "PATCH", "popularNews/comment", "nid=" + post.getInt("id") + "&content="
                + URLEncoder.encode("价格私聊", "UTF-8"));
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800008107");
        NewsMainActivity news = openNews(main);
        LoginTest.click(news.getWindow().getDecorView(), R.id.ll_search);
        HLSearchMechanic search = (HLSearchMechanic) AppLauncher.follow(news);
        LoginTest.type(search.getWindow().getDecorView(), R.id.inputView, "出租旋耕机");
        RecyclerView found = search.findViewById(R.id.listView);
        // Search results load asynchronously. The wait needs the first row bound and showing the
        // title.
        LoginTest.waitUntil(() -> found.findViewHolderForAdapterPosition(0) != null
                && LoginTest.findText(found.findViewHolderForAdapterPosition(0).itemView, "出租旋耕机") != null);
        LoginTest.tap(found.findViewHolderForAdapterPosition(0).itemView);
        HLCircleDetail detail = (HLCircleDetail) LoginTest.waitForScreen(search);
        RecyclerView comments = detail.findViewById(R.id.listView);
        LoginTest.waitUntil(() -> comments.findViewHolderForAdapterPosition(0) != null
                && LoginTest.findText(comments, "价格私聊") != null);

        // Tapping a comment opens its reply list, which shows the comment's text at the top.
        LoginTest.tap(comments.findViewHolderForAdapterPosition(0).itemView);
        HLCommentRepleyListDetail replies = (HLCommentRepleyListDetail) LoginTest.waitForScreen(detail);
        View screen = replies.getWindow().getDecorView();
        assertEquals("价格私聊", ((TextView) screen.findViewById(R.id.tv_content)).getText().toString());
        LoginTest.type(screen, R.id.inputView, "一天多少钱");
        LoginTest.click(screen, R.id.btnSend);
        RecyclerView list = screen.findViewById(R.id.listView);
        LoginTest.waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null
                && LoginTest.findText(list, "一天多少钱") != null);

        // The author answers that reply; it shows with the reply it answers.
        JSONObject mine = new JSONObject(CircleTest.send(author, "GET", "popularNews/comment", "cid="
                + new JSONObject(CircleTest.send(author, "GET", "popularNews/comment", "nid=" + post.getInt("id")))
                .getJSONArray("data").getJSONObject(0).getInt("id"))).getJSONArray("data").getJSONObject(0);
        CircleTest.send(author, "PATCH", "popularNews/reply", "id=" + mine.getInt("id") + "&content="
                + URLEncoder.encode("两百", "UTF-8"));
        // Another reply is sent from the app. The wait below then looks for the author's answer in
        // the list shown after it.
        LoginTest.type(screen, R.id.inputView, "好的");
        LoginTest.click(screen, R.id.btnSend);
        LoginTest.waitUntil(() -> LoginTest.findText(list, "两百//@") != null);
        // An answer to a reply shows as its own text, then //@, the nickname of the reply's
        // writer, a colon, and the reply answered. Example: 两百//@<nickname>: 一天多少钱.
        assertNotNull(LoginTest.findText(list, "两百//@" + CircleTest.nickname(SpUtils.getString(main, "access_token", "")) + ": 一天多少钱"));
    }

    @Test
    public void aReplyWithAColonShowsAndAReplyChosenOverADraftAnswersThatReply() throws Exception {
        String author = CircleTest.token("13800008115");
        HomeTest.publish("popularNews/news", "cid=4&content=" + URLEncoder.encode("价高", "UTF-8") + "&title=" + URLEncoder.encode("收购玉米棒", "UTF-8"), author);
        int nid = new JSONObject(CircleTest.send(author, "GET", "popularNews/news", "search="
                + URLEncoder.encode("收购玉米棒", "UTF-8"))).getJSONArray("data").getJSONObject(0).getInt("id");
        CircleTest.send(author, "PATCH", "popularNews/comment", "nid=" + nid + "&content=" + URLEncoder.encode("价格面议", "UTF-8"));
        int cid = new JSONObject(CircleTest.send(author, "GET", "popularNews/comment", "nid=" + nid)).getJSONArray("data").getJSONObject(0).getInt("id");
        // A reply to the comment, then a reply to that reply whose text contains a colon. The
        // colon must not break the //@ display checked below.
        CircleTest.send(author, "PATCH", "popularNews/reply", "id=" + cid + "&content=" + URLEncoder.encode("上门收", "UTF-8"));
        int first = new JSONObject(CircleTest.send(author, "GET", "popularNews/comment", "cid=" + cid)).getJSONArray("data").getJSONObject(0).getInt("id");
        CircleTest.send(author, "PATCH", "popularNews/reply", "id=" + first + "&content=" + URLEncoder.encode("8:00后到", "UTF-8"));
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800008114");
        HLCircleDetail detail = (HLCircleDetail) openPostFromTheCategory4Tab(main, "收购玉米棒");
        RecyclerView comments = detail.findViewById(R.id.listView);
        LoginTest.waitUntil(() -> comments.findViewHolderForAdapterPosition(0) != null && LoginTest.findText(comments, "价格面议") != null);
        LoginTest.tap(comments.findViewHolderForAdapterPosition(0).itemView);
        View screen = LoginTest.waitForScreen(detail).getWindow().getDecorView();
        RecyclerView list = screen.findViewById(R.id.listView);
        // The reply with the colon shows in the //@ form, and the first row is bound before it is
        // tapped.
        LoginTest.waitUntil(() -> LoginTest.findText(list, "8:00后到//@") != null && list.findViewHolderForAdapterPosition(0) != null);

        // With a draft typed, a tapped reply is answered once chosen in the dialog.
        LoginTest.type(screen, R.id.inputView, "草稿");
        // With a draft typed, tapping a reply opens a dialog, and 回复 in it chooses that reply to
        // answer.
        LoginTest.tap(list.findViewHolderForAdapterPosition(0).itemView);
        LoginTest.tap(LoginTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "回复"));
        LoginTest.type(screen, R.id.inputView, "几点能到");
        LoginTest.click(screen, R.id.btnSend);
        // The new text shows in the //@ form, so it was sent as an answer to the tapped reply and
        // not as a plain reply.
        LoginTest.waitUntil(() -> LoginTest.findText(list, "几点能到//@") != null);
    }

    @Test
    public void theVideoTabsListTheVideosAndTheShortVideos() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800008109");
        String token = SpUtils.getString(main, "access_token", "");
        // One post carries a video and the other a min_video. The checks below expect the first
        // under bottom tab 1 with type 3 and the second under tab 2 with type 5.
        HomeTest.publish("popularNews/news", "title=" + URLEncoder.encode("稻田航拍", "UTF-8") + "&video=news/video/a.mp4", token);
        HomeTest.publish("popularNews/news", "title=" + URLEncoder.encode("插秧小视频", "UTF-8") + "&min_video=news/video/b.mp4", token);
        NewsMainActivity news = openNews(main);
        BottomMenuBar bar = news.findViewById(R.id.bottombar);

        LoginTest.tap(bar.getTab(1));
        FragmentVideoList videos = videoList(news, FragmentVideoList.VIEW_TYPE_LIST);
        LoginTest.waitUntil(() -> videos.adapter.getData().stream().anyMatch(p -> "稻田航拍".equals(((PopularNewsNewsListBean) p).getTitle())));
        // Every item in the video list has type 3, so short videos are kept out of it.
        assertTrue(videos.adapter.getData().stream().allMatch(p -> ((PopularNewsNewsListBean) p).type == 3));
        LoginTest.waitUntil(() -> LoginTest.findText(videos.recyclerView, "稻田航拍") != null);

        LoginTest.tap(bar.getTab(2));
        FragmentVideoList shorts = videoList(news, FragmentVideoList.VIEW_TYPE_GRID);
        LoginTest.waitUntil(() -> shorts.adapter.getData().stream().anyMatch(p -> "插秧小视频".equals(((PopularNewsNewsListBean) p).getTitle())));
        // Every item in the grid has type 5.
        assertTrue(shorts.adapter.getData().stream().allMatch(p -> ((PopularNewsNewsListBean) p).type == 5));
    }

    @Test
    public void aPostWithAPictureShowsItsPicture() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800008110");
        // A 40×30 PNG is written into the app's external pictures directory, so the gallery has a
        // file to list.
        File pictures = main.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "barn.png"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LoginTest.click(main.getWindow().getDecorView(), R.id.btnPublish);
        Fragment home = ((FragmentActivity) main).getSupportFragmentManager().getFragments().get(0);
        ATPublish picker = (ATPublish) home.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ATPublish).findFirst().get();
        LoginTest.waitUntil(() -> picker.recyclerView.findViewHolderForAdapterPosition(5) != null);
        LoginTest.tap(picker.recyclerView.findViewHolderForAdapterPosition(5).itemView);
        HLPublishNews publish = (HLPublishNews) LoginTest.waitForScreen((FragmentActivity) main);
        View screen = publish.getWindow().getDecorView();
        LoginTest.waitUntil(() -> {
            LoginTest.click(screen, R.id.tvtype);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        LoginTest.tap(LoginTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "本地"));
        LoginTest.type(screen, R.id.et_title, "新修的粮仓");
        LoginTest.type(screen, R.id.et_description, "能放十吨");

        // The media list's first slot opens the gallery. peekNextStartedActivity keeps the intent,
        // which is needed later to hand the gallery's result back.
        LoginTest.waitUntil(() -> publish.mediaListView.findViewHolderForAdapterPosition(0) != null);
        LoginTest.tap(publish.mediaListView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageview));
        Intent opened = shadowOf(publish).peekNextStartedActivity();
        Activity gallery = AppLauncher.follow(publish);
        // In the gallery's layout, the content root's first child holds the file list as its
        // second child.
        ListView files = (ListView) ((ViewGroup) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        files.performItemClick(LoginTest.shown(files.getChildAt(0)), 0, 0);
        LoginTest.tap(LoginTest.findText(gallery.getWindow().getDecorView(), "确定"));
        // The gallery's result is delivered to the publish screen by hand, the same way as for the
        // category manager.
        shadowOf(publish).receiveResult(opened, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        assertEquals(1, publish.selectedMedia.size());
        LoginTest.click(screen, R.id.actionbar_right_button);
        LoginTest.waitUntil(publish::isFinishing);

        NewsMainActivity news = openNews(main);
        LoginTest.click(news.getWindow().getDecorView(), R.id.ll_search);
        HLSearchMechanic search = (HLSearchMechanic) AppLauncher.follow(news);
        LoginTest.type(search.getWindow().getDecorView(), R.id.inputView, "新修的粮仓");
        HeadLineListAdapter found = (HeadLineListAdapter) ((RecyclerView) search.findViewById(R.id.listView)).getAdapter();
        LoginTest.waitUntil(() -> found.getData().size() == 1);
        // The published post has one thumbnail URL.
        assertEquals(1, found.getItem(0).getThumbList().size());
        // Fetching that URL over real HTTP and getting 200 shows the picture was uploaded and is
        // served by the backend.
        HttpResponse<byte[]> served = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                URI.create(found.getItem(0).getThumbList().get(0))).build(), HttpResponse.BodyHandlers.ofByteArray());
        assertEquals(200, served.statusCode());
    }

    @Test
    public void anArticleOpensWithItsPageAndTakesComments() throws Exception {
        String editor = CircleTest.token("13800008112");
        // type=4 makes the post an article whose HTML content opens in RichTextDetailActivity
        // instead of the circle detail screen.
        HomeTest.publish("popularNews/news", "cid=4&type=4&title=" + URLEncoder.encode("玉米密植技术", "UTF-8")
                + "&content=" + URLEncoder.encode("<p>株距<b>二十厘米</b></p>", "UTF-8"), editor);
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800008111");
        RichTextDetailActivity article = (RichTextDetailActivity) openPostFromTheCategory4Tab(main, "玉米密植技术");
        View screen = article.getWindow().getDecorView();

        // On the article screen, tv_comment holds the post's title.
        assertEquals("玉米密植技术", ((TextView) screen.findViewById(R.id.tv_comment)).getText().toString());
        // The web view is given the HTML through loadDataWithBaseURL. The check looks for the tags
        // as published, so the markup reaches it intact.
        LoginTest.waitUntil(() -> shadowOf(article.webView).getLastLoadDataWithBaseURL() != null
                && shadowOf(article.webView).getLastLoadDataWithBaseURL().data.contains("株距<b>二十厘米</b>"));
        LoginTest.type(screen, R.id.inputView, "学到了");
        LoginTest.click(screen, R.id.btnSend);
        RecyclerView comments = screen.findViewById(R.id.listView);
        LoginTest.waitUntil(() -> LoginTest.findText(comments, "学到了") != null);
        // The comment count shows 1 after the first comment.
        assertEquals("1", ((TextView) screen.findViewById(R.id.tvReply)).getText().toString());
    }

    private static NewsMainActivity openNews(Activity main) {
        // newsView on the main screen starts NewsMainActivity, which follow returns.
        LoginTest.click(main.getWindow().getDecorView(), R.id.newsView);
        return (NewsMainActivity) AppLauncher.follow(main);
    }

    /** Opens the news, selects the sixth tab (category 4) and taps the post titled title; returns the post's screen. */
    private static Activity openPostFromTheCategory4Tab(Activity main, String title) {
        NewsMainActivity news = openNews(main);
        TabLayout tabs = news.findViewById(R.id.tabLayout);
        LoginTest.waitUntil(() -> tabs.getTabCount() == 6);
        tabs.getTabAt(5).select();
        FragmentTab list = listOf(news, "4");
        LoginTest.tap(list.listView.findViewHolderForAdapterPosition(rowOf(list, title)).itemView);
        return LoginTest.waitForScreen(news);
    }

    private static FragmentVideoList videoList(FragmentActivity news, int type) {
        // Tapping a bottom tab creates its fragment asynchronously, so the wait needs a fragment
        // of that list type that has resumed.
        LoginTest.waitUntil(() -> news.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof FragmentVideoList && ((FragmentVideoList) f).listType == type && f.isResumed()));
        return (FragmentVideoList) news.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentVideoList && ((FragmentVideoList) f).listType == type).findFirst().get();
    }

    /**
     * Waits for the post titled title in the list and for its row, and returns its position: the
     * server is shared by the test classes, whose posts may be in the same category.
     */
    private static int rowOf(FragmentTab list, String title) {
        // The post may arrive after the list's first load, so the test polls the adapter's data
        // for the title.
        LoginTest.waitUntil(() -> list.mAdapter.getData().stream().anyMatch(p -> title.equals(p.getTitle())));
        int at = 0;
        // The wait above has put the title in the data, so this linear scan finds it. Other tests'
        // posts before it only raise the position.
        while (!title.equals(list.mAdapter.getItem(at).getTitle())) {
            at++;
        }
        final int position = at;
        // findViewHolderForAdapterPosition returns null for rows not laid out. The list is
        // scrolled so the row gets bound.
        list.listView.scrollToPosition(position);
        LoginTest.waitUntil(() -> list.listView.findViewHolderForAdapterPosition(position) != null);
        return position;
    }

    /** The news list page of category cid. */
    private static FragmentTab listOf(FragmentActivity news, String cid) {
        // The page for a category appears only after its tab is selected and its data adapter is
        // set, so the search is repeated until it succeeds.
        LoginTest.waitUntil(() -> find(news.getSupportFragmentManager().getFragments(), cid) != null);
        return find(news.getSupportFragmentManager().getFragments(), cid);
    }

    private static FragmentTab find(java.util.List<Fragment> fragments, String cid) {
        for (Fragment f : fragments) {
            // Only a resumed page with its adapter set matches. Off-screen pages of the same
            // category in the tree are passed over.
            if (f instanceof FragmentTab && cid.equals(((FragmentTab) f).getType()) && f.isResumed()
                    && ((FragmentTab) f).mAdapter != null) {
                return (FragmentTab) f;
            }
            // News list pages sit in child fragment managers, so the search descends depth-first
            // into each fragment's children.
            FragmentTab inner = find(f.getChildFragmentManager().getFragments(), cid);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Publishes a text post as the logged-in user, straight to the server. */
    private static void post(Activity main, String cid, String title, String content) throws Exception {
        // The logged-in user's token is read from shared preferences under access_token, so the
        // post is made as that user.
        HomeTest.publish("popularNews/news", "cid=" + cid + "&title=" + URLEncoder.encode(title, "UTF-8")
                + "&content=" + URLEncoder.encode(content, "UTF-8"), SpUtils.getString(main, "access_token", ""));
    }
}
