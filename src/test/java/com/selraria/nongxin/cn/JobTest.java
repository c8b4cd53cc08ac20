package com.selraria.nongxin.cn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selraria.nongxin.cn.job.ui.activity.employee.ATEmployeeMain;
import com.selraria.nongxin.cn.job.ui.activity.employee.FEJobTab;
import com.selraria.nongxin.cn.ui.activity.ActivityLogin;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/**
 * Jobs, seeker side: the role choice, the job list with its filters, a job's detail, collecting
 * it and sending a resume.
 */
@RunWith(RobolectricTestRunner.class)
public class JobTest {

    @Test
    public void explore() throws Exception {
        BackendServer.start();
        String company = JobCompanyTest.companyWithJob("13800000590", "农艺师助理", "111", "5");
        Activity main = LoginTest.smsLogin((ActivityLogin) AppLauncher.startApp(), "13800000500");
        LoginTest.click(main.getWindow().getDecorView(), R.id.zhaopinview);
        Activity choose = AppLauncher.follow(main);
        LoginTest.click(choose.getWindow().getDecorView(), com.selraria.nongxin.cn.job.R.id.chooseSeeker);
        ATEmployeeMain emp = (ATEmployeeMain) AppLauncher.follow(choose);
        FEJobTab tab = (FEJobTab) emp.getSupportFragmentManager().findFragmentByTag(FEJobTab.class.getName());
        LoginTest.waitUntil(() -> tab.mAdapter.getData().size() == 1);
        dump(emp.getWindow().getDecorView(), "");
        tab.mListView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = AppLauncher.follow(emp);
        System.out.println("SCREEN " + detail.getClass());
        LoginTest.waitUntil(() -> LoginTest.findText(detail.getWindow().getDecorView(), "绿源农业") != null);
        dump(detail.getWindow().getDecorView(), "");
        shadowOf(detail).clickMenuItem(com.selraria.nongxin.cn.job.R.id.save);
        LoginTest.waitUntil(() -> ((com.selraria.nongxin.cn.job.ui.activity.employee.ATJobDetail) detail).job.is_collection);
        LoginTest.click(detail.getWindow().getDecorView(), com.selraria.nongxin.cn.job.R.id.btnsend);
        LoginTest.waitUntil(() -> { try { Thread.sleep(100);} catch (Exception e) {} return false; });
    }

    static void dump(View v, String indent) {
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + text + (v.isShown() ? "" : " (hidden)"));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
