/*
 * Holds the user-module calls: profile refresh, package info, location updates, friend alias,
 * avatar upload, profile edit, nearby users and payment password. A shared instance comes from
 * getInstance. Most calls run asynchronously with this object as callback, so replies land in
 * deliverResult and go out on EventCenter. setUserAlias instead returns an Observable that makes a
 * blocking post on the io scheduler and delivers the HttpResponse on the main thread. A successful
 * avatar upload also writes the new avatar URL into the stored current user.
 */
package app.logic;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.selraria.nongxin.cn.base.entity.HttpResponse;
import com.selraria.nongxin.cn.base.entity.UserInfoBean;
import com.selraria.nongxin.cn.base.utils.AppLog;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.gson.GsonHelper;
import com.selraria.nongxin.cn.entity.MyPrivilegeBean;
import com.selraria.nongxin.cn.entity.NearByUser;
import com.selraria.nongxin.cn.entity.PrivilegeBean;

import app.constants.ActionCodes.UserActions;
import app.constants.ApiUrls;
import app.config.event.EventCenter;
import app.http.HttpManager;
import app.http.RequestParams;
import app.net.logic.ApiCallback;
import app.net.logic.UserInfoCallback;
import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

/**
 *  用户模块逻辑
 */
public class UserLogic extends ApiCallback<String> {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    public static volatile UserLogic instance;

    public Context context;

