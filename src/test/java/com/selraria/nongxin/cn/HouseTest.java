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

import androidx.recyclerview.widget.RecyclerView;

import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.house.ui.activity.ATHouseMain;
import com.selraria.nongxin.cn.house.ui.activity.ATHouseSearchName;
import com.selraria.nongxin.cn.house.ui.activity.ATPublishHouse;
import com.selraria.nongxin.cn.house.ui.fragment.FHouseList;
import com.selraria.nongxin.cn.ui.activity.ActivityLogin;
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
        Intent searchIntent = shadowOf(publish).peekNextStartedActivityForResult().intent;
        ATHouseSearchName search = (ATHouseSearchName) AppLauncher.follow(publish);
        LoginTest.type(search.getWindow().getDecorView(), R.id.inputname, "百合");
        RecyclerView estates = search.findViewById(R.id.listView);
        LoginTest.waitUntil(() -> estates.findViewHolderForAdapterPosition(0) != null);
        estates.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(publish).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("绿城百合花园", publish.communityInput.getText().toString());

        LoginTest.click(form, R.id.layoutroom);
        confirmAll(publish.roomTypeDialog.okButton);
        LoginTest.click(form, R.id.layoutrenovation);
        confirmAll(publish.decorationDialog.confirmButton);
        LoginTest.click(form, R.id.layouttype);
        confirmAll(publish.propertyTypeDialog.confirmButton);
        assertEquals("绿城百合花园1室0厅0卫", publish.titleInput.getText().toString());
        LoginTest.type(form, R.id.inputarea, "89");
        LoginTest.type(form, R.id.inputprice, "120");
        LoginTest.type(form, R.id.inputnickname, "李女士");
        LoginTest.type(form, R.id.inputmobile, "13800000151");
        pickPhoto(publish);

        LoginTest.click(form, R.id.btncommit);
        LoginTest.waitUntil(publish::isFinishing);
        FHouseList list = houses.houseListFragment;
        list.refreshLayout.setRefreshing(true);
        list.setSearchKeyword("百合");
        LoginTest.waitUntil(() -> list.adapter.getData().size() == 1);
        assertEquals("绿城百合花园1室0厅0卫", list.adapter.getItem(0).getTitle());
        assertEquals(1, list.adapter.getItem(0).getAttaches().size());
    }

    /** Taps the dialog's confirm button until it closes (three steps). */
    private static void confirmAll(View ok) {
        for (int i = 0; i < 3; i++) {
            LoginTest.click(ok, ok.getId());
        }
    }

    /** Puts a picture in the app's Pictures folder and picks it with the grid's add cell. */
    private static void pickPhoto(ATPublishHouse publish) throws Exception {
        File pictures = publish.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Files.write(new File(pictures, "house.png").toPath(), java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        RecyclerView grid = publish.imageRecycler;
        LoginTest.waitUntil(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageview).performClick();
        Intent pick = shadowOf(publish).peekNextStartedActivityForResult().intent;
        PictureSelectorActivity picker = (PictureSelectorActivity) AppLauncher.follow(publish);
        ListView files = find(picker.getWindow().getDecorView(), ListView.class);
        files.performItemClick(files.getChildAt(0), 0, 0);
        LoginTest.findText(picker.getWindow().getDecorView(), "确定").performClick();
        shadowOf(publish).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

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
        LoginTest.click(main.getWindow().getDecorView(), R.id.houseview);
        return (ATHouseMain) AppLauncher.follow(main);
    }
}
