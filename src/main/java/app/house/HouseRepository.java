/*
 * Issues house listing requests (own listings, search, detail, delete, publish or edit) through
 * HttpManager with itself as the response callback, and reports outcomes as EventCenter events
 * keyed by the caller's action code. Publishing with attachments goes in two stages: each local
 * file not yet uploaded gets a generated remote name, the list is uploaded through one lazily
 * created AttachFileUploader, and only then is the publish request sent with the uploaded paths.
 * deliverResult picks its branch from the high part of the action code, treats 201 and HTTP_OK as
 * success and dispatches a parsed error message otherwise.
 */
package app.house;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dorlero.commonlib.utils.FileHelper;
import com.selraria.nongxin.cn.base.entity.AttachFileBean;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.gson.GsonHelper;
import com.selraria.nongxin.cn.house.constants.HouseActions;
import com.selraria.nongxin.cn.house.constants.HouseUrlConstants;
import com.selraria.nongxin.cn.house.entity.HouseEntity;
import com.selraria.nongxin.cn.map.entity.CityBean;
import com.selraria.nongxin.cn.map.utils.CityUtil;

import app.config.event.EventCenter;
import app.http.HttpManager;
import app.http.RequestParams;
import app.net.logic.ApiCallback;
import app.net.logic.AttachFileUploader;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.UUID;

public class HouseRepository extends ApiCallback<String> {
    /**
     * Holds the application context taken in the constructor, so the repository does not keep an
     * Activity alive; every request and the uploader use it.
     */
    public Context context;
    /**
     * Stays null until getUploader creates it on first use, then is reused for later uploads.
     */
    public AttachFileUploader uploader;

