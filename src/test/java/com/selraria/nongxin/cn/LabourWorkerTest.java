package com.selraria.nongxin.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.AMechanicActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.MyFindOddListActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.MyIntroduceMechanicActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.OddJobDetailsActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.OddListActivity;
import com.selraria.nongxin.cn.labour.activity.ui.utils.BottomListDialogEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/**
 * The worker's side of the labour area: a resume published, odd jobs found and applied for,
 * invitations accepted, attendance (sign-in, leave, the month's statistics).
 */
@RunWith(RobolectricTestRunner.class)
public class LabourWorkerTest {

    @Test
    public void aPublishedResumeShowsInMyResumes() {
        AMechanicActivity worker = (AMechanicActivity) LabourSteps.enter("13800000301", 2);
        View form = LabourSteps.tab(worker, 2);
        LoginTest.type(form, R.id.ed_person_title, "瓦工老李");
        LoginTest.type(form, R.id.ed_person_name, "李四");
        LoginTest.click(form, R.id.tv_person_xl);
        BottomListDialogEx education = (BottomListDialogEx) LabourSteps.lastDialog();
        LabourSteps.clickRow(education.findViewById(R.id.listView), 1);
        LabourSteps.pickPosition(worker, form, R.id.ll_position, 0, 0, 0);
        LoginTest.type(form, R.id.ed_person_age, "8");
        ((android.widget.TextView) form.findViewById(R.id.tv_person_address)).setText("东风村三组");
        LoginTest.type(form, R.id.ed_person_money, "260元/天");
        LoginTest.type(form, R.id.ed_person_jn, "砌墙、抹灰");
        LoginTest.click(form, R.id.radio);
        LoginTest.click(form, R.id.btn_publish);
        LoginTest.waitUntil(() -> ((android.widget.EditText) form.findViewById(R.id.ed_person_title)).length() == 0);

        View mine = LabourSteps.tab(worker, 4);
        LoginTest.click(mine, R.id.layout_introduce);
        MyIntroduceMechanicActivity resumes = (MyIntroduceMechanicActivity) AppLauncher.follow(worker);
        LoginTest.waitUntil(() -> LoginTest.findText(resumes.getWindow().getDecorView(), "260元/天") != null);
    }

    @Test
    public void aWorkerFindsAnOddJobAndApplies() throws Exception {
        LabourSteps.publishedOdd("13800000310", "西山果园", "摘苹果三天");
        AMechanicActivity worker = (AMechanicActivity) LabourSteps.enter("13800000311", 2);
        LabourSteps.resume(SpUtils.getString(worker, "access_token", ""), "张三");

        View map = LabourSteps.tab(worker, 0);
        LoginTest.click(map, R.id.iv_zx);
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_list_odd).performClick();
        OddListActivity list = (OddListActivity) AppLauncher.follow(worker);
        LoginTest.waitUntil(() -> list.adapter.getData().size() == 1);
        RecyclerView rows = list.findViewById(R.id.listView);
        LabourSteps.clickRow(rows, 0);
        OddJobDetailsActivity detail = (OddJobDetailsActivity) AppLauncher.follow(list);
        View screen = detail.getWindow().getDecorView();
        LoginTest.waitUntil(() -> LoginTest.findText(screen, "摘苹果三天") != null);
        LoginTest.click(screen, R.id.btn_apply);
        LoginTest.waitUntil(detail::isFinishing);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());

        View mine = LabourSteps.tab(worker, 4);
        LoginTest.click(mine, R.id.layout_receive);
        MyFindOddListActivity mineList = (MyFindOddListActivity) AppLauncher.follow(worker);
        RecyclerView applied = mineList.findViewById(R.id.listView);
        LoginTest.waitUntil(() -> applied.getAdapter().getItemCount() == 1 && applied.findViewHolderForAdapterPosition(0) != null);
        assertNotNull(LoginTest.findText(applied.findViewHolderForAdapterPosition(0).itemView, "木工"));
    }
}
