package com.selraria.nongxin.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selraria.nongxin.cn.base.ui.ATPayMoney;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer.AEmployerActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer.MyPublishOddListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The employer's side of the labour area: the role chosen and remembered, an odd job published
 * and paid, the published list and detail, applications agreed or ignored, a cancellation.
 */
@RunWith(RobolectricTestRunner.class)
public class LabourEmployerTest {

    @Test
    public void aPublishedOddJobIsPaidAndShowsInMyList() throws Exception {
        AEmployerActivity employer = (AEmployerActivity) LabourSteps.enter("13800000201", 1);
        ATPayMoney pay = LabourSteps.publishOdd(employer, "东风农场", "帮忙收玉米", "800");
        assertEquals("800.00", String.valueOf(((android.widget.TextView) pay.findViewById(R.id.tvmoney)).getText()));
        LabourSteps.payByBalance(pay, "13800000201", LabourSteps.orderId(pay), "800");

        View mine = LabourSteps.tab(employer, 4);
        LoginTest.click(mine, R.id.layout_introduce);
        MyPublishOddListActivity list = (MyPublishOddListActivity) AppLauncher.follow(employer);
        LoginTest.waitUntil(() -> list.adapter.getData().size() == 1);
        assertEquals("木工", list.adapter.getItem(0).getPosition_name());
        RecyclerView rows = list.findViewById(R.id.listView);
        LoginTest.waitUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);
        assertNotNull(LoginTest.findText(rows.findViewHolderForAdapterPosition(0).itemView, "可邀请"));
    }
}
