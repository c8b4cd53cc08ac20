/*
 * Handles sign-in and password flows: SMS code sending, password or SMS login, and password set
 * and reset, each sent as a PATCH request with this object as the callback. A successful login
 * reply stores the user, access token and IM credentials in preferences, then signs in to the NIM
 * IM SDK with that user's id and IM token. Only the IM result is posted to the caller, so one
 * action value carries the whole login. deliverResult reacts only to the SMS-send, login and
 * password-reset action codes; replies for any other code post nothing.
 */
package app.logic;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.tencent.bugly.Bugly;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.app.App;
import com.selraria.nongxin.cn.base.entity.UserInfoBean;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.gson.GsonHelper;

import app.constants.ActionCodes;
import app.constants.ApiUrls;
import app.config.event.EventCenter;
import app.http.HttpManager;
import app.http.RequestParams;
import app.net.logic.ApiCallback;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import nimchat.DemoCache;
import nimchat.config.preference.Preferences;
import nimchat.config.preference.UserPreferences;

public class LoginLogic extends ApiCallback<String> {

    public Context context;

    public LoginLogic(Context context) {
        // Only the application context is kept, because it is later captured by the asynchronous
        // IM login callbacks.
        this.context = context.getApplicationContext();
    }

    /**
     * Success is posted with a null payload, and only after IM login succeeds. The user info
     * is requested again after that.
     */
    public void loginNim( final int action, final String account, final String token) {
        LoginInfo loginInfo = new LoginInfo(account, token);
        NimUIKit.login(loginInfo, new RequestCallback<LoginInfo>() {

            @Override
            public void onSuccess(LoginInfo loginInfo) {
                // 初始化消息提醒
                DemoCache.setAccount(account);
                // The IM account and token are saved before loginSuccess, so later sessions can
                // read them back from Preferences.
                Preferences.saveUserAccount(account);
                Preferences.saveUserToken(token);
                NimUIKit.loginSuccess(account);
                NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
                StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
                // When no status-bar notification config was saved, the cached default is used and
                // persisted, so later logins reuse it.
                if (config == null) {
                    config = DemoCache.getNotificationConfig();
                    UserPreferences.setStatusConfig(config);
                }
                NIMClient.updateStatusBarNotificationConfig(config);
                EventCenter.getInstance().post(action, null, 0);
                UserLogic.getInstance(context).requestUserInfo();
            }

            @Override
            public void onFailed(int code) {
                // Codes 302 and 404 get the localized login-failed text; any other code is shown
                // with the number appended, e.g. "登录失败: 408".
                if (code == 302 || code == 404) {
                    EventCenter.getInstance().post(action,context.getString(R.string.login_failed), 3);
                } else {
                    EventCenter.getInstance().post(action,"登录失败: " + code, 3);
                }
            }

            @Override
            public void onException(Throwable throwable) {
                // A null throwable still posts a failure, with an empty reason.
                EventCenter.getInstance().post(action,"登录失败: " + (null != throwable ? throwable.getMessage() : ""), 3);
            }
        });
    }

    /**
     * Password and SMS logins both go to loginUrl, so deliverResult handles them in the same
     * branch when callers pass the login action code.
     */
    public void loginWithPassword(int action, String mobile, String password) {
        RequestParams params = createCommonParams();
        params.addParam("mobile", mobile);
        params.addParam("password", password);
        HttpManager.getInstance(context).patch(action, ApiUrls.loginUrl, params, this, null);
    }

    public void sendSmsCode(int action, String mobile) {
        RequestParams params = createCommonParams();
        params.addParam("mobile", mobile);
        HttpManager.getInstance(context).patch(action, ApiUrls.sendSmsCodeUrl, params, this, null);
    }

