/*
 * Counts activity starts and stops to notice when the app returns to the foreground. At that
 * point, for a logged-in user, it refreshes the user info and runs a Bugly upgrade check on the
 * app executor, at most about once a minute. It also listens on the event centre for location
 * changes and hands each new position to UserLogic as latitude and longitude strings.
 */
package app.startup;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.tencent.bugly.beta.Beta;
import com.selraria.nongxin.cn.app.App;
import com.selraria.nongxin.cn.map.entity.LocationEntity;
import com.selraria.nongxin.cn.ui.activity.ActivityLogin;
import com.selraria.nongxin.cn.ui.activity.ActivityStart;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventListener;
import app.config.event.EventCenter;
import app.constants.ActionCodes;
import app.logic.UserLogic;

public class AppLifecycleObserver implements EventListener, Application.ActivityLifecycleCallbacks {

    /**
     * The number of activities started but not yet stopped. A move from 0 to 1 marks a return to
     * the foreground, for example after every activity has been stopped.
     */
    public int startedActivityCount;
    public Context appContext;
    public long lastUpgradeCheck;

    public AppLifecycleObserver(Context appContext) {
        this.appContext = appContext.getApplicationContext();
        EventCenter.getInstance().addListener(BaseActions.Common.ACTION_LOCATION_CHANGED, this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++startedActivityCount;
        // The start and login screens are recognised by simple class name, so coming back through
        // either of them never triggers the refresh.
        if (startedActivityCount == 1 &&
                !ActivityStart.class.getSimpleName().equals(activity.getClass().getSimpleName()) &&
                !ActivityLogin.class.getSimpleName().equals(activity.getClass().getSimpleName())) {
            if (App.getInstance().isLoggedIn()) {
                // lastUpgradeCheck begins at 0, so the first foreground return always passes. It
                // is set inside the task, that is, when the task runs rather than when it is
                // queued.
                if (startedActivityCount == 1 &&
                        System.currentTimeMillis() - lastUpgradeCheck > 60000) {//60秒更新一下
                    App.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            lastUpgradeCheck = System.currentTimeMillis();
                            UserLogic.getInstance(appContext).requestUserInfo();
                            Beta.checkUpgrade(false, false);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        --startedActivityCount;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onReceiverNotify(int type, Object data, int code) {
        // Events with a non-zero code are ignored, and a null current location sends nothing.
        if (code != 0) {
            return;
        }
        switch (type) {
            case BaseActions.Common.ACTION_LOCATION_CHANGED:
                LocationEntity entity = LocationEntity.getCurrentLocation(appContext);
                if (entity != null) {
                    UserLogic.getInstance(appContext).updateLocation(ActionCodes.UserActions.actionUserLocationUpdate, "" + entity.getLatitude(), "" + entity.getLongitude());
                }
                break;
        }
    }
}