    /**
     * The constructor is public, so callers can create instances apart from the shared one.
     */
    public UserLogic(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is used, reduced to its application context; later contexts
     * are ignored.
     */
    public static UserLogic getInstance(Context context) {
        if (instance == null) {
            synchronized (UserLogic.class) {
                if (instance == null) {
                    instance = new UserLogic(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 重新获取用户信息
     */
    public void requestUserInfo() {
        // A new UserInfoCallback handles the refresh, so its reply does not come through this
        // class's deliverResult.
        UserInfoCallback callback = new UserInfoCallback(context);
        callback.requestUserInfo();
    }

    /**
     * 获取金额包信息
     */
    public void getPrivilegeInfo(int action) {
        HttpManager httpManager = HttpManager.getInstance(context);
        String url = ApiUrls.publishPackageUrl;
        httpManager.getAsync(action, url, this, null);
    }

    /**
     * 更新地理信息
     *
     * @param action
     */
    public void updateLocation(int action, String latitude, String longitude) {
        HttpManager httpManager = HttpManager.getInstance(context);
        String url = ApiUrls.locationUrl;
        // 定义请求参数
        RequestParams params = createCommonParams();
        params.addParam("longitude", longitude);
        params.addParam("latitude", latitude);
        // The reply's handling depends on the action given: actionUserLocationUpdate only logs the
        // body, while actionUserLocation dispatches null with code 0.
        httpManager.patch(action, url, params, this, null);
    }

    public Observable<HttpResponse> setUserAlias(String toId, String alias) {
        // Nothing is sent until the Observable is subscribed; an exception thrown in this block
        // reaches the subscriber's onError.
        return Observable.create((ObservableOnSubscribe<HttpResponse>) emitter -> {
            RequestParams params = createCommonParams();
            params.addNonEmptyParam("to_user", toId);
            params.addParam("alias", alias);
            // postSync blocks, which subscribeOn(Schedulers.io()) keeps off the main thread.
            HttpResponse response = HttpManager.getInstance(context).postSync(ApiUrls.setFriendAliasUrl, params);
            emitter.onNext(response);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 更换头像
     *
     * @param actionCode
     * @param newPhoto
     */
    public void uploadAvatar(int actionCode, File newPhoto) {
        HttpManager httpManager = HttpManager.getInstance(context);
        String url = ApiUrls.avatarUrl;
        // 定义请求参数
        RequestParams params = createCommonParams();
        // The image is attached through addFile on the same params object as the common fields.
        params.addFile("avatar", newPhoto);
        httpManager.patch(actionCode, url, params, this, null);
    }

    /**
     * 修改信息
     */
    public void updateUserInfo(int action, UserInfoBean userInfoBean) {
        HttpManager httpManager = HttpManager.getInstance(context);
        String url = ApiUrls.updateUserUrl;
        // 定义请求参数
        RequestParams params = createCommonParams();
        params.addParam("nickname", userInfoBean.getNickname());
        // Gender is turned into text by string concatenation before being sent.
        params.addParam("gender", userInfoBean.getGender() + "");
        params.addParam("birthday", userInfoBean.getBirthday());
        params.addParam("email", userInfoBean.getEmail());
        // The bean travels as callbackParam, and the actionUserInfoUpdate branch dispatches
        // callbackParam unchanged.
        httpManager.patch(action, url, params, this, userInfoBean);
    }

    /**
     * 获取附近的人
     */
    public void getNearbyUsers(int action, String latitude, String longitude, String page) {
        HttpManager httpManager = HttpManager.getInstance(context);
        String url = ApiUrls.neighborUrl;
        // 定义请求参数
        RequestParams params = createCommonParams();
        params.addParam("page", page);
        params.addParam("latitude", latitude);
        params.addParam("longitude", longitude);
        httpManager.patch(action, url, params, this, null);
    }

    /**
     * 设置支付密码
     *
     * @param action
     */
    public void setPayPassword(int action, String pwd, String code) {
        HttpManager httpManager = HttpManager.getInstance(context);
        String url = ApiUrls.setPayPasswordUrl;
        // 定义请求参数
        RequestParams params = createCommonParams();
        params.addParam("password", pwd);
        params.addParam("smscode", code);
        httpManager.patch(action, url, params, this, null);
    }

    @Override
    public void deliverResult(int statusCode, final int action, String serverResult, Object callbackParam) {
        int actionCode = ApiCallback.unpackHighCode(action);
        boolean isSuccess = (statusCode == ApiCallback.HTTP_OK);
        if (isSuccess) {
            if (actionCode == UserActions.actionNearbyUsers) {//获取附近的人
                Type type = new TypeToken<List<NearByUser>>() {
                }.getType();
                List<NearByUser> users = GsonHelper.fromJson(serverResult, type);
                EventCenter.getInstance().dispatch(action, users, 0);
            } else if (actionCode == UserActions.actionUserAvatar) {
                JSONObject json = com.alibaba.fastjson.JSON.parseObject(serverResult);
                if (json != null) {
                    // The "data" field holds the new avatar URL; an empty value leaves the stored
                    // user untouched, and null is dispatched either way.
                    String avatar = json.getString("data");
                    if (!TextUtils.isEmpty(avatar)) {
                        // Read, modify and write back the stored current user so only the avatar
                        // changes.
                        UserInfoBean userInfoBean = SpUtils.getUserInfo(context);
                        userInfoBean.setAvatar(avatar);
                        SpUtils.setCurrentUser(context, userInfoBean);
                    }
                }
                EventCenter.getInstance().dispatch(action, null, 0);
            } else if (actionCode == UserActions.actionUserInfoUpdate) {
                EventCenter.getInstance().dispatch(action, callbackParam, 0);
            } else if (actionCode == UserActions.actionUserLocationUpdate) {
                AppLog.printD("更新用户地理位置", serverResult);
            } else if (actionCode == UserActions.actionUserLocation) {
                EventCenter.getInstance().dispatch(action, null, 0);
            } else if (actionCode == UserActions.actionPrivilegeList) {//金额包列表
                // Only this branch guards Gson parsing with a try, turning a parse failure into a
                // code-3 error.
                try {
                    Type type = new TypeToken<List<PrivilegeBean>>() {
                    }.getType();
                    List<PrivilegeBean> privileges = GsonHelper.fromJson(serverResult, type);
                    EventCenter.getInstance().dispatch(action, privileges, 0);
                } catch (Exception e) {
                    EventCenter.getInstance().dispatch(action, "抱歉,请求失败!请稍后重试!", 3);
                }
            } else if (actionCode == UserActions.actionRedEnvelopeSend) {//我的金额包
                EventCenter.getInstance().dispatch(action, GsonHelper.fromJson(serverResult, MyPrivilegeBean.class), 0);
            } else if (actionCode == UserActions.actionPayPasswordSet) {
                // The server's message is dispatched with code 0 on success, as in real-name
                // verification.
                EventCenter.getInstance().dispatch(action, ApiCallback.getErrorMessage(serverResult), 0);
            }
        } else {
            // Every failed status, whatever the action, dispatches the parsed error message with
            // code 3.
            EventCenter.getInstance().dispatch(action, ApiCallback.parseErrorMessage(serverResult), 3);
        }
    }
}
