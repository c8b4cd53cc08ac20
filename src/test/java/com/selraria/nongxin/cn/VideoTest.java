/*
 * Robolectric tests of video in the news section and in the short-video publish flow, run against
 * a local BackendServer. Screens are built one at a time: next() turns the last started intent
 * into a resumed activity, and answer() hands a finished screen's result back to its caller. So
 * each recorder, preview or editor step is followed by answers back up the chain to the publish
 * screen. Time is driven with the main looper's idleFor, while tapRecord also sleeps for a real
 * second. The recorder tests first add a back camera to ShadowCamera.
 */
package com.selraria.nongxin.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.PictureSelectorActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.local.LocalIM;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.luck.picture.lib.entity.LocalMedia;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.editvideo.edit.ATVideoEdit;
import com.selraria.nongxin.cn.editvideo.edit.ATVideoPreview;
import com.selraria.nongxin.cn.editvideo.record.ATRecorderVideo;
import com.selraria.nongxin.cn.news.ui.activity.HLCircleDetail;
import com.selraria.nongxin.cn.news.ui.activity.HLPublishNews;
import com.selraria.nongxin.cn.news.ui.activity.NewsMainActivity;
import com.selraria.nongxin.cn.news.ui.fragment.FragmentTab;
import com.selraria.nongxin.cn.ui.activity.ATPublish;
import com.selraria.nongxin.cn.ui.activity.ActivityLogin;
import com.selraria.nongxin.cn.videoplayer.ui.activity.ATVideoPlayer;
import com.selraria.nongxin.route.RouterUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.ByteBuffer;
import java.time.Duration;

import image.gl.effect.preset.InkwellFilter;
import media.filter.FilterManager;
import media.filter.FilterType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.BackendServer;

