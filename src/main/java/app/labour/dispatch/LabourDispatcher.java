/*
 * Routes entry into the labour module according to the role saved in shared preferences. Role 1
 * opens the employer home and role 2 the mechanic home; each also records the role through SpUtils
 * and broadcasts the matching LabourActions code. Any other stored value opens the role chooser.
 */
package app.labour.dispatch;

import android.content.Context;
import android.content.Intent;

import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.ALabordChoose;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer.AEmployerActivity;
import com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic.AMechanicActivity;

import app.config.event.EventCenter;
import app.config.event.EventListener;
import app.labour.api.LabourActions;

public class LabourDispatcher implements EventListener {

    /**
     * Opens the home screen of the stored labour role, or the role chooser if none is stored.
     */
    public static void dispatch(Context context) {
        // The default of -1 applies when nothing is stored under labor_dispatch. It falls through
        // to the chooser, as does any value other than 1 or 2.
        int role = SpUtils.getInt(context, "labor_dispatch", -1);
        if (role == 1) {
            SpUtils.setLaborRole(1);
            context.startActivity(new Intent(context, AEmployerActivity.class));
            // The broadcast follows startActivity and carries no data, with code 0; the action
            // code is widened from short to int.
            EventCenter.getInstance().broadcast(LabourActions.employerRoleEntered, null, 0);
        } else if (role == 2) {
            SpUtils.setLaborRole(2);
            context.startActivity(new Intent(context, AMechanicActivity.class));
            EventCenter.getInstance().broadcast(LabourActions.mechanicRoleEntered, null, 0);
        } else {
            // No role is saved or broadcast on this path.
            context.startActivity(new Intent(context, ALabordChoose.class));
        }
    }

    @Override
    public void onReceiverNotify(int action, Object data, int code) {

    }
}
