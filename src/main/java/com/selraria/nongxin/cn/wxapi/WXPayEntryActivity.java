/*
 * Receives the WeChat pay callback and reports the result to the rest of the app. onCreate and
 * onNewIntent hand the incoming intent to one lazily created IWXAPI, which calls back onResp with
 * this activity as handler. onResp acts only on pay responses: it shows a toast where needed,
 * posts ACTION_WECHAT_PAY_RESULT to EventCenter with code 0 for success or 3 for cancel and
 * failure, adds a local "wx_pay_success" broadcast on success, and then finishes.
 */
package com.selraria.nongxin.cn.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selraria.nongxin.cn.base.constants.Actions;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;

import app.config.event.EventCenter;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public IWXAPI wxApi;

    /**
     * Creates and registers the API on the first call and returns the same object afterwards, so
     * onCreate and onNewIntent share one instance.
     */
    private IWXAPI getWxApi(){
        if (wxApi == null){
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
        return wxApi;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the intent cannot be handled, no callback will arrive, so the activity closes at
        // once.
        if (!getWxApi().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Reads the field rather than calling getWxApi, so destroying does not create and register
        // an API that was never used.
        if (wxApi != null){
            wxApi.unregisterApp();
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent; it is then handled the
        // same way as in onCreate.
        setIntent(intent);
        if (!getWxApi().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type are ignored and leave the activity open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
            if (resp.errCode == BaseResp.ErrCode.ERR_OK){
                AndroidUtil.showToast(this,"支付成功");
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("wx_pay_success"));
                EventCenter.getInstance().post(Actions.ACTION_WECHAT_PAY_RESULT,null,0);
                finish();
            }else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
                //用户点击取消 并返回 没有toast
                EventCenter.getInstance().post(Actions.ACTION_WECHAT_PAY_RESULT,null,3);
                finish();
            }else {
                AndroidUtil.showToast(this,"支付失败："+resp.errStr);
                // Failure passes errStr as the event data, while success and cancel pass null.
                EventCenter.getInstance().post(Actions.ACTION_WECHAT_PAY_RESULT,resp.errStr,3);
               finish();
            }

        }
    }
}
