/*
 * Robolectric tests that log in with a fresh mobile number each, then drive the discover tab, the
 * city and area pickers, the map and place-search screens and the heart-rate screen by tapping
 * views. Screens opened for a result are entered with AppLauncher.follow, and their results are
 * delivered by hand through giveBack, using the intent peeked before following. The device's
 * position, a scanned code and a location error reach the app through system properties that a
 * test sets before the screen needs them; deviceBackHome clears them after every test. Other users
 * are created over HTTP against BackendServer, and the heart-rate screen is fed synthetic NV21
 * frames through the shadow camera.
 */
package com.selraria.nongxin.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.hardware.Camera;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.zxing.CaptureActivity;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.findwork.ui.fragment.FragmentWorkSearch;
import com.selraria.nongxin.cn.map.activity.ATAMapLocation;
import com.selraria.nongxin.cn.map.activity.ATAMapSearchLocation;
import com.selraria.nongxin.cn.map.activity.ActivityChooseCity;
import com.selraria.nongxin.cn.ui.activity.ATAMapActivity;
import com.selraria.nongxin.cn.ui.activity.ATAMapSearch;
import com.selraria.nongxin.cn.ui.activity.ATHeartRate;
import com.selraria.nongxin.cn.ui.activity.ATPublish;
import com.selraria.nongxin.cn.ui.activity.ActivityLogin;
import com.selraria.nongxin.cn.ui.activity.home.ATHomeSearch;
import com.selraria.nongxin.cn.ui.activity.ActivityMain;
import com.selraria.nongxin.cn.ui.activity.friends.ATNearbyUser;
import com.selraria.nongxin.cn.ui.activity.shippingaddress.ATAddOrEditAddress;
import com.selraria.nongxin.cn.ui.activity.friends.ActivityContactDetail;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonParser;

import ch.hsr.geohash.GeoHash;

import server.BackendServer;

