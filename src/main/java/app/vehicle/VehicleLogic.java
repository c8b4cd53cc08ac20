/*
 * Sends the vehicle listing HTTP requests and turns their responses into events. The search, list,
 * detail, delete, permission-check and publish methods each build a request and hand it to
 * HttpManager with this object as the callback and the caller's action code. When a response
 * arrives, deliverResult picks a parser by the unpacked action and posts the parsed result to
 * EventCenter under the original action code. That is how a screen that started a request gets its
 * reply back. The type parameter marks the kind of listing: "1" for machines, "2" for trucks and
 * "3" for cars, used the same way for listing and publishing.
 */
package app.vehicle;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.entity.DataResponse;
import com.selraria.nongxin.cn.base.utils.gson.GsonHelper;
import com.selraria.nongxin.cn.findwork.constants.WorkActions;
import com.selraria.nongxin.cn.findwork.constants.WorkUrlConstants;
import com.selraria.nongxin.cn.findwork.entity.UsedCarBean;
import com.selraria.nongxin.cn.findwork.entity.VehicleBean;
import com.selraria.nongxin.route.RouterUtil;

import app.config.event.EventCenter;
import app.http.HttpManager;
import app.http.RequestParams;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;
import app.net.logic.ApiCallback;

import java.io.File;
import java.util.List;

public class VehicleLogic extends ApiCallback<String> {

    /**
     * Holding the application context rather than the context passed in keeps this object from
     * holding an Activity alive while requests are pending.
     */
    public Context context;

