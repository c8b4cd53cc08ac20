/*
 * Covers house listings: publishing through the app's form, list filters, the detail screen, my
 * houses with edit and delete, and the server's ownership rules. Most tests seed houses through
 * publish(), which sends one fixed form over HTTP and varies only the title, area, city, rooms and
 * price. Assertions on the detail and edit screens follow from those fixed fields. Screens started
 * for a result are followed with AppLauncher.follow, and their results are passed back with
 * receiveResult. The helpers send, get and tokenOf talk to the backend directly, while rowShowing,
 * choose, houseList and find locate views once the lists have settled.
 */
package com.selraria.nongxin.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selraria.nongxin.cn.ui.activity.home.ATHomeTabManager;

import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.house.ui.activity.ATHouseDetail;
import com.selraria.nongxin.cn.house.ui.activity.ATHouseMain;
import com.selraria.nongxin.cn.house.ui.activity.ATHouseSearchName;
import com.selraria.nongxin.cn.house.ui.activity.ATPublishHouse;
import com.selraria.nongxin.cn.house.ui.fragment.FHouseList;
import com.selraria.nongxin.cn.map.utils.CityUtil;
import com.selraria.nongxin.cn.ui.activity.ATAMapActivity;
import com.selraria.nongxin.cn.ui.activity.ActivityLogin;
import com.selraria.nongxin.cn.ui.activity.ActivityMain;
import com.selraria.nongxin.cn.ui.activity.personinfo.ATMyPublish;
import com.selraria.nongxin.cn.house.ui.fragment.FHouseMine;
import com.luck.picture.lib.PictureSelectorActivity;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/**
 * House rental: the house screen from the home tab, publishing a house with its estate, pickers
 * and photo, the list with its filters, the detail, and my houses with edit and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseTest {

    @Test
    public void aHousePublishedFromTheHouseScreenShowsInItsList() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000151");
        ATHouseMain houses = openHouses(main);
        LoginTest.click(houses.getWindow().getDecorView(), R.id.iv_fb);
        ATPublishHouse publish = (ATPublishHouse) AppLauncher.follow(houses);
        View form = publish.getWindow().getDecorView();

        LoginTest.click(form, R.id.inputname);
        // The intent is kept for the receiveResult call that returns the chosen estate.
        Intent searchIntent = shadowOf(publish).peekNextStartedActivityForResult().intent;
        ATHouseSearchName search = (ATHouseSearchName) AppLauncher.follow(publish);
        // Typing 百合 searches estates by name, and the first result is taken.
        LoginTest.type(search.getWindow().getDecorView(), R.id.inputname, "百合");
        RecyclerView estates = search.findViewById(R.id.listView);
        LoginTest.waitUntil(() -> estates.findViewHolderForAdapterPosition(0) != null);
        LoginTest.tap(estates.findViewHolderForAdapterPosition(0).itemView);
        shadowOf(publish).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("绿城百合花园", publish.communityInput.getText().toString());

        LoginTest.click(form, R.id.layoutroom);
        // Each picker needs three confirms, per confirmAll. Confirming the room picker as it
        // stands yields 1室0厅0卫.
        confirmAll(publish.roomTypeDialog.okButton);
        LoginTest.click(form, R.id.layoutrenovation);
        confirmAll(publish.decorationDialog.confirmButton);
        LoginTest.click(form, R.id.layouttype);
        confirmAll(publish.propertyTypeDialog.confirmButton);
        // The title is composed from the chosen estate and the room picker's result.
        assertEquals("绿城百合花园1室0厅0卫", publish.titleInput.getText().toString());
        LoginTest.type(form, R.id.inputarea, "89");
        LoginTest.type(form, R.id.inputprice, "120");
        LoginTest.type(form, R.id.inputnickname, "李女士");
        LoginTest.type(form, R.id.inputmobile, "13800000151");
        // Adds exactly one photo, which becomes the house's single attachment checked below.
        pickPhoto(publish);

        LoginTest.click(form, R.id.btncommit);
        LoginTest.waitUntil(publish::isFinishing);
        FHouseList list = houses.houseListFragment;
        list.refreshLayout.setRefreshing(true);
        list.setSearchKeyword("百合");
        LoginTest.waitUntil(() -> list.adapter.getData().size() == 1);
        assertEquals("绿城百合花园1室0厅0卫", list.adapter.getItem(0).getTitle());
        // Only the new house matches 百合, and it carries the one picked photo.
        assertEquals(1, list.adapter.getItem(0).getAttaches().size());
    }

    @Test
    public void theHouseTabFiltersByAreaPriceAndRooms() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000152");
        String token = SpUtils.getString(main, "access_token", "");
        // Seeds four houses: three in city 410300, two of them in area 410302 at 80 and 130, one
        // in area 410303, and one in city 410200. Each filter step below removes some of them.
        publish(token, "老城三室", "410302", "410300", "3", "80");
        publish(token, "西工两室", "410303", "410300", "2", "80");
        publish(token, "老城两室", "410302", "410300", "2", "130");
        publish(token, "开封两室", "410204", "410200", "2", "60");

        // The 买房帮 tab is added through the tab manager, with the same peek and receiveResult
        // pattern used in HomeTest.
        LoginTest.click(main.getWindow().getDecorView(), R.id.btnTabMore);
        Intent opened = shadowOf(main).peekNextStartedActivityForResult().intent;
        ATHomeTabManager manager = (ATHomeTabManager) AppLauncher.follow(main);
        RecyclerView all = manager.findViewById(R.id.bottom_recyclerView);
        LoginTest.waitUntil(() -> LoginTest.findText(all, "买房帮") != null);
        LoginTest.tap(LoginTest.findText(all, "买房帮"));
        LoginTest.tap(manager.findViewById(R.id.actionbar_right_button));
        shadowOf(main).receiveResult(opened, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // The last tab titled 买房帮 wins. If there is none, index stays -1, getTabAt returns null,
        // and select throws.
        int index = -1;
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // contentEquals compares a String with the CharSequence that the tab returns.
            index = "买房帮".contentEquals(tabs.getTabAt(i).getText()) ? i : index;
        }
        tabs.getTabAt(index).select();
        // houseList returns null until a resumed FHouseList exists.
        LoginTest.waitUntil(() -> houseList(main) != null);
        FHouseList list = houseList(main);
        // the first city's list (and every other request of the screen) is answered before the
        // city changes, so its reply comes first
        LoginTest.waitUntil(() -> !list.refreshLayout.isRefreshing());
        AppLauncher.follow(main);
        LoginTest.tap(list.menuView.toggleButtons.get(0));
        LoginTest.click(list.cityAreaFilterView, R.id.btnChangeCity);
        // getNext removes the city chooser's intent, and the chosen city goes back as the data
        // extra.
        Intent chooseCity = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(chooseCity, Activity.RESULT_OK,
                new Intent().putExtra("data", CityUtil.getCityByAdCode(main, "410300")));
        // City 410300 holds three of the four houses.
        LoginTest.waitUntil(() -> list.adapter.getData().size() == 3);
        assertEquals("洛阳市", list.menuView.getButtonText(0));

        // Tracing the filters: area 老城区 leaves 2 houses (80 and 130), the price range 50-100万
        // leaves only the 80 one, and 2室 then leaves none, because that house has 3 rooms.
        choose(list, 0, list.cityAreaFilterView.listView, "老城区");
        LoginTest.waitUntil(() -> list.adapter.getData().size() == 2);
        choose(list, 1, list.priceFilterView.listView, "50-100万");
        LoginTest.waitUntil(() -> list.adapter.getData().size() == 1);
        assertEquals("老城三室", list.adapter.getItem(0).getTitle());
        choose(list, 2, list.roomFilterView.listView, "2室");
        LoginTest.waitUntil(() -> list.adapter.getData().isEmpty());
        assertEquals("2室", list.menuView.getButtonText(2));
    }

    @Test
    public void theDetailShowsTheHouseAndCallsItsContact() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000153");
        publish(SpUtils.getString(main, "access_token", ""), "桂园精装三室", "410102", "410100", "3", "120");
        ATHouseMain houses = openHouses(main);
        FHouseList list = houses.houseListFragment;
        LoginTest.tap(rowShowing(list.recyclerView, "桂园精装三室"));
        ATHouseDetail detail = (ATHouseDetail) AppLauncher.follow(houses);
        View screen = detail.getWindow().getDecorView();

        ViewPager photos = (ViewPager) detail.banner.getChildAt(0);
        LoginTest.waitUntil(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 2);
        assertEquals("桂园精装三室", detail.titleView.getText().toString());
        assertEquals("120万", detail.totalPriceView.getText().toString());
        // The unit price is the price over the fixed area of 95: 1,200,000 / 95 = 12631.58, which
        // is shown rounded as 12632.
        assertEquals("12632元/㎡", detail.priceView.getText().toString());
        // house_hall=1, decoration=4 and oriented=2 from publish() show as 1厅, 精装修 and 南.
        assertEquals("3室1厅", detail.roomView.getText().toString());
        assertEquals("精装修", detail.renovationView.getText().toString());
        assertEquals("南", detail.directionView.getText().toString());
        assertEquals("小区•建业桂园", detail.villageView.getText().toString());
        assertEquals("业主", detail.userTypeView.getText().toString());

        LoginTest.click(screen, R.id.btnphone);
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number dialed is the contact number fixed in publish(), not the publisher's login
        // mobile.
        assertEquals("tel:13800000150", dial.getDataString());
        LoginTest.click(screen, R.id.tvaddress);
        assertEquals(ATAMapActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myHousesListOnlyMineAndEditOne() throws Exception {
        ActivityMain main = (ActivityMain) LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000154");
        publish(SpUtils.getString(main, "access_token", ""), "桂园南北通透", "410102", "410100", "3", "99");
        // A second user's house in the same area must not appear among mine.
        publish(tokenOf("13800000155"), "别人的房子", "410102", "410100", "2", "60");
        FHouseMine houses = openMyHouses(main);
        ATMyPublish publishes = (ATMyPublish) houses.getActivity();
        assertEquals(1, houses.adapter.getData().size());
        assertEquals("桂园南北通透", houses.adapter.getItem(0).getTitle());

        LoginTest.tap(rowShowing(houses.recyclerView, "桂园南北通透").findViewById(R.id.btnedit));
        shadowOf(Looper.getMainLooper()).idle();
        // The edit screen is opened for a result, so its intent is kept for receiveResult.
        Intent editing = shadowOf(publishes).peekNextStartedActivityForResult().intent;
        ATPublishHouse edit = (ATPublishHouse) AppLauncher.follow(publishes);
        assertEquals("99", edit.priceInput.getText().toString());
        // heating=1 and elevator=1 from publish() join the decoration as 集体供暖 and 有电梯.
        assertEquals("精装修 | 集体供暖 | 有电梯", edit.renovationInput.getText().toString());
        LoginTest.type(edit.getWindow().getDecorView(), R.id.inputprice, "95");
        LoginTest.click(edit.getWindow().getDecorView(), R.id.btncommit);
        LoginTest.waitUntil(edit::isFinishing);
        shadowOf(publishes).receiveResult(editing, shadowOf(edit).getResultCode(), null);

        // A fresh start reloads from the server and shows the new price. Both attachments from
        // publish() survive the edit.
        FHouseMine again = openMyHouses((ActivityMain) AppLauncher.startApp());
        assertEquals("95", again.adapter.getItem(0).getPrice());
        assertEquals(2, again.adapter.getItem(0).getAttaches().size());
    }

    @Test
    public void deletingMyHouseRemovesIt() throws Exception {
        ActivityMain main = (ActivityMain) LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000156");
        String id = publish(SpUtils.getString(main, "access_token", ""), "桂园小两室", "410102", "410100", "2", "70");
        FHouseMine houses = openMyHouses(main);
        LoginTest.tap(rowShowing(houses.recyclerView, "桂园小两室").findViewById(R.id.btndel));
        shadowOf(Looper.getMainLooper()).idle();
        // The delete tap asks for confirmation in the fragment's dialog first.
        LoginTest.tap(LoginTest.exactText(houses.baseDialog.getWindow().getDecorView(), "删除"));
        LoginTest.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // An unauthenticated GET of the deleted house returns 404.
        assertEquals(404, get("v4/house/" + id).statusCode());
    }

    @Test
    public void anEmptyFormIsNotPublished() {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000157");
        ATHouseMain houses = openHouses(main);
        LoginTest.click(houses.getWindow().getDecorView(), R.id.iv_fb);
        ATPublishHouse publish = (ATPublishHouse) AppLauncher.follow(houses);
        LoginTest.click(publish.getWindow().getDecorView(), R.id.btncommit);
        assertEquals("请输入小区名字", ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());
    }

    @Test
    public void onlyTheOwnerMayChangeOrDeleteAHouse() throws Exception {
        String owner = tokenOf("13800000158");
        String id = publish(owner, "桂园一室", "410102", "410100", "1", "45");
        String other = tokenOf("13800000159");
        // A user who is not the owner gets 403 for both DELETE and PATCH.
        assertEquals(403, send("DELETE", "v4/house/" + id, "platform=android", other).statusCode());
        assertEquals(403, send("PATCH", "v4/house/" + id, "title=x", other).statusCode());
        // An owner's PATCH with no house fields gets 422 and leaves the house as it was.
        HttpResponse<String> empty = send("PATCH", "v4/house/" + id, "platform=android", owner);
        assertEquals(422, empty.statusCode());
        assertTrue(get("v4/house/" + id).body().contains("桂园一室"));
        assertEquals(200, send("DELETE", "v4/house/" + id, "platform=android", owner).statusCode());
        assertEquals(404, get("v4/house/" + id).statusCode());
    }

    /** The Me tab's 我的发布, on its 买房帮 tab, once the list has loaded. */
    private static FHouseMine openMyHouses(ActivityMain main) {
        // The Me tab is found by its string resource, and idling lets it attach before its row is
        // tapped.
        main.selectTab(main.tabTitles.indexOf(main.getString(R.string.main_tab_mine)));
        shadowOf(Looper.getMainLooper()).idle();
        MineTest.tapRow(main, "我的发布");
        ATMyPublish publishes = (ATMyPublish) AppLauncher.follow(main);
        // Guards the assumption that tab index 3 is 买房帮 before the fragment at index 3 is cast.
        assertEquals("买房帮", String.valueOf(publishes.tabLayout.getTabAt(3).getText()));
        publishes.viewPager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        FHouseMine houses = (FHouseMine) ((ATMyPublish.TabPagerAdapter) publishes.viewPager.getAdapter()).getItem(3);
        // Waits until the first row is bound, so callers can read the adapter at once.
        LoginTest.waitUntil(() -> houses.recyclerView.findViewHolderForAdapterPosition(0) != null);
        return houses;
    }

    /** Logs another user in straight at the server; returns the token. */
    static String tokenOf(String mobile) throws Exception {
        // The requests carry no token, since this user never logs in through the app.
        send("POST", "v4/sendsmscode", "mobile=" + mobile, null);
        HttpResponse<String> login = send("POST", "v4/login", "mobile=" + mobile + "&smscode="
                + BackendServer.start().lastSmsCode(mobile), null);
        // The login reply's JSON carries the bearer token.
        return new org.json.JSONObject(login.body()).getString("token");
    }

    static HttpResponse<String> send(String method, String path, String form, String token) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(BackendServer.start().url() + path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .method(method, HttpRequest.BodyPublishers.ofString(form));
        // A null token sends the request without an Authorization header.
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    static HttpResponse<String> get(String path) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(BackendServer.start().url() + path)).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    /** Opens the filter menu's tab and taps the option with the text. */
    private static void choose(FHouseList list, int tab, RecyclerView options, String text) {
        LoginTest.tap(list.menuView.toggleButtons.get(tab));
        LoginTest.waitUntil(() -> LoginTest.findText(options, text) != null);
        View row = LoginTest.findText(options, text);
        // Climbs to the option list's direct child, the row that takes the tap.
        while (row.getParent() != options) {
            row = (View) row.getParent();
        }
        LoginTest.tap(row);
        // Idling lets the tap's filter change start before the caller waits for the new data.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static FHouseList houseList(Activity main) {
        // The list sits two fragment levels below the main screen's first fragment. Only a resumed
        // FHouseList counts.
        for (Fragment page : ((FragmentActivity) main).getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments()) {
            for (Fragment child : page.getChildFragmentManager().getFragments()) {
                if (child instanceof FHouseList && child.isResumed()) {
                    return (FHouseList) child;
                }
            }
        }
        return null;
    }

    /** Publishes a house as the logged-in user, straight to the server; returns its id. */
    static String publish(String token, String title, String areacode, String citycode, String rooms, String price)
            throws Exception {
        // procode is the first two digits of citycode followed by 0000, so 410300 gives 410000.
        // attaches%5B%5D is attaches[] encoded, which sends two attachments.
        String form = "title=" + URLEncoder.encode(title, "UTF-8") + "&community=" + URLEncoder.encode("建业桂园", "UTF-8")
                + "&contact_name=" + URLEncoder.encode("王先生", "UTF-8") + "&contact_number=13800000150&user_type=1&gender=1"
                + "&procode=" + citycode.substring(0, 2) + "0000&citycode=" + citycode + "&areacode=" + areacode
                + "&house_room=" + rooms + "&house_hall=1&house_bathroom=1&oriented=2&floor=5&total_floor=18"
                + "&heating=1&elevator=1&decoration=4&house_type=1&house_property=1&house_property_years=70"
                + "&area=95&price=" + price + "&lat=34.7498&lng=113.6301&location=" + URLEncoder.encode("中原区桐柏路", "UTF-8")
                + "&attaches%5B%5D=house_1.png&attaches%5B%5D=house_2.png";
        HttpResponse<String> reply = send("PATCH", "v4/house", form, token);
        assertEquals(reply.body(), 200, reply.statusCode());
        // The reply's JSON id is used later for GET, PATCH and DELETE on v4/house/<id>.
        return new org.json.JSONObject(reply.body()).getString("id");
    }

    /** Taps the dialog's confirm button until it closes (three steps). */
    private static void confirmAll(View ok) {
        // Clicks the same button three times, once per step of the picker.
        for (int i = 0; i < 3; i++) {
            LoginTest.click(ok, ok.getId());
        }
    }

    /** Puts a picture in the app's Pictures folder and picks it with the grid's add cell. */
    private static void pickPhoto(ATPublishHouse publish) throws Exception {
        // mkdirs covers the case where the app's external Pictures folder does not exist yet.
        File pictures = publish.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Files.write(new File(pictures, "house.png").toPath(), java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        RecyclerView grid = publish.imageRecycler;
        // Position 0 of the grid is the add cell, which opens the picture selector.
        LoginTest.waitUntil(() -> grid.findViewHolderForAdapterPosition(0) != null);
        LoginTest.tap(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageview));
        Intent pick = shadowOf(publish).peekNextStartedActivityForResult().intent;
        PictureSelectorActivity picker = (PictureSelectorActivity) AppLauncher.follow(publish);
        ListView files = find(picker.getWindow().getDecorView(), ListView.class);
        // Picks the first file in the selector's list, then confirms with 确定.
        files.performItemClick(LoginTest.shown(files.getChildAt(0)), 0, 0);
        LoginTest.tap(LoginTest.findText(picker.getWindow().getDecorView(), "确定"));
        shadowOf(publish).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The row of the list that shows text, once the list has laid it out. */
    static View rowShowing(RecyclerView list, String text) {
        // The one-element array carries the row out of the lambda, which can only capture
        // effectively final locals.
        View[] row = new View[1];
        LoginTest.waitUntil(() -> {
            // Cleared on every poll, so a row found during an earlier layout is not returned.
            row[0] = null;
            // While layout or adapter updates are pending, the child views may not match the data
            // yet, so this poll fails.
            if (list.isLayoutRequested() || list.hasPendingAdapterUpdates()) {
                return false;
            }
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                // Holders with NO_POSITION are skipped. When several rows match, the last one
                // wins.
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION
                        && LoginTest.findText(holder.itemView, text) != null) {
                    row[0] = holder.itemView;
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    /**
     * Searches depth-first, checking a view before its children, and returns the first match in
     * child order, or null when there is none.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ATHouseMain openHouses(Activity main) {
        // The house entry on the main screen opens the house screen, which is followed and
        // returned.
        LoginTest.click(main.getWindow().getDecorView(), R.id.houseview);
        return (ATHouseMain) AppLauncher.follow(main);
    }
}
