package com.selraria.nongxin.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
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
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000161");
        ATPublishFindwork publish = (ATPublishFindwork) fromPicker(main, 1);
        View form = publish.getWindow().getDecorView();
        LoginTest.type(form, R.id.name, "赵师傅");
        LoginTest.type(form, R.id.mobile, "13800000161");
        LoginTest.type(form, R.id.workname, "找瓦工活");
        chooseRegion(publish);
        LoginTest.click(form, R.id.btnPublish);
        LoginTest.waitUntil(publish::isFinishing);

        FragmentFindWork list = homeTab(main, "找工作", FragmentFindWork.class);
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
        LoginTest.click(form, R.id.btnPublish);
        assertEquals("请输入找活标题", snackbarText(form));
        assertFalse(publish.isFinishing());
    }

    /** Opens the publish picker and taps its entry at position. */
    static Activity fromPicker(Activity main, int position) {
        LoginTest.click(main.getWindow().getDecorView(), R.id.btnPublish);
        Fragment home = ((FragmentActivity) main).getSupportFragmentManager().getFragments().get(0);
        ATPublish picker = (ATPublish) home.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ATPublish).findFirst().get();
        LoginTest.waitUntil(() -> picker.recyclerView.findViewHolderForAdapterPosition(position) != null);
        picker.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        return LoginTest.waitForScreen((FragmentActivity) main);
    }

    /** What the region picker hands back: Zhengzhou's 中原区. */
    private static void chooseRegion(ATPublishFindwork publish) {
        LoginTest.click(publish.getWindow().getDecorView(), R.id.chooselocation);
        Intent picker = shadowOf(publish).getNextStartedActivityForResult().intent;
        Intent region = new Intent()
                .putExtra("base_province", CityUtil.getProvinceByAdCode(publish, "410000"))
                .putExtra("base_city", CityUtil.getCityByAdCode(publish, "410100"))
                .putExtra("base_area", CityUtil.getAreaByAdCode(publish, "410102"));
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, region);
    }

    /** The fragment of the home sub-tab titled title, once it is showing. */
    static <T extends Fragment> T homeTab(Activity main, String title, Class<T> type) {
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Fragment[] found = new Fragment[1];
        LoginTest.waitUntil(() -> {
            for (Fragment page : ((FragmentActivity) main).getSupportFragmentManager().getFragments().get(0)
                    .getChildFragmentManager().getFragments()) {
                for (Fragment child : page.getChildFragmentManager().getFragments()) {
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
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        java.util.List<android.widget.TextView> found = new java.util.ArrayList<>();
        collect(screen.getRootView(), found);
        assertFalse(found.isEmpty());
        return found.get(found.size() - 1).getText().toString();
    }

    private static void collect(View v, java.util.List<android.widget.TextView> found) {
        if (v.getId() == com.google.android.material.R.id.snackbar_text) {
            found.add((android.widget.TextView) v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), found);
            }
        }
    }
}
