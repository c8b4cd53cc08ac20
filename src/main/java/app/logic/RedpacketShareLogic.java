/*
 * Requests the share reward and the shake-to-win packet with GET calls and handles both replies in
 * deliverResult. Each successful reply dispatches the "amount" string from the "data" object on
 * the full action code. A share reward also stores the current time as "shakeTime" in the "shake"
 * preferences and posts a toast showing the amount through EventCenter.
 */
package app.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.selraria.nongxin.cn.base.utils.AndroidUtil;

import app.constants.ActionCodes.UserActions;
import app.constants.ApiUrls;
import app.config.event.EventCenter;
import app.http.HttpManager;
import app.net.logic.ApiCallback;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Calendar;

/**
 * 描述：分享红包
 */
public class RedpacketShareLogic extends ApiCallback<String> {

    public Context context;

    public RedpacketShareLogic(Context context) {
        // Keeps the application context, which later opens SharedPreferences and shows the toast.
        this.context = context.getApplicationContext();
    }

    /**
     * 分享红包
     *
     * @param action
     */
    public void requestShareReward(int action) {
        HttpManager httpManager = HttpManager.getInstance(context);
        String url = ApiUrls.shakeShareUrl;
        httpManager.getAsync(action, url, this, null);
    }

    /**
     * 摇一摇抢红包
     *
     * @param action
     */
    public void shakeRedpacket(int action) {
        HttpManager httpManager = HttpManager.getInstance(context);
        String url = ApiUrls.shakeUrl;
        httpManager.getAsync(action, url, this, null);
    }

    @Override
    public void deliverResult(int statusCode, final int action, String serverResult, Object callbackParam) {
        int actionCode = ApiCallback.unpackHighCode(action);
        boolean isSuccess = (statusCode == ApiCallback.HTTP_OK);
        if (isSuccess) {
            // Both codes carry the same "amount" payload. Only actionShakeShareReward also records the
            // shake time and shows the toast.
            if ((actionCode == UserActions.actionShakeRedEnvelope || actionCode == UserActions.actionShakeShareReward)) {
                JSONObject json = JSON.parseObject(serverResult);
                // A body without a "data" object still dispatches with code 0, carrying
                // getErrorMessage's text instead of an amount, so listeners get a String either
                // way.
                if (json != null && json.getJSONObject("data") != null) {
                    String amount = json.getJSONObject("data").getString("amount");
                    EventCenter.getInstance().dispatch(action, amount, 0);
                    if (actionCode == UserActions.actionShakeShareReward) {
                        SharedPreferences preferences = context.getSharedPreferences("shake", Context.MODE_PRIVATE);
                        // commit writes the timestamp synchronously on the calling thread, in
                        // milliseconds since the epoch.
                        preferences.edit().putLong("shakeTime", Calendar.getInstance().getTimeInMillis()).commit();
                        // The toast is wrapped in a lambda handed to EventCenter.post rather than
                        // shown inline in this callback.
                        EventCenter.getInstance().post(() -> AndroidUtil.showToast(context, "分享成功获得红包:" + amount + "元"));
                    }
                } else {
                    EventCenter.getInstance().dispatch(action, ApiCallback.getErrorMessage(serverResult), 0);
                }
            }
        } else {
            // Any non-OK status dispatches the parsed error message with code 3, whichever action
            // it was.
            EventCenter.getInstance().dispatch(action, ApiCallback.parseErrorMessage(serverResult), 3);
        }
    }
}