    public void loginWithSms(int action, String mobile, String smsCode) {
        RequestParams params = createCommonParams();
        params.addParam("mobile", mobile);
        params.addParam("smscode", smsCode);
        String url = ApiUrls.loginUrl;

        // The SMS login adds a "debug=false" query parameter to the login URL; the password login
        // sends no such suffix.
        String suffix = "?debug=false";
        HttpManager.getInstance(context).patch(action, url + suffix, params, this, null);
    }

    public void resetPassword(int action, String mobile, String smsCode, String password) {
        RequestParams params = createCommonParams();
        params.addParam("mobile", mobile);
        params.addParam("smscode", smsCode);
        params.addParam("password", password);
        HttpManager.getInstance(context).patch(action, ApiUrls.resetPasswordUrl, params, this, null);
    }

    /**
     * setPassword has no branch of its own in deliverResult, so its reply is posted only if the
     * caller passes one of the three handled action codes.
     */
    public void setPassword(int action, String mobile, String smsCode, String password) {
        RequestParams params = createCommonParams();
        params.addParam("mobile", mobile);
        params.addParam("smscode", smsCode);
        params.addParam("password",password);
        HttpManager.getInstance(context).patch(action, ApiUrls.setPasswordUrl, params, this, null);
    }

    @Override
    public void deliverResult(int status, int action, String response, Object tag) {
        // The packed action is unpacked with no fallback, so callers must pass packed codes for
        // any branch below to match.
        int actionCode = ApiCallback.unpackHighCode(action);
        if (actionCode == ActionCodes.NotifyActions.actionSmsCodeSend) {//发送短信
            if (ApiCallback.HTTP_OK == status) {
                EventCenter.getInstance().post(action, context.getString(R.string.login_send_sms_success), 0);
            } else {
                EventCenter.getInstance().post(action, ApiCallback.parseErrorMessage(response), 3);
            }
        } else if (actionCode == ActionCodes.NotifyActions.actionLogin) {//sms登录
            if (ApiCallback.HTTP_OK == status) {
                // fastjson returns null for an empty body; that case posts the parsed error
                // message rather than throwing.
                JSONObject result = JSON.parseObject(response);
                if (result != null) {
                    UserInfoBean user = GsonHelper.fromJson(result.getString("user"), UserInfoBean.class);
                    String token = result.getString("token");

                    // A missing user or an empty token counts as a failed login even when the HTTP
                    // status is OK.
                    if (user == null || TextUtils.isEmpty(token)) {
                        EventCenter.getInstance().post(action, ApiCallback.parseErrorMessage(response), 3);
                    } else {

                        SpUtils.setCurrentUser(context, user);
                        SpUtils.putString(context, "access_token", token);
                        // The login time is stored in milliseconds next to the access token.
                        SpUtils.putLong(context, "refresh_token_time", System.currentTimeMillis());
                        SpUtils.putString(context, "accid", user.getId());
                        SpUtils.putString(context, "token",user.getImToken());
                        Bugly.setUserId(App.getAppContext(), user.getId());
                        // Nothing is posted here on success; the caller's action is answered only
                        // when the IM login finishes.
                        loginNim(action,user.getId(),user.getImToken());
                    }
                } else {
                    EventCenter.getInstance().post(action, ApiCallback.parseErrorMessage(response), 3);
                }
            } else {
                EventCenter.getInstance().post(action, ApiCallback.parseErrorMessage(response), 3);
            }
        } else if (actionCode == ActionCodes.NotifyActions.actionLoginPasswordReset) {//重置密码
            if (HTTP_OK == status) {
                UserInfoBean user = SpUtils.getUserInfo(context);
                // Reads the cached user, marks its password as set and writes it back before the
                // server's message is posted and the profile is refreshed.
                user.setPasswordHasBeenSet(true);
                SpUtils.setCurrentUser(context, user);
                EventCenter.getInstance().post(action, ApiCallback.getErrorMessage(response), 0);
                UserLogic.getInstance(context).requestUserInfo();
            } else {
                EventCenter.getInstance().post(action, ApiCallback.parseErrorMessage(response), 3);
            }
        }
    }
}
