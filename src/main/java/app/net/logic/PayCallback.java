/*
 * Sends a payment PATCH to the pay URL with itself as handler, then turns the reply into an
 * EventCenter post. On status 200 the high code of the action id picks a branch. ACTION_PAY_ALI
 * posts the raw data string, and ACTION_PAY_WECHAT posts data parsed into a WeChatPayOrder.
 * Unparseable bodies post the raw response with status 3, other statuses post the parsed error,
 * and a 200 for any other code posts nothing.
 */
package app.net.logic;

import android.content.Context;

import com.selraria.nongxin.cn.base.constants.Actions;
import com.selraria.nongxin.cn.base.constants.BaseUrlConstants;
import com.selraria.nongxin.cn.base.entity.WeChatPayOrder;
import com.selraria.nongxin.cn.base.utils.gson.GsonHelper;

import app.config.event.EventCenter;
import app.http.HttpManager;
import app.http.RequestParams;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class PayCallback extends ApiCallback<String>{

    public Context context;

    public PayCallback(Context context) {
        super();
        this.context = context.getApplicationContext();
    }

    public void requestPayment(int actionId,RequestParams params) {
        HttpManager.getInstance(this.context).patch(actionId,BaseUrlConstants.URL_PAY_MONEY,params,this, null);
    }

    @Override
    public void deliverResult(int statusCode, int actionId, String response, Object cookie) {
        // A plain unpacked id unpacks to itself, so both plain and packed ids reach the branches
        // below.
        int code = ApiCallback.unpackHighCode(actionId);
        if (ApiCallback.HTTP_OK==statusCode) {
            if (code == Actions.ACTION_PAY_ALI) {
                JSONObject json = parseOrNull(response);
                if (json != null) {
                    String payStr = json.getString("data");
                    EventCenter.getInstance().post(actionId, payStr, 0);
                }else {
                    EventCenter.getInstance().post(actionId,response,3);
                }

            } else if (code == Actions.ACTION_PAY_WECHAT) {
                JSONObject json = parseOrNull(response);
                if (json != null) {
                    WeChatPayOrder order = GsonHelper.fromJson(json.getString("data"),WeChatPayOrder.class);
                    EventCenter.getInstance().post(actionId, order, 0);
                }else {
                    EventCenter.getInstance().post(actionId,response,3);
                }
            }
        }else {
            EventCenter.getInstance().post(actionId,ApiCallback.parseErrorMessage(response),3);
        }
    }

    private static JSONObject parseOrNull(String response) {
        // Returns null on a JSON parse exception as well as when fastjson yields null.
        try {
            return JSON.parseObject(response);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