    public VehicleLogic(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * type, page and search are always sent, even when empty. citycode is sent only when
     * non-empty, so an empty cityCode searches without a city filter.
     */
    public void searchVehicles(int action, String type, String page, String jobsType, String jobsArea,
                               String search, String cityCode) {
        RequestParams params = createCommonParams();
        params.addParam("type", type);
        params.addParam("page", page);
        if(!TextUtils.isEmpty(cityCode)) {
            params.addParam("citycode", cityCode);
        }
        params.addParam("search", search);
        // The search text is passed as the request tag, so deliverResult can attach it to the
        // response and the receiver can tell which query a page belongs to.
        HttpManager.getInstance(context).getAsync(action,
                WorkUrlConstants.VEHICLE_FARM_URL + "?" + params.encodeParams(), this, search);
    }

    /**
     * Own entries of type "1", one page at a time; no tag is passed, so the response carries no
     * param.
     */
    public void loadMyMachines(int action, String page){
        RequestParams params = createCommonParams();
        params.addParam("owner", "self");
        params.addParam("type", "1");
        params.addParam("page", page);
        HttpManager.getInstance(context).getAsync(action,
                WorkUrlConstants.VEHICLE_FARM_URL + "?" + params.encodeParams(), this, null);
    }

    /**
     * Type "3" matches what publishCar sends, so this pages through the cars this user has
     * published.
     */
    public void loadMyCars(int action, String page){
        RequestParams params = createCommonParams();
        params.addParam("owner", "self");
        params.addParam("type", "3");
        params.addParam("page", page);
        HttpManager.getInstance(context).getAsync(action,
                WorkUrlConstants.VEHICLE_FARM_URL + "?" + params.encodeParams(), this, null);
    }

    /**
     * The "1" is appended straight onto the URL constant with no separator added here. The reply
     * is parsed only when the caller passes ACTION_CAN_PUBLISH_MACHINE as the action.
     */
    public void checkCanPublish(int action){
        HttpManager.getInstance(context).getAsync(action,
                WorkUrlConstants.CAN_PUBLISH +"1", this, null);
    }

    /**
     * Sends no type, so all of the user's listings come back together, and it uses the owner URL
     * instead of the shared listing URL.
     */
    public void loadMyVehicles(int action, String page) {
        RequestParams params = createCommonParams();
        params.addParam("owner", "self");
        params.addParam("page", page);
        HttpManager.getInstance(context).getAsync(action,
                WorkUrlConstants.VEHICLE_FARM_URL_OWNER + "?" + params.encodeParams(), this, null);
    }

    /**
     * The id is joined as a raw path segment without encoding, so it must be a plain value such as
     * a numeric id.
     */
    public void loadVehicleDetail(int action, String vehicleId) {
        HttpManager.getInstance(context).getAsync(action,
                WorkUrlConstants.VEHICLE_FARM_URL + "/" + vehicleId, this, null);
    }

    /**
     * Same path as loadVehicleDetail, but sent through deleteWithParams, which issues a DELETE
     * carrying whatever createCommonParams adds.
     */
    public void deleteVehicle(int action, String vehicleId) {
        RequestParams params = createCommonParams();
        HttpManager.getInstance(context).deleteWithParams(action,
                WorkUrlConstants.VEHICLE_FARM_URL + "/" + vehicleId, params, this, null);
    }

    /**
     * Type "2" matches publishTruck, so this lists the user's own trucks.
     */
    public void loadMyTrucks(int action, String page) {
        RequestParams params = createCommonParams();
        params.addParam("owner", "self");
        params.addParam("type", "2");
        params.addParam("page", page);
        HttpManager.getInstance(context).getAsync(action,
                WorkUrlConstants.VEHICLE_FARM_URL + "?" + params.encodeParams(), this, null);
    }

    /**
     * The single "去购买" choice opens the privilege purchase screen and then dismisses the dialog.
     * The dialog is returned so the caller can close it on its own, and it can also be cancelled
     * by back or outside touch.
     */
    public BaseDialog showPurchasePrompt(Activity activity) {
        BaseDialog baseDialog = new BaseDialog(activity);
        baseDialog.addChoose("去购买", v -> {
            RouterUtil.startTeQuan(activity);
            baseDialog.dismiss();
        });
        baseDialog.show();
        baseDialog.setMsgText("购买发布特权套餐后方可发布");
        baseDialog.setCancelable(true);
        return baseDialog;
    }

    /**
     * Sends type "1" together with the fields of the bean. areacode and remark are left out
     * entirely when empty, instead of being sent blank.
     */
    public void publishMachine(int action, VehicleBean bean, List<String> images) {
        RequestParams params = createCommonParams();
        params.addParam("type", "1");
        params.addParam("truename", bean.truename);
        params.addParam("contacts", bean.contacts);
        params.addParam("jobs_type", bean.jobs_type);
        params.addParam("jobs_area", bean.jobs_area);
        params.addParam("longitude", bean.longitude);
        params.addParam("latitude", bean.latitude);
        params.addParam("location", bean.location);
        params.addParam("procode", bean.procode);
        params.addParam("citycode", bean.citycode);
        if(!TextUtils.isEmpty(bean.areacode)) {
            params.addParam("areacode", bean.areacode);
        }
        if(!TextUtils.isEmpty(bean.remark)) {
            params.addParam("remark", bean.remark);
        }
        // Each existing path is attached under the repeated key "photo[]", and missing paths are
        // skipped without error. For example, with two paths of which only one exists on disk, the
        // request carries a single photo part and still goes out.
        if (images != null && !images.isEmpty()) {
            for (String path : images) {
                File file = new File(path);
                if (file.exists()) {
                    params.addFile("photo[]", file);
                }
            }
        }

        // The new listing goes as a PATCH to the collection URL rather than to an item path. Its
        // reply arrives in the ACTION_PUBLISH_* branch of deliverResult when the caller uses one
        // of those actions.
        HttpManager.getInstance(context).patch(action, WorkUrlConstants.VEHICLE_FARM_URL, params, this, null);
    }

    /**
     * Same flow as publishMachine with type "2", adding transport and itinerary but no area codes.
     * Only remark is optional.
     */
    public void publishTruck(int action, String truename, String contacts, String transport,
                             String itinerary, String longitude, String latitude, String location,
                             List<String> images, String remark) {
        RequestParams params = createCommonParams();
        params.addParam("type", "2");
        params.addParam("truename", truename);
        params.addParam("contacts", contacts);
        params.addParam("transport", transport);
        params.addParam("itinerary", itinerary);
        params.addParam("longitude", longitude);
        params.addParam("latitude", latitude);
        params.addParam("location", location);
        if(!TextUtils.isEmpty(remark)) {
            params.addParam("remark", remark);
        }
        if (images != null && !images.isEmpty()) {
            for (String path : images) {
                File file = new File(path);
                if (file.exists()) {
                    params.addFile("photo[]", file);
                }
            }
        }

        HttpManager.getInstance(context).patch(action, WorkUrlConstants.VEHICLE_FARM_URL, params, this, null);
    }

    /**
     * Same flow with type "3": contact, location and photos only, with remark added when
     * non-empty.
     */
    public void publishCar(int action, String truename, String contacts, String longitude, String latitude,
                           String location, List<String> images, String remark) {
        RequestParams params = createCommonParams();
        params.addParam("type", "3");
        params.addParam("truename", truename);
        params.addParam("contacts", contacts);
        params.addParam("longitude", longitude);
        params.addParam("latitude", latitude);
        params.addParam("location", location);
        if(!TextUtils.isEmpty(remark)) {
            params.addParam("remark", remark);
        }
        if (images != null && !images.isEmpty()) {
            for (String path : images) {
                File file = new File(path);
                if (file.exists()) {
                    params.addFile("photo[]", file);
                }
            }
        }

        HttpManager.getInstance(context).patch(action, WorkUrlConstants.VEHICLE_FARM_URL, params, this, null);
    }

    /**
     * Runs once per completed request. The branch is chosen by the unpacked action, but every post
     * uses the original action so that the receiver can match it. Actions not listed here post
     * nothing.
     */
    @Override
    public void deliverResult(int status, int action, String result, Object param) {
        // If unpackHighCode yields 0, the raw action is used as is, so both plain and packed
        // action codes reach the same branches.
        int realAction = unpackHighCode(action);
        if(realAction == 0) {
            realAction = action;
        }
        if (realAction == WorkActions.ACTION_MY_PUBLISH_MACHINE
                || realAction == WorkActions.ACTION_MY_PUBLISH_TRUCK
                || realAction == WorkActions.ACTION_MY_PUBLISH_CAR
                || realAction == WorkActions.ACTION_VEHICLE_GET
                || realAction == WorkActions.ACTION_VEHICLE_SEARCH
                || realAction == WorkActions.ACTION_MY_PUBLISH_VEHICLE) {

            // All six list-style actions share one shape, a DataListResponse of VehicleBean lists.
            // If parsing yields null, null is posted.
            DataListResponse response = GsonHelper.fromJson(result, new TypeToken<DataListResponse<List<VehicleBean>>>() {
            }.getType());
            // Only a String tag is copied, the search text from searchVehicles, so a receiver can
            // drop pages that belong to an older query. Calls that passed null leave param unset.
            if(param != null && param instanceof String && response != null) {
                response.param = String.valueOf(param);
            }
            EventCenter.getInstance().post(action, response, 0);
        } else if(realAction == WorkActions.ACTION_DEL_VEHICLE) {
            // The delete reply is posted as the raw response string, with no parsing.
            EventCenter.getInstance().post(action, result, 0);
        } else if(realAction == WorkActions.ACTION_VEHICLE_DETAIL) {
            VehicleBean bean = GsonHelper.fromJson(result, VehicleBean.class);
            EventCenter.getInstance().post(action, bean, 0);
        } else if(realAction == WorkActions.ACTION_CAN_PUBLISH_MACHINE) {
            // The "allow" value is posted just as fastjson returns it, so it may be a Boolean,
            // some other JSON value, or null when the key is missing. If the body parses to null
            // or fails to parse, Boolean.TRUE is posted, so the check defaults to allowing a
            // publish.
            try {
                JSONObject object = JSON.parseObject(result);
                if (object != null) {
                    EventCenter.getInstance().post(action, object.get("allow"), 0);
                } else {
                    EventCenter.getInstance().post(action, Boolean.TRUE, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                EventCenter.getInstance().post(action, Boolean.TRUE, 0);

                // The failing body is added to the message sent to crash reporting, so the bad
                // reply can be seen there.
                Throwable throwable = new Throwable(e.getMessage()+" VehicleLogic发布找车===== "+result);
                CrashReport.postCatchedException(throwable);
            }
        } else if(realAction == WorkActions.ACTION_PUBLISH_CAR
                || realAction == WorkActions.ACTION_PUBLISH_TRUCK
                || realAction == WorkActions.ACTION_PUBLISH_MACHINE) {
            // Status 299 is treated as a rejected publish. The response is marked false,
            // status_code is set to 299, and the server's "message" is used when the body parses.
            // It is still posted if parsing fails, just without a message.
            if (299 == status) {
                DataResponse<UsedCarBean> response = new DataResponse<>(false);
                response.status_code = 299;
                try {
                    JSONObject object = JSON.parseObject(result);
                    if (object != null) {
                        response.message = object.getString("message");
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    Throwable throwable = new Throwable(e.getMessage()+" VehicleLogic发布找车===== "+result);
                    CrashReport.postCatchedException(throwable);
                }
                EventCenter.getInstance().post(action, response, 0);
            } else {
                // Any other status counts as success, and the body is parsed as a UsedCarBean into
                // data.
                DataResponse<UsedCarBean> response = new DataResponse<>(true);
                response.data = GsonHelper.fromJson(result, UsedCarBean.class);
                EventCenter.getInstance().post(action, response, 0);
            }
        }
    }
}
