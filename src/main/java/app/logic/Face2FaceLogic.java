/*
 * Handles the face-to-face group calls: fetching the group for a location and a number, and
 * joining a group by id. Unlike the other logic classes, it is created per use rather than shared
 * as a singleton. Each instance is its own callback and handles replies in onResult. onResult
 * compares requestCode directly with the bare action constants, with no unpacking, so callers must
 * pass those constants as the request code. A reply counts as success only when its "success"
 * field reads "1". The parsed data or an error text is then posted to EventCenter under that same
 * code.
 */
package app.logic;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;
import com.selraria.nongxin.cn.base.utils.AppLog;
import com.selraria.nongxin.cn.base.utils.gson.GsonHelper;
import com.selraria.nongxin.cn.entity.Face2FaceGroup;
import com.selraria.nongxin.route.constants.BaseActions;
import com.selraria.nongxin.route.constants.StaticConstant;

import app.http.HttpManager;
import app.http.RequestParams;
import app.net.logic.ApiCallback;
import app.config.event.EventCenter;

import org.json.JSONObject;

public class Face2FaceLogic extends ApiCallback<String> {

    public Context context;

    public Face2FaceLogic(Context context){
        // Keeps the application context so an instance does not hold an Activity alive.
        this.context = context.getApplicationContext();
    }

    public void enterGroup(int requestCode, String groupId) {
        // The body is the JSON from buildPlatformJson, sent as a string to FACE_2_FACE plus "/"
        // plus the group id.
        JSONObject params = buildPlatformJson();
        HttpManager.getInstance(context).putString(requestCode, StaticConstant.UrlConstant.FACE_2_FACE +"/"+groupId, params.toString(), this, null);
    }

    //获取面对面群列表
    public void requestFace2FaceGroup(int requestCode, String number, String geoCode){
        RequestParams params = createCommonParams();
        params.addParam("geo_code",geoCode);
        params.addParam("num",number);
        // geo_code and num go as form parameters to the base FACE_2_FACE URL, the same address
        // that enterGroup extends with a group id.
        HttpManager.getInstance(context).patch(requestCode, StaticConstant.UrlConstant.FACE_2_FACE, params, this,null);
    }

    @Override
    public void onResult(int requestCode, String result, Object obj) {
        if (null != result) {
            try {
                JSONObject json = new JSONObject(result);
                if ("1".equals(json.optString("success"))) {
                    if(requestCode ==BaseActions.Face2Face.ACTION_FACE2FACE){
                        // The "data" field is parsed into Face2FaceGroup. A missing field throws
                        // and ends in the catch block.
                        Face2FaceGroup group = GsonHelper.fromJson(json.getString("data"),Face2FaceGroup.class);
                        EventCenter.getInstance().post(requestCode, group,0);
                    }else if(requestCode ==BaseActions.Face2Face.ACTION_ENTER_GROUP){
                        String  s = json.getString("data");
                        EventCenter.getInstance().post(requestCode, s,0);

                    }
                } else {
                    // A missing "error" field also throws, which turns into the generic retry
                    // text.
                    String error = json.getString("error");
                    EventCenter.getInstance().post(requestCode, error, 3);
                }
            } catch (Exception e) {
                AppLog.printE(HomeLogic.class.getSimpleName(), e.getMessage() + " \n " + result);
                CrashReport.postCatchedException(new Throwable(e.getMessage()+"  Face2FaceLogic====" +" "+result));
                EventCenter.getInstance().post(requestCode, "抱歉,请求失败!请稍后重试!", 3);
            }
        } else {

            // A null body gets the same generic retry text, posted with 3.
            EventCenter.getInstance().post(requestCode, "抱歉,请求失败!请稍后重试!", 3);
        }
    }
}
