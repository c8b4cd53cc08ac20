package com.selraria.nongxin.cn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.selraria.nongxin.cn.ui.activity.ActivityLogin;
import com.selraria.nongxin.cn.ui.activity.home.ATHomeTabManager;
import com.selraria.nongxin.cn.ui.adapter.TabLabelAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home tab's sub-tabs: reordered in the tab manager, and kept in that order at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    @Test
    public void reorderedTabsStayInOrderAfterARestart() {
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000011");
        List<String> before = tabTitles(main);

        LoginTest.click(main.getWindow().getDecorView(), R.id.btnTabMore);
        Intent opened = shadowOf(main).peekNextStartedActivityForResult().intent;
        ATHomeTabManager manager = (ATHomeTabManager) AppLauncher.follow(main);
        RecyclerView top = manager.findViewById(R.id.top_recyclerView);
        TabLabelAdapter adapter = (TabLabelAdapter) top.getAdapter();
        top.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_label).performLongClick();
        // what the drag helper calls while the first tab is dragged onto the second
        adapter.onIndexChanged(0, 1);
        manager.findViewById(R.id.actionbar_right_button).performClick();
        shadowOf(main).receiveResult(opened, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());

        List<String> expected = new ArrayList<>(before);
        expected.add(1, expected.remove(0));
        assertEquals(expected, tabTitles(main));
        assertEquals(expected, tabTitles(AppLauncher.startApp()));
    }

    private static List<String> tabTitles(Activity main) {
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }
}
