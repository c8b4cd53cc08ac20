/*
 * Tests labour services (type 2), from matching workers to the employer's decision on their work.
 * Service resumes and the paid service are created through the API, and the app is then driven as
 * the worker or the employer. The first test varies one thing per worker, place or position, and
 * checks that only the fitting worker's list shows the service. The other two use decide to open
 * the employer's service, tap agree or refuse and fill the reason popup. They then read the
 * worker's getMySend records for the new status (4 after agreement, 8 after refusal), and after a
 * refusal also check the employer's records for the reason.
 */
package com.selraria.nongxin.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer.AEmployerActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer.LabourOutSourceContentEmployerActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.AMechanicActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.LabourOutSourceContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Labour services (type 2): a paid request is sent to the workers whose service resume fits it
 * (position and place), shows in their 服务记录, and the employer agrees to or refuses their work.
 */
@RunWith(RobolectricTestRunner.class)
public class LabourServiceTest {

    /** Places of the services and the workers: near (about 6 km apart) and far (Beijing). */
    private static final String SERVICE = "lat=34.75&lng=113.62";
    /**
     * Both points are appended verbatim to form bodies, so their lat and lng become form fields.
     */
    private static final String NEAR = "lat=34.80&lng=113.65";
    private static final String FAR = "lat=39.90&lng=116.40";

    @Test
    public void aPaidServiceReachesTheWorkerWhoseServiceResumeFits() throws Exception {
        // The first worker fits on both counts, position 212 and the near place.
        String near = LabourSteps.apiLogin("13800007101");
        serviceResume(near, "陈一", "212", NEAR);
        // The second worker has the same position but the far place.
        String far = LabourSteps.apiLogin("13800007102");
        serviceResume(far, "陈二", "212", FAR);
        // The third worker is near but has position 311, so only the position differs.
        String other = LabourSteps.apiLogin("13800007103");
        serviceResume(other, "陈三", "311", NEAR);
        // A different employer publishes and pays a type 2 service of position 212 at SERVICE.
        LabourSteps.published("13800007100", "金穗合作社", "插秧五十亩", "2", "position_id=212&" + SERVICE);

        AMechanicActivity worker = (AMechanicActivity) LabourSteps.enter("13800007101", 2);
        // Tab 1 of the worker's home lists the services sent to them.
        RecyclerView rows = LabourSteps.tab(worker, 1).findViewById(R.id.listView);
        LoginTest.waitUntil(() -> LoginTest.findText(rows, "插秧五十亩") != null);
        // Exactly one row means only this fitting service reached the worker.
        assertEquals(1, rows.getAdapter().getItemCount());
        // The status label is matched with its inner spaces, as the list shows it.
        LoginTest.waitUntil(() -> LoginTest.findText(rows, "工  作  中") != null);
        LabourSteps.clickRow(rows, 0);
        LabourOutSourceContentActivity detail = (LabourOutSourceContentActivity) AppLauncher.follow(worker);
        View screen = detail.getWindow().getDecorView();
        LoginTest.waitUntil(() -> LoginTest.findText(screen, "金穗合作社") != null);
        // The detail screen shows the position's name for id 212.
        assertEquals("插秧工", ((android.widget.TextView) detail.findViewById(R.id.tv_position)).getText().toString());

        // The other two workers' records are read through the API; the body is the failure
        // message, so a wrong match shows what was returned.
        for (String token : new String[]{far, other}) {
            String records = LabourSteps.api(token, "GET", "api/app/labour/getMySend", "");
            assertFalse(records, records.contains("插秧五十亩"));
        }
    }

