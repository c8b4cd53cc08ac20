/*
 * Sends the health-check requests (clinic list, packages, booking, payment, order list, order
 * completion) through HttpManager with this object as the callback, and turns each reply into an
 * EventCenter post. Each request method only builds parameters and a URL; the result arrives later
 * in deliverResult, which picks a parser from the action code the caller passed in. Successful
 * results are posted with status 0 and failures with status 3, always under the caller's original
 * action value, so callers must listen on the same action they requested with.
 */
package app.logic;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.selraria.nongxin.cn.base.constants.Actions;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.entity.WeChatPayOrder;
import com.selraria.nongxin.cn.base.utils.AppLog;
import com.selraria.nongxin.cn.base.utils.gson.GsonHelper;
import com.selraria.nongxin.cn.entity.HealthBean;
import com.selraria.nongxin.cn.entity.HealthOrderBean;
import com.selraria.nongxin.cn.entity.HealthPackageBean;
import com.selraria.nongxin.route.constants.BaseActions;
import com.selraria.nongxin.route.constants.StaticConstant;

import app.config.event.EventCenter;
import app.http.HttpManager;
import app.http.RequestParams;
import app.net.logic.ApiCallback;

import java.util.List;

import org.json.JSONObject;

public class HealthLogic extends ApiCallback<String> {
    public Context context;
    public HealthLogic(Context context){
        // Only the application context is kept, so this callback, which outlives the request, does
        // not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    //完成接口
    public void completeOrder(int action,String orderId,String description){
        RequestParams params = createCommonParams();
        params.addParam("description",description);
        // The order id is appended straight to the completion URL, so HEALTH_COMPLETE followed by
        // "42" targets order 42; the description travels in the body.
        HttpManager.getInstance(context).patch(action, StaticConstant.UrlConstant.HEALTH_COMPLETE+orderId, params, this, null);
    }
    //体检订单列表
    public void loadOrders(int action,String paramUrl) {
        // A null or empty paramUrl falls back to the default order-list URL; any other value is
        // used as the whole request URL.
        if (TextUtils.isEmpty(paramUrl)){
            HttpManager.getInstance(context).getAsync(action, StaticConstant.UrlConstant.HEALTH_ORDERS, this, null);
        }else{
            HttpManager.getInstance(context).getAsync(action, paramUrl, this, null);
        }
    }

    //体检列表
    public void loadHealthList(int action){
        HttpManager.getInstance(context).getAsync(action, StaticConstant.UrlConstant.HEALTH_LIST, this, null);
    }

    //加载具体的体检套餐
    public void loadPackages(int action,String id){
        // The clinic id is concatenated onto the packages URL with no separator added here.
        HttpManager.getInstance(context).getAsync(action, StaticConstant.UrlConstant.HEALTH_PACKAGES+id, this, null);
    }

    //预定体检
    public void buyPackage(int action,
                           String id,
                           String truename,
                           String gender,
                           String mobile,
                           String idcard){
        RequestParams params = createCommonParams();
        params.addParam("mobile",mobile);
        params.addParam("truename",truename);
        params.addParam("idcard",idcard);
        params.addParam("gender",gender);
        // The package id goes in the URL and the four personal fields go in the body; the reply
        // carries the new order id, which deliverResult extracts.
        HttpManager.getInstance(context).patch(action, StaticConstant.UrlConstant.HEALTH_BUY_PACKAGE+id, params, this, null);
    }

    public void pay(int action,String id, String passwd,int pay_method){
        RequestParams params = createCommonParams();
        params.addNonEmptyParam("pay_password", passwd);
        params.addParam("biz_param",id);
        // The payment method is sent as its decimal string, so 2 becomes "2"; biz_param carries
        // the order id being paid.
        params.addParam("pay_method",String.valueOf(pay_method));
        HttpManager.getInstance(context).patch(action, StaticConstant.UrlConstant.HEALTH_PAY, params, this, null);
    }
    @Override
    public void deliverResult(int status, int action, String data, Object tag) {
        // Callers may pass either a packed action or a plain code: when the high part unpacks to
        // 0, the raw action is compared instead, while the posted event still uses the unchanged
        // action.
        int actionCode = ApiCallback.unpackHighCode(action);
        if (actionCode == 0){
            actionCode = action;
        }

        // Any non-OK status posts the parsed server message with status 3 and skips all parsing.
        if (ApiCallback.HTTP_OK != status){
            EventCenter.getInstance().post(action,ApiCallback.parseErrorMessage(data), 3);
        }else{
            // An OK reply with a null body posts nothing, and so does an action code that matches
            // none of the branches below.
            if (data != null){
                try {
                    JSONObject json = new JSONObject(data);
                    if(actionCode == BaseActions.Health.ACTION_INDEX_LIST){
                        TypeToken<List<HealthBean>> token = new TypeToken<List<HealthBean>>() {  };
                        // optString returns "" when "data" is absent, so the list is parsed from
                        // an empty string rather than throwing.
                        List<HealthBean> beans = GsonHelper.fromJson(json.optString("data"),token.getType());
                        EventCenter.getInstance().post(action,beans,0);
                    }else if(actionCode == BaseActions.Health.ACTION_HEALTH_PACKAGES){
                        TypeToken<List<HealthPackageBean>> token = new TypeToken<List<HealthPackageBean>>() {  };
                        List<HealthPackageBean> beans = GsonHelper.fromJson(json.optString("data"),token.getType());
                        EventCenter.getInstance().post(action,beans,0);
                    }else if(actionCode == BaseActions.Health.ACTION_BUY_HEALTH_PACKAGE){//预约体检成功，返回订单id
                        // Only the "id" field of the data object is posted, not the whole order.
                        String id = GsonHelper.getValue(json.optString("data"),"id");
                        EventCenter.getInstance().post(action,id,0);
                    }else if(actionCode == Actions.ACTION_PAY_BALANCE){
                        // The user info is requested again after a balance payment, and only after the
                        // event is posted.
                        EventCenter.getInstance().post(action,ApiCallback.getErrorMessage(data), 0);
                        UserLogic.getInstance(context).requestUserInfo();
                    }else if(actionCode == Actions.ACTION_PAY_WECHAT){
                        // getString throws when "data" is missing, which sends this case to the
                        // catch block and its generic failure post.
                        WeChatPayOrder order = GsonHelper.fromJson(json.getString("data"), WeChatPayOrder.class);
                        EventCenter.getInstance().post(action,order, 0);
                    }else if(actionCode == Actions.ACTION_PAY_ALI){
                        String order = json.getString("data");
                        EventCenter.getInstance().post(action, order, 0);
                    }else if(actionCode == BaseActions.Health.ACTION_ORDER_LIST){
                        TypeToken<DataListResponse<List<HealthOrderBean>>> orderListToken = new TypeToken<DataListResponse<List<HealthOrderBean>>>() {
                        };
                        // Unlike the other lists, the whole response body is parsed, because the
                        // paging wrapper sits at the top level.
                        DataListResponse<List<HealthOrderBean>> orderBeans = GsonHelper.fromJson(data, orderListToken.getType());
                        EventCenter.getInstance().post(action,orderBeans, 0);
                    }else if(actionCode == BaseActions.Health.ACTION_COMPLETE){
                        EventCenter.getInstance().post(action,ApiCallback.getErrorMessage(data), 0);
                    }
                }
                catch (Exception ex){
                    // Parse failures are logged, reported to the crash reporter together with the
                    // raw body, and then surfaced to the caller as a fixed failure message with
                    // status 3.
                    AppLog.printE(HomeLogic.class.getSimpleName(),ex.getMessage() + " \n " + data);
                    CrashReport.postCatchedException(new Throwable(ex.getMessage() + " HealthLogic===== " + data));
                    EventCenter.getInstance().post(action,"抱歉,请求失败!请稍后重试!", 3);
                }
            }
        }
    }

}
