/*
 * Drives the app's posting flows end to end under Robolectric. Each test logs in by SMS with its
 * own phone number. It then creates a post, either through the publish form or by posting straight
 * to the server, and checks the post where a user meets it: a home sub-tab, the search screen, a
 * detail screen's call button, or the 我的发布 list after deletion. Robolectric does not pass activity
 * results between screens, so the helpers read each started intent from the shadow and hand the
 * result back with receiveResult. Lists and detail screens fill after their first layout, so every
 * check waits through LoginTest.waitUntil or main-looper idling.
 */
package com.selraria.nongxin.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.os.Environment;
import android.widget.ListView;

import com.luck.picture.lib.PictureSelectorActivity;
import com.selraria.nongxin.cn.findwork.ui.activity.ATPublishUsedCar;
import com.selraria.nongxin.cn.findwork.ui.activity.ATPublishVehicle;
import com.selraria.nongxin.cn.findwork.ui.activity.ATUsedCarDetail;
import com.selraria.nongxin.cn.findwork.ui.fragment.FragmentUsedCarSearch;
import org.robolectric.shadows.ShadowDialog;
import com.selraria.nongxin.cn.findwork.ui.activity.ATVehicleDetail;
import com.selraria.nongxin.cn.findwork.ui.fragment.FragmentVehicleSearch;
import com.selraria.nongxin.cn.findwork.ui.fragment.FragmentWorkSearch;
import com.selraria.nongxin.cn.ui.activity.home.ATHomeSearch;

import java.io.File;
import java.nio.file.Files;

import com.google.android.material.tabs.TabLayout;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.findwork.ui.activity.ATPublishFindwork;
import com.selraria.nongxin.cn.findwork.ui.fragment.FragmentFindWork;
import com.selraria.nongxin.cn.map.utils.CityUtil;
import com.selraria.nongxin.cn.ui.activity.ATPublish;
import com.selraria.nongxin.cn.ui.activity.ActivityLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Find work: a post published from the publish picker, listed in its home sub-tab; the form's
 * checks.
 */
@RunWith(RobolectricTestRunner.class)
public class FindWorkTest {

    @Test
    public void aFindWorkPostFromThePickerShowsInItsHomeTab() {
        // The launch opens the login screen; smsLogin signs in with the given number and returns
        // the screen that every later step starts from.
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000161");
        // Position 1 of the publish picker opens the find-work form. If the picker's order
        // differs, the cast fails the test at once; the other tests rely on 8 for the vehicle form
        // and 9 for the used-car form in the same way.
        ATPublishFindwork publish = (ATPublishFindwork) fromPicker(main, 1);
        View form = publish.getWindow().getDecorView();
        LoginTest.type(form, R.id.name, "赵师傅");
        LoginTest.type(form, R.id.mobile, "13800000161");
        LoginTest.type(form, R.id.workname, "找瓦工活");
        // The region cannot be typed; it arrives as a picker result, which chooseRegion fakes
        // before the form is sent.
        chooseRegion(publish);
        LoginTest.click(form, R.id.btnPublish);
        // The form finishing itself is the success signal; the list check below only runs once it
        // is true.
        LoginTest.waitUntil(publish::isFinishing);

        FragmentFindWork list = homeTab(main, "找工作", FragmentFindWork.class);
        // The tab's list loads after the tab shows, so its adapter starts empty. Once it has data,
        // item 0 is expected to be the post just made.
        LoginTest.waitUntil(() -> !list.adapter.getData().isEmpty());
        assertEquals("找瓦工活", list.adapter.getItem(0).work_type);
        assertEquals("赵师傅", list.adapter.getItem(0).name);
    }

    @Test
    public void aFindWorkPostNeedsItsTitle() {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000162");
        ATPublishFindwork publish = (ATPublishFindwork) fromPicker(main, 1);
        View form = publish.getWindow().getDecorView();
        LoginTest.type(form, R.id.name, "赵师傅");
        LoginTest.type(form, R.id.mobile, "13800000162");
        // Name and mobile are filled but the title is not, so publishing has to stop at the title
        // check.
        LoginTest.click(form, R.id.btnPublish);
        assertEquals("请输入找活标题", snackbarText(form));
        // A failed check only shows a snackbar; the form must stay open so the user can correct
        // it.
        assertFalse(publish.isFinishing());
    }

