/*
 * Lists, creates or edits, and deletes shipping addresses against one store endpoint, with the id
 * appended as a path segment for edit and delete. Replies arrive in onResult, which receives no
 * status code, so results are told apart only by a null or non-null body. The list reply is parsed
 * as a JSON array of AddressBean, and the save reply yields its "message" field. The delete reply
 * is not read; the id passed along as callbackParam is dispatched instead.
 */
package app.logic;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.selraria.nongxin.cn.base.utils.AppLog;
import com.selraria.nongxin.cn.base.utils.gson.GsonHelper;
import com.selraria.nongxin.cn.entity.AddressBean;
import com.selraria.nongxin.route.constants.BaseActions;
import com.selraria.nongxin.route.constants.StaticConstant;

import app.config.event.EventCenter;
import app.http.HttpManager;
import app.http.RequestParams;
import app.net.logic.ApiCallback;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：收货地址逻辑
 */
public class ShippingAddressLogic extends ApiCallback<String> {

    public Context context;

    public ShippingAddressLogic(Context context) {
        // Keeps the application context, used only to obtain the HttpManager.
        this.context = context.getApplicationContext();
    }

    /**
     * 删除地址
     */
    public void deleteAddress(int actionCode, String id) {
        HttpManager httpManager = HttpManager.getInstance(context);
        RequestParams params = createCommonParams();
        // The id is sent as callbackParam. The ACTION_DEL_ADDRESS branch in onResult dispatches
        // callbackParam itself as its result.
        httpManager.delete(actionCode, StaticConstant.UrlConstant.STORE_SHIPPING_ADDRESS + "/" + id, params, this, id);
    }

    /**
     * 获取我的收货地址
     */
    public void getAddressList(int action, String page) {
        HttpManager httpManager = HttpManager.getInstance(context);
        RequestParams params = createCommonParams();
        params.addParam("page", page);
        // The page number goes into the query string, since the GET carries no body.
        httpManager.getAsync(action, StaticConstant.UrlConstant.STORE_SHIPPING_ADDRESS + "?" + params.encodeParams(), this, null);
    }

    /**
     * 添加或修改地址
     */
    public void saveAddress(int actionCode, String id, String consignee, String gender, String phone,
                            String detailAddr, String geoCode, String provinceAdcode, String cityAdcode,
                            String areaAdcode, String longitude, String latitude) {
        HttpManager httpManager = HttpManager.getInstance(context);
        // Fields are added on top of the object from buildPlatformJson and sent as a JSON string
        // body, not as form params.
        JSONObject params = buildPlatformJson();
        try {
            params.put("name", consignee);
            params.put("mobile", phone);
            params.put("gender", gender);
            params.put("address", detailAddr);
            params.put("geo_code", geoCode);
            params.put("provine_adcode", provinceAdcode);
            params.put("city_adcode", cityAdcode);
            params.put("area_adcode", areaAdcode);
            params.put("lng", longitude);
            params.put("lat", latitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A non-empty id posts to the address's own URL as an update; a null or empty id posts to
        // the collection URL to create one.
        if (!TextUtils.isEmpty(id)) {//更新地址信息
            httpManager.postString(actionCode, StaticConstant.UrlConstant.STORE_SHIPPING_ADDRESS + "/" + id, params.toString(), this, null);
        } else {//增加收货地址
            httpManager.postString(actionCode, StaticConstant.UrlConstant.STORE_SHIPPING_ADDRESS, params.toString(), this, null);
        }
    }

    @Override
    public void onResult(int action, String serverResult, Object callbackParam) {
        int actionCode = ApiCallback.unpackHighCode(action);
        // 没有高位标识时直接使用原始标识
        int dispatchCode = (actionCode != 0) ? actionCode : action;
        // A null body is the only failure signal this callback has.
        if (serverResult != null) {
            if (dispatchCode == BaseActions.Store.ACTION_MY_ADDRESS) {
                Type type = new TypeToken<List<AddressBean>>() {
                }.getType();
                // The body must be a bare JSON array; whatever Gson returns, including null, is
                // dispatched with code 0.
                List<AddressBean> beans = GsonHelper.fromJson(serverResult, type);
                EventCenter.getInstance().dispatch(action, beans, 0);
            } else if (dispatchCode == BaseActions.Store.ACTION_ADD_OR_EDIT_ADDRESS) {
                try {
                    JSONObject json = new JSONObject(serverResult);
                    // getString throws JSONException when "message" is missing, which falls into
                    // the catch below and dispatches the retry message.
                    String message = json.getString("message");
                    EventCenter.getInstance().dispatch(action, message, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppLog.printE(HomeLogic.class.getSimpleName(), e.getMessage() + " \n " + serverResult);
                    CrashReport.postCatchedException(new Throwable(e.getMessage() + " ShippingAddressLogic======= " + serverResult));
                    EventCenter.getInstance().dispatch(action, "抱歉,请求失败!请稍后重试!", 3);
                }
            } else if (dispatchCode == BaseActions.Store.ACTION_DEL_ADDRESS) {
                // Dispatches the id given to deleteAddress, so listeners know which address went
                // away.
                EventCenter.getInstance().dispatch(action, callbackParam, 0);
            }
        } else {
            // A null body for any address request dispatches the fixed retry message with code 3.
            EventCenter.getInstance().dispatch(action, "抱歉,请求失败!请稍后重试!", 3);
        }
    }
}
