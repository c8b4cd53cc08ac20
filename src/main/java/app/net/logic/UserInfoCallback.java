/*
 * Fetches the current user's profile with a GET that asks for job_vip data, stores a parsed
 * UserInfoBean through SpUtils, and posts it to EventCenter with status 0, possibly null. Non-200
 * replies post the parsed error with status 3.
 */
package app.net.logic;

import android.content.Context;

import com.selraria.nongxin.cn.base.constants.Actions;
import com.selraria.nongxin.cn.base.constants.BaseUrlConstants;
import com.selraria.nongxin.cn.base.entity.UserInfoBean;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.gson.GsonHelper;

import app.config.event.EventCenter;
import app.http.HttpManager;

public class UserInfoCallback extends ApiCallback<String> {

    public Context context;

    public UserInfoCallback(Context context) {
        this.context = context.getApplicationContext();
    }

    public void requestUserInfo() {
        fetchUserInfo(Actions.ACTION_GET_USERINFO);
    }


    /**
     * Accepts a packed action id, so a caller can tag the request with its own low code while the
     * high code ACTION_GET_USERINFO still selects the branch in deliverResult.
     */
    public void fetchUserInfo(int code) {
        HttpManager.getInstance(this.context).getAsync(code, BaseUrlConstants.USER_INFO_GET+"?with=job_vip",this, null);
    }

    @Override
    public void deliverResult(int statusCode, int actionId, String response, Object cookie) {
        int code = ApiCallback.unpackHighCode(actionId);
        if (statusCode== HTTP_OK) {
            if (code==Actions.ACTION_GET_USERINFO) {//获取用户信息
                UserInfoBean userInfoBean = GsonHelper.fromJson(response,UserInfoBean.class);
                if(userInfoBean!=null) {
                    SpUtils.setCurrentUser(context,userInfoBean);
                }
                EventCenter.getInstance().post(actionId,userInfoBean,0);
            }
        }else {
            EventCenter.getInstance().post(actionId,ApiCallback.parseErrorMessage(response),3);
        }
    }
}
