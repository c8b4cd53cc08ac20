/*
 * Sends the real-name verification request (name, ID card number and SMS code) as a PATCH and
 * handles its reply in deliverResult. On an OK status for the verify action it dispatches the
 * server's message on the full action code and then asks UserLogic to re-fetch the profile. A
 * failed status dispatches the raw body with code 3.
 */
package app.logic;

import android.content.Context;

import app.constants.ActionCodes.UserActions;
import app.constants.ApiUrls;
import app.config.event.EventCenter;
import app.http.HttpManager;
import app.http.RequestParams;
import app.net.logic.ApiCallback;

/**
 * Description：实名认证
 */
public class RealNameLogic extends ApiCallback<String> {

    public Context context;

    public RealNameLogic(Context context) {
        // Stores the application context, not the caller's context, which may be an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * 实名认证
     */
    public void verifyRealName(int action, String name, String idCard, String code) {
        HttpManager httpManager = HttpManager.getInstance(context);
        String url = ApiUrls.setIdCardUrl;
        // 定义请求参数
        RequestParams params = createCommonParams();
        params.addParam("truename", name);
        params.addParam("idcard", idCard);
        params.addParam("smscode", code);
        httpManager.patch(action, url, params, this, null);
    }

    @Override
    public void deliverResult(int statusCode, final int action, String serverResult, Object callbackParam) {
        // Branching uses the unpacked high code, while dispatch keeps the full action so listeners
        // see the code they sent.
        int actionCode = ApiCallback.unpackHighCode(action);
        boolean isSuccess = (statusCode == ApiCallback.HTTP_OK);
        if (isSuccess) {
            if ((actionCode == UserActions.actionRealNameVerify)) {
                EventCenter.getInstance().dispatch(action, ApiCallback.getErrorMessage(serverResult), 0);
                // The profile is re-fetched only after a successful verify; other success codes do
                // nothing here.
                UserLogic.getInstance(context).requestUserInfo();
            }
        } else {
            // The unparsed body goes out on failure, unlike the success path, which extracts a
            // message first.
            EventCenter.getInstance().dispatch(action, serverResult, 3);
        }
    }
}