    @Test
    public void theEmployerAgreesToTheSentWorkersWork() throws Exception {
        String worker = LabourSteps.apiLogin("13800007111");
        // The resume exists before the service is published, as in the first test.
        serviceResume(worker, "林一", "122", NEAR);
        AEmployerActivity employer = (AEmployerActivity) LabourSteps.enter("13800007110", 1);
        LabourSteps.published("13800007110", "青禾物业", "修水电管路", "2", "position_id=122&" + SERVICE);

        View check = decide(employer, "林一", R.id.tv_agree);
        // Confirming with an empty reason gives a toast and sends nothing, so a reason is needed
        // even to agree.
        LoginTest.tap(check.findViewById(R.id.btn_cancel_ok));
        assertEquals("请输入原因", ShadowToast.getTextOfLatestToast());
        LoginTest.type(check, R.id.ed_check_content, "管路修得好");
        LoginTest.tap(check.findViewById(R.id.btn_cancel_ok));
        // The success toast comes only after the server replies, so the test polls for it.
        LoginTest.waitUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        String records = LabourSteps.api(worker, "GET", "api/app/labour/getMySend", "");
        // Status 4 in the worker's records marks agreed work; both checks are plain substring
        // tests on the JSON body.
        assertTrue(records, records.contains("修水电管路") && records.contains("\"status\":4"));
    }

    @Test
    public void theEmployerRefusesTheSentWorkersWorkWithAReason() throws Exception {
        String worker = LabourSteps.apiLogin("13800007121");
        serviceResume(worker, "苏一", "321", NEAR);
        AEmployerActivity employer = (AEmployerActivity) LabourSteps.enter("13800007120", 1);
        LabourSteps.published("13800007120", "丰收粮站", "运粮三车", "2", "position_id=321&" + SERVICE);

        View check = decide(employer, "苏一", R.id.tv_disagree);
        // A refusal goes straight to the reason, which is later looked for on the employer's side.
        LoginTest.type(check, R.id.ed_check_content, "少运了一车");
        LoginTest.tap(check.findViewById(R.id.btn_cancel_ok));
        LoginTest.waitUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        String records = LabourSteps.api(worker, "GET", "api/app/labour/getMySend", "");
        // Status 8 in the worker's records marks refused work.
        assertTrue(records, records.contains("运粮三车") && records.contains("\"status\":8"));
        // The app's stored token makes this query run as the logged-in employer.
        String mine = LabourSteps.api(LabourSteps.token(employer), "GET", "api/app/labour/searchMyEctocyst", "");
        assertTrue(mine, mine.contains("少运了一车"));
    }

    /**
     * Opens the employer's one labour service from 服务记录, waits for the sent worker in it and
     * taps 同意 or 拒绝 (button); returns the reason popup.
     */
    private static View decide(AEmployerActivity employer, String name, int button) {
        // Tab 1 of the employer's home lists their services; row 0 is opened, since each test
        // publishes one service.
        RecyclerView rows = LabourSteps.tab(employer, 1).findViewById(R.id.listView);
        LoginTest.waitUntil(() -> LoginTest.findText(rows, name) != null);
        LabourSteps.clickRow(rows, 0);
        LabourOutSourceContentEmployerActivity service = (LabourOutSourceContentEmployerActivity) AppLauncher.follow(employer);
        RecyclerView workers = service.findViewById(R.id.listView);
        // The sent worker's name shows only after the service's worker list loads.
        LoginTest.waitUntil(() -> LoginTest.findText(workers, name) != null);
        // Exactly one worker was sent, matching the one fitting resume.
        assertEquals(1, workers.getAdapter().getItemCount());
        LoginTest.click(service.getWindow().getDecorView(), button);
        // The reason popup is the application's latest popup window, the one the agree or refuse
        // tap showed.
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** A worker (by the API) publishes a service resume (type 2) of the position at place. */
    private static void serviceResume(String token, String name, String position, String place) throws Exception {
        // The place string goes last and unchanged, so its lat and lng are sent as the resume's
        // location fields.
        LabourSteps.api(token, "POST", "api/app/labour/resume", "type=2&title=" + name + "的劳务班组&name=" + name
                + "&mobile=13700000000&seniority=6&education=3&skill=带班&position_id=" + position
                + "&address=中原区&expectation=300元/天&content=十人班组&" + place);
    }
}