    public HouseRepository(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * A non-empty url is requested exactly as given, without the common params; otherwise the
     * common params are encoded as the query of the own-listings endpoint.
     */
    public void loadMyHouses(int action, String url) {
        RequestParams params = createCommonParams();
        if (!TextUtils.isEmpty(url))
            HttpManager.getInstance(context).getAsync(action, url, this, null);
        else
            HttpManager.getInstance(context).getAsync(
                    action, HouseUrlConstants.URL_HOUSE_ESTATE_LIST_MY + "?" + params.encodeParams(),
                    this, null);
    }

    /**
     * The filters are added only to the params used in the fallback branch, so with a non-empty
     * url none of title, citycode, areacode, price or room is sent.
     */
    public void searchEstates(String title, String citycode, String areacode, String price, String room, int action, String url) {
        RequestParams params = createCommonParams();
        params.addNonEmptyParam("title", title);
        params.addNonEmptyParam("citycode", citycode);
        params.addNonEmptyParam("areacode", areacode);
        params.addNonEmptyParam("price", price);
        params.addNonEmptyParam("room", room);
        if (!TextUtils.isEmpty(url))
            HttpManager.getInstance(context).getAsync(action, url, this, null);
        else
            HttpManager.getInstance(context).getAsync(
                    action, HouseUrlConstants.URL_HOUSE_ESTATE_LIST + "?" + params.encodeParams(),
                    this, null);
    }

    /**
     * The id is appended as a path segment, e.g. id 15 gives the detail URL followed by /15; the
     * body is parsed in deliverResult's detail branch.
     */
    public void loadHouseDetail(int action, String id) {
        HttpManager.getInstance(context).getAsync(
                action, HouseUrlConstants.URL_HOUSE_DETAIL + "/" + id,
                this, null);
    }

    /**
     * synchronized so two threads making the first call at once still create only one uploader.
     */
    private synchronized AttachFileUploader getUploader() {
        if (uploader == null) {
            uploader = new AttachFileUploader(context);
        }
        return uploader;
    }

    /**
     * The entity is passed as the request's resource; deliverResult's delete branch dispatches
     * that resource rather than the response body.
     */
    public void deleteHouse(final int action, final HouseEntity entity) {
        HttpManager.getInstance(context).deleteWithParams(
                action, HouseUrlConstants.URL_HOUSE_DELETE + "/" + entity.getId(),
                createCommonParams(), this, entity);
    }

    public void publishHouseWithFiles(final int action, final HouseEntity entity, final List<AttachFileBean> attachFileBeans) {
        // A null or empty list skips uploading and publishes with no attaches[] params.
        if (attachFileBeans == null || attachFileBeans.isEmpty()) {
            publishHouse(action, entity, null);
        } else {
            // The user id is read once and shared by every name generated in this call.
            String userId = SpUtils.getUserInfo(context).getId();
            for (AttachFileBean attachFileBean : attachFileBeans) {
                // Beans with no local path or already uploaded keep their existing path but are
                // still handed to the uploader with the rest.
                if (!TextUtils.isEmpty(attachFileBean.localPath) && !attachFileBean.uploaded) {//需要上传
                    StringBuilder stringBuilder = new StringBuilder();
                    //serviceType + "_" + userId + "_" + UUID32
                    stringBuilder.append("house_").append(userId).append("_");
                    // UUID.toString has 36 characters including four hyphens, so removing them
                    // leaves 32 hex digits; e.g. user 42 and a local file ending .jpg give
                    // house_42_, then 32 hex digits, then .jpg, if the extension helper returns
                    // jpg.
                    stringBuilder.append(UUID.randomUUID().toString().replace("-", ""));
                    stringBuilder.append(".").append(FileHelper.getExtensionName(attachFileBean.localPath));

                    // The name is written into the bean before uploadAttachments runs, so the
                    // uploader receives beans that already carry their target path.
                    attachFileBean.path = stringBuilder.toString();
                }
            }
            // The whole list goes to the uploader, including beans that needed no new name.
            uploadAttachments(action, attachFileBeans, entity);
        }
    }

    /**
     * Fields use addParam, not the addNonEmptyParam used by searchEstates; attachFileBeans is null
     * when publishHouseWithFiles had nothing to upload.
     */
    private void publishHouse(int action, HouseEntity entity, final AttachFileBean[] attachFileBeans) {
        RequestParams requestParams = createCommonParams();

        requestParams.addParam("title", entity.getTitle());
        requestParams.addParam("description", entity.getDescription());
        requestParams.addParam("gender", entity.getGender());
        requestParams.addParam("contact_number", entity.getContact_number());
        requestParams.addParam("contact_name", entity.getContact_name());
        requestParams.addParam("user_type", entity.getUser_type());
        requestParams.addParam("community", entity.getCommunity());
        requestParams.addParam("procode", entity.getProcode());
        requestParams.addParam("citycode", entity.getCitycode());
        requestParams.addParam("areacode", entity.getAreacode());
        requestParams.addParam("house_room", entity.getHouse_room());
        requestParams.addParam("house_hall", entity.getHouse_hall());
        requestParams.addParam("house_bathroom", entity.getHouse_bathroom());
        requestParams.addParam("oriented", entity.getOriented());
        requestParams.addParam("floor", entity.getFloor());
        requestParams.addParam("total_floor", entity.getTotal_floor());
        requestParams.addParam("heating", entity.getHeating());
        requestParams.addParam("elevator", entity.getElevator());
        requestParams.addParam("decoration", entity.getDecoration());
        requestParams.addParam("house_type", entity.getHouse_type());
        requestParams.addParam("house_property", entity.getHouse_property());
        requestParams.addParam("house_property_years", entity.getHouse_property_years());
        requestParams.addParam("area", entity.getArea());
        requestParams.addParam("price", entity.getPrice());
        requestParams.addParam("lat", entity.getLat());
        requestParams.addParam("lng", entity.getLng());
        requestParams.addParam("location", entity.getLocation());

        if (attachFileBeans != null && attachFileBeans.length > 0) {
            // Each attachment adds its own attaches[] entry in array order, so two uploaded files
            // give two repeated attaches[] keys.
            for (int i = 0; i < attachFileBeans.length; i++) {
                requestParams.addParam("attaches[]", attachFileBeans[i].path);
            }
        }

        // An empty id posts a new listing to the base endpoint; otherwise the id is appended and
        // the same patch call edits that listing.
        if (TextUtils.isEmpty(entity.getId()))
            HttpManager.getInstance(context).patch(action, HouseUrlConstants.URL_PUBLISH_HOUSE, requestParams, this, null);//发布房源
        else
            HttpManager.getInstance(context).patch(action, HouseUrlConstants.URL_PUBLISH_HOUSE + "/" + entity.getId(),
                    requestParams, this, null);//修改房源
    }

    /**
     * On success the uploaded array, not the original list, supplies the paths for publishHouse;
     * on failure an event with status 3 carries the throwable's message, or a fixed upload-failed
     * text when the throwable is null, and nothing is published.
     */
    private void uploadAttachments(final int action, final List<AttachFileBean> attachFileBeans, final HouseEntity entity) {
        getUploader().uploadFiles("common", attachFileBeans).subscribe(
                new Consumer<AttachFileBean[]>() {
                    @Override
                    public void accept(AttachFileBean[] uploaded) throws Exception {
                        publishHouse(action, entity, uploaded);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        EventCenter.getInstance().dispatch(action,
                                throwable == null ? "上传失败" : throwable.getMessage(), 3);
                    }
                }
        );
    }

    @Override
    public void deliverResult(int respStatus, int action, String response, Object resource) {
        // super runs first, so its handling comes before any event dispatched here.
        super.deliverResult(respStatus, action, response, resource);
        // Branches compare only the high part of the code, while every dispatch below sends the
        // full action value.
        int actionCode = unpackHighCode(action);

        // A success whose action code matches none of the branches below dispatches nothing.
        if (respStatus == 201 || respStatus == HTTP_OK) {
            if (actionCode == HouseActions.ACTION_PUBLISH_HOUSE) {//发布房源
                EventCenter.getInstance().dispatch(action, response,
                        0);
            } else if (actionCode == HouseActions.ACTION_HOUSE_ESTATE_LIST || actionCode == HouseActions.ACTION_HOUSE_ESTATE_LIST_MY) {//房源列表
                // List responses are dispatched twice for the same action: first as the raw
                // string, then as the parsed DataListResponse, which is sent even when it is null.
                EventCenter.getInstance().dispatch(action, response,
                        0);
                DataListResponse<List<HouseEntity>> houseListResponse = GsonHelper.fromJson(response, new TypeToken<DataListResponse<List<HouseEntity>>>() {
                }.getType());
                if (houseListResponse != null) {
                    List<HouseEntity> houses = houseListResponse.data;
                    if (houses != null) {
                        for (HouseEntity houseEntity : houses) {
                            // Area names come from the area lookup by areacode; a house whose code
                            // matches no area keeps its areaname unchanged.
                            CityBean areaBean = CityUtil.getAreaByAdCode(context, houseEntity.getAreacode());
                            if (areaBean != null) {
                                houseEntity.setAreaname(areaBean.getName());
                            }
                        }
                    }
                }

                EventCenter.getInstance().dispatch(action, houseListResponse,
                        0);
            } else if (actionCode == HouseActions.ACTION_HOUSE_DELETE) {//删除房源
                // Sends back the entity given to deleteHouse, not the response body.
                EventCenter.getInstance().dispatch(action, resource,
                        0);
            } else if (actionCode == HouseActions.ACTION_HOUSE_DETAIL) {//房源详情
                // The body is parsed straight into a single HouseEntity, with no list wrapper.
                HouseEntity houseEntity = GsonHelper.fromJson(response, HouseEntity.class);
                EventCenter.getInstance().dispatch(action, houseEntity,
                        0);
            }
        } else {
            EventCenter.getInstance().dispatch(action, ApiCallback.parseErrorMessage(response),
                    3);
        }
    }
}
