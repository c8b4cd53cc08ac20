/*
 * Drives the news video flows under Robolectric: each test logs in by SMS with a distinct number
 * and seeds posts through HomeTest.publish, using the access_token that login stored in SpUtils.
 * It then reaches the screens through real clicks and taps, following each new activity with
 * AppLauncher.follow or LoginTest.waitForScreen. The first test finds a long video through search
 * and checks the detail screen's title, player and counters. The other two open the short-video
 * grid on bottom tab 2 and enter the rolling screen from its first cell. Lists and counters fill
 * after server replies, so every check on them waits through LoginTest.waitUntil.
 */
package com.selraria.nongxin.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selraria.nongxin.cn.base.entity.PopularNewsNewsListBean;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.widget.BottomMenuBar;
import com.selraria.nongxin.cn.news.ui.activity.HLATVideoDetail;
import com.selraria.nongxin.cn.news.ui.activity.HLATVideoRollDetail;
import com.selraria.nongxin.cn.news.ui.activity.HLSearchMechanic;
import com.selraria.nongxin.cn.news.ui.activity.NewsMainActivity;
import com.selraria.nongxin.cn.news.ui.fragment.FragmentVideoComment;
import com.selraria.nongxin.cn.news.ui.fragment.FragmentVideoList;
import com.selraria.nongxin.cn.ui.activity.ActivityLogin;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The news videos: a video post (found by the search) opens its video screen (player, praise,
 * comments);
 * a short video opens the rolling screen, which pages on to the next short videos.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsVideoTest {

    @Test
    public void aVideoPostOpensItsPlayerAndTakesPraiseAndComments() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800008120");
        // Posted with cid=2 and a video path; the search below finds the post by this exact title,
        // so both strings must stay equal.
        HomeTest.publish("popularNews/news", "cid=2&title=" + URLEncoder.encode("无人机打药", "UTF-8")
                + "&video=popularNews/video/drone.mp4", SpUtils.getString(main, "access_token", ""));
        LoginTest.click(main.getWindow().getDecorView(), R.id.newsView);
        NewsMainActivity news = (NewsMainActivity) AppLauncher.follow(main);
        LoginTest.click(news.getWindow().getDecorView(), R.id.ll_search);
        HLSearchMechanic search = (HLSearchMechanic) AppLauncher.follow(news);
        LoginTest.type(search.getWindow().getDecorView(), R.id.inputView, "无人机打药");
        RecyclerView found = search.findViewById(R.id.listView);
        // A view holder exists only once the list has laid out, so the wait checks for null before
        // it reads the row's text.
        LoginTest.waitUntil(() -> found.findViewHolderForAdapterPosition(0) != null
                && LoginTest.findText(found.findViewHolderForAdapterPosition(0).itemView, "无人机打药") != null);
        LoginTest.tap(found.findViewHolderForAdapterPosition(0).itemView);
        // waitForScreen is used here instead of follow because the detail activity starts only
        // after the tap is handled.
        HLATVideoDetail detail = (HLATVideoDetail) LoginTest.waitForScreen(search);
        View screen = detail.getWindow().getDecorView();
        assertEquals("无人机打药", ((TextView) screen.findViewById(R.id.tvtitle)).getText().toString());
        // The player shows; a stream stays buffering here.
        assertEquals(View.VISIBLE, detail.videoView.getVisibility());

        LoginTest.click(screen, R.id.btnZan);
        // The praise counter reads "1" only after the server accepts the praise, so the check
        // waits instead of asserting at once.
        LoginTest.waitUntil(() -> detail.praiseButton.getText().toString().equals("1"));

        LoginTest.click(screen, R.id.btnComment);
        // The field is read after the click because the comment fragment is shown by that click.
        FragmentVideoComment comments = detail.commentFragment;
        LoginTest.waitUntil(() -> comments.getView() != null);
        LoginTest.type(comments.getView(), R.id.inputView, "药量多少");
        LoginTest.click(comments.getView(), R.id.btnSend);
        // The comment counter on the detail screen goes to "1" after the send.
        LoginTest.waitUntil(() -> detail.commentButton.getText().toString().equals("1"));
        // Sending a comment must not change the praise count set earlier.
        assertEquals("1", detail.praiseButton.getText().toString());
    }

    @Test
    public void theShortVideoScreenRollsOnToTheNextShortVideos() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800008121");
        String token = SpUtils.getString(main, "access_token", "");
        // More than a page, so that the rolling screen has a next page to load.
        for (int i = 1; i <= 11; i++) {
            // These posts carry min_video instead of video and no cid, which makes them short
            // videos for the grid.
            HomeTest.publish("popularNews/news", "title=" + URLEncoder.encode("喂鸡" + i, "UTF-8")
                    + "&min_video=popularNews/video/chicken" + i + ".mp4", token);
        }
        LoginTest.click(main.getWindow().getDecorView(), R.id.newsView);
        NewsMainActivity news = (NewsMainActivity) AppLauncher.follow(main);
        LoginTest.tap(((BottomMenuBar) news.findViewById(R.id.bottombar)).getTab(2));
        FragmentVideoList shorts = videoList(news);
        // The grid must show the last post published first, so item 0 must be number 11 before the
        // test goes on.
        LoginTest.waitUntil(() -> !shorts.adapter.getData().isEmpty()
                && "喂鸡11".equals(((PopularNewsNewsListBean) shorts.adapter.getItem(0)).getTitle()));
        LoginTest.waitUntil(() -> shorts.recyclerView.findViewHolderForAdapterPosition(0) != null);
        LoginTest.tap(shorts.recyclerView.findViewHolderForAdapterPosition(0).itemView);
        HLATVideoRollDetail roll = (HLATVideoRollDetail) LoginTest.waitForScreen(news);
        RecyclerView pages = roll.recyclerView;
        LoginTest.waitUntil(() -> pages.findViewHolderForAdapterPosition(0) != null);
        assertNotNull(LoginTest.findText(pages.findViewHolderForAdapterPosition(0).itemView, "喂鸡11"));

        // A swipe to the end loads the next page and rolls on to its first video.
        pages.smoothScrollToPosition(1);
        // The wait ends once the adapter holds more than the one page item shown at first.
        LoginTest.waitUntil(() -> roll.adapter.getData().size() > 1);
        // Scrolls again, because the first scroll ran while position 1 did not exist yet.
        pages.smoothScrollToPosition(1);
        LoginTest.waitUntil(() -> pages.findViewHolderForAdapterPosition(1) != null);
        String next = ((TextView) pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvtitle)).getText().toString();
        // The page after the tapped video must hold a different video, which shows that paging
        // moved on.
        assertNotEquals("喂鸡11", next);
    }

    @Test
    public void aCommentOnAShortVideoCountsAndAnEmptyOneIsRefused() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800008122");
        HomeTest.publish("popularNews/news", "title=" + URLEncoder.encode("剪羊毛", "UTF-8")
                + "&min_video=popularNews/video/sheep.mp4", SpUtils.getString(main, "access_token", ""));
        LoginTest.click(main.getWindow().getDecorView(), R.id.newsView);
        NewsMainActivity news = (NewsMainActivity) AppLauncher.follow(main);
        LoginTest.tap(((BottomMenuBar) news.findViewById(R.id.bottombar)).getTab(2));
        FragmentVideoList shorts = videoList(news);
        LoginTest.waitUntil(() -> !shorts.adapter.getData().isEmpty()
                && "剪羊毛".equals(((PopularNewsNewsListBean) shorts.adapter.getItem(0)).getTitle()));
        LoginTest.waitUntil(() -> shorts.recyclerView.findViewHolderForAdapterPosition(0) != null);
        LoginTest.tap(shorts.recyclerView.findViewHolderForAdapterPosition(0).itemView);
        HLATVideoRollDetail roll = (HLATVideoRollDetail) LoginTest.waitForScreen(news);
        LoginTest.waitUntil(() -> roll.recyclerView.findViewHolderForAdapterPosition(0) != null);
        View page = roll.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        LoginTest.tap(page.findViewById(R.id.btnComment));
        // The sheet is reached through the roll screen's field, which the comment button on the
        // page opens.
        FragmentVideoComment comments = roll.commentFragment;
        LoginTest.waitUntil(() -> comments.getView() != null);
        View sheet = comments.getView();

        LoginTest.click(sheet, R.id.btnSend);
        // Sending with an empty input stops in the fragment with this toast.
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        LoginTest.type(sheet, R.id.inputView, "手法真熟练");
        LoginTest.click(sheet, R.id.btnSend);
        // The counter read is the comment button on the page itself, which must go to "1" after a
        // successful send.
        LoginTest.waitUntil(() -> "1".equals(((TextView) roll.recyclerView.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.btnComment)).getText().toString()));
        // A successful send clears the input box.
        assertEquals("", comments.inputView.getText().toString());

        // Opened again, the sheet lists the comment from the server.
        LoginTest.click(sheet, R.id.btnClose);
        // The view holder is looked up again because the list may have rebound the page after the
        // count changed.
        LoginTest.tap(roll.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnComment));
        // The check reads roll.commentFragment afresh instead of the captured comments, and it
        // passes only when the reopened sheet lists the sent comment.
        LoginTest.waitUntil(() -> roll.commentFragment.getView() != null
                && LoginTest.findText(roll.commentFragment.recyclerView, "手法真熟练") != null);
    }

    /**
     * Waits until a grid-type FragmentVideoList is resumed and has its adapter, then returns the
     * first such fragment. The listType filter skips list fragments of other types. The get()
     * after the same filter cannot come up empty once the wait has passed, unless the fragment is
     * removed in between.
     */
    private static FragmentVideoList videoList(FragmentActivity news) {
        LoginTest.waitUntil(() -> news.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof FragmentVideoList && ((FragmentVideoList) f).listType == FragmentVideoList.VIEW_TYPE_GRID
                        && f.isResumed() && ((FragmentVideoList) f).adapter != null));
        return (FragmentVideoList) news.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentVideoList && ((FragmentVideoList) f).listType == FragmentVideoList.VIEW_TYPE_GRID)
                .findFirst().get();
    }
}