    @Test
    public void aMachineFromThePickerIsFoundBySearchAndItsDetailCalls() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000163");
        ATPublishVehicle publish = (ATPublishVehicle) fromPicker(main, 8);
        View form = publish.getWindow().getDecorView();
        // Chooses the vehiclemachine option on the form before its input fields are filled.
        LoginTest.click(form, R.id.vehiclemachine);
        LoginTest.type(form, R.id.inputname, "钱师傅");
        LoginTest.type(form, R.id.inputnumber, "13800000163");
        LoginTest.type(form, R.id.inputtype, "深松整地");
        LoginTest.click(form, R.id.inputarea);
        // Tapping inputarea starts the region picker for a result; its intent is kept so the
        // result can be routed back to the same request.
        Intent picker = shadowOf(publish).getNextStartedActivityForResult().intent;
        // Robolectric records a for-result start in the plain started-activity queue as well, so
        // this drains that copy and leaves the queue holding no stale picker intent.
        shadowOf(publish).getNextStartedActivity();
        // Hands back the same region that chooseRegion uses, built from the province, city and
        // area ad codes, as a RESULT_OK reply.
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("base_province", CityUtil.getProvinceByAdCode(publish, "410000"))
                .putExtra("base_city", CityUtil.getCityByAdCode(publish, "410100"))
                .putExtra("base_area", CityUtil.getAreaByAdCode(publish, "410102")));
        RecyclerView photos = publish.findViewById(R.id.listView);
        // The single photo picked here is what the search check later finds: photo.size() must be
        // 1.
        pickPhoto(publish, photos, R.id.fiv);
        LoginTest.click(form, R.id.btnPublish);
        LoginTest.waitUntil(publish::isFinishing);

        LoginTest.click(main.getWindow().getDecorView(), R.id.btnSearch);
        // AppLauncher.follow starts the activity that main just requested and returns it, here the
        // home search screen.
        ATHomeSearch search = (ATHomeSearch) AppLauncher.follow(main);
        FragmentVehicleSearch page = searchPage(search, FragmentVehicleSearch.class);
        // Typing 深松, a substring of the posted type 深松整地, is meant to match exactly one machine. A
        // size of 1 fails the wait if an older post also matches.
        page.inputView.setText("深松");
        LoginTest.waitUntil(() -> page.adapter.getData().size() == 1);
        assertEquals("钱师傅", page.adapter.getItem(0).truename);
        assertEquals(1, page.adapter.getItem(0).photo.size());

        // A row's view holder exists only after the RecyclerView has laid out, so the tap waits
        // for position 0 to be bound.
        LoginTest.waitUntil(() -> page.recyclerView.findViewHolderForAdapterPosition(0) != null);
        LoginTest.tap(page.recyclerView.findViewHolderForAdapterPosition(0).itemView);
        ATVehicleDetail detail = (ATVehicleDetail) AppLauncher.follow(search);
        View screen = detail.getWindow().getDecorView();
        // The detail screen fills from a request, so the posted type text showing marks it as
        // loaded.
        LoginTest.waitUntil(() -> LoginTest.findText(screen, "深松整地") != null);
        LoginTest.click(screen, R.id.btnCall);
        Intent dial = shadowOf(detail).getNextStartedActivity();
        // The call button starts a dial intent whose data is tel: plus the contact number entered
        // on the form.
        assertEquals("tel:13800000163", dial.getDataString());
    }

    @Test
    public void aUsedCarFromThePickerIsFoundBySearchAndItsDetailCalls() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000164");
        ATPublishUsedCar publish = (ATPublishUsedCar) fromPicker(main, 9);
        View form = publish.getWindow().getDecorView();
        LoginTest.type(form, R.id.et_name, "五菱荣光小卡");
        LoginTest.click(form, R.id.qualitylayout);
        // The quality row opens a dialog; the option is tapped by its label inside the newest
        // dialog's window.
        JobTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "9.5成新");
        // the trading region: the address at the device's position, chosen on the location picker
        LoginTest.click(form, R.id.addresslayout);
        // The map screen may be requested after the click returns, so this waits for it. peek
        // rather than get leaves the request queued for AppLauncher.follow to start.
        LoginTest.waitUntil(() -> shadowOf(publish).peekNextStartedActivityForResult() != null);
        Intent mapIntent = shadowOf(publish).peekNextStartedActivityForResult().intent;
        com.selraria.nongxin.cn.map.activity.ATAMapLocation map =
                (com.selraria.nongxin.cn.map.activity.ATAMapLocation) AppLauncher.follow(publish);
        // Waits until the map's address list has more than one entry before confirming with the
        // action bar's right button.
        LoginTest.waitUntil(() -> map.adapter.getData().size() > 1);
        LoginTest.tap(((com.dorlero.commonlib.widgets.ActionBar) map.findViewById(R.id.actionBar)).getRightBtn());
        // MapTest.giveBack routes the map's result to the publish form against the intent saved
        // above.
        MapTest.giveBack(publish, mapIntent, map);
        // The address field must show the text the map screen returned for the device's position.
        assertEquals("河南省郑州市中原区秦岭路56号", publish.addressText.getText().toString());
        LoginTest.type(form, R.id.etprice, "60000");
        // etmoney is the asking price: the search check below reads 35000 back as expected_price,
        // while the 60000 in etprice is not checked.
        LoginTest.type(form, R.id.etmoney, "35000");
        LoginTest.type(form, R.id.etmobile, "13800000164");
        pickPhoto(publish, publish.recyclerView, R.id.fiv);
        LoginTest.click(form, R.id.btnPublish);
        LoginTest.waitUntil(publish::isFinishing);

        LoginTest.click(main.getWindow().getDecorView(), R.id.btnSearch);
        ATHomeSearch search = (ATHomeSearch) AppLauncher.follow(main);
        FragmentUsedCarSearch page = searchPage(search, FragmentUsedCarSearch.class);
        page.inputView.setText("荣光");
        LoginTest.waitUntil(() -> !page.adapter.getData().isEmpty());
        assertEquals("五菱荣光小卡", page.adapter.getItem(0).title);
        assertEquals("35000", page.adapter.getItem(0).expected_price);

        LoginTest.waitUntil(() -> page.recyclerView.findViewHolderForAdapterPosition(0) != null);
        LoginTest.tap(page.recyclerView.findViewHolderForAdapterPosition(0).itemView);
        ATUsedCarDetail detail = (ATUsedCarDetail) AppLauncher.follow(search);
        View screen = detail.getWindow().getDecorView();
        LoginTest.waitUntil(() -> LoginTest.findText(screen, "五菱荣光小卡") != null);
        LoginTest.click(screen, R.id.callview);
        assertEquals("tel:13800000164", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void aFindWorkPostFoundBySearchCallsItsContact() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000172");
        // Posts directly to the findwork endpoint with a form-encoded body instead of the form.
        // Chinese values are URL-encoded as UTF-8, and the request carries the access_token the
        // login saved in SpUtils.
        HomeTest.publish("findwork", "type=1&name=" + java.net.URLEncoder.encode("吴师傅", "UTF-8")
                + "&contacts=13800000172&work_type=" + java.net.URLEncoder.encode("找油漆活", "UTF-8"),
                SpUtils.getString(main, "access_token", ""));
        LoginTest.click(main.getWindow().getDecorView(), R.id.btnSearch);
        ATHomeSearch search = (ATHomeSearch) AppLauncher.follow(main);
        FragmentWorkSearch page = searchPage(search, FragmentWorkSearch.class);
        // The work search page exposes its query box as searchInput, not inputView like the other
        // pages.
        page.searchInput.setText("油漆");
        LoginTest.waitUntil(() -> page.adapter.getData().size() == 1);
        LoginTest.waitUntil(() -> page.recyclerView.findViewHolderForAdapterPosition(0) != null);
        LoginTest.tap(page.recyclerView.findViewHolderForAdapterPosition(0).itemView);
        // The work detail screen is used only through its window, so it is left as a plain
        // Activity.
        Activity detail = AppLauncher.follow(search);
        View screen = detail.getWindow().getDecorView();
        LoginTest.waitUntil(() -> LoginTest.findText(screen, "找油漆活") != null);
        LoginTest.click(screen, R.id.callview);
        assertEquals("tel:13800000172", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void aMachineIsDeletedFromMyPosts() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000165");
        String token = SpUtils.getString(main, "access_token", "");
        // type=3 is also the filter of the server listing checked after deletion, so both steps
        // look at the same set of farmtemporary posts.
        HomeTest.publish("farmtemporary", "type=3&truename=" + java.net.URLEncoder.encode("孙师傅", "UTF-8")
                + "&contacts=13800000165&jobs_type=" + java.net.URLEncoder.encode("收割", "UTF-8"), token);
        // Tab 1 of 我的发布 holds these posts; the other deletion tests use tab 4 for used cars and
        // tab 2 for find-work posts.
        RecyclerView list = myPostsList(main, 1);
        LoginTest.waitUntil(() -> LoginTest.findText(list, "孙师傅") != null);
        deleteFirst(list);
        // Either outcome shows the row was removed: the list may empty out, or other posts may
        // still be there without this name.
        LoginTest.waitUntil(() -> list.getAdapter().getItemCount() == 0
                || LoginTest.findText(list, "孙师傅") == null);
        // Reads the server listing as well, so the test fails if the row only vanished from the
        // screen while the post remained.
        assertFalse(HouseTest.get("v4/farmtemporary?type=3").body().contains("孙师傅"));
    }

    @Test
    public void theUsedCarSearchScreenFindsACarAndOpensIt() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000166");
        HomeTest.publish("secondhandcar", "title=" + java.net.URLEncoder.encode("东风小康货车", "UTF-8")
                + "&quality=90&purchase_price=52000&expected_price=28000&contacts=13800000166",
                SpUtils.getString(main, "access_token", ""));
        // no screen of the app opens this one (the home search's 二手车 page does its job): started directly
        com.selraria.nongxin.cn.findwork.ui.activity.ATUsedCarSearch search = org.robolectric.Robolectric
                .buildActivity(com.selraria.nongxin.cn.findwork.ui.activity.ATUsedCarSearch.class).setup().get();
        // Lets the screen's startup work run for a second before the query is set.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // setQuery with submit set to true fires the SearchView's submit path, which a bare
        // setText would not.
        LoginTest.findView(search.getWindow().getDecorView(), androidx.appcompat.widget.SearchView.class).setQuery("小康", true);
        LoginTest.waitUntil(() -> search.adapter.getData().size() == 1);
        assertEquals("东风小康货车", search.adapter.getItem(0).title);
        LoginTest.waitUntil(() -> search.recyclerView.findViewHolderForAdapterPosition(0) != null);
        LoginTest.tap(search.recyclerView.findViewHolderForAdapterPosition(0).itemView);
        ATUsedCarDetail detail = (ATUsedCarDetail) AppLauncher.follow(search);
        LoginTest.waitUntil(() -> LoginTest.findText(detail.getWindow().getDecorView(), "东风小康货车") != null);
    }

    @Test
    public void aUsedCarIsDeletedFromMyPosts() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000167");
        HomeTest.publish("secondhandcar", "title=" + java.net.URLEncoder.encode("长安星卡", "UTF-8")
                + "&quality=80&purchase_price=40000&expected_price=20000&contacts=13800000167",
                SpUtils.getString(main, "access_token", ""));
        RecyclerView list = myPostsList(main, 4);
        LoginTest.waitUntil(() -> LoginTest.findText(list, "长安星卡") != null);
        deleteFirst(list);
        LoginTest.waitUntil(() -> list.getAdapter().getItemCount() == 0 || LoginTest.findText(list, "长安星卡") == null);
        assertFalse(HouseTest.get("v4/secondhandcar").body().contains("长安星卡"));
    }

    @Test
    public void aFindWorkPostIsDeletedFromMyPosts() throws Exception {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000168");
        HomeTest.publish("findwork", "type=1&name=" + java.net.URLEncoder.encode("周师傅", "UTF-8")
                + "&contacts=13800000168&work_type=" + java.net.URLEncoder.encode("找木工活", "UTF-8"),
                SpUtils.getString(main, "access_token", ""));
        RecyclerView list = myPostsList(main, 2);
        LoginTest.waitUntil(() -> LoginTest.findText(list, "找木工活") != null);
        deleteFirst(list);
        LoginTest.waitUntil(() -> list.getAdapter().getItemCount() == 0 || LoginTest.findText(list, "找木工活") == null);
        assertFalse(HouseTest.get("v4/findwork").body().contains("找木工活"));
    }

    /** The list of the Me tab's 我的发布 on its tab, once its first row shows. */
    private static RecyclerView myPostsList(Activity main, int tab) {
        ((com.selraria.nongxin.cn.ui.activity.ActivityMain) main).selectTab(
                ((com.selraria.nongxin.cn.ui.activity.ActivityMain) main).tabTitles.indexOf("我的"));
        // Idles so the tab switch has taken effect before the row is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        MineTest.tapRow(main, "我的发布");
        com.selraria.nongxin.cn.ui.activity.personinfo.ATMyPublish mine =
                (com.selraria.nongxin.cn.ui.activity.personinfo.ATMyPublish) AppLauncher.follow(main);
        // The page's fragment view is only created once the ViewPager lays it out, hence the idle
        // before reading getView(). getItem(tab) has to return the same fragment instance that is
        // attached, or getView() is null.
        mine.viewPager.setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ((com.selraria.nongxin.cn.ui.activity.personinfo.ATMyPublish.TabPagerAdapter)
                mine.viewPager.getAdapter()).getItem(tab).getView().findViewById(R.id.listView);
        // Waits for a bound first row, so callers need at least one post on that tab; with none,
        // the wait never succeeds.
        LoginTest.waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    /** Taps the first row's 删除 and confirms. */
    private static void deleteFirst(RecyclerView list) {
        LoginTest.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete));
        // The confirmation is taken as the newest dialog, so no other dialog may open between the
        // tap and this line.
        com.dorlero.commonlib.widgets.BaseDialog confirm = (com.dorlero.commonlib.widgets.BaseDialog) ShadowDialog.getLatestDialog();
        // Checking the prompt text makes sure the tap reached the delete confirmation before 删除 is
        // pressed.
        assertEquals("确定要删除该记录吗!", confirm.getMessageText().getText().toString());
        LoginTest.tap(LoginTest.findText(confirm.mChooseBtn, "删除"));
    }

    /** Shows the search screen's page of the type. */
    static <T extends Fragment> T searchPage(ATHomeSearch search, Class<T> type) {
        ATHomeSearch.SearchPagerAdapter pages = (ATHomeSearch.SearchPagerAdapter) search.viewPager.getAdapter();
        for (int i = 0; i < pages.getCount(); i++) {
            // Scans the adapter's fragments array in order and takes the first page of the
            // requested type, so two pages of one type would always resolve to the lower index.
            if (type.isInstance(pages.fragments[i])) {
                search.viewPager.setCurrentItem(i);
                // Idles so the selected page is attached and laid out before the caller reaches
                // its views.
                shadowOf(Looper.getMainLooper()).idle();
                return type.cast(pages.fragments[i]);
            }
        }
        // Reached only when no page matches, so a wrong type fails with a clear message instead of
        // a null.
        throw new AssertionError("no search page " + type);
    }

    /** Puts a picture in the app's Pictures folder and picks it with the grid's add cell. */
    static void pickPhoto(Activity screen, RecyclerView grid, int addId) throws Exception {
        File pictures = screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // mkdirs makes sure the folder exists before writing into it.
        pictures.mkdirs();
        // Writes a fixed base64-encoded image as photo.png, so the selector has one file to show
        // in that folder.
        Files.write(new File(pictures, "photo.png").toPath(), java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        // The add cell is expected at position 0, which holds while the grid has no photos yet.
        LoginTest.waitUntil(() -> grid.findViewHolderForAdapterPosition(0) != null);
        LoginTest.tap(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(addId));
        // peek, not get, keeps the request queued so follow can start the selector from it; the
        // intent is kept to route the result back.
        Intent pick = shadowOf(screen).peekNextStartedActivityForResult().intent;
        PictureSelectorActivity picker = (PictureSelectorActivity) AppLauncher.follow(screen);
        ListView files = HouseTest.find(picker.getWindow().getDecorView(), ListView.class);
        // Clicks the selector list's first child through the ListView, after LoginTest.shown on
        // that child.
        files.performItemClick(LoginTest.shown(files.getChildAt(0)), 0, 0);
        LoginTest.tap(LoginTest.findText(picker.getWindow().getDecorView(), "确定"));
        // The selector's result code and intent are read from its shadow and delivered to the
        // calling screen, which Robolectric would not do on its own.
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Opens the publish picker and taps its entry at position. */
    static Activity fromPicker(Activity main, int position) {
        LoginTest.click(main.getWindow().getDecorView(), R.id.btnPublish);
        // The publish picker is a child fragment of main's first fragment, found by type instead
        // of by position among the children.
        Fragment home = ((FragmentActivity) main).getSupportFragmentManager().getFragments().get(0);
        ATPublish picker = (ATPublish) home.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ATPublish).findFirst().get();
        // The picker row at position must be bound before it can be tapped, so the caller's index
        // must lie within the picker's entries.
        LoginTest.waitUntil(() -> picker.recyclerView.findViewHolderForAdapterPosition(position) != null);
        LoginTest.tap(picker.recyclerView.findViewHolderForAdapterPosition(position).itemView);
        // Returns whatever screen main starts next; callers cast it to the form they expect.
        return LoginTest.waitForScreen((FragmentActivity) main);
    }

    /** What the region picker hands back: Zhengzhou's 中原区. */
    private static void chooseRegion(ATPublishFindwork publish) {
        LoginTest.click(publish.getWindow().getDecorView(), R.id.chooselocation);
        // get rather than peek consumes the picker request, since no screen is started from it;
        // only its intent is needed for the reply.
        Intent picker = shadowOf(publish).getNextStartedActivityForResult().intent;
        Intent region = new Intent()
                .putExtra("base_province", CityUtil.getProvinceByAdCode(publish, "410000"))
                .putExtra("base_city", CityUtil.getCityByAdCode(publish, "410100"))
                .putExtra("base_area", CityUtil.getAreaByAdCode(publish, "410102"));
        // Delivered as RESULT_OK, the reply that stands for a confirmed choice.
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, region);
    }

    /** The fragment of the home sub-tab titled title, once it is showing. */
    static <T extends Fragment> T homeTab(Activity main, String title, Class<T> type) {
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // contentEquals compares the tab's CharSequence by content. Every matching tab is
            // selected, so with duplicate titles the last one wins, and with no match the
            // selection is left unchanged.
            if (title.contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Fragment[] found = new Fragment[1];
        // A one-slot array holds the result because the lambda can only capture effectively final
        // locals.
        LoginTest.waitUntil(() -> {
            for (Fragment page : ((FragmentActivity) main).getSupportFragmentManager().getFragments().get(0)
                    .getChildFragmentManager().getFragments()) {
                for (Fragment child : page.getChildFragmentManager().getFragments()) {
                    // A child counts only if it is resumed and its parent page is user-visible, so
                    // a cached page kept off screen by the pager is skipped.
                    if (type.isInstance(child) && child.isResumed() && page.getUserVisibleHint()) {
                        found[0] = child;
                    }
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** The text of the newest snackbar on the screen. */
    static String snackbarText(View screen) {
        // Idles a second so a snackbar posted by the click has been added to the window before the
        // tree is searched.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        java.util.List<android.widget.TextView> found = new java.util.ArrayList<>();
        // Searches from the root view, since the snackbar attaches outside the form's own layout.
        collect(screen.getRootView(), found);
        assertFalse(found.isEmpty());
        // collect walks the tree depth first and appends in that order, so the last match is taken
        // as the newest snackbar.
        return found.get(found.size() - 1).getText().toString();
    }

    private static void collect(View v, java.util.List<android.widget.TextView> found) {
        // Matches views by the Material library's snackbar_text id, so any view reusing that id
        // would be collected too.
        if (v.getId() == com.google.android.material.R.id.snackbar_text) {
            found.add((android.widget.TextView) v);
        }
        if (v instanceof android.view.ViewGroup) {
            // Recurses into every child of a ViewGroup; plain views end the descent.
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), found);
            }
        }
    }
}
