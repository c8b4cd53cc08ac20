/*
 * Base response handler that turns each request stage into an EventCenter post keyed by the action
 * id: status 1 on start, 2 on finish, 3 on error or failure, and 4 when there is no network. A
 * success goes from onSuccess to deliverResult to onResult; the subclasses shown override
 * deliverResult to read the body. Static helpers build the common platform parameter and pull a
 * readable error out of a JSON body. Others pack two 16-bit codes into one action id and unpack
 * them.
 */
package app.net.logic;

import android.text.TextUtils;

import androidx.annotation.IntRange;

import com.tencent.bugly.crashreport.CrashReport;

import app.config.event.EventCenter;
import app.http.RequestParams;
import app.http.ResponseHandler;
import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

public abstract class ApiCallback<T> extends ResponseHandler<T> {


    public static final int HIGH_MASK = 0xffff0000;//截取出高16
    public static final int SHIFT_BITS = 16;
    public static int HTTP_OK = 200;


    public static RequestParams createCommonParams() {
        RequestParams p = new RequestParams();
        p.addParam("platform", "android");
        return p;
    }
    public JSONObject buildPlatformJson(){
        JSONObject js = new JSONObject();
        try {
            js.put("platform","android");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return js;
    }


    /**
     * 解析出错误描述
     */
    public static String getErrorMessage(String result) {
        return ApiCallback.parseErrorMessage(result);
    }

    /**
     * Tries errors, then message, then error; debug is appended only to a found error, so
     * {"message":"bad","debug":"x"} gives "bad(x)". An unparseable body, or one with none of these
     * keys, falls back to the raw result.
     */
    public static String parseErrorMessage(String result) {
        com.alibaba.fastjson.JSONObject json = null;
        try {
            json = JSON.parseObject(result);
        } catch (Exception e) {
            CrashReport.postCatchedException(new Throwable(e.getMessage()+"   result: ==== "+result));
        }
        if (json == null) {
            return result;
        }
        String error = json.getString("errors");
        if (TextUtils.isEmpty(error))
            error = json.getString("message");
        if (TextUtils.isEmpty(error))
            error = json.getString("error");

        String debug = json.getString("debug");
        if (!TextUtils.isEmpty(error) && !TextUtils.isEmpty(debug)) {
            error += "(" + debug + ")";
        }
        if (TextUtils.isEmpty(error)) {
            error = result;
        }
        return error;
    }

    @Override
    public void onFinish(int action) {
        EventCenter.getInstance().post(action, null, 2);
    }

    /**
     * Hook for subclasses that need the HTTP status; the default drops it and calls onResult.
     */
    public void deliverResult(int statusCode, int actionId, T response, Object cookie) {
        onResult(actionId, response, cookie);
    }

    public void onResult(int actionId, T response, Object cookie) {

    }

    @Override
    public void onStart(int action, String url) {
        EventCenter.getInstance().post(action, null, 1);
    }

    @Override
    public void onError(int action, String result, Throwable e) {
        EventCenter.getInstance().post(action, result, 3);
    }

    @Override
    public void onFailure(int statusCode, int action, String result, Throwable error) {
        onError(action, result, error);
    }

    @Override
    public void onNoNetwork(int action) {
        EventCenter.getInstance().post(action, "无法连接到网络", 4);
    }


    @Override
    public void onSuccess(int statusCode, int action, T response, Object cookie) {
        deliverResult(statusCode, action, response, cookie);
    }

    /**
     * 将两个code打包成一个4字节int: 第一个code放在低2字节, 第二个code放在高2字节.
     * @param lowCode 低位code 0-65535
     * @param highCode 高位code
     */
    public static int packCodes(@IntRange(from = 0, to =  65535) int lowCode, int highCode) {
        // Example: packCodes(5, 3) keeps 5 in the low half and shifts 3 into the high half, giving
        // 0x00030005; bits of lowCode above 16 are masked off.
        return ((highCode << SHIFT_BITS) & HIGH_MASK) | (lowCode & 0xffff);
    }

    public static int unpackHighCode(int packedCode) {
        // The shift is signed, so a high code of 0x8000 or more comes back negative; high codes
        // must stay below 32768 to round-trip.
        int highCode = (packedCode & HIGH_MASK)>>SHIFT_BITS;
        // 高位为0时返回原值
        return highCode!=0?highCode:packedCode;
    }

    public static int unpackLowCode(int packedCode) {
        return (packedCode & 0xffff);
    }
}