/**
 * The discover tab and the map jobs after login: nearby users, the city and area pickers, a place
 * searched and chosen, the heart-rate measure.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /** The heart-rate screen of the test, whose ticks run on a timer thread of their own. */
    static ATHeartRate heart;

    /**
     * Runs after every test, passing or failing. The static heart field and the system properties
     * live for the whole JVM, so anything left here would carry one test's screen, position, scan
     * code or error into the next test.
     */
    @After
    public void deviceBackHome() {
        // what the screen's onDestroy does, which Robolectric doesn't run for an unfinished test
        if (heart != null) {
            heart.timer.cancel();
            heart = null;
        }
        // All four properties are cleared, even when a test set none of them, so no test needs to
        // know which ones an earlier test left behind.
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
        System.clearProperty("zxing.code");
        System.clearProperty("amap.error");
    }

    @Test
    public void discoverTabListsItsEntriesAndAScannedFriendCodeOpensTheContact() {
        ActivityMain main = (ActivityMain) LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800001610");
        // The tab is picked by its title's index, so a title missing from tabTitles gives index
        // -1.
        main.selectTab(main.tabTitles.indexOf("发现"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("首页", "消息", "通讯录", "发现", "我的"), main.tabTitles);
        View tab = main.getWindow().getDecorView();
        for (String entry : new String[]{"扫一扫", "健康档案", "心率检测", "附近的邻居", "开通会员"}) {
            assertNotNull(entry, LoginTest.findText(tab, entry));
        }
        // The scanner's answer must be set before the scan screen starts; the text after '#'
        // becomes the contact id checked below (10001).
        System.setProperty("zxing.code", "AddFriend#10001");
        Intent scan = tapDiscoverRow(main, "扫一扫");
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner is followed and its result handed back; only then does main start the
        // contact screen, which is read with getNextStartedActivity.
        Activity scanner = AppLauncher.follow(main);
        giveBack(main, scan, scanner);
        Intent contact = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityContactDetail.class.getName(), contact.getComponent().getClassName());
        assertEquals("10001", contact.getStringExtra("id"));
    }

    @Test
    public void scannedTextThatIsNoLinkIsShownForCopying() {
        ActivityMain main = (ActivityMain) LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800001611");
        // A scanned text that is not a friend code ends in a dialog instead of a started screen.
        System.setProperty("zxing.code", "农信 2026");
        Intent scan = tapDiscoverRow(main, "扫一扫");
        giveBack(main, scan, AppLauncher.follow(main));
        // The dialog is the most recent one Robolectric recorded; its decor view is searched for
        // the title, the text and the copy button.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(LoginTest.findText(dialog, "扫描结果"));
        assertNotNull(LoginTest.findText(dialog, "农信 2026"));
        LoginTest.tap(LoginTest.findText(dialog, "复制"));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping copy must put the exact scanned text into the first item of the primary clip.
        assertEquals("农信 2026", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void nearbyUsersListsTheOthersNearestFirst() throws Exception {
        // far from the default position, where other tests' users may have reported theirs
        reportPosition("13800001601", "30.01", "100.0");
        // The second user is 0.002° north of the device and the first is 0.01° north. At about
        // 111.2 km per degree of latitude, that is roughly 222 m and 1.11 km.
        reportPosition("13800001602", "30.002", "100.0");
        // This test's own position, set before login so the nearby screen reads it.
        System.setProperty("amap.latitude", "30.0");
        System.setProperty("amap.longitude", "100.0");
        ActivityMain main = (ActivityMain) LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800001603");
        Activity nearby = openDiscoverRow(main, "附近的邻居");
        assertEquals(ATNearbyUser.class, nearby.getClass());
        LoginTest.click(nearby.getWindow().getDecorView(), R.id.close);
        RecyclerView list = nearby.findViewById(R.id.listView);
        // Both conditions are needed: the adapter may hold the rows before the RecyclerView has
        // laid out child views, and getChildAt below reads laid-out children.
        LoginTest.waitUntil(() -> list.getAdapter().getItemCount() >= 2 && list.getChildCount() >= 2);
        // Nearest first: the user 0.002° away is row 0 at 222m, and the one 0.01° away is row 1 at
        // 1.1km (1.11 km shown with one decimal). Each name ends with the last four digits of that
        // user's number.
        assertEquals("用户1602", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tvname)).getText().toString());
        assertEquals("222m", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tvdistance)).getText().toString());
        assertEquals("用户1601", ((android.widget.TextView) list.getChildAt(1).findViewById(R.id.tvname)).getText().toString());
        assertEquals("1.1km", ((android.widget.TextView) list.getChildAt(1).findViewById(R.id.tvdistance)).getText().toString());
    }

    @Test
    public void cityChooserShowsTheLocatedCityAndReturnsTheTappedOne() {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800001604");
        LoginTest.click(main.getWindow().getDecorView(), R.id.btnChooseCity);
        // The intent is peeked before following because giveBack must pass the same intent to
        // receiveResult to match the pending request.
        Intent opened = shadowOf(main).peekNextStartedActivityForResult().intent;
        ActivityChooseCity chooser = (ActivityChooseCity) AppLauncher.follow(main);
        View root = chooser.getWindow().getDecorView();
        // the device's position (Zhengzhou, city code 0371) is shown as the located city
        LoginTest.waitUntil(() -> "郑州市".equals(chooser.locationText.getText().toString()));
        // the index bar jumps to the cities of a letter
        chooser.indexView.mOnItemClickListener.onItemClick("L");
        // The index bar only scrolls, so the row is waited for before tapping it.
        LoginTest.waitUntil(() -> LoginTest.findText(root, "洛阳市") != null);
        MineTest.tapRow(chooser, "洛阳市");
        // The chooser sets RESULT_OK as soon as the row is tapped, before anything is handed back.
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        giveBack(main, opened, chooser);
        // The chooser's result replaces the city shown on the button.
        assertEquals("洛阳市", ((TextView) main.findViewById(R.id.btnChooseCity)).getText().toString());
    }

    @Test
    public void areaPickerFillsTheRegionOfAFindWorkPost() {
        ActivityMain main = (ActivityMain) LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800001605");
        // Position 1 in the publish picker is the find-work post.
        Activity publish = openPublish(main, 1);
        LoginTest.click(publish.getWindow().getDecorView(), R.id.location);
        // Each picker level returns, through pick, the intent it started for the next level;
        // province, city and area are three screens stacked on the publish form.
        Intent provinceIntent = shadowOf(publish).peekNextStartedActivityForResult().intent;
        Activity provinces = AppLauncher.follow(publish);
        Intent cityIntent = pick(provinces, "河南省");
        Activity cities = AppLauncher.follow(provinces);
        Intent areaIntent = pick(cities, "郑州市");
        Activity areas = AppLauncher.follow(cities);
        // The last level starts nothing, so the intent pick returns is ignored here.
        pick(areas, "中原区");
        // Results go back innermost first. giveBack reads the child's result at call time, so each
        // parent must already have received its own child's result before that parent's result is
        // passed up.
        giveBack(cities, areaIntent, areas);
        giveBack(provinces, cityIntent, cities);
        giveBack(publish, provinceIntent, provinces);
        // The final text joins the three chosen names with no separator.
        assertEquals("河南省郑州市中原区", ((TextView) publish.findViewById(R.id.location)).getText().toString());
    }

    @Test
    public void searchedPlaceIsChosenAsTheLocationOfAPost() {
        ActivityMain main = (ActivityMain) LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800001606");
        // Position 0 in the publish picker is the hiring post.
        Activity publish = openPublish(main, 0);
        LoginTest.click(publish.getWindow().getDecorView(), R.id.address);
        // The map screen is started for a result some time after the click, so its intent is
        // waited for rather than read at once.
        LoginTest.waitUntil(() -> shadowOf(publish).peekNextStartedActivityForResult() != null);
        Intent mapIntent = shadowOf(publish).peekNextStartedActivityForResult().intent;
        ATAMapLocation map = (ATAMapLocation) AppLauncher.follow(publish);
        // the address at the device's position comes first, the places around it after
        LoginTest.waitUntil(() -> map.adapter.getData().size() > 1);
        // Row 0 is the reverse-geocoded address at the device's position, marked by the poi id
        // regeo.
        assertEquals("regeo", map.adapter.getItem(0).getPoiId());

        tapSearchAction(map);
        Intent searchIntent = shadowOf(map).peekNextStartedActivityForResult().intent;
        ATAMapSearchLocation search = (ATAMapSearchLocation) AppLauncher.follow(map);
        // A partial name is searched; the full place name is then picked from the results.
        searchFor(search, "碧沙岗");
        LoginTest.waitUntil(() -> LoginTest.findText(search.resultList, "碧沙岗公园") != null);
        MineTest.tapRow(search, "碧沙岗公园");
        giveBack(map, searchIntent, search);
        // After a searched place comes back, the list holds only that place.
        LoginTest.waitUntil(() -> map.adapter.getData().size() == 1);
        // The action bar's right button confirms the chosen place and sets the map screen's
        // result.
        LoginTest.tap(((ActionBar) map.findViewById(R.id.actionBar)).getRightBtn());
        giveBack(publish, mapIntent, map);
        String address = ((TextView) publish.findViewById(R.id.address)).getText().toString();
        // Only the prefix is checked: the place name in brackets, then province, city and
        // district.
        assertTrue(address, address.startsWith("[碧沙岗公园]河南省郑州市中原区"));
    }

    @Test
    public void addressEditorTakesTheAddressAtTheDevicesPosition() {
        ATAddOrEditAddress form = openAddressForm("13800001612");
        LoginTest.click(form.getWindow().getDecorView(), R.id.inputaddress);
        Intent mapIntent = shadowOf(form).peekNextStartedActivityForResult().intent;
        ATAMapActivity map = (ATAMapActivity) AppLauncher.follow(form);
        // the address at the device's position first and chosen, then the places around it
        LoginTest.waitUntil(() -> map.poiItems.size() > 1);
        // The first entry's title is the full address at the default device position.
        assertEquals("河南省郑州市中原区秦岭路56号", map.poiItems.get(0).getTitle());
        LoginTest.tap(map.rightButton);
        giveBack(form, mapIntent, map);
        assertEquals("河南省郑州市中原区秦岭路56号", ((TextView) form.findViewById(R.id.inputaddress)).getText().toString());
        // The form stores the chosen position as a 12-character geohash, compared here with the
        // geohash library's own encoding of 34.75, 113.62.
        assertEquals(GeoHash.geoHashStringWithCharacterPrecision(34.75, 113.62, 12), form.geoCode);
    }

    @Test
    public void addressEditorTakesAPlaceFoundOnTheMapsSearch() {
        ATAddOrEditAddress form = openAddressForm("13800001616");
        LoginTest.click(form.getWindow().getDecorView(), R.id.inputaddress);
        Intent mapIntent = shadowOf(form).peekNextStartedActivityForResult().intent;
        ATAMapActivity map = (ATAMapActivity) AppLauncher.follow(form);
        LoginTest.waitUntil(() -> map.poiItems.size() > 1);
        // The main looper is advanced one second so that delayed tasks have run before the action
        // views are read; the steps match tapSearchAction, which takes an ATAMapLocation and so
        // cannot serve this ATAMapActivity.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ViewGroup actions = map.findViewById(R.id.actionbar_actions);
        // The last child of the action container is the search action.
        LoginTest.tap(actions.getChildAt(actions.getChildCount() - 1));
        Intent searchIntent = shadowOf(map).peekNextStartedActivityForResult().intent;
        ATAMapSearch search = (ATAMapSearch) AppLauncher.follow(map);
        shadowOf(Looper.getMainLooper()).idle();
        // Submitting the query (second argument true) starts the search without a separate submit
        // tap.
        LoginTest.findView(search.getWindow().getDecorView(), SearchView.class).setQuery("碧沙岗", true);
        LoginTest.waitUntil(() -> LoginTest.findText(search.getWindow().getDecorView(), "碧沙岗公园") != null);
        MineTest.tapRow(search, "碧沙岗公园");
        giveBack(map, searchIntent, search);
        // The place picked in the search becomes the map list's first entry.
        assertEquals("碧沙岗公园", map.poiItems.get(0).getTitle());
        LoginTest.tap(map.rightButton);
        giveBack(form, mapIntent, map);
        String address = ((TextView) form.findViewById(R.id.inputaddress)).getText().toString();
        assertTrue(address, address.startsWith("[碧沙岗公园]河南省郑州市中原区"));
    }

    /** Me tab, shipping addresses, the form of a new address. */
    static ATAddOrEditAddress openAddressForm(String mobile) {
        // Each caller passes its own number, so every form belongs to a user with no saved
        // addresses.
        ActivityMain main = (ActivityMain) LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), mobile);
        main.selectTab(main.tabTitles.indexOf("我的"));
        // The shipping-address row opens the address list, and its add button opens the empty
        // form.
        MineTest.tapRow(main, "我的收货地址");
        Activity list = AppLauncher.follow(main);
        LoginTest.click(list.getWindow().getDecorView(), R.id.btnAdd);
        return (ATAddOrEditAddress) AppLauncher.follow(list);
    }

    @Test
    public void placeOfAPostIsShownOnTheMap() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800001615");
        // The post is created directly on the server with the user's token; its Chinese values are
        // URL-encoded as UTF-8, and its coordinates are the ones the map must centre on.
        HomeTest.publish("findwork", "type=1&name=" + URLEncoder.encode("李师傅", "UTF-8") + "&contacts=13800001615&work_type="
                + URLEncoder.encode("播种玉米", "UTF-8") + "&address=" + URLEncoder.encode("碧沙岗公园", "UTF-8")
                + "&latitude=34.7571&longitude=113.6466", SpUtils.getString(main, "access_token", ""));
        LoginTest.click(main.getWindow().getDecorView(), R.id.btnSearch);
        ATHomeSearch search = (ATHomeSearch) AppLauncher.follow(main);
        // The search screen's fragments are scanned for the work-search page; get() throws if no
        // such fragment is present.
        FragmentWorkSearch page = (FragmentWorkSearch) search.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentWorkSearch).findFirst().get();
        // Typing a part of the post's work type is enough to start the search.
        page.searchInput.setText("玉米");
        // Exactly one match is expected, the post made above.
        LoginTest.waitUntil(() -> page.adapter.getData().size() == 1);
        // The view holder appears only after layout, so the tap waits for it.
        LoginTest.waitUntil(() -> page.recyclerView.findViewHolderForAdapterPosition(0) != null);
        LoginTest.tap(page.recyclerView.findViewHolderForAdapterPosition(0).itemView);
        Activity detail = AppLauncher.follow(search);
        LoginTest.waitUntil(() -> LoginTest.findText(detail.getWindow().getDecorView(), "碧沙岗公园") != null);
        LoginTest.click(detail.getWindow().getDecorView(), R.id.address);
        // Tapping the address opens the map screen for that post's place.
        ATAMapLocation map = (ATAMapLocation) LoginTest.waitForScreen((FragmentActivity) detail);
        assertEquals("碧沙岗公园", ((TextView) map.findViewById(R.id.tvaddress)).getText().toString());
        // The camera target must equal the post's stored coordinates to within 1e-9 degrees.
        assertEquals(34.7571, map.aMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals(113.6466, map.aMap.getCameraPosition().target.longitude, 1e-9);
        // Showing a given place hides the list of nearby places.
        assertEquals(View.GONE, map.listView.getVisibility());
    }

    @Test
    public void locationServiceOffIsReportedByTheCityChooserAndNearby() {
        // The error code is set before login, so every location attempt in this test fails with
        // it.
        System.setProperty("amap.error", "12");
        ActivityMain main = (ActivityMain) LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800001613");
        LoginTest.click(main.getWindow().getDecorView(), R.id.btnChooseCity);
        ActivityChooseCity chooser = (ActivityChooseCity) AppLauncher.follow(main);
        LoginTest.waitUntil(() -> LoginTest.findText(chooser.getWindow().getDecorView(), "无法获取当前位置,请确认是否开启定位权限") != null);
        // On failure the chooser shows the error text and leaves the located city empty.
        assertEquals("", chooser.locationText.getText().toString());

        // The same failing location is then hit from the nearby screen.
        Activity nearby = openDiscoverRow(main, "附近的邻居");
        LoginTest.click(nearby.getWindow().getDecorView(), R.id.close);
        // The latest dialog may be absent at first, so it is checked for null before its text is
        // searched.
        LoginTest.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && LoginTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "位置服务未开启,无法获取您的当前位置!") != null);
        // No position means no request for neighbours, so the list stays empty.
        assertEquals(0, ((RecyclerView) nearby.findViewById(R.id.listView)).getAdapter().getItemCount());
    }

    @Test
    public void placeSearchFindingNothingSaysSo() {
        ActivityMain main = (ActivityMain) LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800001614");
        Activity publish = openPublish(main, 0);
        LoginTest.click(publish.getWindow().getDecorView(), R.id.address);
        LoginTest.waitUntil(() -> shadowOf(publish).peekNextStartedActivityForResult() != null);
        ATAMapLocation map = (ATAMapLocation) AppLauncher.follow(publish);
        tapSearchAction(map);
        ATAMapSearchLocation search = (ATAMapSearchLocation) AppLauncher.follow(map);
        // A query chosen to match no place.
        searchFor(search, "火星基地");
        // The empty-result text appears inside the result list's view.
        LoginTest.waitUntil(() -> LoginTest.findText(search.resultList, "暂无搜索结果") != null);
        assertEquals(0, search.adapter.getData().size());
    }

    @Test
    public void heartRateIsMeasuredFromAPulsingFingertip() {
        // The screen is also kept in the static heart field through openHeartRate, so its timer is
        // cancelled after the test.
        ATHeartRate heart = openHeartRate("13800001607");
        // the fingertip's red level rises and falls 65 times a minute
        feedFrames(heart, t -> 215 + 10 * Math.sin(2 * Math.PI * t * 65 / 60.0), 20,
                () -> heart.resultView.getVisibility() == View.VISIBLE);
        // The shown rate is a whole number in text form; parseInt fails the test if it is not.
        int rate = Integer.parseInt(heart.heartRateView.getText().toString());
        // The frames pulse at 65 per minute, and the test accepts the band 55 to 69 around it
        // rather than an exact value.
        assertTrue("rate " + rate, rate >= 55 && rate < 70);
        // The verdict text starts with the band the rate fell in.
        assertTrue(heart.resultView.getText().toString().startsWith("55～70"));
        assertEquals(View.GONE, heart.tipView.getVisibility());
    }

    @Test
    public void heartRateWaitsForAFingerOnTheLens() {
        // A constant level of 120 with done never true runs the feed for the full 2 seconds.
        ATHeartRate heart = openHeartRate("13800001608");
        // an uncovered lens: a grey picture
        feedFrames(heart, t -> 120, 2, () -> false);
        assertEquals(View.VISIBLE, heart.tipView.getVisibility());
        // No pulse means no rate and no verdict, while the tip to cover the lens stays up.
        assertEquals("", heart.heartRateView.getText().toString());
        assertEquals(View.GONE, heart.resultView.getVisibility());
    }

    @Test
    public void heartRateNeedsTheCamera() {
        ActivityMain main = (ActivityMain) LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800001609");
        // Denial is set after login and before the row is tapped, so the permission request that
        // follows fails.
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // No screen opens: the activity returned is still the main one.
        assertEquals(ActivityMain.class, openDiscoverRow(main, "心率检测").getClass());
        assertEquals("您拒绝了权限请求，无法启动相机", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the discover tab's row and returns the intent of the screen it opens for a result. */
    static Intent tapDiscoverRow(ActivityMain main, String row) {
        // The tab is selected and the looper idled first, because the row exists only once the
        // discover tab is shown.
        main.selectTab(main.tabTitles.indexOf("发现"));
        shadowOf(Looper.getMainLooper()).idle();
        MineTest.tapRow(main, row);
        // The intent is returned rather than followed so the caller can hand the opened screen's
        // result back; if nothing was started, peekNextStartedActivityForResult returns null and
        // this line throws.
        return shadowOf(main).peekNextStartedActivityForResult().intent;
    }

    /** Opens the discover tab and taps its row that shows the text; returns the screen it opens. */
    static Activity openDiscoverRow(ActivityMain main, String row) {
        main.selectTab(main.tabTitles.indexOf("发现"));
        shadowOf(Looper.getMainLooper()).idle();
        MineTest.tapRow(main, row);
        // The screen the row started is made current and returned.
        return AppLauncher.follow(main);
    }

    /** The home tab's publish picker, then its entry at the position (0 招工信息, 1 找活信息). */
    static Activity openPublish(ActivityMain main, int position) {
        // The publish button shows the ATPublish picker as a child fragment of the main screen's
        // first fragment, which this code takes to be the home tab.
        LoginTest.click(main.getWindow().getDecorView(), R.id.btnPublish);
        Fragment home = main.getSupportFragmentManager().getFragments().get(0);
        ATPublish picker = (ATPublish) home.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ATPublish).findFirst().get();
        // The picker's rows appear after layout, so the holder at the position is waited for
        // before tapping.
        LoginTest.waitUntil(() -> picker.recyclerView.findViewHolderForAdapterPosition(position) != null);
        LoginTest.tap(picker.recyclerView.findViewHolderForAdapterPosition(position).itemView);
        return LoginTest.waitForScreen(main);
    }

    /** Waits for the row of the picker's list, taps it and returns what the tap started, if anything. */
    static Intent pick(Activity picker, String row) {
        // The list is filled asynchronously, so the tap waits until the adapter has at least one
        // row.
        RecyclerView list = picker.findViewById(R.id.listView);
        LoginTest.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        MineTest.tapRow(picker, row);
        ShadowActivity.IntentForResult next = shadowOf(picker).peekNextStartedActivityForResult();
        // Null means the tap started no screen for a result, as at the last picker level.
        return next == null ? null : next.intent;
    }

    /** The screen's result, handed to the one that opened it with the intent. */
    static void giveBack(Activity parent, Intent opened, Activity child) {
        // receiveResult calls the parent's onActivityResult with the child's current result code
        // and data.
        shadowOf(parent).receiveResult(opened, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Idling runs whatever the parent posts in response, such as updating the text the tests
        // then read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the main looper one second so delayed work is done, taps the last view in the
     * action container (the search action) and idles so the started search screen is recorded.
     */
    static void tapSearchAction(ATAMapLocation map) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ViewGroup actions = map.findViewById(R.id.actionbar_actions);
        LoginTest.tap(actions.getChildAt(actions.getChildCount() - 1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text into the search screen's search box and submits it. */
    static void searchFor(ATAMapSearchLocation search, String text) {
        // Idling first lets the search screen finish laying out its SearchView.
        shadowOf(Looper.getMainLooper()).idle();
        SearchView box = LoginTest.findView(search.getWindow().getDecorView(), SearchView.class);
        // With submit set to true, setQuery fires the query-submit listener.
        box.setQuery(text, true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The discover tab's heart-rate entry with the camera allowed; the preview surface is made. */
    static ATHeartRate openHeartRate(String mobile) {
        ActivityMain main = (ActivityMain) LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), mobile);
        // The permission is granted before the row is tapped, so the screen's request succeeds.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        heart = (ATHeartRate) openDiscoverRow(main, "心率检测");
        // Robolectric makes no real preview surface, so the surface callbacks are called by hand
        // with a 320×240 size to start the preview.
        heart.surfaceCallback.surfaceCreated(heart.surfaceHolder);
        heart.surfaceCallback.surfaceChanged(heart.surfaceHolder, 0, 320, 240);
        return heart;
    }

    /**
     * The camera, as the device: for up to the seconds given, hands the screen preview frames
     * (NV21) whose red level is red(t), on green 30 and blue 20, until done holds; t (seconds) is
     * the time of the screen's next tick of the measure, so that each tick reads the next frame of
     * the series whatever the machine's load.
     */
    static void feedFrames(ATHeartRate heart, java.util.function.DoubleUnaryOperator red, int seconds, java.util.function.BooleanSupplier done) {
        // The frame size comes from the camera's preview size, so the buffer length matches what
        // the screen expects.
        Camera.Size size = heart.camera.getParameters().getPreviewSize();
        long start = System.nanoTime();
        // The limit is computed in long: 20 seconds is 20,000,000,000 ns, which would overflow an
        // int.
        while (!done.getAsBoolean() && System.nanoTime() - start < seconds * 1_000_000_000L) {
            // A frame is only handed over while the screen's static processing flag is clear;
            // otherwise the loop just idles and waits.
            if (!ATHeartRate.processing.get()) {
                // the frame the screen's next tick will read, one tick period after the last one
                double t = (heart.frameCount + 1) * heart.timerPeriod / 1000.0;
                // The shadow camera passes the bytes to the screen's registered preview callback.
                shadowOf(heart.camera).invokePreviewCallback(nv21(size.width, size.height, red.applyAsDouble(t), 30, 20));
            }
            // Idling runs the UI updates the ticks have posted to the main looper, which done may
            // be waiting on.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives the screen's timer thread time to tick between frames.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle so that updates posted by the final tick are visible to the caller's
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A frame of one colour; the luma and chroma levels are dithered, as a sensor's noise does. */
    static byte[] nv21(int width, int height, double r, double g, double b) {
        // These are the BT.601 studio-range RGB to YUV coefficients. For red 215, green 30 and
        // blue 20, they give y ≈ 88.335, v ≈ 209.925 and u ≈ 96.23.
        double y = 0.257 * r + 0.504 * g + 0.098 * b + 16;
        double v = 0.439 * r - 0.368 * g - 0.071 * b + 128;
        double u = -0.148 * r - 0.291 * g + 0.439 * b + 128;
        int pixels = width * height;
        // NV21 is a full-size Y plane followed by interleaved V,U pairs at quarter resolution, so
        // the length is width × height × 3/2.
        byte[] frame = new byte[pixels * 3 / 2];
        // Dithering keeps the fraction that a byte would lose: for 320×240 and y = 88.335,
        // round(0.335 × 76800) = 25728 pixels get 89 and the rest 88, so the mean is 88.335. Small
        // swings in red therefore still change the frame's average.
        int yUp = (int) Math.round((y - Math.floor(y)) * pixels);
        for (int i = 0; i < pixels; i++) {
            frame[i] = (byte) (Math.floor(y) + (i < yUp ? 1 : 0));
        }
        // There is one V,U pair per 2×2 block of pixels.
        int pairs = pixels / 4;
        int vUp = (int) Math.round((v - Math.floor(v)) * pairs);
        for (int i = 0; i < pairs; i++) {
            // V comes first in each pair in NV21; V is dithered like luma so its mean follows the
            // red level, and values above 127 are stored as negative bytes but read back unsigned
            // as the same level.
            frame[pixels + 2 * i] = (byte) (Math.floor(v) + (i < vUp ? 1 : 0));
            // U is rounded only, since blue and green stay fixed.
            frame[pixels + 2 * i + 1] = (byte) Math.round(u);
        }
        return frame;
    }

    /** Another user logs in on their own phone, which reports its position to the server. */
    static String reportPosition(String mobile, String latitude, String longitude) throws Exception {
        // Login for another user: the SMS code is requested over HTTP, then read back from the
        // in-process BackendServer.
        call("v4/sendsmscode?mobile=" + mobile, null);
        String code = BackendServer.start().lastSmsCode(mobile);
        // The login reply is JSON, and its token field authorises the location report.
        String token = JsonParser.parseString(call("v4/login?mobile=" + mobile + "&smscode=" + code, null))
                .getAsJsonObject().get("token").getAsString();
        // The reported position is what the nearby list later measures distances from.
        call("v4/user/location?latitude=" + latitude + "&longitude=" + longitude, token);
        return token;
    }

    static String call(String path, String token) throws Exception {
        // Sends a plain GET to the BackendServer's base URL plus the path.
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(BackendServer.start().url() + path));
        // The bearer header is added only when a token is given; the SMS and login calls run
        // without one.
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        HttpResponse<String> reply = HttpClient.newHttpClient().send(request.GET().build(), HttpResponse.BodyHandlers.ofString());
        // Any status other than 200 fails the test, with the reply body as the message.
        assertEquals(reply.body(), 200, reply.statusCode());
        return reply.body();
    }
}
