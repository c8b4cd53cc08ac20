/*
 * Sends the job and worker listing requests (list, detail, delete, publish, own list) through
 * HttpManager with itself as the callback. deliverResult then turns each reply into a typed object
 * posted on EventCenter. Every request except detail carries the common params from ApiCallback,
 * and the caller's actionCode travels with the request so deliverResult can choose the parser.
 * Matching uses unpackHighCode of that code and falls back to the raw code when that yields 0, but
 * each event is posted under the original actionCode.
 */
package app.vehicle;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.entity.DataResponse;
import com.selraria.nongxin.cn.base.utils.gson.GsonHelper;
import com.selraria.nongxin.cn.findwork.constants.WorkActions;
import com.selraria.nongxin.cn.findwork.constants.WorkUrlConstants;
import com.selraria.nongxin.cn.findwork.entity.FindWorkEntity;

import app.http.HttpManager;
import app.http.RequestParams;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;
import app.config.event.EventCenter;
import app.net.logic.ApiCallback;

import java.lang.reflect.Type;
import java.util.List;

public class FindWorkRequest extends ApiCallback<String> {

    public Context context;
    public FindWorkRequest(Context context) {
        // Only the application context is kept, so the instance does not hold on to the Context
        // passed in.
        this.context = context.getApplicationContext();
    }

    public void requestWorkList(int actionCode, String type, String page,String keywords, String citycode){
        RequestParams requestParams = createCommonParams();
        // keywords goes out as search. Empty keywords and citycode are left out, and type is always
        // sent.
        requestParams.addParam("page", page);
        if (!TextUtils.isEmpty(keywords)) {
            requestParams.addParam("search",keywords);
        }
        if(!TextUtils.isEmpty(citycode)) {
            requestParams.addParam("citycode", citycode);
        }
        requestParams.addParam("type", type);
        // keywords is also passed as the extra object, and deliverResult copies a String extra into
        // resp.param.
        HttpManager.getInstance(context).getAsync(actionCode, WorkUrlConstants.URL_FIND_WORK + "?" + requestParams.encodeParams(), this, keywords);
    }
    
    /**
     * The id is appended as a path segment with no encoding, and no common params are sent.
     */
    public void requestWorkDetail(int actionCode, String id) {
        HttpManager.getInstance(context).getAsync(actionCode, WorkUrlConstants.URL_FIND_WORK+"/"+id, this, null);
    }

    public void deleteWork(int actionCode, String id){
        // Sends the common params through deleteWithParams, which issues a DELETE, to the same
        // detail URL used by requestWorkDetail.
        HttpManager.getInstance(context).deleteWithParams(actionCode, WorkUrlConstants.URL_FIND_WORK+"/"+id, ApiCallback.createCommonParams(), this, null);
    }

    public void publishWork(int actionCode,FindWorkEntity findWorkEntity) {
        RequestParams params = createCommonParams();
        params.addParam("name", findWorkEntity.name);
        params.addParam("type", findWorkEntity.type);
        params.addParam("address", findWorkEntity.address);
        params.addParam("work_type", findWorkEntity.work_type);
        params.addParam("contacts", findWorkEntity.contacts);
        params.addParam("location", findWorkEntity.location);
        params.addParam("longitude", findWorkEntity.longitude);
        params.addParam("latitude", findWorkEntity.latitude);
        params.addParam("remark", findWorkEntity.remark);
        params.addParam("procode", findWorkEntity.procode);
        params.addParam("citycode", findWorkEntity.citycode);
        params.addParam("areacode", findWorkEntity.areacode);
        // Every field is added whether or not it is set, and the form goes out with patch; the
        // reply is handled by the publish branch of deliverResult.
        HttpManager.getInstance(context).patch(actionCode, WorkUrlConstants.URL_FIND_WORK, params, this, null);
    }

    public void requestOwnerWorkList(int actionCode, String page, String type) {
        RequestParams params = createCommonParams();
        params.addParam("owner", "self");
        params.addParam("page", page);
        // Unlike requestWorkList, type is left out when empty, and owner is fixed to self on a
        // separate owner URL.
        params.addNonEmptyParam("type", type);
        HttpManager.getInstance(context).getAsync(actionCode, WorkUrlConstants.URL_FIND_WORK_OWNER + "?" + params.encodeParams(), this, null);
    }
    @Override
    public void deliverResult(int statusCode, int actionCode, String result,Object object) {
        int subActionCode = unpackHighCode(actionCode);
        if (subActionCode == 0) {
            subActionCode = actionCode;
        }

        if (subActionCode == WorkActions.ACTION_FIND_WORKER ||
                subActionCode == WorkActions.ACTION_FIND_WORK || subActionCode == WorkActions.ACTION_FIND_WORK_SEARCH || subActionCode == WorkActions.ACTION_FIND_WORK_GET_SELF) {
            Type t = new TypeToken<DataListResponse<List<FindWorkEntity>>>() {}.getType();
            DataListResponse resp = GsonHelper.fromJson(result, t);
            // A String extra, here the search keywords, is copied onto the response so subscribers
            // can tell which query a page belongs to; a null resp is still posted.
            if(object!=null && object instanceof String) {
                if(resp!=null) {
                    resp.param = String.valueOf(object);
                }
            }
            EventCenter.getInstance().post(actionCode, resp, 0);
        } else if (subActionCode == WorkActions.ACTION_FIND_WORK_DETAIL) {
            FindWorkEntity entity = GsonHelper.fromJson(result, FindWorkEntity.class);
            EventCenter.getInstance().post(actionCode, entity, 0);
        } else if (subActionCode == WorkActions.ACTION_PUBLISH_FIND_WORK || subActionCode == WorkActions.ACTION_PUBLISH_FIND_WORKER) {
            // Status 299 is treated as a rejection: the response is built with false and
            // status_code 299 and carries only the server's message. If the body is not JSON, the
            // error and raw body go to the crash reporter and the message stays null, but the
            // event is still posted.
            if(299==statusCode) {
                DataResponse<FindWorkEntity> findWorkEntityResp = new DataResponse<FindWorkEntity>(false);
                findWorkEntityResp.status_code=299;
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    if(jsonObject!=null) {
                        findWorkEntityResp.message = jsonObject.getString("message");
                    }
                }catch (Exception e) {
                    CrashReport.postCatchedException(new Throwable("发布招工找活： error : "+e.getMessage()+"  result : "+result));
                    e.printStackTrace();
                }
                EventCenter.getInstance().post(actionCode, findWorkEntityResp, 0);
            } else {
                DataResponse<FindWorkEntity> findWorkEntityResp = new DataResponse<FindWorkEntity>(true);
                findWorkEntityResp.data = GsonHelper.fromJson(result, FindWorkEntity.class);
                EventCenter.getInstance().post(actionCode, findWorkEntityResp, 0);
            }
        }else if(subActionCode == WorkActions.ACTION_DEL_WORK){
            // Deletion posts the raw body unparsed; action codes that match no branch post nothing
            // at all.
            EventCenter.getInstance().post(actionCode, result, 0);
        }
    }


}
