/*
 * Sends the used-car listing requests (delete, detail, own list, search list, publish with photos)
 * through HttpManager with itself as the callback. deliverResult parses each reply by action code
 * and posts it on EventCenter under the original actionCode. The list request passes the keywords
 * as the extra object so they come back on the response. Each parsed car from a list, detail or
 * publish reply has its quality rewritten from a number into a display string before it is posted.
 */
package app.vehicle;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.entity.DataResponse;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.base.utils.gson.GsonHelper;
import com.selraria.nongxin.cn.findwork.constants.WorkActions;
import com.selraria.nongxin.cn.findwork.constants.WorkUrlConstants;
import com.selraria.nongxin.cn.findwork.entity.UsedCarBean;

import app.http.HttpManager;
import app.http.RequestParams;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;
import app.config.event.EventCenter;
import app.net.logic.ApiCallback;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

public class SecondHandCarRequest extends ApiCallback<String> {
    public Context context;
    public SecondHandCarRequest(Context context) {
        // The Context is kept as passed, unlike FindWorkRequest, which keeps the application
        // context.
        this.context = context;
    }

    public void deleteCar(int actionCode, String id){
        HttpManager.getInstance(context).deleteWithParams(actionCode, WorkUrlConstants.SECOND_HAND_CAR+"/"+id, ApiCallback.createCommonParams(), this, null);
    }

    public void requestCarDetail(int actionCode, String id) {
        HttpManager.getInstance(context).getAsync(actionCode, WorkUrlConstants.SECOND_HAND_CAR+"/"+id, this, null);
    }

    public void requestOwnerCarList(int actionCode, String page) {
        RequestParams params = createCommonParams();
        params.addParam("page", page);
        // Own listings use a separate URL with owner fixed to self; no search term or citycode is
        // sent.
        params.addParam("owner", "self");
        HttpManager.getInstance(context).getAsync(actionCode, WorkUrlConstants.SECOND_HAND_CAR_OWNER+"?"+params.encodeParams(), this, null);
    }

    public void requestCarList(int actionCode, String page, String keywords, String citycode){
        RequestParams requestParams = createCommonParams();
        requestParams.addParam("page", page);
        // keywords is added without an empty check and is also passed as the extra object that
        // deliverResult copies into resp.param.
        requestParams.addParam("search", keywords);
        if (!TextUtils.isEmpty(citycode)) {
            requestParams.addParam("citycode", citycode);
        }
        HttpManager.getInstance(context).getAsync(actionCode, WorkUrlConstants.SECOND_HAND_CAR + "?" + requestParams.encodeParams(), this, keywords);
    }

    public void publishCar(int actionCode,UsedCarBean entity, List<String> localMediaList) {
        RequestParams params = createCommonParams();
        params.addParam("title", entity.title);
        params.addParam("quality",entity.quality);
        params.addParam("address", entity.address);
        params.addParam("purchase_price", entity.purchase_price);
        params.addParam("expected_price", entity.expected_price);
        params.addParam("contacts", entity.contacts);
        params.addParam("location", entity.location);
        params.addParam("longitude", entity.longitude);
        params.addParam("latitude",entity.latitude);
        params.addParam("remark", entity.remark);
        params.addParam("procode", entity.procode);
        params.addParam("citycode", entity.citycode);
        params.addParam("areacode", entity.areacode);
        if(localMediaList!=null) {
            for(int i = 0;i<localMediaList.size();i++) {
                // Each local path becomes one file part under the repeated name photo[], in list
                // order. A null list sends the form without photos, and paths are not checked
                // before being added.
                params.addFile("photo[]",new File( localMediaList.get(i)));
            }
        }
        // The reply is handled by the publish branch of deliverResult when actionCode matches
        // ACTION_PUBLISH_SECOND_CAR.
        HttpManager.getInstance(context).patch(actionCode, WorkUrlConstants.SECOND_HAND_CAR, params, this, null);
    }

    @Override
    public void deliverResult(int statusCode, int actionCode, String result,Object param) {
        int subActionCode = unpackHighCode(actionCode);
        if (subActionCode == 0) {
            subActionCode = actionCode;
        }

        if(subActionCode == WorkActions.ACTION_SECOND_CAR_GET || subActionCode == WorkActions.ACTION_SECOND_CAR_SEARCH) {
            Type t = new TypeToken<DataListResponse<List<UsedCarBean>>>() {}.getType();
            DataListResponse resp = GsonHelper.fromJson(result, t);
            if(param!=null && param instanceof String) {
                if(resp!=null) {
                    resp.param = String.valueOf(param);
                }
            }
            // resp.data is a raw type here, so it is cast to the car list, and each car's quality
            // is overwritten in place.
            if(resp!=null && resp.data !=null) {
                List<UsedCarBean> usedCarBeans = (List<UsedCarBean>)resp.data;
                for (int i =0;i<usedCarBeans.size();i++) {
                    UsedCarBean car = usedCarBeans.get(i);
                    // quality is parsed as an integer with 100 as the second argument, divided by
                    // 10f, then given the 成新 suffix, so 85 becomes "8.5成新".
                    car.quality = StringUtil.parseInt(car.quality,100)/10f+"成新";
                }
            }
            EventCenter.getInstance().post(actionCode, resp, 0);
        }  else if( subActionCode == WorkActions.ACTION_SECOND_CAR_DETAIL) {
            UsedCarBean bean = GsonHelper.fromJson(result, UsedCarBean.class);
            // A null bean from parsing is posted as is, without the quality rewrite.
            if(bean!=null) {
                bean.quality = StringUtil.parseInt(bean.quality,100)/10f+"成新";
            }
            EventCenter.getInstance().post(actionCode, bean, 0);
        } else if(subActionCode == WorkActions.ACTION_DEL_SECOND_CAR){
            // The delete reply is posted as the raw body string.
            EventCenter.getInstance().post(actionCode, result, 0);
        } else if(subActionCode == WorkActions.ACTION_PUBLISH_SECOND_CAR) {
            // Status 299 is a rejection that carries only the server's message; unlike the job
            // request, a body that is not JSON is ignored silently and the message stays null.
            if(299==statusCode) {
                DataResponse<UsedCarBean> carResp = new DataResponse<UsedCarBean>(false);
                carResp.status_code=299;
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    if(jsonObject!=null) {
                        carResp.message = jsonObject.getString("message");
                    }
                }catch (Exception ignored) {
                }
                EventCenter.getInstance().post(actionCode, carResp, 0);
            } else {
                // Any other status is built with true, and the parsed car gets the same quality
                // rewrite as list and detail results.
                DataResponse<UsedCarBean> carResp = new DataResponse<UsedCarBean>(true);
                UsedCarBean bean = GsonHelper.fromJson(result, UsedCarBean.class);
                if(bean!=null) {
                    bean.quality=StringUtil.parseInt(bean.quality,100)/10f+"成新";
                }
                carResp.data = bean;
                EventCenter.getInstance().post(actionCode, carResp, 0);
            }
        }

    }

}
