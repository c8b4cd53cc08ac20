/*
 * Keeps the stored access token fresh for each outgoing OkHttp request. Before passing a request
 * on, intercept checks how long ago the token was last refreshed; past the limit, refreshToken
 * sends a refresh call down the same chain while holding a lock. A successful refresh rewrites the
 * access token, the refresh time and the cached user profile in SpUtils. A non-200 status or a
 * null parse result instead posts a logout event through EventCenter. Whatever the refresh
 * outcome, the original request then proceeds unchanged.
 */
package app.http;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.selraria.nongxin.cn.base.entity.UserInfoBean;
import com.selraria.nongxin.cn.base.utils.AppLog;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.gson.GsonHelper;
import com.selraria.nongxin.route.constants.BaseActions;
import com.selraria.nongxin.route.constants.StaticConstant;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import app.config.event.EventCenter;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenAuthInterceptor implements Interceptor {
    public Context context;
    /**
     * One lock per interceptor instance, so concurrent requests through it refresh one at a time.
     */
    public Lock lock = new ReentrantLock();

    /**
     * Leaves context null; only the Context overload sets it.
     */
    public TokenAuthInterceptor() {
    }

    public TokenAuthInterceptor(Context context) {
        this.context = context.getApplicationContext();
    }


    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // Failures during the refresh are caught and reported, never thrown, so the caller's
        // request at the end still goes out.
        if (isTokenExpired()) {
            try {
                lock.lock();
                refreshToken(chain);//刷新token
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.postCatchedException(new Throwable("TokenAuthInterceptor.getNewToken异常 " + e.getMessage()));
            } finally {
                lock.unlock();
            }
        }
        return chain.proceed(chain.request());
    }

    public boolean isTokenExpired() {
        // A missing timestamp reads as 0, so the age equals the current epoch time and a
        // never-refreshed token counts as expired; Math.abs also turns a stored time in the future
        // into a positive age.
        long refreshTokenTime  = SpUtils.getLong(context, "refresh_token_time", 0L);
        // 10天
        return Math.abs(System.currentTimeMillis()-refreshTokenTime) > 864000000L;
    }
    private String refreshToken(Interceptor.Chain chain) {
        String token = SpUtils.getString(context, "access_token", "");
        if (TextUtils.isEmpty(token)) {
            return "";
        }

        // Checked again after the lock is taken: a thread that waited while another refreshed sees
        // the new refresh_token_time and skips a second refresh call.
        if(!isTokenExpired()){
            return token;
        }

        Response response = null;
        String result = null;
        String refreshedToken = null;
        int code = 0;
        try {
            // Sent through chain.proceed, so the refresh call passes through the rest of the
            // interceptor chain like any request, carrying the current token as Bearer.
            response = chain.proceed(buildRefreshRequest(token));
            code = response.code();
            result = response.body().string();

            if (code != HttpURLConnection.HTTP_OK) {
                String message = " TokenAuthInterceptor.getNewToken()=======  code = " + code + "  result = " + result;
                AppLog.printD("TokenAuthInterceptor", message);
                CrashReport.postCatchedException(new Throwable(message));
                this.logout();
                return "";
            }
            com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSON.parseObject(result);
            if (json == null) {
                String message = " TokenAuthInterceptor.getNewToken()=======  code  " + code + "  result = " + result;
                AppLog.printD("TokenAuthInterceptor", message);
                CrashReport.postCatchedException(new Throwable(message));
                this.logout();
                return null;
            }

            String newToken = json.getString("token");
            // The timestamp moves only with a non-empty new token, so a reply without one leaves
            // the token expired and the next request tries again.
            if (!TextUtils.isEmpty(newToken)) {
                SpUtils.putString(context, "access_token", newToken);
                SpUtils.putLong(context, "refresh_token_time", System.currentTimeMillis());
                refreshedToken = newToken;
            }

            UserInfoBean userinfo = GsonHelper.fromJson(json.getString("user"), UserInfoBean.class);
            if (userinfo != null) {
                // Keeps the locally stored passwordHasBeenSet flag rather than the parsed value,
                // then saves the user and stores getImToken and getId under "token" and "accid".
                userinfo.setPasswordHasBeenSet(SpUtils.getUserInfo(context).passwordHasBeenSet());
                SpUtils.setCurrentUser(context, userinfo);
                SpUtils.putString(context, "token", userinfo.getImToken());
                SpUtils.putString(context, "accid", userinfo.getId());
            }
            return refreshedToken;
        } catch (Exception e) {
            e.printStackTrace();
            String message = " TokenAuthInterceptor.getNewToken()======= 捕获异常 " + e.getMessage() + "  code = " + code + "  result = " + result;
            AppLog.printD("TokenAuthInterceptor", message);
            CrashReport.postCatchedException(new Throwable(message));
        } finally {
            // Body and response are closed in separate try blocks, so a failure closing one still
            // lets the other close.
            if (response != null) {
                try {
                    response.body().close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    response.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return refreshedToken;
    }

    private Request buildRefreshRequest(String token) {
        return new Request.Builder()
                .url(StaticConstant.UrlConstant.TOKEN_REFRESH)
                .addHeader("Accept", "application/vnd.zhb.v1+json")
                .addHeader("Authorization", "Bearer " + token).build();
    }

    /**
     * 检测是否为401
     */
    private boolean isUnauthorized(Request request, Response response) {
        // Only status 401 counts; a failure while logging or reporting is swallowed, so the method
        // still returns true.
        if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {//401
            try {
                String log =   "token 过期 401  url = "+response.request().url().toString();
                AppLog.printD("请求token异常", log);
                CrashReport.postCatchedException(new Throwable(log));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    private void logout() {
        AppLog.printD("TokenAuthInterceptor", "token异常退出登录");
        // Posts LOGIN_OUT with null data and status 0 for EventCenter listeners to act on.
        EventCenter.getInstance().post(BaseActions.LOGIN_OUT, null, 0);
    }
}
