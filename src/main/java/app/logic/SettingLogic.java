/*
 * Checks for an app update and fetches the notification list, handling both replies in one
 * deliverResult. The update path reads the server's version and compares it with the one saved
 * under "new_version". When a check that is not forced sees the same non-forced version within
 * three days of "last_check_update_time", it clears hasUpdate. The resulting bean is saved back
 * and dispatched. A null body or any exception while parsing dispatches a fixed retry message with
 * code 3.
 */
package app.logic;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.utils.AppLog;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.gson.GsonHelper;
import com.selraria.nongxin.cn.entity.NotificationBean;
import com.selraria.nongxin.cn.entity.VersionBean;
import com.selraria.nongxin.route.constants.StaticConstant;

import app.constants.ActionCodes.MomentActions;
import app.constants.ApiUrls;
import app.config.event.EventCenter;
import app.http.HttpManager;
import app.http.RequestParams;
import app.net.logic.ApiCallback;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class SettingLogic extends ApiCallback<String> {

    public Context context;

    public SettingLogic(Context context) {
        // Keeps the context exactly as passed, not its application context.
        this.context = context;
    }

    public void checkUpdate(int action, String version, boolean force) {
        HttpManager httpManager = HttpManager.getInstance(context);
        String url = StaticConstant.UrlConstant.CHECK_UPDATE + "/" + version;
        // The force flag rides along as callbackParam, and deliverResult casts it back to
        // boolean.
        httpManager.getAsync(action, url, this, force);
    }

    @Override
    public void deliverResult(int statusCode, final int action, String serverResult, Object callbackParam) {
        try {
            // The HTTP status code is not consulted; any non-null body is parsed as a JSON object,
            // and only a null body takes the error branch.
            if (serverResult != null) {
                int actionCode = ApiCallback.unpackHighCode(action);
                JSONObject json = new JSONObject(serverResult);
                if (actionCode == MomentActions.actionVersionCheck) {//检查更新
                    VersionBean bean;
                    // Success is read from the body's "status_code" field as text; optString
                    // yields "" when it is absent, which takes the no-update path.
                    if ("200".equals(json.optString("status_code"))) {
                        bean = GsonHelper.fromJson(json.getString("data"), VersionBean.class);
                        // A data field Gson maps to null is treated as "no update" rather than an
                        // error.
                        if (bean == null) {
                            bean = new VersionBean();
                            bean.setHasUpdate(false);
                        } else {
                            bean.setHasUpdate(true);
                            VersionBean oldVersion = SpUtils.getObject(context, "new_version", VersionBean.class);
                            // Unboxes the force flag from callbackParam; when it is true the
                            // three-day throttle is skipped and hasUpdate stays true.
                            if (!(boolean) callbackParam) {
                                if (oldVersion != null && oldVersion.code != null
                                        && oldVersion.code.equals(bean.code) && !bean.forceUpgrade()) {
                                    long lastCheckUpdate = SpUtils.getLong(context, "last_check_update_time", 0L);
                                    // 同一版本三天内不再提示
                                    if ((System.currentTimeMillis() - lastCheckUpdate) <= 3 * 24 * 3600 * 1000) {
                                        bean.setHasUpdate(false);
                                    }
                                }
                            }
                        }
                    } else {
                        bean = new VersionBean();
                        bean.setHasUpdate(false);
                    }
                    // Saved on each branch that gets here, including the no-update beans, so the
                    // next check compares against whatever this one stored.
                    SpUtils.putObject(context, "new_version", bean);
                    EventCenter.getInstance().dispatch(action, bean, 0);
                } else if (actionCode == MomentActions.actionNotificationList) {//查询通知列表
                    // The anonymous TypeToken subclass keeps the full generic type, so Gson can
                    // build the nested list of NotificationBean.
                    Type type = new TypeToken<DataListResponse<List<NotificationBean>>>() {
                    }.getType();
                    DataListResponse<List<NotificationBean>> bean = GsonHelper.fromJson(serverResult, type);
                    EventCenter.getInstance().dispatch(action, bean, 0);
                }
            } else {
                EventCenter.getInstance().dispatch(action, "抱歉,请求失败!请稍后重试!", 3);
            }
        } catch (Exception e) {
            // The boolean cast of callbackParam and JSON parsing can both throw, and both land
            // here; the error is logged, reported to Bugly and dispatched.
            AppLog.printE(HomeLogic.class.getSimpleName(), e.getMessage() + " \n " + serverResult);
            CrashReport.postCatchedException(new Throwable(e.getMessage() + " SettingLogic==== " + serverResult));
            EventCenter.getInstance().dispatch(action, "抱歉,请求失败!请稍后重试!", 3);
        }

    }

    public void getNotifications(int action, String nextPageUrl) {
        HttpManager httpManager = HttpManager.getInstance(context);
        RequestParams params = createCommonParams();
        params.addParam("notification_type", "all");
        params.addParam("sortedBy", "desc");
        params.addParam("orderBy", "created_at");
        // A non-empty nextPageUrl is requested exactly as given, and the params built above are not
        // used on that path.
        if (!TextUtils.isEmpty(nextPageUrl)) {
            httpManager.getAsync(action, nextPageUrl, this, null);
        } else {
            // Without a next-page URL, the filter and sort params are encoded into the query
            // string of the first-page request.
            httpManager.getAsync(action, ApiUrls.notificationUrl + "?" + params.encodeParams(), this, null);
        }
    }
}