/**
 * Video: a news video played (from its URL, then from the cache after the download), a short
 * video recorded from the publish picker up to the time limit, previewed and published, a filter
 * chosen while recording, the editor, and the recorder's rules (no camera, the delete button,
 * the countdown).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Test
    public void aNewsVideoPlaysFromItsUrlAndFromTheCacheAfterTheDownload() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000900");
        // The access token from the login lets HomeTest.publish and the HTTP reads post and fetch
        // news as this user.
        String token = SpUtils.getString(main, "access_token", "");
        // A nanoTime suffix gives each run its own file key, and so its own URL and cache path.
        String key = "popularNews/video/harvest" + System.nanoTime() + ".mp4";
        // The file is written where the server serves files from, the qiniu.store.dir property or
        // a qiniu folder in the temp dir, and it is fetched as files/ plus the key.
        File stored = new File(System.getProperty("qiniu.store.dir", System.getProperty("java.io.tmpdir") + "/qiniu"), key);
        stored.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(stored)) {
            // 12000 ms makes a 12 s movie header, which the player reports as the duration once it
            // plays the cached copy.
            out.write(mp4(12000));
        }
        // The video post and a text post go into the same category; the text post is opened first
        // and recommends the video post.
        HomeTest.publish("popularNews/news", "cid=1&title=" + URLEncoder.encode("收割现场", "UTF-8") + "&video=" + key, token);
        HomeTest.publish("popularNews/news", "cid=1&title=" + URLEncoder.encode("今日农事", "UTF-8")
                + "&content=" + URLEncoder.encode("晴，宜收割", "UTF-8"), token);

        // The text post's detail recommends the video post, whose detail has the player.
        HLCircleDetail text = openPost(main, "今日农事");
        View screen = text.getWindow().getDecorView();
        LoginTest.waitUntil(() -> LoginTest.findText(screen.findViewById(R.id.recommend_content), "收割现场") != null);
        LoginTest.tap(LoginTest.findText(screen.findViewById(R.id.recommend_content), "收割现场"));
        HLCircleDetail video = (HLCircleDetail) LoginTest.waitForScreen(text);
        View videoScreen = video.getWindow().getDecorView();
        // The detail loads its news over the network, and the video layout becomes visible only
        // once news is set.
        LoginTest.waitUntil(() -> video.news != null && videoScreen.findViewById(R.id.videolayout).getVisibility() == View.VISIBLE);

        LoginTest.click(videoScreen, R.id.player);
        ATVideoPlayer player = (ATVideoPlayer) LoginTest.waitForScreen(video);
        String url = BackendServer.start().url() + "files/" + key;
        // On first open the player is handed the stream URL, not a local path.
        assertEquals(url, player.videoPath);
        // On this API level the player lays out under a status bar that stays shown.
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE,
                player.getWindow().getDecorView().getSystemUiVisibility());
        // A stream isn't fetched by the player here: it stays buffering.
        assertFalse(player.videoView.isPlaying());
        assertEquals(View.VISIBLE, player.progressBar.getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The more button opens the config panel, which holds the download entry.
        LoginTest.click(player.getWindow().getDecorView(), R.id.more_image_btn);
        assertEquals(View.VISIBLE, player.playConfigView.getVisibility());
        LoginTest.tap(LoginTest.findText(player.playConfigView, "下载视频"));
        // The cache path is derived from the URL, so opening the same URL again finds this file.
        File cached = new File(player.videoCache.getCachePath(url));
        assertEquals("视频将保存至" + cached.getPath(), ShadowToast.getTextOfLatestToast());
        // The download runs in the background and counts as done when the cached file has the
        // stored file's 132 bytes.
        LoginTest.waitUntil(() -> cached.length() == stored.length());
        player.finish();

        // Opened again, the video plays from the cached file: 12 s long, then the bar shows the end.
        LoginTest.click(videoScreen, R.id.player);
        ATVideoPlayer again = (ATVideoPlayer) LoginTest.waitForScreen(video);
        assertTrue(again.videoView.isPlaying());
        assertEquals(12000, again.videoView.getDuration());
        assertEquals(View.GONE, again.coverView.getVisibility());
        // Thirteen seconds of looper time run past the 12 s end, after which playback has stopped
        // and the controller shows 00:12.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertFalse(again.videoView.isPlaying());
        assertEquals(View.VISIBLE, again.mediaController.getVisibility());
        assertNotNull(LoginTest.findText(again.mediaController, "00:12"));
    }

    @Test
    public void aShortVideoRecordedUpToTheLimitIsPublished() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000901");
        // Without this camera the recorder shows 相机不可用 and keeps nothing, as the no-camera test
        // checks.
        addCamera();
        HLPublishNews publish = openTakeVideo(main);
        // The publish screen starts the picture selector, which starts the recorder; each next()
        // builds the screen the previous one started.
        PictureSelectorActivity picker = (PictureSelectorActivity) next(publish);
        ATRecorderVideo recorder = (ATRecorderVideo) next(picker);
        View screen = recorder.getWindow().getDecorView();
        // An empty status text is what the recorder shows when a camera is present.
        assertEquals("", recorder.cameraView.statusView.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tapRecord(recorder);
        assertTrue(recorder.recordImageView.isRecording());
        // The filter button is hidden while a segment records.
        assertEquals(View.INVISIBLE, recorder.filterView.getVisibility());
        // 31 s of looper time run past the 30 s limit, where the recorder has stopped itself at
        // exactly 30000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // Stopped by itself at the 30 s limit; the button starts no segment past it.
        assertFalse(recorder.recordImageView.isRecording());
        assertEquals(30000, recorder.recordData.getDuration());
        tapRecord(recorder);
        assertFalse(recorder.recording);
        assertEquals(1, recorder.recordData.getSegments().size());

        LoginTest.click(screen, R.id.video_record_finish_iv);
        // The finish button starts the preview with the recorder's videoPath, checked next.
        ATVideoPreview preview = (ATVideoPreview) next(recorder);
        assertEquals(recorder.videoPath, preview.videoPath);
        LoginTest.click(preview.getWindow().getDecorView(), R.id.preview_confirm);
        // Results travel back in the reverse order of starting: preview to recorder, recorder to
        // picker, picker to publish; each answer idles the looper so that the caller's handling
        // finishes first.
        answer(recorder, preview);
        answer(picker, recorder);
        answer(publish, picker);
        assertEquals(1, publish.selectedMedia.size());
        LocalMedia media = publish.selectedMedia.get(0);
        assertEquals(recorder.videoPath, media.getPath());
        // Once a video comes back, the publish screen marks the post as a video post.
        assertTrue(publish.videoSelected);

        LoginTest.type(publish.getWindow().getDecorView(), R.id.et_title, "小麦抽穗了");
        LoginTest.click(publish.getWindow().getDecorView(), R.id.actionbar_right_button);
        LoginTest.waitUntil(publish::isFinishing);
        // The recommend feed is read over HTTP with the same token, and the new post must carry
        // its title, type 5 and a file URL under popularNews/video/.
        String posts = get("v4/popularNews/recommend", SpUtils.getString(main, "access_token", ""));
        assertTrue(posts, posts.contains("\"title\":\"小麦抽穗了\"") && posts.contains("\"type\":5")
                && posts.contains("files/popularNews/video/"));
    }

    @Test
    public void theFilterChosenIsTheOneTheCameraDraws() {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000902");
        addCamera();
        HLPublishNews publish = openTakeVideo(main);
        // The picker is not kept: next(next(publish)) only needs it to start the recorder.
        ATRecorderVideo recorder = (ATRecorderVideo) next(next(publish));

        LoginTest.click(recorder.getWindow().getDecorView(), R.id.video_filter);
        RecyclerView filters = filterList(recorder);
        // Tapping the 黑白 row must set one filter in three places: the recorder's field, its camera
        // view together with the filter that view draws, and FilterManager's static current
        // filter.
        LoginTest.tap(row(filters, "黑白"));
        assertEquals(FilterType.INKWELL, recorder.filterType);
        assertEquals(FilterType.INKWELL, recorder.cameraView.getFilterType());
        assertTrue(recorder.cameraView.cameraFilter.getFilter() instanceof InkwellFilter);
        assertEquals(FilterType.INKWELL, FilterManager.currentFilter);

        // Opened again, the dialog marks the filter in use.
        ((android.app.DialogFragment) recorder.getFragmentManager().findFragmentByTag("filter")).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        LoginTest.click(recorder.getWindow().getDecorView(), R.id.video_filter);
        RecyclerView again = filterList(recorder);
        // The row in use is drawn in 0xffface15 and the others in white.
        assertEquals(0xffface15, LoginTest.findText(again, "黑白").getCurrentTextColor());
        assertEquals(0xffffffff, LoginTest.findText(again, "原图").getCurrentTextColor());
    }

    @Test
    public void theEditorHandsTheFilteredVideoToThePublishScreen() {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000903");
        addCamera();
        // useLanSoEditVideo is static, so it is saved here and set false to open the built-in
        // ATVideoEdit, and the finally block restores it for later tests.
        boolean lanSo = RouterUtil.useLanSoEditVideo;
        RouterUtil.useLanSoEditVideo = false;
        try {
            HLPublishNews publish = openTakeVideo(main);
            PictureSelectorActivity picker = (PictureSelectorActivity) next(publish);
            ATRecorderVideo recorder = (ATRecorderVideo) next(picker);
            // Six seconds is above the 5 s minimum, so the finish button goes on to the preview.
            record(recorder, 6);
            LoginTest.click(recorder.getWindow().getDecorView(), R.id.video_record_finish_iv);
            ATVideoPreview preview = (ATVideoPreview) next(recorder);
            String merged = preview.videoPath;
            // The edit button finishes the preview with a result, and the recorder then starts the
            // editor, which next(recorder) builds.
            LoginTest.click(preview.getWindow().getDecorView(), R.id.preview_edit);
            answer(recorder, preview);

            ATVideoEdit editor = (ATVideoEdit) next(recorder);
            View screen = editor.getWindow().getDecorView();
            assertEquals("滤镜：原图", ((TextView) screen.findViewById(R.id.edit_filter)).getText().toString());
            LoginTest.click(screen, R.id.edit_filter);
            // The 唯美 row is the filter that comes back as NASHVILLE in the result below.
            LoginTest.tap(row(filterList(editor), "唯美"));
            assertEquals("滤镜：唯美", ((TextView) screen.findViewById(R.id.edit_filter)).getText().toString());
            // Sticker rows bind after layout, so the wait makes sure row 0 exists before its
            // pasterview is tapped; the tap adds one view to the paster layer.
            LoginTest.waitUntil(() -> editor.pasterListView.findViewHolderForAdapterPosition(0) != null);
            LoginTest.tap(editor.pasterListView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pasterview));
            assertEquals(1, editor.pasterLayer.getChildCount());
            LoginTest.click(screen, R.id.edit_finish);
            answer(recorder, editor);

            // The editor's result reaches the recorder, which finishes with a result of its own:
            // the filter name, the paster count and the new file under data.
            Intent result = shadowOf(recorder).getResultIntent();
            assertEquals("NASHVILLE", result.getStringExtra("filter"));
            assertEquals(1, result.getIntExtra("pasters", 0));
            String edited = result.getStringExtra("data");
            assertNotEquals(merged, edited);
            assertTrue(new File(edited).exists());
            // The editor writes a new file and deletes the merged file it started from.
            assertFalse(new File(merged).exists());
            answer(picker, recorder);
            answer(publish, picker);
            assertEquals(edited, publish.selectedMedia.get(0).getPath());
        } finally {
            RouterUtil.useLanSoEditVideo = lanSo;
        }
    }

    @Test
    public void withoutACameraNothingIsRecordedAndThereIsNothingToFinish() {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000904");
        // No addCamera here, so ShadowCamera holds no camera info and the recorder has no camera
        // to open.
        HLPublishNews publish = openTakeVideo(main);
        PictureSelectorActivity picker = (PictureSelectorActivity) next(publish);
        ATRecorderVideo recorder = (ATRecorderVideo) next(picker);
        assertEquals("相机不可用", recorder.cameraView.statusView.getText().toString());

        // record() still taps twice, but no segment is kept.
        record(recorder, 6);
        assertTrue(recorder.recordData.getSegments().isEmpty());
        LoginTest.click(recorder.getWindow().getDecorView(), R.id.video_record_finish_iv);
        // Two seconds of looper time give the finish button every chance to start a screen, and
        // none is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(recorder).peekNextStartedActivity());

        // Leaving the recorder leaves the short-video post without a video.
        recorder.onBackPressed();
        answer(picker, recorder);
        answer(publish, picker);
        assertTrue(publish.selectedMedia.isEmpty());
        LoginTest.type(publish.getWindow().getDecorView(), R.id.et_title, "没有视频");
        LoginTest.click(publish.getWindow().getDecorView(), R.id.actionbar_right_button);
        // The post is refused on the screen: it stays open and shows 请选择视频.
        assertFalse(publish.isFinishing());
        assertNotNull(LoginTest.findText(publish.getWindow().getDecorView(), "请选择视频"));
    }

    @Test
    public void theLastSegmentIsDeletedOnTheSecondTap() {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000905");
        addCamera();
        ATRecorderVideo recorder = (ATRecorderVideo) next(next(openTakeVideo(main)));
        record(recorder, 6);
        // Segments of 6 s and 3 s, 9 s in all.
        record(recorder, 3);
        assertEquals(2, recorder.recordData.getSegments().size());
        String last = recorder.recordData.getLastSegment().path;
        View screen = recorder.getWindow().getDecorView();

        // The first delete tap only marks the last segment deleted; the second tap, a second
        // later, removes the segment and its file.
        LoginTest.click(screen, R.id.index_delete);
        assertTrue(recorder.recordData.getLastSegment().deleted);
        assertEquals(2, recorder.recordData.getSegments().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LoginTest.click(screen, R.id.index_delete);
        assertEquals(1, recorder.recordData.getSegments().size());
        // The 6 s segment is left, within 100 ms; that is above the 5 s minimum, so showEnoughTime
        // stays true.
        assertEquals(6000, recorder.recordData.getDuration(), 100);
        assertFalse(new File(last).exists());
        assertTrue(recorder.progressView.showEnoughTime);

        // Below the 5 s minimum again once the first segment goes too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LoginTest.click(screen, R.id.index_delete);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LoginTest.click(screen, R.id.index_delete);
        assertTrue(recorder.recordData.getSegments().isEmpty());
        assertFalse(recorder.progressView.showEnoughTime);
        // With no segments left, the delete button hides.
        assertEquals(View.INVISIBLE, recorder.deleteView.getVisibility());
    }

    @Test
    public void theCountdownRecordsUpToTheChosenSecond() {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000906");
        addCamera();
        ATRecorderVideo recorder = (ATRecorderVideo) next(next(openTakeVideo(main)));
        // 4 s are recorded before the countdown is used.
        record(recorder, 4);

        LoginTest.click(recorder.getWindow().getDecorView(), R.id.count_down_tv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View sheet = dialog.getWindow().getDecorView();
        android.widget.SeekBar seekBar = findSeekBar(sheet);
        // Progress 5 selects 10 s, shown as 10秒, and the countdown then records until the total
        // footage reaches 10 s.
        seekBar.setProgress(5);
        assertNotNull(LoginTest.findText(sheet, "10秒"));
        LoginTest.tap(LoginTest.findText(sheet, "开始拍摄"));
        // 3-2-1, then recording until 10 s of footage.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, recorder.countTimeDownView.getVisibility());
        assertFalse(recorder.recording);
        // After 4 s of looper time the 3 s countdown is over and recording has begun.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(recorder.recording);
        // Seven more seconds pass the point where the earlier 4 s plus 6 new seconds make 10 s;
        // recording stopped there, leaving 10000 ms in two segments.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertFalse(recorder.recording);
        assertEquals(10000, recorder.recordData.getDuration(), 100);
        assertEquals(2, recorder.recordData.getSegments().size());
    }

    /** The push is spoken first (silently here); the notification follows the speech. */
    @Test
    public void aLabourPushIsSpokenAndNotified() {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000907");
        CustomNotification push = new CustomNotification();
        // The push is addressed to the current account as a one-to-one session.
        push.setSessionId(LocalIM.get().getCurrentAccount());
        push.setSessionType(SessionTypeEnum.P2P);
        // The content is JSON with title and content fields, and the notification must show those
        // two as its title and text.
        push.setContent("{\"id\":\"199\",\"data_id\":\"12\",\"title\":\"零活提醒\",\"content\":\"村东头麦田招工两名\"}");
        NIMClient.getService(MsgService.class).sendCustomNotification(push);
        shadowOf(Looper.getMainLooper()).idle();

        android.app.NotificationManager manager = (android.app.NotificationManager) main.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        android.app.Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("零活提醒", shadowOf(shown).getContentTitle().toString());
        assertEquals("村东头麦田招工两名", shadowOf(shown).getContentText().toString());
    }

    /** Records one segment of that many seconds. */
    private static void record(ATRecorderVideo recorder, int seconds) {
        // The leading second of looper time separates this start from whatever the recorder did
        // before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tapRecord(recorder);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        tapRecord(recorder);
        // 300 ms of looper time after the stop let the work it posted run before the caller checks
        // the segments.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Taps the record button after the second in which the recorder ignores another tap (timed
     * by the wall clock).
     */
    private static void tapRecord(ATRecorderVideo recorder) {
        try {
            // A real sleep, because idleFor advances only the looper's clock and not the wall
            // clock that the recorder reads.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // An interrupt fails the test rather than letting the tap come early.
            throw new AssertionError(e);
        }
        LoginTest.tap(recorder.findViewById(R.id.custom_record_image_view));
        // Idling runs the tap's handling, so the recording state is current when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void addCamera() {
        // One back-facing camera registered at id 0 is what lets the recorder open a camera under
        // Robolectric.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** The publish picker's "拍小视频": the short-video post screen, which opens the camera. */
    private static HLPublishNews openTakeVideo(Activity main) {
        // btnPublish shows the publish picker, an ATPublish fragment nested in the main screen's
        // first fragment.
        LoginTest.click(main.getWindow().getDecorView(), R.id.btnPublish);
        Fragment home = ((FragmentActivity) main).getSupportFragmentManager().getFragments().get(0);
        ATPublish picker = (ATPublish) home.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ATPublish).findFirst().get();
        // Row 7 must be bound before use, and the label check makes a reordered picker fail here
        // instead of opening another screen.
        LoginTest.waitUntil(() -> picker.recyclerView.findViewHolderForAdapterPosition(7) != null);
        View entry = picker.recyclerView.findViewHolderForAdapterPosition(7).itemView;
        assertNotNull(LoginTest.findText(entry, "拍小视频"));
        LoginTest.tap(entry);
        return (HLPublishNews) next(main);
    }

    private static HLCircleDetail openPost(Activity main, String title) {
        LoginTest.click(main.getWindow().getDecorView(), R.id.newsView);
        // newsView opens the news section, which loads six tabs; the wait ensures tab index 2
        // exists before it is selected.
        NewsMainActivity news = (NewsMainActivity) AppLauncher.follow(main);
        TabLayout tabs = news.findViewById(R.id.tabLayout);
        LoginTest.waitUntil(() -> tabs.getTabCount() == 6);
        tabs.getTabAt(2).select();
        // find is retried until the selected tab's list fragment is resumed and has its adapter.
        LoginTest.waitUntil(() -> find(news.getSupportFragmentManager().getFragments()) != null);
        FragmentTab list = find(news.getSupportFragmentManager().getFragments());
        LoginTest.waitUntil(() -> list.mAdapter.getData().stream().anyMatch(p -> title.equals(p.getTitle())));
        // The post's row is its index in the adapter's data, and the earlier wait guarantees that
        // this loop stops on a match.
        int position = 0;
        while (!title.equals(list.mAdapter.getItem(position).getTitle())) {
            position++;
        }
        int row = position;
        // The row must be laid out before it can be tapped.
        LoginTest.waitUntil(() -> list.listView.findViewHolderForAdapterPosition(row) != null);
        LoginTest.tap(list.listView.findViewHolderForAdapterPosition(row).itemView);
        return (HLCircleDetail) LoginTest.waitForScreen(news);
    }

    private static FragmentTab find(java.util.List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f instanceof FragmentTab && "1".equals(((FragmentTab) f).getType()) && f.isResumed()
                    && ((FragmentTab) f).mAdapter != null) {
                return (FragmentTab) f;
            }
            // The search is depth-first: a match at this level is returned before the children are
            // searched, and null comes back only when no level holds one.
            FragmentTab inner = find(f.getChildFragmentManager().getFragments());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static RecyclerView filterList(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        android.app.DialogFragment dialog = (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("filter");
        RecyclerView list = dialog.getView().findViewById(R.id.listview);
        // A RecyclerView creates rows only after measure and layout, and the fixed 2000 by 300
        // size gives the filter rows room to bind so findText can see them.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 300);
        return list;
    }

    /** The list row that shows text. */
    private static View row(RecyclerView list, String text) {
        // findContainingItemView climbs from the matching text to the row view the adapter bound,
        // which is the view that takes the tap.
        return list.findContainingItemView(LoginTest.findText(list, text));
    }

    private static android.widget.SeekBar findSeekBar(View v) {
        // A depth-first search of the view tree that returns the first SeekBar it meets, or null
        // when there is none.
        if (v instanceof android.widget.SeekBar) {
            return (android.widget.SeekBar) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.SeekBar found = findSeekBar(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Builds the one screen the activity started next. */
    private static Activity next(Activity from) {
        // Waits until the screen under test has started something, then consumes that intent so
        // that a later call sees the next one.
        LoginTest.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // Building with the same intent keeps its extras, and setup() runs create, start and
            // resume so the views are ready.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands the finished screen's result back to the screen that started it for a result. */
    private static void answer(Activity caller, Activity finished) {
        // Idling first lets finish() and its setResult take effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(finished.isFinishing());
        // The finished screen's own intent is passed as the request, which Robolectric matches to
        // the caller's startActivityForResult to find the request code.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        // A second idle runs whatever the caller posts while it handles the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String get(String path, String token) throws Exception {
        // A plain JDK HTTP GET to the server with the bearer token; the body comes back as a
        // string for substring checks.
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(BackendServer.start().url() + path))
                .header("Authorization", "Bearer " + token).GET().build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    /** An MP4 of that many milliseconds: a file type box and a movie header, no tracks. */
    private static byte[] mp4(int millis) {
        // 132 bytes: a 16-byte ftyp box, then an 8-byte moov header around a 108-byte mvhd box.
        ByteBuffer b = ByteBuffer.allocate(16 + 8 + 108);
        b.putInt(16).put("ftyp".getBytes()).put("isom".getBytes()).putInt(0);
        b.putInt(8 + 108).put("moov".getBytes());
        // In mvhd, the version and flags and the creation and modification times are zero, the
        // timescale is 1000 units a second and the duration is millis, so 12000 gives 12 s; the
        // rest of the box stays zero.
        b.putInt(108).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(millis);
        return b.array();
    }
}
