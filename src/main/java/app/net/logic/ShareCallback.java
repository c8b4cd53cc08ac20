/*
 * Reports a completed share to the server and announces the result. requestShare sends a PATCH
 * with the share URL and its last path segment as id, and deliverResult handles the
 * ACTION_SHARE_COMPLETE reply.
 */
package app.net.logic;

import android.content.Context;
import android.text.TextUtils;

import com.selraria.nongxin.cn.base.constants.Actions;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.AppLog;
import com.selraria.nongxin.route.constants.AppConfig;

import app.config.event.EventCenter;
import app.http.HttpManager;
import app.http.RequestParams;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class ShareCallback extends ApiCallback<String> {
    public Context context;

    public ShareCallback(Context context) {
        // Keeps the Context as passed; it is later used to show the reward toast.
        this.context = context;
    }

    public void requestShare(int actionId,String url) {
        if (!TextUtils.isEmpty(url) && url.contains("/")) {
            // For a url ending in "/item/42" the id is "42"; a url ending in "/" gives an empty id
            // and no request is sent.
            String id = url.substring(url.lastIndexOf("/")+1);
            if (!TextUtils.isEmpty(id)) {
                RequestParams params = ApiCallback.createCommonParams();
                params.addParam("id",id);
                params.addParam("url",url);
                HttpManager.getInstance(context).patch(actionId, AppConfig.BASE_URL_V4+"share", params,this, null);
            }
        }
    }

    @Override
    public void deliverResult(int statusCode, int actionId, String response, Object cookie) {
        int code = ApiCallback.unpackHighCode(actionId);
        if (statusCode == HTTP_OK) {
            if (code == Actions.ACTION_SHARE_COMPLETE) {
                AppLog.printD("ShareLogic",response);
                JSONObject json = JSON.parseObject(response);
                if (json!=null&&json.getJSONObject("data") != null) {
                    String currency = json.getJSONObject("data").getString("partner_currency");
                    // The toast is posted as a runnable, and the raw response is posted with
                    // status 0 whether or not data was present.
                    EventCenter.getInstance().post(()-> AndroidUtil.showToast(context,"分享成功获得伙伴币:"+currency));
                }
                EventCenter.getInstance().post(actionId,response,0);
            }
        }else {
            EventCenter.getInstance().post(actionId, ApiCallback.parseErrorMessage(response), 3);
        }
    }
}
