package app.job.state;

import android.content.Context;
import android.content.Intent;

import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.job.annotation.JobRole;
import com.selraria.nongxin.cn.job.ui.activity.ATChooseRole;
import com.selraria.nongxin.cn.job.ui.activity.company.ATCompanyMain;
import com.selraria.nongxin.cn.job.ui.activity.employee.ATEmployeeMain;
import com.selraria.nongxin.route.constants.StaticConstant;

/**
 * Stores which side of the job module the user works on (JobRole.JOB_COMPANY = 1 or
 * JobRole.JOB_EMPLOYEE = 2) under StaticConstant.SP.JOB_ROLE, and opens the matching main screen.
 */
public class JobStateStore {

    private JobStateStore() {
    }

    /**
     * Saves the chosen role: 1 company, 2 job seeker.
     */
    public static void setRole(Context context, int role) {
        SpUtils.putInt(context, StaticConstant.SP.JOB_ROLE, role);
    }

    /**
     * @return the saved role, or 0 when none was chosen yet
     */
    public static int getRole(Context context) {
        return SpUtils.getInt(context, StaticConstant.SP.JOB_ROLE, 0);
    }

    /**
     * Opens the company main screen for role 1, the job seeker main screen for role 2, and the
     * role chooser when no role is saved.
     */
    public static void openJob(Context context) {
        int role = getRole(context);
        if (role == JobRole.JOB_COMPANY) {
            ATCompanyMain.start(context, 0);
        } else if (role == JobRole.JOB_EMPLOYEE) {
            ATEmployeeMain.start(context, 0);
        } else {
            Intent intent = new Intent(context, ATChooseRole.class);
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
